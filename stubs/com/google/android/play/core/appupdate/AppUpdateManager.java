/*
 * Stand-in for Play's in-app update manager. The store's version code is storeVersionCode, which a
 * run sets (0, no release, by default); an update is available when it is above the installed
 * versionCode. updateInProgress, which a run sets (false by default), says that the user accepted an
 * immediate update that is still installing; while the store's version is newer, Play then reports
 * the update in progress instead of available. The update flow opens the app's store page for result.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    public static long storeVersionCode = 0;
    public static boolean updateInProgress = false;

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            return Tasks.forResult(new AppUpdateInfo(context.getPackageName(), storeVersionCode <= installed
                    ? UpdateAvailability.UPDATE_NOT_AVAILABLE : updateInProgress
                    ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS : UpdateAvailability.UPDATE_AVAILABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, Activity activity, AppUpdateOptions options,
                                            int requestCode) throws IntentSender.SendIntentException {
        if (!appUpdateInfo.isUpdateTypeAllowed(options.appUpdateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appUpdateInfo.packageName)), requestCode);
        return true;
    }
}
