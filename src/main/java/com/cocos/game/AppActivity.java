/*
 * The game's activity: it starts every Java-side manager the script reaches, keeps the billing and
 * ad objects, and forwards the activity results and resumes that UpdateManager needs.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Tests in the same package read billingClientWrapper and mediation straight off the activity,
 * which is why both fields are package-private rather than private.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    BillingClientWrapper billingClientWrapper;
    Mediation mediation;

    /**
     * Passed to mediation.init as its logger through a method reference, so ad SDK messages land
     * in Logcat under the "AppActivity" tag.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("AppActivity onCreate");

        // Each manager is handed this activity before any script event can reach it;
        // checkForUpdate runs only after UpdateManager.init has received the activity.
        Dialogs.getInstance().init(this);
        DownloadManager.getInstance().init(this);
        GamesServices.getInstance().init(this);
        // Notifications is built as a new object on each onCreate, unlike the other managers,
        // which are taken from shared instances.
        new Notifications().init(this);
        RemoteConfig.getInstance().init(this, "RemoteConfigManager", "onRemoteConfigLoaded");
        UpdateManager.getInstance().init(this);
        UpdateManager.getInstance().checkForUpdate();

        billingClientWrapper = new BillingClientWrapper(this);
        // Mediation is the Applovin implementation, and it is initialised only after every manager
        // above.
        mediation = new Applovin();
        mediation.init(this, AppActivity::log);

        // Ad SDK activities get the delayed custom close button once they are on screen.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The callback is registered on the Application, so it sees every activity started
                // in the process; only those whose class name mediation recognises as an ad
                // activity get the button.
                if (mediation.isAdsActivity(activity.getClass().getName())) {
                    mediation.showActivityCloseButton(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UpdateManager hears of each resume only after super.onResume has run.
        UpdateManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so UpdateManager sees results of
        // requests it did not start too.
        UpdateManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
