/*
 * Stand-in for the AppLovin MAX SDK's full-screen ad activity: a plain Activity that shows nothing.
 */
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
