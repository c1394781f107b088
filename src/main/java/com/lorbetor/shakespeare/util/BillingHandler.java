/*
 * Wraps a Play billing client for the app's single in-app unlock and turns every billing answer
 * into a State for the listener. The constructor connects at once, and the listener learns the
 * result through onBillingSetupFinished, which checkSubscription and openPurchase depend on. Any
 * non-OK code at any step becomes a State through toState, and findUnlock decides in one place
 * whether a purchase list holds a completed unlock. Purchases that openPurchase starts come back
 * through onPurchasesUpdated, and release ends the connection.
 */
package com.lorbetor.shakespeare.util;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorbetor.shakespeare.constants.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Runs the app's purchase through Play billing and reports every step to the listener as a State:
 * READY once connected, then ITEM_ALREADY_OWNED or LOAD_PRODUCTS from checkSubscription, then
 * PURCHASED or the failure that billing answered from openPurchase.
 */
public class BillingHandler implements BillingClientStateListener, PurchasesUpdatedListener {

	public interface OnBillingStateChange {
		void onStateChange(State state);
	}

	/**
	 * READY, LOAD_PRODUCTS and PURCHASED are the handler's own results. The rest mirror billing
	 * response codes through toState, with ERROR covering any code toState does not list.
	 */
	public enum State {
		READY, LOAD_PRODUCTS, PURCHASED, ITEM_ALREADY_OWNED, ITEM_NOT_OWNED, ITEM_UNAVAILABLE, USER_CANCELED,
		SERVICE_DISCONNECTED, SERVICE_TIMEOUT, SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, FEATURE_NOT_SUPPORTED,
		DEVELOPER_ERROR, ERROR
	}

	/**
	 * Carries the billing product type for a query; PURCHASE is the only constant and stands for
	 * one-time in-app products.
	 */
	public enum BillingType {
		PURCHASE(BillingClient.SkuType.INAPP);

		private final String mSkuType;

		BillingType(String skuType) {
			mSkuType = skuType;
		}
	}

	// The app's product ids. The first one unlocks the paid ("p") items.
	private static final List<String> SKU_LIST = Collections.singletonList("unlock_paid_plays");

	private final Activity mActivity;
	private final OnBillingStateChange mListener;
	private final BillingClient mBillingClient;

	public BillingHandler(Activity activity, OnBillingStateChange listener) {
		mActivity = activity;
		mListener = listener;
		// Purchase results arrive at this object's onPurchasesUpdated, and startConnection answers
		// asynchronously in onBillingSetupFinished or onBillingServiceDisconnected.
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(this);
	}

	public static List<String> getSkuList() {
		return SKU_LIST;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Only an OK setup gives READY; any other code is reported as its State, for example
		// BILLING_UNAVAILABLE.
		mListener.onStateChange(billingResult.getResponseCode() == BillingResponseCode.OK ? State.READY : toState(billingResult));
	}

	@Override
	public void onBillingServiceDisconnected() {
		// A disconnect is reported as it happens, and nothing in this class calls startConnection
		// again.
		mListener.onStateChange(State.SERVICE_DISCONNECTED);
	}

	/**
	 * Looks up the owned purchases: ITEM_ALREADY_OWNED when the unlock is among them, else
	 * LOAD_PRODUCTS.
	 */
	public void checkSubscription(BillingType billingType) {
		// The answer comes on the listener, and a failed query reports its error State rather than
		// LOAD_PRODUCTS, so LOAD_PRODUCTS means the query succeeded and held no unlock.
		mBillingClient.queryPurchasesAsync(billingType.mSkuType, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				if (billingResult.getResponseCode() != BillingResponseCode.OK)
					mListener.onStateChange(toState(billingResult));
				else if (findUnlock(purchases) != null)
					mListener.onStateChange(State.ITEM_ALREADY_OWNED);
				else
					mListener.onStateChange(State.LOAD_PRODUCTS);
			}
		});
	}

	/**
	 * Opens billing's purchase screen for the product. The outcome comes to onPurchasesUpdated.
	 */
	public void openPurchase(String sku) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku))
				.setType(BillingClient.SkuType.INAPP).build();
		mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// There are three outcomes: a failed lookup reports its State, an empty answer
				// reports ITEM_UNAVAILABLE, and otherwise the purchase screen opens for the first
				// product returned.
				if (billingResult.getResponseCode() != BillingResponseCode.OK) {
					mListener.onStateChange(toState(billingResult));
				} else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
					mListener.onStateChange(State.ITEM_UNAVAILABLE);
				} else {
					BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
					BillingResult launchResult = mBillingClient.launchBillingFlow(mActivity, flowParams);
					// A launch that starts reports nothing here, because its outcome arrives later
					// in onPurchasesUpdated; only a launch that billing refuses is reported now.
					if (launchResult.getResponseCode() != BillingResponseCode.OK)
						mListener.onStateChange(toState(launchResult));
				}
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// A cancelled or failed purchase arrives as a non-OK code, such as USER_CANCELED, and is
		// reported as that State.
		if (billingResult.getResponseCode() != BillingResponseCode.OK) {
			mListener.onStateChange(toState(billingResult));
			return;
		}
		// An OK update without a completed unlock, such as a pending purchase, reports no State at
		// all.
		Purchase purchase = findUnlock(purchases);
		if (purchase != null) {
			// Billing refunds a purchase that is not acknowledged.
			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
				mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult result) {
						Utils.v("Acknowledge response : " + result.getResponseCode());
					}
				});
			}
			// PURCHASED is reported at once without waiting for the acknowledgement, whose result
			// is only logged.
			mListener.onStateChange(State.PURCHASED);
		}
	}

	/**
	 * Consumes the owned unlock, so that it can be bought again.
	 */
	public void consume() {
		mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				// findUnlock alone decides what happens: a null list or one without the unlock
				// consumes nothing, and no State is reported either way.
				Purchase purchase = findUnlock(purchases);
				if (purchase != null) {
					ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
					mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult result, String purchaseToken) {
							// The consume result is only logged; once consumed, the unlock is no
							// longer owned, so checkSubscription would then answer LOAD_PRODUCTS.
							Utils.v("Consume response : " + result.getResponseCode());
						}
					});
				}
			}
		});
	}

	public void release() {
		// Nothing here reconnects the client afterwards, so using billing again takes a new
		// handler.
		mBillingClient.endConnection();
	}

	private static Purchase findUnlock(List<Purchase> purchases) {
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				// A purchase counts only when it is fully PURCHASED, not pending, and lists the
				// unlock's product id among its skus; the first such purchase wins.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(SKU_LIST.get(0)))
					return purchase;
			}
		}
		return null;
	}

	private static State toState(BillingResult billingResult) {
		// Callers pass only non-OK results. An OK code would fall to default and read as ERROR, as
		// would billing's generic ERROR and any code not listed.
		switch (billingResult.getResponseCode()) {
			case BillingResponseCode.SERVICE_TIMEOUT:
				return State.SERVICE_TIMEOUT;
			case BillingResponseCode.FEATURE_NOT_SUPPORTED:
				return State.FEATURE_NOT_SUPPORTED;
			case BillingResponseCode.SERVICE_DISCONNECTED:
				return State.SERVICE_DISCONNECTED;
			case BillingResponseCode.USER_CANCELED:
				return State.USER_CANCELED;
			case BillingResponseCode.SERVICE_UNAVAILABLE:
				return State.SERVICE_UNAVAILABLE;
			case BillingResponseCode.BILLING_UNAVAILABLE:
				return State.BILLING_UNAVAILABLE;
			case BillingResponseCode.ITEM_UNAVAILABLE:
				return State.ITEM_UNAVAILABLE;
			case BillingResponseCode.DEVELOPER_ERROR:
				return State.DEVELOPER_ERROR;
			case BillingResponseCode.ITEM_ALREADY_OWNED:
				return State.ITEM_ALREADY_OWNED;
			case BillingResponseCode.ITEM_NOT_OWNED:
				return State.ITEM_NOT_OWNED;
			default:
				return State.ERROR;
		}
	}
}
