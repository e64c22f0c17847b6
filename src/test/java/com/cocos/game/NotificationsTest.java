/*
 * Exercises Notifications through script events: the permission request, scheduling an alarm from
 * a JSON reminder with title, text and an epoch-millisecond time, posting only when the app is not
 * in the foreground, cancelling, and rejecting incomplete JSON. Foreground and background are
 * simulated by giving ActivityManager a single process entry for this package with a chosen
 * importance. The alarm's PendingIntent is then fired directly.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

public class NotificationsTest extends GameTest {
    /**
     * The time field becomes the alarm's trigger time exactly as given, in milliseconds.
     */
    private static final String REMINDER = "{\"title\":\"Come back\",\"text\":\"A reward awaits\",\"time\":1900000000000}";
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        activity = launch();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void permissionRequestCreatesChannelAndAsks() {
        scriptSends("requestNotificationPermission", "");
        // Asking for permission also creates the notification channel under this id.
        assertNotNull(activity.getSystemService(NotificationManager.class)
                .getNotificationChannel("Scavenger_notification_channel"));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void scheduledAlarmPostsNotificationInBackground() throws Exception {
        scriptSends("scheduleNotification", REMINDER);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is of type RTC_WAKEUP, and its trigger time is the reminder's time unchanged.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1900000000000L, alarm.getTriggerAtMs());

        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        // IMPORTANCE_CACHED puts the app in the background, which is the case where the alarm
        // posts.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(app));
        alarm.operation.send();
        // Idling lets the broadcast that the alarm fired run before the posted notification is
        // read.
        idle();

        // The reminder is posted under notification id 10, with the JSON title and text as its
        // extras.
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(10);
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A reward awaits", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void alarmInForegroundPostsNothing() throws Exception {
        scriptSends("scheduleNotification", REMINDER);
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(app));
        alarms.getNextScheduledAlarm().operation.send();
        idle();
        // With the app in the foreground, firing the same alarm posts no notification.
        assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void cancelRemovesTheAlarm() {
        scriptSends("scheduleNotification", REMINDER);
        // Cancelling with the same reminder JSON removes the alarm that was scheduled.
        scriptSends("cancelNotification", REMINDER);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void badJsonLeavesNoAlarm() {
        // A reminder with no text or time schedules nothing.
        scriptSends("scheduleNotification", "{\"title\":\"Come back\"}");
        assertNull(alarms.getNextScheduledAlarm());
    }
}
