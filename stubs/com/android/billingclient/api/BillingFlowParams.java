/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served outside Google's Maven):
 * only the members the app calls. There is no store here: the client answers unpaid (no purchases,
 * no products to buy); only a test's own call to BillingClient.setTestPurchases may set a purchase.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {

    final List<ProductDetailsParams> productDetailsParamsList;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        public BillingFlowParams build() {
            // There are no checks here; the library's build rejects an empty product list.
            return new BillingFlowParams(productDetailsParamsList, subscriptionUpdateParams);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                // Accepts a missing product or offer token, which the library rejects for
                // subscriptions.
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        final String oldPurchaseToken;
        final int replaceProrationMode;

        private SubscriptionUpdateParams(String oldPurchaseToken, int replaceProrationMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.replaceProrationMode = replaceProrationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldPurchaseToken;
            private int replaceProrationMode;

            public Builder setOldPurchaseToken(String oldPurchaseToken) {
                this.oldPurchaseToken = oldPurchaseToken;
                return this;
            }

            public Builder setReplaceProrationMode(int replaceProrationMode) {
                this.replaceProrationMode = replaceProrationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                // Accepts a missing old purchase token, which the library rejects.
                return new SubscriptionUpdateParams(oldPurchaseToken, replaceProrationMode);
            }
        }
    }
}
