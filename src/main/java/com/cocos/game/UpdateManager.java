/*
 * Drives Google Play in-app immediate updates for the activity. init creates the AppUpdateManager;
 * checkForUpdate starts the full-screen update flow when Play reports an available update that
 * allows the immediate type. The activity's onActivityResult and onResume hooks retry after a
 * failed or cancelled flow and resume one already in progress. All flows use UPDATE_REQUEST_CODE,
 * so onActivityResult can tell their results apart from other activity results. init must be
 * called first, since every method uses appUpdateManager.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.annotation.Nullable;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class UpdateManager {

    /**
     * Static but set through this in init; onResume and onActivityResult check it for null so they
     * do nothing before init.
     */
    private static AppActivity activity = null;
    private static UpdateManager instance = null;
    private AppUpdateManager appUpdateManager;
    private final static int UPDATE_REQUEST_CODE = 8;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkForUpdate() {
        // Only success is handled; if fetching the update info fails, nothing happens and no
        // update starts.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startImmediateUpdate(appUpdateInfo);
            }
        });
    }

    public void init(AppActivity activity) {
        this.activity = activity;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (activity == null)
            return;
        // A refused or failed immediate update triggers a new check, so a user who cancels is
        // offered the update again for as long as it stays available.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            AppActivity.log("Update flow failed! Result code: " + resultCode);
            checkForUpdate();
        }
    }

    public void onResume() {
        if (activity == null)
            return;
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startImmediateUpdate(appUpdateInfo);
                            }
                        }
                );
    }

    /**
     * The result returns to the activity's onActivityResult with UPDATE_REQUEST_CODE; it must be
     * forwarded to this class for the retry to happen.
     */
    public void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            // Request the update.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    activity, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    // Include a request code to later monitor this update request.
                    UPDATE_REQUEST_CODE);

        } catch (IntentSender.SendIntentException e) {
            AppActivity.log("Update error" + e);
        }
    }
}
