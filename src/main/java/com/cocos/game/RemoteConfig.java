/*
 * Wraps Firebase Remote Config as a lazily created singleton. init installs the bundled defaults
 * and starts a fetch-and-activate; when that finishes, successful or not, it calls a named
 * function on a window object in the game script, on the game thread. The static getters read
 * whatever values are active at that moment, so before the fetch ends they return the defaults.
 * They throw NullPointerException if init has not run.
 */
package com.cocos.game;

import resources.DefaultConfig;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfig {

    /**
     * This field is static while the other state is per instance; getInstance keeps a single
     * instance, so both behave alike.
     */
    private static AppActivity activity = null;
    private static RemoteConfig instance = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private String cocosManagerName;

    public static boolean getBoolean(String key) {
        return RemoteConfig.getInstance().mFirebaseRemoteConfig.getBoolean(key);
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public static int getInt(String key) {
        // The long is narrowed to int, so values outside the int range wrap around: 4294967297
        // becomes 1.
        return (int) RemoteConfig.getInstance().mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key) {
        return RemoteConfig.getInstance().mFirebaseRemoteConfig.getString(key);
    }

    private void onFetchComplete(String callback) {
        Analytics.getInstance().logCrashlytics("RemoteConfig onFetchComplete()");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Builds a call such as window.mgr.onReady() from the names given to init; both
                // names are inserted as they are, so they must be plain identifiers.
                CocosJavascriptJavaBridge.evalString(String.format("window.%s.%s()", cocosManagerName, callback));
            }
        });
    }

    public void fetchAndActivate(String callback) {
        Analytics.getInstance().logCrashlytics("RemoteConfig fetchAndActivate()");
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            AppActivity.log("FBRemoteConfig params updated: " + task.getResult());
                        } else {
                            AppActivity.log("FBRemoteConfig fetch failed");
                        }
                        // Runs in both branches, so the script always gets its callback, even when
                        // the fetch fails and the defaults stay active.
                        onFetchComplete(callback);
                    }
                });
    }

    public void init(AppActivity activity, String cocosManagerName, String callback) {
        RemoteConfig.activity = activity;
        this.cocosManagerName = cocosManagerName;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        AppActivity.log("FBRemoteConfig init");
        // Defaults are installed before fetching so the getters have values right away.
        mFirebaseRemoteConfig.setDefaultsAsync(DefaultConfig.defaults);
        fetchAndActivate(callback);
    }
}
