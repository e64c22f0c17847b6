/*
 * Stand-in for Play Asset Delivery's factory: one AssetPackManager per app.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static AssetPackManager instance = null;

    public static AssetPackManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new AssetPackManager(app);
        }
        return instance;
    }
}
