/*
 * Checks that values placed in the static published map of FirebaseRemoteConfig reach the getters
 * of RemoteConfig after launch. Keys absent there fall back to DefaultConfig's defaults, and a key
 * absent from both gives false for a boolean and the empty string for a string. Both maps are
 * static, so the @After method empties them to keep one test's entries out of the next.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;

import resources.DefaultConfig;

public class RemoteConfigTest extends GameTest {

    @After
    public void clear() {
        FirebaseRemoteConfig.published.clear();
        DefaultConfig.defaults.clear();
    }

    @Test
    public void publishedValuesAreActiveOnceTheScriptIsCalledBack() {
        FirebaseRemoteConfig.published.put("show_ads", true);
        FirebaseRemoteConfig.published.put("round_minutes", 45);
        FirebaseRemoteConfig.published.put("event", "winter");
        launch();
        // The loaded callback has to be the first script sent after launch.
        assertEquals("window.RemoteConfigManager.onRemoteConfigLoaded()", script().get(0));
        assertTrue(RemoteConfig.getBoolean("show_ads"));
        assertEquals(45, RemoteConfig.getInt("round_minutes"));
        assertEquals("winter", RemoteConfig.getString("event"));
    }

    @Test
    public void unpublishedKeysGiveTheDefaults() {
        DefaultConfig.defaults.put("round_minutes", 30);
        FirebaseRemoteConfig.published.put("event", "winter");
        launch();
        // round_minutes is only in the defaults, so 30 comes back, while show_ads is in neither
        // map and reads as false.
        assertEquals(30, RemoteConfig.getInt("round_minutes"));
        assertFalse(RemoteConfig.getBoolean("show_ads"));
        assertEquals("", RemoteConfig.getString("missing"));
    }
}
