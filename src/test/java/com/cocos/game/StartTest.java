/*
 * Launches the activity once and checks that billing, AppLovin mediation and remote config are
 * running. Game services and asset-pack status are checked by sending script messages and finding
 * their replies in the script list.
 */
package com.cocos.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startSetsEveryManagerGoing() {
        AppActivity activity = launch();

        assertNotNull(activity.billingClientWrapper);
        assertTrue(activity.mediation instanceof Applovin);
        assertTrue(script().contains("window.RemoteConfigManager.onRemoteConfigLoaded()"));

        scriptSends("GamesServices:loadGame", "");
        assertTrue(script().contains("GamesServices:onSaveDataLoaded "));
        scriptSends("DownloadManager:getAssetPackStatus", "level1");
        assertTrue(script().contains("DownloadManager:onAssetPackStatusReceived {\"assetPackName\":\"level1\",\"status\":false}"));
    }
}
