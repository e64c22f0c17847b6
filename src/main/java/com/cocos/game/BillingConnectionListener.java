/*
 * Handles the result of one billing connection attempt started by
 * BillingClientWrapper.onConnected. On OK it runs the queued request; on failure it may schedule a
 * retry through RetryConnectionTask.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingConnectionListener implements BillingClientStateListener {

    final BillingClientWrapper wrapper;
    final BillingClientWrapper.ConnectedCallback callback;

    BillingConnectionListener(final BillingClientWrapper wrapper, final BillingClientWrapper.ConnectedCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onBillingServiceDisconnected() {
        AppActivity.log("Disconnected from billing client");
        Analytics.getInstance().logCrashlytics("BillingClient disconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        AppActivity.log("Connected to billing client");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query products here.
            Analytics.getInstance().logCrashlytics("BillingClient connected");
            callback.execute();
        }
        else {
            AppActivity.log("Billing connection error: " + billingResult.getDebugMessage());

            // Retries only while the client still reports CONNECTING. In any other state the
            // pending callback is dropped and its caller is never notified. The retry runs 3000 ms
            // later on the main thread.
            if (wrapper.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                Analytics.getInstance().logCrashlytics("BillingClient connecting");

                Runnable onDelay = new RetryConnectionTask(this);
                new Handler(Looper.getMainLooper()).postDelayed(onDelay, 3000);
            }
        }
    }
}
