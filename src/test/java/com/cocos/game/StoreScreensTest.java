/*
 * Drives the store-related screens through Dialogs and the app-update check run at launch, and
 * inspects what Robolectric records: started intents, alert dialogs and log lines. The
 * AppUpdateManager class used here has two static fields, storeVersionCode and updateInProgress,
 * which the tests set before launching. A value of 2 makes an update flow start with request code
 * 8, and the reset value 0 starts nothing.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;

import com.google.android.play.core.appupdate.AppUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;

public class StoreScreensTest extends GameTest {

    /**
     * Resets the update fields after each test, so only tests that set storeVersionCode see an
     * update.
     */
    @After
    public void noStoreRelease() {
        AppUpdateManager.storeVersionCode = 0;
        AppUpdateManager.updateInProgress = false;
    }

    @Test
    public void storePageOpensInTheWebWithoutPlayStore() {
        AppActivity activity = launch();
        Dialogs.showPlayMarket();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", intent.getDataString());
        // No Play Store activity is registered in this test, so the intent names no component and
        // stays a plain web link.
        assertNull(intent.getComponent());
    }

    @Test
    public void storePageIsPinnedToPlayStoreWhenInstalled() {
        AppActivity activity = launch();
        // Registering this activity with a filter for the market scheme makes the Play Store
        // resolvable, which switches showPlayMarket to a market: link pinned to that component and
        // opened in a new task.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);

        Dialogs.showPlayMarket();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", intent.getDataString());
        assertEquals(store, intent.getComponent());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void inAppReviewReachesItsLaunch() {
        launch();
        Dialogs.showInAppReview();
        idle();
        // The review flow is judged by the log line Dialogs writes under the FirebaseCrashlytics
        // tag when it ends.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(item -> item.msg.equals("Dialogs showInAppReview()::finished")));
    }

    @Test
    public void updateDialogButtonOpensTheStore() {
        AppActivity activity = launch();
        Dialogs.showUpdateDialog("New version", "Please update", "Update");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Pressing the positive button must both dismiss the dialog and open the store. The
        // endsWith check accepts either the web link or the market link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=com.example.app"));
    }

    @Test
    public void availableUpdateStartsAndRestartsAfterRefusal() {
        AppUpdateManager.storeVersionCode = 2;
        AppActivity activity = launch();
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        // Launching with store version 2 starts exactly one flow, so a second read finds nothing
        // queued.
        assertEquals(8, flow.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Answering that flow with RESULT_CANCELED makes the app start it again with the same
        // request code 8.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(8, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void updateInProgressResumesOnlyWhenTheActivityResumes() {
        AppUpdateManager.storeVersionCode = 2;
        AppUpdateManager.updateInProgress = true;
        // With only create() called, an update already in progress starts no flow; the flow
        // appears only after start() and resume().
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

        controller.start().resume();
        idle();
        assertEquals(8, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void noUpdateStartsNothing() {
        AppActivity activity = launch();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
