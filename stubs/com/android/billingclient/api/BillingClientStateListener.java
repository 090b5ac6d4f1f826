/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served outside Google's Maven):
 * only the members the app calls. There is no store here: the client answers unpaid (no purchases,
 * no products to buy); only a test's own call to BillingClient.setTestPurchases may set a purchase.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /**
     * The stub client never calls this.
     */
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
