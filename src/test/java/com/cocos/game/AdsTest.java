/*
 * Exercises the mediation object that AppActivity builds, fetched fresh for each test through
 * launch(). A Recorder appends each listener callback's name to events, and every paid-revenue
 * Bundle is collected in paid. The tests cover the interstitial, rewarded and banner flows, the
 * delayed close button over the ad SDK's fullscreen activity, and the retry of failed interstitial
 * loads. Timing is driven by advancing the main looper clock with idleFor.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.applovin.adview.AppLovinFullscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends GameTest {
    private Mediation mediation;
    /**
     * Shared by every Recorder in a test, so assertions compare the exact order of callbacks
     * across load and show.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> paid = new ArrayList<>();

    @Before
    public void start() {
        mediation = launch().mediation;
        // Registered before any load, so each revenue Bundle, including the first one, is
        // captured.
        mediation.setPaidEventListener(paid::add);
    }

    /** Records every ad listener call, whatever the format. */
    private class Recorder implements Mediation.InterstitialAdListener, Mediation.RewardAdListener,
            Mediation.BannerAdListener {
        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdFailedToLoad(String adUnitId, String error) {
            events.add("failedToLoad");
        }

        public void onAdShown() {
            events.add("shown");
        }

        public void onAdFailedToShow(String adUnitId, String error) {
            events.add("failedToShow");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onUserEarnedReward() {
            events.add("reward");
        }

        public void onAdLoaded() {
            events.add("loaded");
        }
    }

    private void setUpInterstitial() {
        mediation.setInterstitialCallbacks(new Recorder());
        // Passing "-" returns the format's default unit name, whereas rewardedShowEarnsTheReward
        // passes "my-unit" and gets "my-unit" back.
        assertEquals("interstitial-ad-unit", mediation.setInterstitialAdUnit("-"));
    }

    @Test
    public void interstitialLoadsShowsAndPays() {
        setUpInterstitial();
        mediation.loadInterstitial();
        assertTrue(mediation.isInterstitialLoaded());
        mediation.showInterstitial();

        // The order must be exactly clicked, loaded, shown, closed; after close the state drops
        // back to NOTLOADED, so another load is needed before another show.
        assertEquals(List.of("clicked", "loaded", "shown", "closed"), events);
        assertEquals(Mediation.AdState.NOTLOADED, mediation.interstitialState);
        assertFalse(mediation.isInterstitialLoaded());
        // One show yields exactly one revenue Bundle, carrying format, unit name, platform and
        // currency keys.
        assertEquals(1, paid.size());
        assertEquals("interstitial", paid.get(0).getString("adFormat"));
        assertEquals("interstitial-ad-unit", paid.get(0).getString("unitName"));
        assertEquals("Applovin", paid.get(0).getString("platform"));
        assertEquals("USD", paid.get(0).getString("currency"));
    }

    @Test
    public void rewardedShowEarnsTheReward() {
        mediation.setRewardedCallbacks(new Recorder());
        assertEquals("my-unit", mediation.setRewardedAdUnit("my-unit"));
        mediation.loadRewarded();
        mediation.showRewarded();

        // A rewarded show ends with "reward" where the interstitial ends with "closed", and it
        // also returns the state to NOTLOADED.
        assertEquals(List.of("clicked", "loaded", "shown", "reward"), events);
        assertEquals(Mediation.AdState.NOTLOADED, mediation.rewardState);
        assertEquals("rewarded_video", paid.get(0).getString("adFormat"));
    }

    @Test
    public void bannerIsAddedHiddenThenShownAndHidden() {
        assertEquals("banner-ad-unit", mediation.setBannerAdUnit("-"));
        mediation.addBanner(new Recorder());
        assertTrue(mediation.isBannerAdded());
        // The banner loads as soon as it is added, but it stays invisible until showBanner.
        assertEquals(List.of("clicked", "loaded"), events);
        assertEquals(Mediation.AdState.LOADED, mediation.bannerState);

        View banner = ((Applovin) mediation).activity.findViewById(android.R.id.content);
        // The banner view is reached as the first child of the first child of the content view.
        View bannerView = ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0);
        assertEquals(View.INVISIBLE, bannerView.getVisibility());
        mediation.showBanner();
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        assertEquals("banner", paid.get(0).getString("adFormat"));
        mediation.hideBanner();
        assertEquals(View.INVISIBLE, bannerView.getVisibility());
    }

    /**
     * Returns the ImageButton that is the first child of any direct ViewGroup child of the content
     * view, or null when there is none.
     */
    private static ImageButton closeButton(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof ImageButton) {
                return (ImageButton) ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void closeButtonIsDrawnOverAdActivityAfter30Seconds() {
        // This ad activity is built apart from AppActivity, and the lifecycle callback registered
        // in start() picks up its start.
        Activity ad = Robolectric.buildActivity(AppLovinFullscreenActivity.class).setup().get();
        // At 29 seconds there is still no button; one more second brings it, so the delay is
        // exactly 30 seconds.
        idleFor(29);
        assertEquals(null, closeButton(ad));
        idleFor(1);
        ImageButton button = closeButton(ad);
        button.performClick();
        assertTrue(ad.isFinishing());
        // Clicking the button both finishes the ad activity and reports an ad_custom_close event
        // with an empty JSON object.
        assertEquals("event ad_custom_close {}", ShadowLog.getLogsForTag("AppMetrica").get(0).msg);
    }

    @Test
    public void closeButtonIsNotDrawnOverOtherActivities() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Even a direct call draws nothing over a plain Activity, so the type check lives in
        // showActivityCloseButton itself and not only in the lifecycle callback.
        mediation.showActivityCloseButton(other);
        idleFor(30);
        assertEquals(null, closeButton(other));
    }

    @Test
    public void failedLoadsRetryOnScheduleThenStop() {
        setUpInterstitial();
        // With two failures queued, the reload is still NOTLOADED at 29 seconds and LOADED at 30.
        mediation.interstitialFails = 2;
        mediation.reloadInterstitial();
        idleFor(29);
        assertEquals(Mediation.AdState.NOTLOADED, mediation.interstitialState);
        idleFor(1);
        assertEquals(Mediation.AdState.LOADED, mediation.interstitialState);

        // With three failures and the state forced to LOADING, the reload drops to NOTLOADED at
        // once and stays there 60 seconds later, so retrying stops.
        mediation.interstitialFails = 3;
        mediation.interstitialState = Mediation.AdState.LOADING;
        mediation.reloadInterstitial();
        assertEquals(Mediation.AdState.NOTLOADED, mediation.interstitialState);
        idleFor(60);
        assertEquals(Mediation.AdState.NOTLOADED, mediation.interstitialState);
    }
}
