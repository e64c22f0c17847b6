/*
 * Stand-in for the AppLovin MAX SDK's interstitial ad. Every load fills at once; showAd plays the ad
 * through to its end: displayed, revenue paid, then hidden, after which it must load again.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    protected final String adUnitId;
    protected MaxAdListener listener;
    protected MaxAdRevenueListener revenueListener;
    protected MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        loadedAd = new MaxAd(adUnitId);
        listener.onAdLoaded(loadedAd);
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
        onShown(ad);
        listener.onAdHidden(ad);
    }

    /** What happens between the ad's revenue and its end; an interstitial only shows. */
    protected void onShown(MaxAd ad) {
    }
}
