/*
 * Stand-in for Play Asset Delivery's listener of pack state updates during a fetch.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
