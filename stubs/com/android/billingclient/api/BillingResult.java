/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served outside Google's Maven):
 * only the members the app calls. There is no store here: the client answers unpaid (no purchases,
 * no products to buy); only a test's own call to BillingClient.setTestPurchases may set a purchase.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
