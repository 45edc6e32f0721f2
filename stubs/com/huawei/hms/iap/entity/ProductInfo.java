// Stand-in for Huawei HMS IAP (not the real library): one catalog product as the store shows it.
package com.huawei.hms.iap.entity;

import billing.Catalog;

public class ProductInfo {
    private final Catalog.Product product;

    public ProductInfo(Catalog.Product product) {
        this.product = product;
    }

    public String getProductId() {
        return product.id;
    }

    public String getProductName() {
        return product.title;
    }

    public String getProductDesc() {
        return product.description;
    }

    public String getPrice() {
        return product.price;
    }

    public long getMicrosPrice() {
        return product.micros;
    }

    public String getCurrency() {
        return product.currency;
    }

    /** The catalog has no introductory subscription prices: null and 0. */
    public String getSubSpecialPrice() {
        return null;
    }

    public long getSubSpecialPriceMicros() {
        return 0;
    }
}
