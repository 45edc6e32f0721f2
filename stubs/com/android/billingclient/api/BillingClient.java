/*
 * Stand-in for Google Play Billing's BillingClient (not the real library). Products come from the
 * catalog billing/catalog.json (store "google"), the store country from its "country". Every answer
 * is posted to the main looper, never given inside the call.
 *
 * A billing flow ends UNPAID: the PurchasesUpdatedListener gets USER_CANCELED (ITEM_ALREADY_OWNED when
 * the product is still owned). Test switch: the private static boolean field "paid", flipped only by
 * tests, by reflection:
 *     Field f = BillingClient.class.getDeclaredField("paid"); f.setAccessible(true); f.set(null, true);
 * When paid, a flow delivers OK with one new Purchase (order id, purchase token, product id, the flow's
 * obfuscated account/profile ids, PURCHASED, not acknowledged). It stays owned (queryPurchasesAsync lists
 * it) until consumeAsync consumes it; subscriptions cannot be consumed. The owned purchases are the
 * private static map "owned" (kept across clients, like the store's records).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import billing.Catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    private static final int SERVICE_DISCONNECTED = -1, FEATURE_NOT_SUPPORTED = -2, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;
    private static final String STORE = "google";

    private static boolean paid;
    /** Purchase JSON fields by purchase token; read and written on the main looper only. */
    private static final Map<String, Map<String, Object>> owned = new LinkedHashMap<>();
    private static final Random random = new Random();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike Google Play Billing, where the client uses it to bind to
     * the Play Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases support are required");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private BillingResult state() {
        return ready ? result(BillingResponseCode.OK, "") : result(SERVICE_DISCONNECTED, "Service not connected");
    }

    private static String typeOf(Map<String, Object> purchase) {
        return Catalog.get(STORE, (String) purchase.get("productId")).type;
    }

    /**
     * Setup here always ends with the client ready and OK, posted to the main looper, unlike the
     * real client, which binds to the Play Store and can answer an error such as
     * BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener l) {
        Catalog.post(() -> {
            ready = true;
            l.onBillingSetupFinished(state());
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Only PRODUCT_DETAILS counts as supported here; every other feature gets
     * FEATURE_NOT_SUPPORTED once the client is ready. The real client reports each feature by what
     * the installed Play Store supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready || FeatureType.PRODUCT_DETAILS.equals(feature)) {
            return state();
        }
        return result(FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        Catalog.post(() -> {
            List<ProductDetails> list = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.products) {
                Catalog.Product c = Catalog.get(STORE, p.productId);
                if (ready && c != null && c.type.equals(p.productType)) {
                    list.add(new ProductDetails(c));
                }
            }
            l.onProductDetailsResponse(state(), list);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        Catalog.post(() -> {
            List<SkuDetails> list = new ArrayList<>();
            for (Catalog.Product c : Catalog.find(STORE, params.type, params.skus)) {
                if (ready) {
                    list.add(new SkuDetails(c));
                }
            }
            l.onSkuDetailsResponse(state(), list);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        Catalog.post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (Map<String, Object> p : owned.values()) {
                if (ready && params.productType.equals(typeOf(p))) {
                    list.add(new Purchase(p));
                }
            }
            l.onQueryPurchasesResponse(state(), list);
        });
    }

    /** Answers OK when the flow starts; its outcome reaches the PurchasesUpdatedListener later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return state();
        }
        String packageName = activity.getPackageName();
        Catalog.post(() -> {
            for (Map<String, Object> p : owned.values()) {
                if (params.productId.equals(p.get("productId"))) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                    return;
                }
            }
            if (!paid) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
                return;
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d",
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            p.put("packageName", packageName);
            p.put("productId", params.productId);
            p.put("purchaseTime", System.currentTimeMillis());
            p.put("purchaseState", 0);
            p.put("purchaseToken", UUID.randomUUID().toString());
            p.put("quantity", 1);
            p.put("acknowledged", false);
            if (params.accountId != null) {
                p.put("obfuscatedAccountId", params.accountId);
            }
            if (params.profileId != null) {
                p.put("obfuscatedProfileId", params.profileId);
            }
            owned.put((String) p.get("purchaseToken"), p);
            listener.onPurchasesUpdated(state(), Collections.singletonList(new Purchase(p)));
        });
        return state();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Catalog.post(() -> {
            Map<String, Object> p = owned.get(params.purchaseToken);
            if (ready && p != null) {
                p.put("acknowledged", true);
            }
            l.onAcknowledgePurchaseResponse(ready && p == null ? result(ITEM_NOT_OWNED, "Item not owned.") : state());
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Catalog.post(() -> {
            Map<String, Object> p = owned.get(params.purchaseToken);
            BillingResult r = !ready ? state() : p == null ? result(ITEM_NOT_OWNED, "Item not owned.")
                    : ProductType.SUBS.equals(typeOf(p)) ? result(DEVELOPER_ERROR, "A subscription cannot be consumed.")
                    : state();
            if (r.getResponseCode() == BillingResponseCode.OK) {
                owned.remove(params.purchaseToken);
            }
            l.onConsumeResponse(r, params.purchaseToken);
        });
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener l) {
        Catalog.post(() -> l.onBillingConfigResponse(state(), ready ? new BillingConfig(Catalog.country()) : null));
    }
}
