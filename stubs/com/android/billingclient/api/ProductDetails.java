// Stand-in for Google Play Billing (not the real library): details of one catalog product; a one-time
// product has one-time offer details, a subscription one offer with one pricing phase.
package com.android.billingclient.api;

import billing.Catalog;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId, productType, title, description;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(Catalog.Product p) {
        productId = p.id;
        productType = p.type;
        title = p.title;
        description = p.description;
        boolean subs = BillingClient.ProductType.SUBS.equals(p.type);
        oneTimeOffer = subs ? null : new OneTimePurchaseOfferDetails(p);
        // Exactly one offer is made per subscription, where Play can return several offers for one
        // product.
        subscriptionOffers = subs ? Collections.singletonList(new SubscriptionOfferDetails(p)) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice, currency;
        private final long micros;

        OneTimePurchaseOfferDetails(Catalog.Product p) {
            formattedPrice = p.price;
            currency = p.currency;
            micros = p.micros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(Catalog.Product p) {
            // The token is built from the product id, whereas Play returns an opaque offer token.
            offerToken = "offer_" + p.id;
            pricingPhases = new PricingPhases(p);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(Catalog.Product p) {
            // This is always a single phase, so a free trial or introductory price cannot be
            // represented, while Play can return several phases.
            pricingPhaseList = Collections.singletonList(new PricingPhase(p));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * It has no billing period, recurrence mode or billing cycle count, which the real
     * PricingPhase provides.
     */
    public static final class PricingPhase {
        private final String formattedPrice, currency;
        private final long micros;

        PricingPhase(Catalog.Product p) {
            formattedPrice = p.price;
            currency = p.currency;
            micros = p.micros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return micros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }
    }
}
