// Stand-in for Google Play Billing (not the real library): one purchase, read from its JSON (the keys
// of Play's purchase JSON: orderId, packageName, productId, purchaseTime, purchaseState 0 = purchased,
// purchaseToken, quantity, acknowledged, obfuscatedAccountId, obfuscatedProfileId).
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final JSONObject json;

    Purchase(Map<String, Object> fields) {
        json = new JSONObject(fields);
    }

    /** PURCHASED for state 0 in the JSON; 0 (unspecified) otherwise. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : 0;
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public List<String> getSkus() {
        return getProducts();
    }

    /** Null when the billing flow set neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        String account = json.optString("obfuscatedAccountId", null);
        String profile = json.optString("obfuscatedProfileId", null);
        return account == null && profile == null ? null : new AccountIdentifiers(account, profile);
    }
}
