/*
 * Receives the acknowledgement result and clears purchaseInProcess whether it succeeded or failed,
 * so processPurchase accepts the next purchase.
 */
package com.cocos.game;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    final BillingClientWrapper wrapper;

    AcknowledgeListener(final BillingClientWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        wrapper.purchaseInProcess = false;
    }
}
