package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as the app does and reads what reaches the game script. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The script sends an event to Java, then the game thread runs. */
    static void scriptSends(String eventName, String arg) {
        if (!JsbBridgeWrapper.getInstance().sendToNative(eventName, arg)) {
            throw new AssertionError("No listener for " + eventName);
        }
        idle();
    }

    /** Every event and script call that reached the game script, in order. */
    static List<String> script() {
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JsbBridgeWrapper.TAG)) {
            received.add(item.msg);
        }
        return received;
    }
}
