/*
 * Runs PayMentManager's payment jobs against a local BackendServer and the store client classes
 * BillingClient, IapClient and Payment. The tests steer those classes through their static paid
 * flags and owned purchase maps, set by reflection. setUp drops the singletons, resets the stores,
 * starts the application and initialises PayMentManager with a listener that turns each callback
 * into a text line in events, then waits for billing to be ready. Each test starts a purchase or
 * check and reads results with until and await, which pump the main looper while worker threads
 * answer. tearDown cancels the retry timer and purchase query scheduler and closes the SQLite
 * queue so nothing runs into the next test.
 */
package com.elvator.gamecenter.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.elvator.gamecenter.GameCenterApplication;
import com.elvator.gamecenter.payment.http.HttpUtils;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.db.SQLiteDB;
import com.elvator.gamecenter.payment.interfaces.PayMentListener;
import com.elvator.gamecenter.payment.third.BaZarPayActivity;
import com.elvator.gamecenter.payment.third.ThirdBaZar;
import com.elvator.gamecenter.payment.third.ThirdCoins;
import com.elvator.gamecenter.payment.third.ThirdGPay;
import com.elvator.gamecenter.payment.third.ThirdGoogleV2;
import com.elvator.gamecenter.payment.third.ThirdHWPay;
import com.huawei.hms.iap.IapClient;

import ir.cafebazaar.poolakey.Payment;
import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.cafebazaar.poolakey.entity.PurchaseState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import billing.Catalog;
import browser.Browser;

/** The payment jobs through PayMentManager, as GameCenterActivity calls it, with the store stand-ins and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayMentManagerTest {
    /**
     * The store name is appended to this path, as in VERIFY + "google", to count the verify
     * requests each store sent.
     */
    private static final String VERIFY = "/sdk_manager/payment/order/verify/";
    /**
     * Callbacks add lines while the test thread streams over the list and removes from it; a
     * copy-on-write list lets that happen without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BackendServer server;
    private Activity activity;

    private final PayMentListener listener = new PayMentListener() {
        // Each callback records one line. A sku load on chain HUAWEI with one product gives "sku
        // HUAWEI gold_100=$0.99", which tests compare whole.
        public void loadSkuSuccess(List<StarSkuDetail> list, String chain) { events.add("sku " + chain + prices(list)); }
        public void loadskuFailed(int code, String msg, String chain) { events.add("skuFailed " + chain + " " + code); }
        public void loadsubSuccess(List<StarSkuDetail> list) { events.add("sub" + prices(list)); }
        public void loadsubFailed(int code, String msg) { events.add("subFailed " + code); }
        public void launchPay() { events.add("launchPay"); }
        public void checkOrder(String json) { events.add("checkOrder " + json); }
        public void payComplete(String json) { events.add("payComplete " + json); }
        public void paySuccess(String json) { events.add("paySuccess " + json); }
        public void payResult(String chain, int code, String msg) { events.add("payResult " + chain + " " + code + " " + msg); }
        public void payFailed(int code, String msg) { events.add("payFailed " + code + " " + msg); }
        public void payCancel() { events.add("payCancel"); }
    };

    private static String prices(List<StarSkuDetail> list) {
        StringBuilder b = new StringBuilder();
        // Each detail is added as " id=price" with a leading space; an empty list adds nothing.
        for (StarSkuDetail d : list) b.append(' ').append(d.getProductId()).append('=').append(d.getPrice());
        return b.toString();
    }

    /**
     * Private fields are made accessible; static fields are then read and written with a null
     * target.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Map<?, ?> owned(Class<?> store) throws Exception {
        // The static owned map is returned as it is, so clearing it or putting a purchase into it
        // changes what the store reports.
        return (Map<?, ?>) field(store, "owned").get(null);
    }

    /** Fresh singletons and stores (unpaid, nothing owned); the host's start: Application, then initPaySDK with the game's ids. */
    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Clearing each class's static instance field drops the object left by the previous test.
        for (Class<?> c : new Class<?>[]{PayMentManager.class, ThirdGPay.class, ThirdHWPay.class, ThirdGoogleV2.class,
                ThirdBaZar.class, ThirdCoins.class, SQLiteDB.class}) {
            field(c, "instance").set(null, null);
        }
        // Every store starts unpaid and with no owned purchases.
        for (Class<?> store : new Class<?>[]{BillingClient.class, IapClient.class, Payment.class}) {
            field(store, "paid").set(null, false);
            owned(store).clear();
        }
        field(Class.forName("backend.PayRoutes"), "paid").set(null, false);
        GameCenterApplication.initApplication(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayMentManager.getInstance().initPaySDK(activity, 1, "s1", "r1", "1001", listener);
        // Purchases need a ready billing client, so no test starts before setup completes.
        until("billing set-up", () -> ThirdGPay.getInstance().billingClient.isReady());
    }

    @After
    public void tearDown() throws Exception {
        TimerTask retry = (TimerTask) field(PayMentManager.class, "timerTask").get(PayMentManager.getInstance());
        // A verify retry may still be scheduled; cancelling it keeps it from firing during the
        // next test.
        if (retry != null) retry.cancel();
        // The scheduler stop method is private, so it is reached by reflection.
        Method stop = ThirdGPay.class.getDeclaredMethod("stopPurchaseQueryScheduler");
        stop.setAccessible(true);
        stop.invoke(ThirdGPay.getInstance());
        SQLiteDB.getInstance(activity).close();
    }

    /** Runs the main looper (its clock moving with the wall clock) while the pool threads work, 10 s at most. */
    private void until(String what, BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // After 10 s the assertion fails and prints the events gathered so far.
            assertTrue("waited in vain for " + what + "; events " + events, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // The sleep lets worker threads run, and idleFor moves the looper clock 10 ms so
            // delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The first listener event starting with prefix (taken off the list). */
    private String await(String prefix) throws Exception {
        until(prefix, () -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        // Only the first matching line is removed, so a second await with the same prefix gets the
        // next such event and lines with other prefixes stay.
        String e = events.stream().filter(x -> x.startsWith(prefix)).findFirst().get();
        events.remove(e);
        return e;
    }

    private JSONObject checkOrderReply() throws Exception {
        // The "checkOrder " prefix is cut off and the rest is parsed as the server's JSON reply.
        return new JSONObject(await("checkOrder ").substring("checkOrder ".length()));
    }

    private String queuedOrder() {
        // The tests read a null result as an empty queue, meaning every order was verified.
        return SQLiteDB.getInstance(activity).queryFOrder(1).getSys_order_id();
    }

    private String newOrder(String cpOrderId, String channel) throws Exception {
        // A one-slot array lets the callback hand the sys order id back to the polling loop.
        String[] sys = new String[1];
        PayMentManager.getInstance().buildOrder(cpOrderId, "gold_100", "USD", channel, "coins_100", 1, "$0.99", 1, 990000,
                response -> sys[0] = response.getData().getSys_order_id());
        until("order " + cpOrderId, () -> sys[0] != null);
        return sys[0];
    }

    /** A Bazaar purchase as GameCenterActivity.requestBaZaarPay starts it: its screen runs the purchase. */
    private void bazaarPay(String cpOrderId, String sku) {
        PayMentManager.getInstance().bazaarPay(cpOrderId, sku, "0");
        // Robolectric only records the start of BaZarPayActivity, so building that activity from
        // the recorded intent is what runs the purchase.
        Robolectric.buildActivity(BaZarPayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /** The requests the backend stand-in received on a path whose body has the text. */
    private List<String> requests(String path, String text) {
        // Bodies are filtered by text such as a sys order id, so a count of matches gives the
        // requests for one order.
        return server.receivedOn(path).stream().map(r -> r.body.toString()).filter(b -> b.contains(text)).collect(Collectors.toList());
    }

    @Test
    public void goodsPricesComeFromTheStoreCatalogs() throws Exception {
        PayMentManager pay = PayMentManager.getInstance();
        pay.loadGoodsDetails(2, 1, List.of("gold_100"));
        // The first call reports on chain HUAWEI, while the second comes back as a subscription
        // event; each price is the store catalog's.
        assertEquals("sku HUAWEI gold_100=$0.99", await("sku HUAWEI"));
        pay.loadGoodsDetails(2, 2, List.of("vip_yearly"));
        assertEquals("sub vip_yearly=$24.99", await("sub "));
    }

    @Test
    public void theServerRefusesAnOrderWithoutAccount() throws Exception {
        PayMentManager.getInstance().account_id = null;
        PayMentManager.getInstance().googlePay("cp-no-account", "gold_100");
        // The server refuses the order with code 110001, which reaches the listener as payFailed.
        assertEquals("payFailed 110001 account_id and role_id are required", await("payFailed"));
    }

    @Test
    public void aRefusedVerifyStaysQueuedUntilTheServerAccepts() throws Exception {
        // With one outage the first verify is refused: checkOrder gets null and the order stays
        // queued with an id starting "SO". The retry then succeeds and empties the queue, so two
        // verify requests carry the id.
        field(Class.forName("backend.PayRoutes"), "storeOutages").set(null, 1);
        field(BillingClient.class, "paid").set(null, true);
        PayMentManager.getInstance().googlePay("cp-retry", "gold_100");
        await("payComplete");
        assertEquals("checkOrder null", await("checkOrder"));
        String sysOrderId = queuedOrder();
        assertTrue(sysOrderId, sysOrderId.startsWith("SO"));
        until("the retry", () -> queuedOrder() == null);
        assertEquals(2, requests(VERIFY + "google", sysOrderId).size());
    }

    @Test
    public void anUnfinishedGooglePurchaseIsRecoveredAtBillingSetUp() throws Exception {
        String sysOrderId = newOrder("cp-recover", "GOOGLE");
        Map<String, Object> purchase = new HashMap<>(Map.of("orderId", "GPA.0001", "productId", "coins_100",
                "purchaseState", 0, "purchaseToken", "token-recover", "acknowledged", false,
                "obfuscatedAccountId", "1_1001_r1", "obfuscatedProfileId", sysOrderId));
        ((Map<String, Object>) owned(BillingClient.class)).put("token-recover", purchase);
        // A new ThirdGPay sets billing up again and finds the unacknowledged purchase. It
        // completes and verifies that purchase and consumes it, which leaves owned empty.
        field(ThirdGPay.class, "instance").set(null, null); // the game starts again
        PayMentManager.getInstance().initPaySDK(activity, 1, "s1", "r1", "1001", listener);
        assertTrue(await("payComplete").contains("token-recover"));
        assertEquals(sysOrderId, checkOrderReply().getJSONObject("data").getString("sys_order_id"));
        assertTrue(owned(BillingClient.class).isEmpty());
    }

    @Test
    public void aHuaweiPurchaseIsVerifiedAndConsumedInBatch() throws Exception {
        field(IapClient.class, "paid").set(null, true);
        PayMentManager.getInstance().huaweiPay("cp-huawei", "gold_100");
        until("the cashier page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        // The cashier page's result is handed back through hwActivityResult, as the host activity
        // would.
        PayMentManager.getInstance().hwActivityResult(cashier.requestCode, Activity.RESULT_OK, cashier.intent);
        // substring(12) cuts "payComplete " (11 letters plus a space); its data field is itself a
        // JSON string holding purchaseToken.
        String token = new JSONObject(new JSONObject(await("payComplete").substring(12)).getString("data")).getString("purchaseToken");
        // The purchase counts as verified once exactly one verify request carries its token and
        // nothing is left queued.
        until("the verify", () -> requests(VERIFY + "huawei", token).size() == 1 && queuedOrder() == null);
        Map<?, ?> owned = owned(IapClient.class);
        // Asking for owned consumables consumes what is left in one batch, which empties owned and
        // sends a single consume request with the token.
        ThirdHWPay.getInstance().obtainOwnedPurchases(IapClient.PriceType.IN_APP_CONSUMABLE);
        until("the batch consume", () -> owned.isEmpty() && requests("/sdk_manager/payment/order/consume/huawei", token).size() == 1);
    }

    @Test
    public void anAppCoinsPaymentEndsOnTheOrderState() throws Exception {
        // The broker URL points at the local server's port, and the transaction hash is appended
        // to it.
        HttpUtils.coinsBrokerUrl = "http://127.0.0.1:" + BackendServer.PORT + "/broker/8.20200101/transactions?hash=";
        PayMentManager.getInstance().coinsPay("gold_100", "coins_100", "USD", 990000, "cp-coins");
        await("launchPay");
        // The route is marked paid only after launchPay, so the payment page opened next finds the
        // order paid.
        field(Class.forName("backend.PayRoutes"), "paid").set(null, true);
        Browser.open(shadowOf(activity).getNextStartedActivity().getDataString(), true);
        assertTrue(await("paySuccess").contains("\"cp_order_id\":\"cp-coins\""));
    }

    @Test
    public void aFlexionOrderIsCheckedOnTheServer() throws Exception {
        field(Class.forName("backend.PayRoutes"), "paid").set(null, true);
        PayMentManager.getInstance().flexionCheckOrder(newOrder("cp-flexion", "FLEXION"));
        // A paid order checks with code 20000, while an id the server never created gives
        // payFailed 110050 with the id in the message.
        assertEquals(20000, checkOrderReply().getInt("code"));
        PayMentManager.getInstance().flexionCheckOrder("SO-never-created");
        assertEquals("payFailed 110050 no such order: SO-never-created", await("payFailed"));
    }

    @Test
    public void aCheckForAnotherStoreAnswersItsListener() throws Exception {
        // A code of -1 marks that the check has not been answered yet.
        int[] code = {-1};
        PayMentManager.getInstance().checkOrder(false, 1, "", "SAMSUNG", "s1", "r1", "SO-samsung", "", "coins_100", 0,
                "token-samsung", 1, "{}", "", "", "SAMSUNG", "", response -> code[0] = response.getCode());
        until("the check's answer", () -> code[0] != -1);
        // A check for this order, tagged SAMSUNG, must not come back with the server's success
        // code.
        assertTrue(code[0] != BackendServer.SUCCESS);
    }

    @Test
    public void aBazaarSubscriptionIsBoughtAsASubscription() throws Exception {
        field(Payment.class, "paid").set(null, true);
        bazaarPay("cp-bazaar-vip", "vip_monthly");
        // Buying vip_monthly ends with productId vip_month both in the payment success and in the
        // server's checked order.
        assertTrue(await("paySuccess").contains("\"productId\":\"vip_month\""));
        assertEquals("vip_month", checkOrderReply().getJSONObject("data").getString("product_id"));
    }

    @Test
    public void anUndeliveredBazaarPurchaseIsVerifiedWhenTheStoreConnects() throws Exception {
        String sysOrderId = newOrder("cp-bazaar-restore", "BAZAAR");
        String json = new JSONObject(Map.of("orderId", "BZ-restore", "purchaseToken", "token-restore", "productId", "coins_100",
                "purchaseState", 0, "developerPayload", sysOrderId)).toString();
        ((Map<String, Object>) owned(Payment.class)).put("token-restore", new kotlin.Pair<>(Catalog.get("bazaar", "coins_100"),
                new PurchaseInfo("BZ-restore", "token-restore", PurchaseState.PURCHASED, json)));
        bazaarPay("cp-bazaar-next", "gold_100");
        assertEquals(sysOrderId, checkOrderReply().getJSONObject("data").getString("sys_order_id"));
        assertTrue(owned(Payment.class).isEmpty());
    }

    @Test
    public void aBazaarPurchaseWhoseCheckFailsIsRetried() throws Exception {
        // As in the BillingClient case, one outage makes the first verify fail and queues the
        // order. The retry succeeds, so two verify requests carry its id.
        field(Class.forName("backend.PayRoutes"), "storeOutages").set(null, 1);
        field(Payment.class, "paid").set(null, true);
        bazaarPay("cp-bazaar-retry", "gold_100");
        await("paySuccess");
        assertEquals("checkOrder null", await("checkOrder"));
        String sysOrderId = queuedOrder();
        until("the retry", () -> queuedOrder() == null);
        assertEquals(2, requests(VERIFY + "bazaar", sysOrderId).size());
    }
}
