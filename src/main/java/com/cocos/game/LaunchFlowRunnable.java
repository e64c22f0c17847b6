/*
 * Opens the purchase screen with prebuilt flow parameters using the wrapper's activity; purchase
 * posts it to the UI thread after connecting.
 */
package com.cocos.game;

import com.android.billingclient.api.BillingFlowParams;

class LaunchFlowRunnable implements Runnable {

    final BillingClientWrapper wrapper;
    final BillingFlowParams params;

    LaunchFlowRunnable(final BillingClientWrapper wrapper, final BillingFlowParams params) {
        this.wrapper = wrapper;
        this.params = params;
    }

    @Override
    public void run() {
        wrapper.billingClient.launchBillingFlow(wrapper.activity, params);
    }
}
