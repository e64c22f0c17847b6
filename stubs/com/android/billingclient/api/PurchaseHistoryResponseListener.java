/*
 * Stand-in for Google Play Billing (listener): every purchase the store has made, consumed ones included.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<Purchase> purchaseHistory);
}
