/*
 * Abstract base for an ad mediation layer. Subclasses implement loading and showing of banner,
 * interstitial and rewarded ads and report results through the listeners held in the public
 * fields. The base keeps the shared per-format load state and failure counters. It schedules load
 * retries with growing delays and adds a delayed custom close button over an ad activity. Retries
 * and the close-button timer post to the main looper, so the work they start runs on the main
 * thread.
 */
package com.cocos.game;

import resources.AppResources;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class Mediation {

    interface PaidEventListener {
        void onPaidEvent(Bundle paidInfo);
    }

    interface InterstitialAdListener {
        void onAdClicked();
        void onAdFailedToLoad(String adUnitId, String error);
        void onAdShown();
        void onAdFailedToShow(String adUnitId, String error);
        void onAdClosed();
        void onAdLoaded();
    }

    interface RewardAdListener {
        void onAdClicked();
        void onAdFailedToLoad(String adUnitId, String error);
        void onAdShown();
        void onAdFailedToShow(String adUnitId, String error);
        void onAdClosed();
        void onUserEarnedReward();
        void onAdLoaded();
    }

    interface BannerAdListener {
        void onAdClicked();
        void onAdFailedToLoad(String adUnitId, String error);
        void onAdLoaded();
    }

    interface SdkInitListener {
        void onInitialized(String error);
    }

    /**
     * Each retry sets the format's state back to NOTLOADED before calling its load method.
     */
    public enum AdState {
        NOTLOADED,
        LOADING,
        LOADED
    }

    public PaidEventListener mPaidEventListener;
    public InterstitialAdListener mInterstitialAdListener;
    public RewardAdListener mRewardAdListener;
    public BannerAdListener mBannerAdListener;

    public AppActivity activity = null;

    public AdState interstitialState = AdState.NOTLOADED;
    public AdState rewardState = AdState.NOTLOADED;
    public AdState bannerState = AdState.NOTLOADED;

    public boolean rewardIsEarned = false;
    /**
     * Retry delays in milliseconds, indexed by failure count minus one: 5 s after the first
     * failure, 15 s after the second, 30 s after the third.
     */
    private static final int[] videoLoadDelay = { 5000, 15000, 30000 };
    private static final int bannerLoadDelay = 30000;
    /**
     * This class only increments these counters and never resets them.
     */
    public int interstitialFails = 0;
    public int rewardedFails = 0;

    /**
     * Thirty seconds, in milliseconds.
     */
    private static final int delayBeforeCustomCross = 1000*30;
    /**
     * Set on the first showActivityCloseButton call and never cleared in this class, so later
     * calls are ignored until something else resets it.
     */
    protected boolean customCrossScheduled = false;

    public abstract void addBanner(BannerAdListener bannerAdListener);
    public abstract void init(AppActivity _activity, SdkInitListener initListener);
    public abstract void loadBanner();
    public abstract void loadInterstitial();
    public abstract void loadRewarded();
    public abstract void hideBanner();
    public abstract void showBanner();
    public abstract void showInterstitial();
    public abstract void showRewarded();
    public abstract boolean isRewardedLoaded();
    public abstract boolean isInterstitialLoaded();
    public abstract boolean isBannerAdded();
    public abstract String setRewardedAdUnit(String adUnitId);
    public abstract String setInterstitialAdUnit(String adUnitId);
    public abstract String setBannerAdUnit(String adUnitId);
    public abstract void setRewardedCallbacks(RewardAdListener rewardedCallbacks);
    public abstract void setInterstitialCallbacks(InterstitialAdListener interstitialCallbacks);
    public abstract void setPaidEventListener(PaidEventListener paidEventListener);
    public abstract boolean isAdsActivity(String activity);

    /**
     * Example: the first failure makes the count 1, which is below 4, so the reload is scheduled
     * after videoLoadDelay[0] = 5000 ms. The fourth failure makes it 4, so no retry is scheduled
     * and the state stays NOTLOADED.
     */
    public void reloadInterstitial() {
        interstitialFails++;
        if (interstitialFails < (videoLoadDelay.length+1)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting the state first makes loadInterstitial see the ad as not loaded.
                    Mediation.this.interstitialState = AdState.NOTLOADED;
                    Mediation.this.loadInterstitial();
                }
            }, videoLoadDelay[interstitialFails-1]);
        } else {
            interstitialState = AdState.NOTLOADED;
        }
    }

    /**
     * Follows the same schedule as reloadInterstitial, using rewardedFails and rewardState.
     */
    public void reloadRewarded() {
        rewardedFails++;
        if (rewardedFails < (videoLoadDelay.length+1)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Mediation.this.rewardState = AdState.NOTLOADED;
                    Mediation.this.loadRewarded();
                }
            }, videoLoadDelay[rewardedFails - 1]);
        } else {
            rewardState = AdState.NOTLOADED;
        }
    }

    /**
     * Adds a full-size transparent wrapper with Z 1000 so the button draws above the ad content.
     * The button is 80 by 80 with 50 padding, both in raw pixels, and tapping it finishes the host
     * activity.
     */
    private void drawCloseButton(Activity hostActivity) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup vg = hostActivity.findViewById(android.R.id.content);
                LinearLayout wrapper = new LinearLayout(hostActivity );
                wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                wrapper.setGravity(Gravity.TOP);
                wrapper.setPadding(50, 50, 50, 50);
                wrapper.setBackgroundColor(Color.TRANSPARENT);
                wrapper.setZ(1000);
                ImageButton button = new ImageButton(hostActivity);
                button.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setImageResource(AppResources.closeButtonIcon);
                button.setOnClickListener(view -> {
                    hostActivity.finish();
                    Analytics.getInstance().reportYaMetricaEvent("ad_custom_close", "{}");
                });
                wrapper.addView(button);

                // The wrapper is added only when the content view is a RelativeLayout,
                // LinearLayout or FrameLayout; any other container gets no button.
                if (vg instanceof RelativeLayout) {
                    ((RelativeLayout)vg).addView(wrapper);
                } else if (vg instanceof LinearLayout) {
                    ((LinearLayout)vg).addView(wrapper);
                } else if (vg instanceof FrameLayout) {
                    ((FrameLayout)vg).addView(wrapper);
                }
            }
        });
    }

    /**
     * After 30 seconds, draws the button only if the subclass's isAdsActivity accepts the host
     * activity's class name.
     */
    public void showActivityCloseButton(Activity hostActivity) {
        if (customCrossScheduled) {
            return;
        }
        customCrossScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hostActivity != null) {
                    if (isAdsActivity(hostActivity.getClass().getName())) {
                        drawCloseButton(hostActivity);
                    }
                }
            }
        }, delayBeforeCustomCross);

    }
}
