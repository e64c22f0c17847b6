/*
 * Shows platform screens for the game: the app's Play Store page, the in-app review flow, and an
 * update prompt whose button leads to that store page. One lazily created instance holds the
 * activity passed to init, and the static entry points reach it through getInstance, so init must
 * run before any of them because activity is null until then. Each static entry point moves to the
 * UI thread with runOnUiThread before building dialogs or starting activities. Every route to the
 * store goes through openPlayMarket.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class Dialogs {
    //SINGLETON
    private static Dialogs instance = null;
    private AppActivity activity = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static Dialogs getInstance()
    {
        if (instance == null) {
            instance = new Dialogs();
        }
        return instance;
    }

    /**
     * Stores the activity used for package queries, for starting activities and for building
     * dialogs.
     */
    public void init(AppActivity _activity) {
        activity = _activity;
    }
    public void openPlayMarket() {
        FirebaseCrashlytics.getInstance().log("Dialogs openPlayMarket()");     Uri uri = Uri.parse("market://details?id=" + "com.example.app");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = activity.getPackageManager();
        boolean isFound = false;
        List<ResolveInfo> otherApps = pm.queryIntentActivities(goToMarket, 0);
        for (ResolveInfo otherApp: otherApps) {
            // Matching on the package name rather than taking the first result keeps another store
            // or a chooser from handling the link.
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // NEW_TASK starts the store in its own task, and RESET_TASK_IF_NEEDED with
                // CLEAR_TOP makes a running store show the details screen instead of whatever it
                // last showed.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Setting the component pins the intent to the exact store activity that was
                // found.
                goToMarket.setComponent(componentName);
                activity.startActivity(goToMarket);
                isFound = true;
                // Only the first matching store activity is launched.
                break;
            }
        }
        // No store activity matched, so the same details page is opened over https by whatever
        // handles web links.
        if (!isFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.app"));
            activity.startActivity(webIntent);
        }
    }

    /**
     * Runs two asynchronous steps in order: requestReviewFlow obtains a ReviewInfo, and only a
     * successful request leads to launchReviewFlow with that object.
     */
    static public void showInAppReview() {
        FirebaseCrashlytics.getInstance().log("Dialogs showInAppReview()");
        //show InApp review dialog
        getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReviewManager manager = ReviewManagerFactory.create(getInstance().activity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                Log.d("SCAVENGER", "try to showInAppReview");
                // The try block keeps an exception from getResult or launchReviewFlow inside this
                // listener, so it is only logged.
                request.addOnCompleteListener(task -> {
                    try {
                        FirebaseCrashlytics.getInstance().log("Dialogs showInAppReview()::OnCompleteListener");
                        if (task.isSuccessful()) {
                            Log.d("SCAVENGER", "successful showInAppReview");
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(getInstance().activity, reviewInfo);
                            flow.addOnCompleteListener(task2 -> {
                                FirebaseCrashlytics.getInstance().log("Dialogs showInAppReview()::finished");// The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                            });
                        } else {
                            // There was some problem, continue regardless of the result.
                            Log.d("SCAVENGER", "not successful showInAppReview");
                        }
                    } catch (Exception e) {
                        Log.d("SCAVENGER", "exception showInAppReview");
                        // There was some problem, continue regardless of the result.
                    }
                });
            }
        });

    }

    /**
     * Starting the store activity happens on the UI thread, so callers from the game side use this
     * wrapper rather than calling openPlayMarket directly.
     */
    static public void showPlayMarket() {
        getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().openPlayMarket();
            }
        });
    }

    /**
     * The dialog has only a positive button, and its three strings come from the caller.
     */
    static public void showUpdateDialog(final String title, final String message, final String updateButtonText) {
        FirebaseCrashlytics.getInstance().log("Dialogs showUpdateDialog()");
        //show update dialog and redirect to google market to update app
        getInstance().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().activity);
                builder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(updateButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the store first and then cancels the dialog, so the dialog
                                // is gone when the user returns to the app.
                                getInstance().openPlayMarket();
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }
}
