/*
 * Sends the Java layer's diagnostics on: breadcrumbs to the Crashlytics log, and errors and events
 * to AppMetrica.
 */
package com.cocos.game;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.appmetrica.analytics.AppMetrica;

public class Analytics {
    private static Analytics instance = null;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logCrashlytics(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void reportYAMetricaError(String identifier, String message) {
        AppMetrica.reportError(identifier, message);
    }

    public void reportYaMetricaEvent(String eventName, String jsonValue) {
        AppMetrica.reportEvent(eventName, jsonValue);
    }
}
