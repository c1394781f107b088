/*
 * Stand-in for the Play Billing Library (com.android.billingclient:billing, which no registry
 * reachable here serves): only the members the app's BillingHandler calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
