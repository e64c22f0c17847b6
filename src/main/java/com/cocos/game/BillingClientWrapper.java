/*
 * Wraps Google Play Billing for one-time in-app products. It builds a BillingClient, opens a new
 * service connection before every request through onConnected, and passes results to the caller's
 * callback interfaces. Purchase results arrive in purchasesUpdatedListener, which reports pending,
 * cancelled and failed purchases and hands completed ones to processPurchase. processPurchase
 * consumes or acknowledges based on the product types from setInternalProductsList. The
 * purchaseInProcess flag lets only one of these operations run at a time. setOnPurchaseListener
 * and setInternalProductsList should be called before purchases or product queries start.
 */
package com.cocos.game;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillingClientWrapper {

    /* ----------- Billing base logic part ----------*/
    AppActivity activity = null;
    /**
     * Package-visible so BillingConnectionListener and LaunchFlowRunnable can reach the client
     * directly.
     */
    BillingClient billingClient = null;

    private PurchaseListener onPurchaseListener = null;
    private List<ProductInfo> internalProducts = null;
    /**
     * Set when a consume or acknowledge starts and cleared by ConsumeListener or
     * AcknowledgeListener. While it is true, processPurchase ignores new purchases rather than
     * queuing them.
     */
    boolean purchaseInProcess = false;


    /**
     * enablePendingPurchases lets the library report PENDING purchases, which
     * purchasesUpdatedListener handles. That field is declared further down, but field
     * initializers run before the constructor body, so it is already set here.
     */
    public BillingClientWrapper(AppActivity activity) {
        this.activity = activity;

        billingClient = BillingClient.newBuilder(this.activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
    }

    // region On Google service connected process
    final void onConnected(ConnectedCallback callback) {
        BillingConnectionListener connectionListener = new BillingConnectionListener(this, callback);
        billingClient.startConnection(connectionListener);
    }
    /**
     * The work to run once the billing service has connected.
     */
    interface ConnectedCallback {
        void execute();
    }
    // endregion

    // region QUERY PURCHASES
    private void queryActivePurchasesForType(
            QueryPurchasesParams params, PurchasesResponseListener listener) {


        onConnected(() -> billingClient.queryPurchasesAsync(params, listener));
    }

    private void queryPurchasesHistoryForType(
            QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {

        onConnected(() -> billingClient.queryPurchaseHistoryAsync(params, listener));
    }

    // endregion

    // region PRODUCT MANAGEMENT
    private void queryProductList(
            List<QueryProductDetailsParams.Product> productList, ProductDetailsResponseListener listener) {
        onConnected(() -> billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), listener));
    }

    // endregion

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isProcessed(Purchase purchase) {
        return  purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                (!needToConsume(purchase) && purchase.isAcknowledged());
    }

    /**
     * Classifies the purchase by its first product ID only. An empty product list, an unset
     * product table or an unknown ID all yield false.
     */
    private boolean needToConsume(Purchase purchase) {
        return !purchase.getProducts().isEmpty() &&
                getTypeOfProduct(purchase.getProducts().get(0)) == ProductInfo.ProductType.CONSUMABLE;
    }

    /**
     * Does nothing for purchases that are not PURCHASED, or while another consume or acknowledge
     * is running. Consumables are consumed, other products are acknowledged once, and an already
     * acknowledged non-consumable produces no callback. onPurchaseListener must be set first.
     */
    public void processPurchase(Purchase purchase) {
        if ((purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) ||
                (purchaseInProcess)) {
            return;
        }

        if (needToConsume(purchase)) {
            onPurchaseListener.onPurchaseProcessing(purchase);
            consumePurchase(purchase);
        }
        else if (!purchase.isAcknowledged()) {
            onPurchaseListener.onPurchaseProcessing(purchase);
            acknowledgePurchase(purchase);
        }
    }

    private void acknowledgePurchase(final Purchase purchase) {
        // The flag is set before connecting, so it stays true through the connection wait until
        // the response listener clears it.
        purchaseInProcess = true;
        onConnected(() -> billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build(), new AcknowledgeListener(this)));
    }

    private void consumePurchase(final Purchase purchase) {
        purchaseInProcess = true;
        onConnected(() -> billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build(), new ConsumeListener(this)));
    }

    /**
     * Searches internalProducts in order, so the first matching ID wins if there are duplicates;
     * null means no list is set or no entry matches.
     */
    private ProductInfo.ProductType getTypeOfProduct(String forID) {
        if (internalProducts == null)
            return null;

        for (final ProductInfo productInfo : internalProducts) {
            if (Objects.equals(productInfo.productId, forID))
                return productInfo.productType;
        }

        return null;
    }


    /* ---------- Public part ----------*/
    public void purchase(final ProductDetails productDetails) {
        final BillingFlowParams flowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(ListUtils.listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
                )).build();

        onConnected(() -> activity.runOnUiThread(new LaunchFlowRunnable(this, flowParams)));
    }

    public void setOnPurchaseListener(PurchaseListener onPurchaseListener) {
        this.onPurchaseListener = onPurchaseListener;
    }

    /**
     * Lists current INAPP purchases only; a non-OK result becomes a BillingError carrying the
     * library's response code and debug message.
     */
    public void queryActivePurchases(final PurchaseQueryCallback callback){
        queryActivePurchasesForType(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            callback.onPurchasesReceived(list);
                        } else {
                            callback.onPurchasesError(new BillingError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                        }
                    }
                });
    }

    /**
     * Used only by querySyncedActivePurchases, and limited to INAPP history.
     */
    private void queryPurchasesHistory(final PurchaseHistoryCallback callback){
        queryPurchasesHistoryForType(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List purchasesHistoryList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            AppActivity.log("QueryPurchaseHistory OK");
                            callback.onHistoryReceived(purchasesHistoryList);
                        } else {
                            callback.onHistoryError(new BillingError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                        }
                    }
                });
    }

    /**
     * Fails immediately with code -1 if setInternalProductsList has not run. CONSUMABLE and
     * NONCONSUMABLE entries are requested as INAPP products, and on OK the library's details list
     * is passed through unchanged.
     */
    public void queryProducts(final ProductQueryCallback callback){
        if (internalProducts == null) {
            callback.onProductsError(new BillingError(-1, "InternalProduct list not seted"));
            return;
        }

        List<QueryProductDetailsParams.Product> list =  new ArrayList<>();
        List subsList =  new ArrayList();
        for (final ProductInfo info : internalProducts) {
            if ((info.productType == ProductInfo.ProductType.CONSUMABLE) ||
                    (info.productType == ProductInfo.ProductType.NONCONSUMABLE)) {
                list.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(info.productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            } else if (info.productType == ProductInfo.ProductType.SUBSCRIPTION) {
                subsList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(info.productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build());
            }
        }

        queryProductList(list, new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onProductsReceived(productDetailsList);
                } else {
                    callback.onProductsError(new BillingError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }
        });
    }

    /**
     * Runs a history query and, once it succeeds, a separate active-purchases query, so two
     * connections are opened. The history list itself is discarded, and a history failure is
     * reported through onPurchasesError.
     */
    public void querySyncedActivePurchases(final PurchaseQueryCallback callback) {
        queryPurchasesHistory(new PurchaseHistoryCallback() {
            @Override
            public void onHistoryReceived(List purchasesHistoryList) {
                queryActivePurchases(callback);
            }

            @Override
            public void onHistoryError(BillingError error) {
            callback.onPurchasesError(error);
            }
        });
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list affect type lookups
     * and product queries.
     */
    public void setInternalProductsList(final List<ProductInfo> inProducts) {
        this.internalProducts = inProducts;
    }

    /* ---------- Purchase Updated Listener ----------*/
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            int responseCode = billingResult.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase item : purchases) {
                    if (item.getPurchaseState() == Purchase.PurchaseState.PENDING)
                        onPurchaseListener.onPurchasePending(item);
                    else
                        processPurchase(item);
                }
            }
            else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                onPurchaseListener.onPurchaseCancelled();
            }
            else {
                // Handle any other error codes.
                onPurchaseListener.onError(new BillingError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }
        }
    };
    /* END ---------- Purchase Updated Listener ----------*/

    class BillingError {
        public int responseCode;
        public  String debugMessage;

        public BillingError(int responseCode, String debugMessage) {
            this.responseCode = responseCode;
            this.debugMessage = debugMessage;
        }
    }

    interface PurchaseHistoryCallback {
        void onHistoryError(BillingError error);
        void onHistoryReceived(List data);
    }

    interface PurchaseQueryCallback {
        void onPurchasesError(BillingError data);
        void onPurchasesReceived(List data);
    }

    interface ProductQueryCallback {
        void onProductsError(BillingError error);
        void onProductsReceived(List data);
    }

    interface PurchaseListener {
        void onError(BillingError error);
        void onPurchasePending(Purchase purchase);
        void onPurchaseCancelled();
        void onPurchaseProcessing(Purchase purchase);
    }

    /**
     * Pairs a store product ID with how the app treats it; the type decides whether a purchase is
     * consumed or acknowledged.
     */
    static class ProductInfo {
        enum ProductType {CONSUMABLE, NONCONSUMABLE, SUBSCRIPTION};

        public ProductInfo(String inProductId, ProductType inProductType) {
            productId = inProductId;
            productType = inProductType;
        }

        public String productId;
        public ProductType productType;
    }
}
