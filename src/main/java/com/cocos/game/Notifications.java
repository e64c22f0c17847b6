/*
 * Lets the game script schedule, cancel and permit local notifications: init stores the activity
 * and registers three script event listeners, scheduleNotification packs a title and text into a
 * broadcast intent for this receiver and sets an RTC_WAKEUP alarm for it, and when the alarm
 * fires, onReceive posts the notification only if the app process is not in the foreground. Every
 * alarm uses the same component and broadcast request code, so a new schedule replaces the pending
 * one and cancelNotification finds it again. init must run before any script call, since those
 * calls all read the activity field.
 */
package com.cocos.game;

import resources.AppResources;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cocos.lib.JsbBridgeWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends BroadcastReceiver {

    /**
     * Every posted notification uses this fixed id, so a new one replaces the one still shown
     * instead of stacking.
     */
    private static final int NOTIFICATION_ID = 10;
    private final static String NOTIFICATION_CHANEL_NAME = "Scavenger";
    private final static String NOTIFICATION_CHANEL_ID = "Scavenger_notification_channel";
    private static final String PERMISSION = Manifest.permission.POST_NOTIFICATIONS;
    /**
     * This is also the request code of the alarm broadcast PendingIntent in both
     * scheduleNotification and cancelNotification; the two must stay equal or cancel will not
     * match the scheduled alarm.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;

    /**
     * Set only by init; onReceive and showNotification never read it and use the Context passed to
     * them instead.
     */
    private AppActivity activity = null;

    private void setCocosListeners() {
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();

        // The permission listener ignores its argument; the other two pass the script's JSON
        // string straight through.
        jsbBridgeWrapper.addScriptEventListener("requestNotificationPermission", arg -> requestNotificationPermission());
        jsbBridgeWrapper.addScriptEventListener("scheduleNotification", json -> scheduleNotification(json));
        jsbBridgeWrapper.addScriptEventListener("cancelNotification", json -> cancelNotification(json));
    }

    /**
     * Static so it can run from onReceive without init; the notification id also serves as the tap
     * PendingIntent's request code.
     */
    public static void showNotification(Context context, int id, String title, String text) {
        Intent intent = new Intent(context, AppActivity.class);
        // Tapping opens AppActivity; CLEAR_TOP removes any activities above an existing instance
        // of it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // ONE_SHOT lets the tap intent fire once; recent Android versions require a mutability
        // flag such as IMMUTABLE on every PendingIntent.
        int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flag);

        // Posts to the channel created in requestNotificationPermission; on Android O and later, a
        // notification sent to a channel that does not exist is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANEL_ID)
                .setSmallIcon(AppResources.smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppResources.largeIcon))
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(text);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.notify(id, notificationBuilder.build());
    }

    public void cancelNotification(String json) {
        try {
            // Builds the same intent as scheduleNotification. Extras take no part in PendingIntent
            // matching, so any title and text find the alarm, but a missing key throws
            // JSONException and nothing is cancelled.
            JSONObject data = new JSONObject(json);

            Intent myIntent = new Intent(activity, Notifications.class);
            myIntent.putExtra("title", data.getString("title"));
            myIntent.putExtra("text", data.getString("text"));

            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, PERMISSION_REQUEST_CODE, myIntent, flag);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            // Cancels the alarm whose PendingIntent matches this one; if none is scheduled,
            // nothing happens.
            alarmManager.cancel(pendingIntent);

        } catch (JSONException e) {
            AppActivity.log("Json parse error " + e.getMessage());
        }
    }

    public void init(AppActivity activity) {
        this.activity = activity;
        // The listeners are registered after activity is set, so no script call can arrive while
        // activity is still null.
        setCocosListeners();
    }

    /**
     * Looks for a running process named packageName; if no entry matches, it returns false, so
     * onReceive treats an unlisted process as background and shows the notification.
     */
    public boolean isForeground(Context myContext) {

        ActivityManager manager = (ActivityManager) myContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                manager.getRunningAppProcesses();
        boolean isInBackground = true;
        String packageName = "enjoy.games.scavenger.hunt";

        // The last matching process decides
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.processName.equals(packageName)) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInBackground = false;
                } else {
                    isInBackground = true;
                }
            }
        }

        return !isInBackground;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the notification while the game is on screen; title and text come from the extras
        // set in scheduleNotification.
        if(!isForeground(context)) {
            showNotification(
                    context,
                    NOTIFICATION_ID,
                    intent.getStringExtra("title"),
                    intent.getStringExtra("text")
            );
        }
    }

    public void requestNotificationPermission() {
        // Channels exist only from Android O. Creating a channel with an existing id updates it,
        // so repeated calls still leave a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANEL_ID, NOTIFICATION_CHANEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSION) ==
                    PackageManager.PERMISSION_GRANTED)
                AppActivity.log("Permission was granted");
            else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
                // No rationale is shown and nothing is requested
            } else {
                try {
                    // requestPermissions is posted to the UI thread in case this runs on another
                    // thread; the result reaches the activity under PERMISSION_REQUEST_CODE.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, PERMISSION_REQUEST_CODE);
                        }
                    });
                } catch (Exception e) {
                    AppActivity.log("Unable to request permission " + e.getMessage());
                }
            }
        }
    }

    public void scheduleNotification(String json) {

        NotificationManager manager = activity.getSystemService(NotificationManager.class);

        // When the user has blocked notifications, this returns before parsing, so no alarm is set
        // at all.
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        try {
            JSONObject data = new JSONObject(json);

            Intent myIntent = new Intent(activity, Notifications.class);
            myIntent.putExtra("title", data.getString("title"));
            myIntent.putExtra("text", data.getString("text"));

            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
            // AlarmManager.set with a matching PendingIntent drops the earlier alarm, so only the
            // latest schedule stays pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, PERMISSION_REQUEST_CODE, myIntent, flag);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // With RTC_WAKEUP, time is absolute wall-clock milliseconds since the epoch, and the
            // alarm wakes the device. set may defer delivery, and a time already in the past fires
            // as soon as possible.
            alarmManager.set(AlarmManager.RTC_WAKEUP, data.getLong("time"), pendingIntent);


        } catch (JSONException e) {
            AppActivity.log("Json parse error " + e.getMessage());
        }


    }
}
