/*
 * Stand-in for AppMetrica analytics: reported events and errors go to the device log.
 */
package io.appmetrica.analytics;

import android.util.Log;

public class AppMetrica {
    private static final String TAG = "AppMetrica";

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i(TAG, "event " + eventName + " " + jsonValue);
    }

    public static void reportError(String identifier, String message) {
        Log.e(TAG, "error " + identifier + " " + message);
    }
}
