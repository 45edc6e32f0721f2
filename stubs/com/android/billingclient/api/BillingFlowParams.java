// Stand-in for Google Play Billing (not the real library): what a billing flow buys (product details
// or legacy SkuDetails) and the obfuscated account/profile ids it carries into the purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final String productId, productType, accountId, profileId;

    private BillingFlowParams(String productId, String productType, String accountId, String profileId) {
        this.productId = productId;
        this.productType = productType;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> products;
        private SkuDetails skuDetails;
        private String accountId, profileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            this.products = new ArrayList<>(products);
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails != null) {
                return new BillingFlowParams(skuDetails.getSku(), skuDetails.getType(), accountId, profileId);
            }
            if (products == null || products.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            // Only the first product's id and type are kept, and any further products and their
            // offer tokens are dropped; the real class carries the whole list into the purchase.
            ProductDetails details = products.get(0).productDetails;
            return new BillingFlowParams(details.getProductId(), details.getProductType(), accountId, profileId);
        }
    }

    public static final class ProductDetailsParams {
        /**
         * The offer token checked in build is not stored here, unlike the real class, which passes
         * it on to the billing flow.
         */
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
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
                if (productDetails == null) {
                    throw new IllegalArgumentException("ProductDetails is required");
                }
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && offerToken == null) {
                    throw new IllegalArgumentException("offerToken is required for a subscription");
                }
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
