/*
 * Stand-in for Play's AppUpdateInfo: whether the store has a newer version than the one installed.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    final String packageName;
    private final int updateAvailability;

    AppUpdateInfo(String packageName, int updateAvailability) {
        this.packageName = packageName;
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** Both flows are allowed whenever an update is available or in progress. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability != UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }
}
