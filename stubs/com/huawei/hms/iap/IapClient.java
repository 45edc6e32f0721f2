/*
 * Stand-in for Huawei HMS IAP's IapClient (not the real library). Products come from the catalog
 * billing/catalog.json (store "huawei"; price type 2 = subscriptions, 0 and 1 = the "inapp" products).
 * Every task completes on the main looper.
 *
 * createPurchaseIntent answers a Status whose startResolutionForResult opens the cashier page: an
 * intent started for result that already carries the page's answer (extras returnCode, errMsg,
 * inAppPurchaseData), so tests hand that intent back to onActivityResult with the same request code.
 * The page ends UNPAID: returnCode 60000 (canceled). Test switch: the private static boolean field
 * "paid", flipped only by tests, by reflection:
 *     Field f = IapClient.class.getDeclaredField("paid"); f.setAccessible(true); f.set(null, true);
 * When paid, the page answers returnCode 0 with a new purchase (orderId, productId, kind, purchaseState 0,
 * developerPayload, purchaseToken, subscriptionId for a subscription). It stays owned (the private static
 * map "owned"; obtainOwnedPurchases lists it, a new purchase of it fails with 60051) until
 * consumeOwnedPurchase consumes it; subscriptions cannot be consumed.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import billing.Catalog;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_SUBSCRIPTION = 2;
    }

    private static final String STORE = "huawei";
    private static final String CASHIER = "com.huawei.hms.iap.stand_in.CASHIER";
    private static final int CANCELED = 60000, PARAM_ERROR = 60001, PRODUCT_OWNED = 60051, PRODUCT_NOT_OWNED = 60052;

    private static boolean paid;
    /** Purchase JSON by purchase token; read and written on the main looper only. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    private static String type(int priceType) {
        return priceType == PriceType.IN_APP_SUBSCRIPTION ? "subs" : "inapp";
    }

    private static IapApiException fail(int code, String message) {
        return new IapApiException(new Status(code, message, null));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.later(IsEnvReadyResult::new);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.later(() -> {
            List<ProductInfo> list = new ArrayList<>();
            for (Catalog.Product p : Catalog.find(STORE, type(req.getPriceType()), req.getProductIds())) {
                list.add(new ProductInfo(p));
            }
            return new ProductInfoResult(list);
        });
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.later(() -> {
            Catalog.Product p = Catalog.get(STORE, req.getProductId());
            if (p == null || !p.type.equals(type(req.getPriceType()))) {
                throw fail(PARAM_ERROR, "no such product: " + req.getProductId());
            }
            for (JSONObject o : owned.values()) {
                if (p.id.equals(o.optString("productId"))) {
                    throw fail(PRODUCT_OWNED, "product already owned: " + p.id);
                }
            }
            return new PurchaseIntentResult(new Status(0, "success",
                    () -> cashier(p, req.getPriceType(), req.getDeveloperPayload())));
        });
    }

    /** The cashier page's answer, given when the page opens. */
    private Intent cashier(Catalog.Product p, int priceType, String developerPayload) {
        Intent page = new Intent(CASHIER);
        if (!paid) {
            return page.putExtra("returnCode", CANCELED).putExtra("errMsg", "the user canceled the payment");
        }
        String token = UUID.randomUUID().toString();
        JSONObject data = Catalog.json("orderId", "HW" + System.nanoTime(), "packageName", activity.getPackageName(),
                "productId", p.id, "productName", p.title, "kind", priceType, "purchaseTime", System.currentTimeMillis(),
                "purchaseState", 0, "developerPayload", developerPayload, "purchaseToken", token,
                "subscriptionId", priceType == PriceType.IN_APP_SUBSCRIPTION ? "SUB" + System.nanoTime() : null);
        owned.put(token, data);
        return page.putExtra("returnCode", 0).putExtra("inAppPurchaseData", data.toString());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("errMsg"));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.later(() -> {
            JSONObject o = owned.get(req.getPurchaseToken());
            if (o == null || o.optInt("kind") == PriceType.IN_APP_SUBSCRIPTION) {
                throw fail(PRODUCT_NOT_OWNED, "no consumable purchase with this token");
            }
            owned.remove(req.getPurchaseToken());
            return new ConsumeOwnedPurchaseResult();
        });
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.later(() -> {
            List<String> list = new ArrayList<>();
            for (JSONObject o : owned.values()) {
                if (type(o.optInt("kind")).equals(type(req.getPriceType()))) {
                    list.add(o.toString());
                }
            }
            return new OwnedPurchasesResult(list);
        });
    }
}
