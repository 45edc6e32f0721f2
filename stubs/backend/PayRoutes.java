package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;

/**
 * Stand-in for the payment paths of the SDK's backend server (not the real server): every path that
 * payment/http/HttpUtils calls. It maps the game's product ids to the store ids of stubs/billing/catalog.json,
 * creates and keeps orders (by sys_order_id), verifies a store purchase against its order, consumes
 * Huawei orders, serves the checkout page that a browser opens (action=pay|cancel settles the order and
 * gives the redirect back into the app) and the AppCoins broker's transaction state of an order.
 * Refusals carry the codes the client handles: 110055 for an order verified already (the client drops
 * it from its retry queue), any other code keeps it queued for retry.
 * Test knob: the private static int "storeOutages", set only by tests by reflection: the next that many
 * verifies find the store's verification service unreachable (110060).
 * Test switch: the private static boolean "paid", as the store stand-ins have, flipped only by tests by
 * reflection. Unpaid (the default), a pay click on the checkout page is refused (the order stays PENDING,
 * so the AppCoins broker state stays unpaid, and the page redirects back with status=FAILED) and a
 * Flexion verify is refused (110052). Paid, the click completes the order and Flexion verifies pass.
 */
final class PayRoutes {
    static final int NOT_LOGIN = 110001, BAD_REQUEST = 110002, NO_PRODUCT = 110040, NO_ORDER = 110050,
            WRONG_ORDER = 110051, BAD_RECEIPT = 110052, VERIFIED = 110055, STORE_DOWN = 110060;
    private static final String PAY = "/sdk_manager/payment/", CHECKOUT = PAY + "checkout/";
    /** The game's product ids: store product id (the catalog's id) and type (1 one-time, 2 subscription). */
    private static final Map<String, Object[]> PRODUCTS = Map.of("gold_100", new Object[]{"coins_100", 1},
            "gold_500", new Object[]{"coins_500", 1}, "vip_monthly", new Object[]{"vip_month", 2},
            "vip_yearly", new Object[]{"vip_year", 2});
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1_000_000 * 1000);
    private static int storeOutages;
    private static boolean paid;

    static void install(BackendServer s) {
        s.route(PAY + "product/list", PayRoutes::products);
        s.route(PAY + "order/create/common", r -> Map.of("sys_order_id", create(r).get("sys_order_id")));
        s.route(PAY + "order/create/url", r -> {
            Map<String, String> o = create(r);
            String host = r.headers.getOrDefault("host", "127.0.0.1:" + BackendServer.PORT);
            return Map.of("sys_order_id", o.get("sys_order_id"), "payment_url", "http://" + host + CHECKOUT + o.get("sys_order_id"));
        });
        for (String store : new String[]{"google", "huawei", "bazaar", "flexion"}) {
            s.route(PAY + "order/verify/" + store, r -> verify(r, store.toUpperCase()));
        }
        s.route(PAY + "order/consume/huawei", PayRoutes::consume);
        s.route(CHECKOUT + "*", PayRoutes::page);
        s.route("/broker/8.20200101/transactions", r -> {
            Map<String, String> o = order(r.str("hash"));
            return Map.of("hash", o.get("sys_order_id"), "status", o.get("status"));
        });
    }

    private static Object products(Request r) throws ApiError {
        String channel = r.str("pay_channel");
        JsonElement cpIds = r.body.get("cp_product_ids");
        if (channel == null || channel.isEmpty() || cpIds == null || !cpIds.isJsonArray()) {
            throw new ApiError(BAD_REQUEST, "pay_channel and cp_product_ids are required");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement id : cpIds.getAsJsonArray()) {
            Object[] p = PRODUCTS.get(id.getAsString());
            if (p != null) found.add(Map.of("cp_product_id", id.getAsString(), "product_id", p[0], "type", p[1]));
        }
        return Map.of("product_ids", found);
    }

    private static Map<String, String> create(Request r) throws ApiError {
        if (empty(r.str("account_id")) || empty(r.str("role_id"))) throw new ApiError(NOT_LOGIN, "account_id and role_id are required");
        if (empty(r.str("cp_order_id")) || empty(r.str("pay_channel"))) throw new ApiError(BAD_REQUEST, "cp_order_id and pay_channel are required");
        if (!PRODUCTS.containsKey(r.str("cp_product_id"))) throw new ApiError(NO_PRODUCT, "no such product: " + r.str("cp_product_id"));
        Map<String, String> o = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (r.str(e.getKey()) != null) o.put(e.getKey(), r.str(e.getKey()));
        }
        o.put("sys_order_id", "SO" + ids.incrementAndGet());
        o.put("status", "PENDING");
        orders.put(o.get("sys_order_id"), o);
        return o;
    }

    private static Map<String, String> order(String sysOrderId) throws ApiError {
        Map<String, String> o = sysOrderId == null ? null : orders.get(sysOrderId);
        if (o == null) throw new ApiError(NO_ORDER, "no such order: " + sysOrderId);
        return o;
    }

    /** A store purchase against its order: same store and product, a receipt that carries the purchase token. */
    private static synchronized Object verify(Request r, String store) throws ApiError {
        Map<String, String> o = order(r.str("sys_order_id"));
        if (!store.equals(o.get("pay_channel"))) throw new ApiError(WRONG_ORDER, "order " + o.get("sys_order_id") + " is not a " + store + " order");
        String token = r.str("purchase_token");
        if (!store.equals("FLEXION") && (empty(token) || !String.valueOf(r.str("receipt")).contains(token)
                || !PRODUCTS.get(o.get("cp_product_id"))[0].equals(r.str("product_id")))) {
            throw new ApiError(BAD_RECEIPT, "the receipt does not match order " + o.get("sys_order_id"));
        }
        if (store.equals("FLEXION") && !paid) throw new ApiError(BAD_RECEIPT, "Flexion has no payment for order " + o.get("sys_order_id"));
        if (!"PENDING".equals(o.get("status"))) throw new ApiError(VERIFIED, "order verified already");
        if (storeOutages > 0) {
            storeOutages--;
            throw new ApiError(STORE_DOWN, store + " verification service unreachable, try again");
        }
        o.put("status", "VERIFIED");
        o.put("purchase_token", empty(token) ? "" : token);
        long micros = Long.parseLong(o.getOrDefault("price_amount_micros", "0"));
        return Map.of("sandbox", 2, "sys_order_id", o.get("sys_order_id"), "product_id", r.str("product_id"),
                "mark_price", micros / 1e6, "purchase_time", System.currentTimeMillis());
    }

    /** Huawei orders whose purchase the client consumed: each must be a verified Huawei order with its token. */
    private static Object consume(Request r) throws ApiError {
        JsonElement list = r.body.get("orders");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw new ApiError(BAD_REQUEST, "no orders");
        int consumed = 0;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            Map<String, String> o = orders.get(item.has("order_id") ? item.get("order_id").getAsString() : "");
            if (o != null && "HUAWEI".equals(o.get("pay_channel")) && item.has("purchase_token")
                    && item.get("purchase_token").getAsString().equals(o.get("purchase_token"))) {
                o.put("status", "CONSUMED");
                consumed++;
            }
        }
        return Map.of("consumed", consumed);
    }

    /** The checkout page of an order: the user pays (refused unless paid) or cancels; the browser then follows the redirect. */
    private static Object page(Request r) throws ApiError {
        Map<String, String> o = order(r.path.substring(CHECKOUT.length()));
        String action = r.str("action");
        if (!"pay".equals(action) && !"cancel".equals(action)) throw new ApiError(BAD_REQUEST, "action is pay or cancel");
        String result = "cancel".equals(action) ? "CANCEL" : paid ? "SUCCESS" : "FAILED";
        if (!result.equals("FAILED")) o.put("status", result.equals("SUCCESS") ? "COMPLETED" : "CANCELED");
        String back = r.str("redirect_uri");
        return Map.of("status", o.get("status"), "redirect", empty(back) ? "" : back + (back.contains("?") ? "&" : "?") + "status=" + result);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
