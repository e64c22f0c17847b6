/*
 * Stand-in for the Cocos engine's script bridge (com.cocos.lib.JsbBridgeWrapper). It keeps the
 * Java listeners of script events by event name; sendToNative stands in for the game script sending
 * such an event, and dispatchEventToScript logs what the script would receive.
 */
package com.cocos.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JsbBridgeWrapper {
    public static final String TAG = "CocosScript";

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static JsbBridgeWrapper instance = null;
    private final Map<String, OnScriptEventListener> listeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        if (instance == null) {
            instance = new JsbBridgeWrapper();
        }
        return instance;
    }

    /** A later listener for the same event replaces the earlier one. */
    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.put(eventName, listener);
    }

    /** Delivers an event from the script side; returns false when no Java listener has its name. */
    public boolean sendToNative(String eventName, String arg) {
        OnScriptEventListener listener = listeners.get(eventName);
        if (listener == null) {
            return false;
        }
        listener.onScriptEvent(arg);
        return true;
    }

    public void dispatchEventToScript(String eventName, String arg) {
        Log.i(TAG, eventName + " " + arg);
    }
}
