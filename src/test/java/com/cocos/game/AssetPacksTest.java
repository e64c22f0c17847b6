/*
 * Checks DownloadManager's asset-pack bridge by sending script events and reading back what
 * reaches the script. start() lays out packs level1 and level2 under asset_pack_store in the files
 * directory, each holding two 300-byte files. One test loads a pack with its status before and
 * after, and the other asks for a pack with no folder.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class AssetPacksTest extends GameTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = launch();
        for (String pack : new String[]{"level1", "level2"}) {
            File folder = new File(activity.getFilesDir(), "asset_pack_store/" + pack);
            folder.mkdirs();
            Files.write(new File(folder, "a.bin").toPath(), new byte[300]);
            Files.write(new File(folder, "b.bin").toPath(), new byte[300]);
        }
    }

    @Test
    public void packLoadsWithProgressThenStopsListening() {
        scriptSends("DownloadManager:getAssetPackStatus", "level1");
        scriptSends("DownloadManager:loadAssetPack", "level1");
        scriptSends("DownloadManager:getAssetPackStatus", "level1");
        // Progress is counted in bytes: after the first of the two 300-byte files it is 300 of
        // 600, or 50.0, and after the second it is 100.0.
        assertEquals(List.of(
                "DownloadManager:onAssetPackStatusReceived {\"assetPackName\":\"level1\",\"status\":false}",
                "DownloadManager:onAssetPackLoading {\"assetPackName\":\"level1\",\"progress\":50.0}",
                "DownloadManager:onAssetPackLoading {\"assetPackName\":\"level1\",\"progress\":100.0}",
                "DownloadManager:onAssetPackLoaded level1",
                "DownloadManager:onAssetPackStatusReceived {\"assetPackName\":\"level1\",\"status\":true}"),
                script().subList(1, 6));

        // The path the script is given holds both files of the pack.
        File path = new File(DownloadManager.getPathToAssetPack("level1"));
        assertTrue(new File(path, "a.bin").isFile() && new File(path, "b.bin").isFile());

        // With nothing in flight the listener is gone: another pack's fetch reaches no script.
        AssetPackManagerFactory.getInstance(activity).fetch(Collections.singletonList("level2"));
        idle();
        // The count stays at the six entries from above, so fetching level2 with nothing in flight
        // sends nothing to the script.
        assertEquals(6, script().size());
    }

    @Test
    public void packMissingFromStoreFailsToLoad() {
        scriptSends("DownloadManager:loadAssetPack", "level9");
        // Packs with no folder in the store fail at once with the pack name as the argument.
        assertEquals("DownloadManager:onAssetPackFailedToLoad level9", script().get(1));
    }
}
