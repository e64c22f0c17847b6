/*
 * Receives the consume result and clears purchaseInProcess regardless of outcome, which lets the
 * next processPurchase call go ahead.
 */
package com.cocos.game;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeListener implements ConsumeResponseListener {
    final BillingClientWrapper wrapper;

    ConsumeListener(final BillingClientWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        wrapper.purchaseInProcess = false;
    }
}
