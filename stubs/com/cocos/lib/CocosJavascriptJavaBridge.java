/*
 * Stand-in for the Cocos engine's JavaScript bridge: with no script engine here, evalString logs the
 * script text that the game script would run.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i(JsbBridgeWrapper.TAG, script);
    }
}
