/*
 * Adapts the AppLovin MAX SDK to the Mediation interface for banner, interstitial and rewarded
 * ads. It tracks each format's load state in inherited fields and forwards SDK events to the
 * game's listeners. init must run first, because the unit setters and addBanner read activity. For
 * full-screen ads, the set*Callbacks method must come before the matching set*AdUnit call, since
 * the unit setter attaches whichever MAX listeners are stored at that moment. Every format's
 * revenue callback builds one shared parameter bundle and sends it to mPaidEventListener.
 */
package com.cocos.game;

import resources.R;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSettings;

public class Applovin extends Mediation {

    /**
     * Assigned only in setRewardedAdUnit; isRewardedLoaded, loadRewarded and showRewarded
     * dereference it, so they need that setter to have run first.
     */
    private MaxRewardedAd mRewardedAd;
    /**
     * Replaced by a new object on every setInterstitialAdUnit call; isInterstitialLoaded,
     * loadInterstitial and showInterstitial dereference it, so that setter must run before them.
     */
    private MaxInterstitialAd mInterstitialAd;
    private MaxAdView mBannerAdView;

    /**
     * Built by setInterstitialCallbacks and read by setInterstitialAdUnit; it holds Java's default
     * null until the callbacks are set.
     */
    private MaxAdRevenueListener maxInterstitialAdRevenueListener;
    private MaxAdListener maxInterstitialAdListener;

    /**
     * Built by setRewardedCallbacks and attached by setRewardedAdUnit, which requires the same
     * ordering as the interstitial pair.
     */
    private MaxAdRevenueListener maxRewardedAdRevenueListener;
    private MaxRewardedAdListener maxRewardedAdListener;

    /**
     * Chosen by setBannerAdUnit and read only when addBanner creates the view, so changing it
     * afterwards does not affect an existing banner.
     */
    private String adBannerUnit;

    /**
     * Builds the analytics bundle for one paid impression. platform is always Applovin and
     * currency is always the literal USD, while network, unit ID, revenue and precision come from
     * the MaxAd. For example, a rewarded impression gets adFormat rewarded_video.
     */
    private Bundle getPaidEventParams(MaxAd maxAd, String adFormat) {
        Bundle params = new Bundle();

        params.putString("platform", "Applovin");
        params.putString("adSource", maxAd.getNetworkName());
        params.putString("adFormat", adFormat);
        params.putString("unitName", maxAd.getAdUnitId());
        params.putDouble("revenue", maxAd.getRevenue());
        params.putString("currency", "USD");
        params.putString("precision", maxAd.getRevenuePrecision());

        return params;
    }

    /**
     * Creates the banner view for adBannerUnit, so setBannerAdUnit must be called beforehand.
     * Calling it again adds a second wrapper to the content and replaces the stored view.
     */
    @Override
    public void addBanner(BannerAdListener listener) {
        mBannerAdListener = listener;

        mBannerAdView = new MaxAdView(adBannerUnit, activity);

        final boolean isTablet = AppLovinSdkUtils.isTablet(activity);
        // The height is 90 dp on tablets and 50 dp otherwise, converted to pixels for the screen
        // density; the width always matches the parent.
        final int heightPx = AppLovinSdkUtils.dpToPx(activity, isTablet ? 90 : 50);

        // Wraps the banner in its own RelativeLayout, which addContentView adds next to the
        // existing content instead of replacing it.
        ViewGroup rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heightPx);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBannerAdView.setLayoutParams(bannerParams);
        mBannerAdView.setBackgroundColor(Color.TRANSPARENT);
        // Blocks focus from reaching the ad's child views, so the banner cannot take key focus.
        mBannerAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        rootLayout.addView(mBannerAdView);
        ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.addContentView(rootLayout, rootLayoutParams);

        mBannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Once the banner is LOADED, loadBanner refuses further requests; after that, only
                // the view's auto refresh fetches new banners.
                bannerState = AdState.LOADED;
                mBannerAdListener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Resetting to NOTLOADED is what allows a later loadBanner call to retry.
                bannerState = AdState.NOTLOADED;
                mBannerAdListener.onAdFailedToLoad(Integer.toString(maxError.getCode()), maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });

        mBannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                // setPaidEventListener must have been called before any revenue arrives; the
                // interstitial and rewarded revenue callbacks have the same requirement.
                mPaidEventListener.onPaidEvent(getPaidEventParams(maxAd, "banner"));
            }
        });

        // The banner starts invisible with auto refresh stopped, so the first load happens in the
        // background until showBanner is called.
        hideBanner();
        loadBanner();
    }

    @Override
    public void hideBanner() {
        mBannerAdView.setVisibility(View.INVISIBLE);
        mBannerAdView.stopAutoRefresh();
    }

    @Override
    public void init(final AppActivity appActivity, final SdkInitListener listener) {
        activity = appActivity;

        AdSettings.setDataProcessingOptions(new String[]{});

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(appActivity.getString(R.string.app_lovin_sdk), appActivity)
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance(appActivity).initialize(
                initConfig,
                new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        // The game listener is notified before the mute setting is applied.
                        listener.onInitialized("Applovin onInitializationComplete");

                        AppLovinSdk.getInstance(appActivity).getSettings().setMuted(true);
                    }
                }
        );
    }

    /**
     * Uses an exact match against the SDK full-screen activity's class name, so any other activity
     * name returns false.
     */
    @Override
    public boolean isAdsActivity(String activityName) {
        return activityName.equals(AppLovinFullscreenActivity.class.getName());
    }

    @Override
    public boolean isBannerAdded() {
        // True once addBanner has run; nothing in this class sets the view back to null.
        return mBannerAdView != null;
    }

    @Override
    public boolean isInterstitialLoaded() {
        return this.mInterstitialAd.isReady();
    }

    @Override
    public boolean isRewardedLoaded() {
        return this.mRewardedAd.isReady();
    }

    @Override
    public void loadBanner() {
        // Skips the request while a banner is loading or already loaded, and also before addBanner
        // has created the view.
        if (bannerState != AdState.NOTLOADED || mBannerAdView == null)
            return;

        mBannerAdListener.onAdClicked();
        // The state is marked LOADING before loadAd, so a second call made during the request is
        // ignored.
        bannerState = AdState.LOADING;

        mBannerAdView.loadAd();
    }

    @Override
    public void loadInterstitial() {
        // Both LOADING and LOADED short-circuit, so a new request needs the hidden or
        // display-failed callback to put the state back to NOTLOADED.
        if (interstitialState != AdState.NOTLOADED)
            return;

        mInterstitialAdListener.onAdClicked();
        interstitialState = AdState.LOADING;

        mInterstitialAd.loadAd();
    }

    @Override
    public void loadRewarded() {
        // Same guard as loadInterstitial, driven by rewardState.
        if (rewardState != AdState.NOTLOADED)
            return;

        mRewardAdListener.onAdClicked();
        rewardState = AdState.LOADING;

        mRewardedAd.loadAd();
    }

    @Override
    public String setBannerAdUnit(String adUnitId) {
        adBannerUnit = activity.getString(R.string.app_lovin_ID_banner);

        if (!adUnitId.equals("-")) {
            adBannerUnit = adUnitId;
        }

        return adBannerUnit;
    }

    @Override
    public String setInterstitialAdUnit(String adUnitId) {
        String tmpAdUnit = activity.getString(R.string.app_lovin_ID_interstitial);

        if (!adUnitId.equals("-")) {
            tmpAdUnit = adUnitId;
        }

        // Each call creates a new interstitial wired to the listeners stored right now. If
        // setInterstitialCallbacks has not run yet, both listeners are still null.
        mInterstitialAd = new MaxInterstitialAd(tmpAdUnit, activity);
        mInterstitialAd.setListener(maxInterstitialAdListener);
        mInterstitialAd.setRevenueListener(maxInterstitialAdRevenueListener);

        return tmpAdUnit;
    }

    @Override
    public void setInterstitialCallbacks(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;

        maxInterstitialAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                interstitialState = AdState.LOADED;
                // A successful load clears the failure counter, so counting restarts from zero on
                // the next failure.
                interstitialFails = 0;
                listener.onAdLoaded();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                listener.onAdShown();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // The state is reset before the listener runs, so a loadInterstitial call made
                // from inside that callback passes the guard.
                interstitialState = AdState.NOTLOADED;
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {

                reloadInterstitial();
                listener.onAdFailedToLoad(Integer.toString(maxError.getCode()), maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A show failure also returns the state to NOTLOADED, so another load can be
                // requested.
                interstitialState = AdState.NOTLOADED;
                listener.onAdFailedToShow(Integer.toString(maxError.getCode()), maxError.getMessage());
            }
        };

        maxInterstitialAdRevenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                mPaidEventListener.onPaidEvent(getPaidEventParams(maxAd, "interstitial"));
            }
        };
    }

    @Override
    public void setPaidEventListener(PaidEventListener listener) {
        mPaidEventListener = listener;
    }

    @Override
    public String setRewardedAdUnit(String adUnitId) {
        String tmpAdUnit = activity.getString(R.string.app_lovin_ID_reward);

        if (!adUnitId.equals("-")) {
            tmpAdUnit = adUnitId;
        }

        // Attaches the stored rewarded listeners, so setRewardedCallbacks must already have run
        // for game callbacks to fire.
        mRewardedAd = MaxRewardedAd.getInstance(tmpAdUnit, activity);
        mRewardedAd.setListener(maxRewardedAdListener);
        mRewardedAd.setRevenueListener(maxRewardedAdRevenueListener);

        return tmpAdUnit;
    }

    @Override
    public void setRewardedCallbacks(RewardAdListener listener) {
        mRewardAdListener = listener;

        maxRewardedAdListener = new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                rewardState = AdState.LOADED;
                rewardedFails = 0;
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                reloadRewarded();
                listener.onAdFailedToLoad(Integer.toString(maxError.getCode()), maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                rewardState = AdState.NOTLOADED;
                listener.onAdFailedToShow(Integer.toString(error.getCode()), error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // The flag is cleared again at display time, so a reward from an earlier show
                // cannot carry into this one.
                rewardIsEarned = false;
                listener.onAdShown();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The state is reset before the game is notified, so a loadRewarded call made from
                // inside the callback is accepted.
                rewardState = AdState.NOTLOADED;

                if (rewardIsEarned) {
                    listener.onUserEarnedReward();
                } else {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Only records the reward; the game is told about it when the ad is hidden.
                rewardIsEarned = true;
            }
        };

        maxRewardedAdRevenueListener = new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                mPaidEventListener.onPaidEvent(getPaidEventParams(maxAd, "rewarded_video"));
            }
        };
    }

    @Override
    public void showBanner() {
        mBannerAdView.setVisibility(View.VISIBLE);
        mBannerAdView.startAutoRefresh();
    }

    @Override
    public void showInterstitial() {
        // Cleared before the readiness check, so it is cleared even when no ad is shown.
        customCrossScheduled = false;

        // When no ad is ready, the call does nothing and no listener is notified.
        if (this.mInterstitialAd.isReady()) {
            this.mInterstitialAd.showAd(activity);
        }
    }

    @Override
    public void showRewarded() {
        // The reward flag is also cleared before the readiness check, so each show starts without
        // a recorded reward.
        rewardIsEarned = false;
        customCrossScheduled = false;

        if (this.mRewardedAd.isReady()) {
            this.mRewardedAd.showAd(activity);
        }
    }
}
