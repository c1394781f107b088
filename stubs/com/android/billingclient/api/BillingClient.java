/*
 * Stand-in for the Play Billing Library (com.android.billingclient:billing, which no registry
 * reachable here serves): only the members the app's BillingHandler calls. See BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local store in place of Play billing. It answers unpaid: it connects, reports nothing owned,
 * and ends every purchase flow as cancelled by the user. Only a test's own call
 * (setGrantPurchasesForTest, setOwnedForTest) makes it grant a purchase or report an item owned.
 * Like the real client, it answers on the main thread, after the call has returned.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // The account's purchases, by product id, shared by every client of the process.
    private static final Map<String, Purchase> sOwnedPurchases = new HashMap<>();
    private static boolean sGrantPurchases = false;

    /** For tests only: whether purchase flows from now on grant the item. */
    public static void setGrantPurchasesForTest(boolean grant) {
        sGrantPurchases = grant;
    }

    /** For tests only: makes the account own the product, or not. */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned)
            sOwnedPurchases.put(sku, new Purchase(sku));
        else
            sOwnedPurchases.remove(sku);
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mConnected = true;
        mMainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mConnected = false;
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final BillingResult result = connectionResult();
        final List<Purchase> purchases = new ArrayList<>(sOwnedPurchases.values());
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = connectionResult();
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList())
            details.add(new SkuDetails(sku));
        mMainHandler.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected)
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        final String sku = params.getSkuDetails().getSku();
        mMainHandler.post(() -> {
            if (sOwnedPurchases.containsKey(sku)) {
                mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else if (sGrantPurchases) {
                Purchase purchase = new Purchase(sku);
                sOwnedPurchases.put(sku, purchase);
                mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                mPurchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        if (purchase != null)
            purchase.setAcknowledged();
        final BillingResult result = purchase != null ? connectionResult() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        if (purchase != null)
            sOwnedPurchases.values().remove(purchase);
        final BillingResult result = purchase != null ? connectionResult() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
        mMainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    private Purchase findByToken(String purchaseToken) {
        for (Purchase purchase : sOwnedPurchases.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    private BillingResult connectionResult() {
        return new BillingResult(mConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }
}
