/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served outside Google's Maven):
 * only the members the app calls. There is no store here: the client answers unpaid (no purchases,
 * no products to buy); only a test's own call to BillingClient.setTestPurchases may set a purchase.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            // A missing product type passes, though the library's build rejects it.
            return new QueryPurchasesParams(productType);
        }
    }
}
