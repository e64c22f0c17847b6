/*
 * Exercises the BillingClientWrapper that AppActivity creates, with a listener that records each
 * callback as a string and two internal products: consumable "coins" and non-consumable "no_ads".
 * userPays swaps billingClient.checkout so the store's purchase screen returns a Purchase in a
 * chosen state; without it, a purchase ends cancelled. queryProduct and activePurchases read
 * fields that their callbacks fill, so they depend on the callbacks having run before the query
 * call returns.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cocos.game.BillingClientWrapper.ProductInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BillingTest extends GameTest {
    private BillingClientWrapper billing;
    private final List<String> events = new ArrayList<>();
    private List<ProductDetails> products;
    /**
     * Holds the last purchase list a query delivered; activePurchases returns whatever is here
     * once its query call returns.
     */
    private List<Purchase> active;

    @Before
    public void start() {
        billing = launch().billingClientWrapper;
        billing.setOnPurchaseListener(new BillingClientWrapper.PurchaseListener() {
            public void onError(BillingClientWrapper.BillingError error) {
                events.add("error " + error.responseCode);
            }

            public void onPurchasePending(Purchase purchase) {
                events.add("pending " + purchase.getProducts().get(0));
            }

            public void onPurchaseCancelled() {
                events.add("cancelled");
            }

            public void onPurchaseProcessing(Purchase purchase) {
                events.add("processing " + purchase.getProducts().get(0));
            }
        });
        // listOf gives a modifiable list in the order written, and queriesBothProducts expects the
        // products back in that same order.
        billing.setInternalProductsList(ListUtils.listOf(
                new ProductInfo("coins", ProductInfo.ProductType.CONSUMABLE),
                new ProductInfo("no_ads", ProductInfo.ProductType.NONCONSUMABLE)));
    }

    /**
     * Errors go into the caller's list as "responseCode debugMessage"; products overwrite the
     * shared field.
     */
    private BillingClientWrapper.ProductQueryCallback productsTo(List<String> errors) {
        return new BillingClientWrapper.ProductQueryCallback() {
            public void onProductsError(BillingClientWrapper.BillingError error) {
                errors.add(error.responseCode + " " + error.debugMessage);
            }

            @SuppressWarnings("unchecked")
            public void onProductsReceived(List data) {
                products = data;
            }
        };
    }

    private ProductDetails queryProduct(String productId) {
        billing.queryProducts(productsTo(new ArrayList<>()));
        for (ProductDetails details : products) {
            if (details.getProductId().equals(productId)) {
                return details;
            }
        }
        // Fails the test, naming the id, when the store did not return that product.
        throw new AssertionError(productId);
    }

    private List<Purchase> activePurchases(boolean synced) {
        BillingClientWrapper.PurchaseQueryCallback callback = new BillingClientWrapper.PurchaseQueryCallback() {
            public void onPurchasesError(BillingClientWrapper.BillingError data) {
                throw new AssertionError(data.debugMessage);
            }

            @SuppressWarnings("unchecked")
            public void onPurchasesReceived(List data) {
                active = data;
            }
        };
        // The synced and unsynced queries are both checked, because the tests expect them to agree
        // on what is still active.
        if (synced) {
            billing.querySyncedActivePurchases(callback);
        } else {
            billing.queryActivePurchases(callback);
        }
        return active;
    }

    /** The user at the store's purchase screen pays, and the purchase gets this state. */
    private void userPays(int purchaseState) {
        // Each checkout returns a new Purchase for the requested product in the given state, for
        // example PENDING in pendingPurchaseIsReportedAndNotProcessed.
        billing.billingClient.checkout = productId -> new Purchase(productId, purchaseState);
    }

    @Test
    public void queriesBothProducts() {
        List<String> errors = new ArrayList<>();
        billing.queryProducts(productsTo(errors));
        assertTrue(errors.isEmpty());
        assertEquals(2, products.size());
        assertEquals("coins", products.get(0).getProductId());
        assertEquals("no_ads", products.get(1).getProductId());
    }

    @Test
    public void unpaidPurchaseIsCancelledAndLeavesNoPurchase() {
        // With no checkout installed, the user never pays: the only event is "cancelled", and
        // neither query finds a purchase.
        billing.purchase(queryProduct("no_ads"));
        idle();
        assertEquals(List.of("cancelled"), events);
        assertTrue(activePurchases(false).isEmpty());
        assertTrue(activePurchases(true).isEmpty());
    }

    @Test
    public void paidNonConsumableIsAcknowledgedOnceAndStaysActive() {
        // A Purchase not yet through the wrapper counts as unprocessed.
        assertFalse(billing.isProcessed(new Purchase("no_ads", Purchase.PurchaseState.PURCHASED)));
        userPays(Purchase.PurchaseState.PURCHASED);
        billing.purchase(queryProduct("no_ads"));
        idle();
        List<Purchase> owned = activePurchases(true);
        assertEquals(1, owned.size());
        // A non-consumable stays active once bought and is acknowledged, while purchaseInProcess
        // is cleared again.
        assertTrue(owned.get(0).isAcknowledged());
        assertTrue(billing.isProcessed(owned.get(0)));
        assertFalse(billing.purchaseInProcess);

        // The purchase flow itself sent no event for no_ads; only this explicit processPurchase
        // call reports "processing no_ads".
        billing.processPurchase(owned.get(0));
        assertEquals(List.of("processing no_ads"), events);
    }

    @Test
    public void paidConsumableIsConsumed() {
        userPays(Purchase.PurchaseState.PURCHASED);
        billing.purchase(queryProduct("coins"));
        idle();
        // Unlike no_ads, the consumable reports processing during the purchase, and afterwards it
        // is gone from the active purchases because it was consumed.
        assertEquals(List.of("processing coins"), events);
        assertTrue(activePurchases(false).isEmpty());
        assertFalse(billing.purchaseInProcess);
    }

    @Test
    public void pendingPurchaseIsReportedAndNotProcessed() {
        userPays(Purchase.PurchaseState.PENDING);
        billing.purchase(queryProduct("coins"));
        idle();
        // A pending purchase is reported and stays active, but it is not marked processed.
        assertEquals(List.of("pending coins"), events);
        assertFalse(billing.isProcessed(activePurchases(false).get(0)));
    }

    @Test
    public void queryWithoutProductListFails() {
        billing.setInternalProductsList(null);
        List<String> errors = new ArrayList<>();
        billing.queryProducts(productsTo(errors));
        // A null product list makes the query fail with responseCode -1 and that exact message
        // text.
        assertEquals(List.of("-1 InternalProduct list not seted"), errors);
    }

    @Test
    public void purchaseIsIgnoredWhileAnotherIsInProcess() {
        // While purchaseInProcess is true, processPurchase drops the purchase without calling the
        // listener.
        billing.purchaseInProcess = true;
        billing.processPurchase(new Purchase("coins", Purchase.PurchaseState.PURCHASED));
        assertTrue(events.isEmpty());
    }
}
