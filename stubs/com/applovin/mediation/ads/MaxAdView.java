/*
 * Stand-in for the AppLovin MAX SDK's banner view, a FrameLayout. A load fills at once; a loaded
 * banner pays its revenue each time it is shown with auto refresh running.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        loadedAd = new MaxAd(adUnitId);
        listener.onAdLoaded(loadedAd);
    }

    public void startAutoRefresh() {
        if (loadedAd != null) {
            revenueListener.onAdRevenuePaid(loadedAd);
        }
    }

    public void stopAutoRefresh() {
    }
}
