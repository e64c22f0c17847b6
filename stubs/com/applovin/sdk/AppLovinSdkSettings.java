/*
 * Stand-in for the AppLovin MAX SDK's settings: whether ads play muted.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted = false;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
