// Stand-in for Google Play Billing (not the real library): legacy details of one catalog product.
package com.android.billingclient.api;

import billing.Catalog;

public final class SkuDetails {
    private final String sku, type, title, description, price, currency;
    private final long micros;

    SkuDetails(Catalog.Product p) {
        sku = p.id;
        type = p.type;
        title = p.title;
        description = p.description;
        price = p.price;
        currency = p.currency;
        micros = p.micros;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return micros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    /** The catalog has no discounts: the original price is the price. */
    public String getOriginalPrice() {
        return price;
    }

    public long getOriginalPriceAmountMicros() {
        return micros;
    }
}
