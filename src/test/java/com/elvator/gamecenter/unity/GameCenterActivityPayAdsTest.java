/*
 * Drives payment, ads and the data module through GameCenterActivity, addressed as "Game", and
 * reads the outcomes from UnitySendMessage. setUp sets to null, by reflection, the static
 * singletons of the payment, store, ad and data classes, and sets each store's static paid flag to
 * false, so a test decides whether a purchase succeeds by flipping that flag. event() takes a
 * matching message off the shared list, and while waiting it advances the main looper and the ad
 * poll handler's looper so posted work can progress. Because matches are removed rather than read
 * through a cursor, events may be awaited in any order. tearDown cancels the payment retry task,
 * stops the purchase query scheduler and releases ad control so their work does not run into later
 * tests.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.act.StarLinkPayResultAct;
import com.elvator.gamecenter.payment.third.BaZarPayActivity;
import com.elvator.gamecenter.payment.third.ThirdBaZar;
import com.elvator.gamecenter.payment.third.ThirdCoins;
import com.elvator.gamecenter.payment.third.ThirdGPay;
import com.elvator.gamecenter.payment.third.ThirdGoogleV2;
import com.elvator.gamecenter.payment.third.ThirdHWPay;
import com.elvator.gamecenter.thrid.ThirdUnityAds;
import com.star.sdk.data.StarDataSdk;
import com.star.union.ad.AdControl;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import browser.Browser;
import ir.cafebazaar.poolakey.Payment;

/** Payment, ads and the data module as Unity drives them through GameCenterActivity, read from UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityPayAdsTest {
    private GameCenterActivity unity;
    private BackendServer server;

    /**
     * Reflective access to private fields; for static fields the tests pass null as the target
     * object.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Fresh singletons, unpaid stores; then Unity's start: game object name, config, init. */
    @Before
    public void setUp() throws Exception {
        BackendServer.stop();
        server = BackendServer.start();
        Sdk.reset();
        // The static field named "instance" of each listed class is set to null before the
        // activity is built.
        for (Class<?> c : new Class<?>[]{PayMentManager.class, ThirdGPay.class, ThirdHWPay.class, ThirdGoogleV2.class,
                ThirdBaZar.class, ThirdCoins.class, com.elvator.gamecenter.payment.db.SQLiteDB.class, AdControl.class,
                ThirdUnityAds.class}) {
            field(c, "instance").set(null, null);
        }
        field(StarDataSdk.class, "api").set(null, null);
        field(com.star.sdk.data.sqlite.SQLiteDB.class, "sqliteDB").set(null, null);
        // All three stores start unpaid; a test sets one true to let its purchase go through.
        for (Class<?> store : new Class<?>[]{BillingClient.class, Payment.class, Class.forName("backend.PayRoutes")}) field(store, "paid").set(null, false);
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        unity.setUnityGameObjectName("Game");
        // Unlike the account test, no config name is passed here.
        unity.initElvaTorConfig(null);
        unity.requestInit(1, 101, "", "", true);
        event("onInitSuccess");
    }

    @After
    public void tearDown() throws Exception {
        // The retry task may not exist, hence the null check before cancelling it.
        TimerTask retry = (TimerTask) field(PayMentManager.class, "timerTask").get(PayMentManager.getInstance());
        if (retry != null) retry.cancel();
        // The scheduler stop is private, so it is called reflectively on the current ThirdGPay
        // instance.
        Method stop = ThirdGPay.class.getDeclaredMethod("stopPurchaseQueryScheduler");
        stop.setAccessible(true);
        stop.invoke(ThirdGPay.getInstance());
        // Released first, then the singleton field is set to null so the next test builds a new
        // one.
        AdControl.getInstance().release();
        field(AdControl.class, "instance").set(null, null);
        Sdk.reset(); // later test classes start the SDK their own way
    }

    /** Guest login, then the player's role: updateUserInfo initialises payment. */
    private void playerWithRole() throws Exception {
        unity.requestLogin("en", "tourist", 1);
        event("onStarLoginSuccess");
        // Account id of the logged-in player as a string, as updateUserInfo takes it.
        String account = GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "";
        unity.updateUserInfo("en", account, "cp-1", "r1", "s1", "hero", "");
        // Purchases need the billing client, so this waits until it reports ready.
        Sdk.await("billing set-up", () -> ThirdGPay.getInstance().billingClient.isReady());
    }

    /**
     * The first message for Unity with that event_name (taken off the list), while the main looper,
     * the ad poll and the SDKs' threads run (10 s at most).
     */
    private JSONObject event(String name) throws Exception {
        return event(name, "");
    }

    /** The same for the first such message whose text has {@code text}. */
    private JSONObject event(String name, String text) throws Exception {
        // Ten-second limit across all polling rounds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // The list is locked while it is iterated and changed, as names() does too.
            synchronized (UnityPlayer.messages) {
                for (Iterator<String[]> it = UnityPlayer.messages.iterator(); it.hasNext(); ) {
                    String[] m = it.next();
                    JSONObject json = new JSONObject(m[2]);
                    // The event name must match exactly, while `text` is a substring of the raw
                    // JSON; the empty text of the one-argument form matches any message.
                    if (!json.getString("event_name").equals(name) || !m[2].contains(text)) continue;
                    assertEquals("Game.StarNativeBack", m[0] + "." + m[1]);
                    // Removing the match means two successive calls for the same name get two
                    // different messages, in the order they were added.
                    it.remove();
                    return json;
                }
            }
            // On timeout the failure lists the names of the messages still waiting, from names().
            assertTrue("no " + name + " among " + names(), System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Moves the main looper's clock forward 100 ms so delayed posts also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // AdControl's load handler, once it exists, runs on its own looper, which is drained
            // here as well.
            Handler poll = (Handler) field(AdControl.class, "loadHandler").get(AdControl.getInstance());
            if (poll != null) shadowOf(poll.getLooper()).idle();
        }
    }

    private static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) names.add(new JSONObject(m[2]).getString("event_name"));
        }
        return names;
    }

    @Test
    public void googlePlayPurchaseIsGatedCancelledUnpaidAndVerifiedWhenPaid() throws Exception {
        playerWithRole();
        // Two requests back to back: the test expects one onStarPayFailed with 10009, and an
        // onStarPayCancel with 20000 while the store is unpaid.
        unity.requestPay("gold_100", "cp-unpaid", "s1", "r1");
        unity.requestPay("gold_100", "cp-twice", "s1", "r1");
        assertEquals(10009, event("onStarPayFailed").getInt("code"));
        assertEquals(20000, event("onStarPayCancel").getInt("code"));
        // From here the billing store counts purchases as paid.
        field(BillingClient.class, "paid").set(null, true);
        unity.requestPay("gold_500", "cp-paid", "s1", "r1");
        // onStarPayFinish carries the CP order id; onStarPaySuccess follows with the verified
        // result.
        assertTrue(event("onStarPayFinish").getString("data").contains("\"cp_order_id\":\"cp-paid\""));
        JSONObject verified = event("onStarPaySuccess");
        assertEquals(20000, verified.getInt("code"));
        // The verified product is coins_500 for the gold_500 request.
        assertEquals("coins_500", verified.getJSONObject("data").getString("product_id"));
    }

    @Test
    public void payFromUnitysThreadWithNobodyLoggedInLeavesNoLoadingOpen() throws Exception {
        // The request is made off the main thread with nobody logged in; after the main looper
        // runs, the latest dialog must not be showing.
        Thread unityThread = new Thread(() -> unity.requestPay("gold_100", "cp-no-login", "s1", "r1"));
        unityThread.start();
        unityThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webCheckoutReportsPaidAndCancelledOrdersFromTheReturnLink() throws Exception {
        playerWithRole();
        // Three checkouts in turn, with the backend's paid flag true only for the "paid" round.
        for (String click : new String[]{"unpaid", "paid", "cancel"}) {
            field(Class.forName("backend.PayRoutes"), "paid").set(null, click.equals("paid"));
            unity.launchStarPay("{\"pay_channel\":\"PUBLISHCENTER\",\"cp_order_id\":\"cp-web-" + click
                    + "\",\"cp_product_id\":\"gold_100\",\"price\":\"$0.99\",\"currency_code\":\"USD\"}");
            // Waits until the checkout page has been started as an activity, then reads its URL.
            Sdk.await("the checkout page", () -> shadowOf(unity).peekNextStartedActivity() != null);
            String page = shadowOf(unity).getNextStartedActivity().getDataString();
            // Browser.open follows the page and yields a return link; false for the cancel round,
            // true for the others.
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(Browser.open(page, !click.equals("cancel"))));
            // The return link must resolve to StarLinkPayResultAct through the manifest.
            assertEquals(StarLinkPayResultAct.class.getName(), unity.getPackageManager().resolveActivity(back, 0).activityInfo.name);
            // Launching the result screen with that link is what reports the outcome to Unity.
            Robolectric.buildActivity(StarLinkPayResultAct.class, back).setup();
        }
        assertTrue(event("onStarCheckstandPaySuccess").getString("data").contains("\"cp_order_id\":\"cp-web-paid\""));
        for (int i = 0; i < 2; i++) assertEquals(-1, event("onStarCheckstandPayFailed").getInt("code")); // the unpaid click, the cancel
    }

    @Test
    public void bazaarPurchaseAfterTheRoleIsVerified() throws Exception {
        playerWithRole();
        field(Payment.class, "paid").set(null, true);
        unity.requestBaZaarPay("gold_100", "cp-bazaar", "s1", "r1");
        // requestBaZaarPay starts BaZarPayActivity directly, so the started intent is read without
        // waiting.
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(BaZarPayActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(BaZarPayActivity.class, started).setup();
        // Two onStarPaySuccess messages arrive: the first carries the store purchase with
        // "productId", the second the verified result with "product_id".
        assertTrue(event("onStarPaySuccess").getString("data").contains("\"productId\":\"coins_100\""));
        JSONObject verified = event("onStarPaySuccess");
        assertEquals(20000, verified.getInt("code"));
        assertEquals("coins_100", verified.getJSONObject("data").getString("product_id"));
        assertTrue(((Map<?, ?>) field(Payment.class, "owned").get(null)).isEmpty()); // consumed
    }

    @Test
    public void goodsQueriesAndStoreCountryReachUnity() throws Exception {
        playerWithRole();
        // Type 1 with a comma-separated list; entry 1 of the answer is gold_500.
        unity.loadGoodsDetail("gold_100,gold_500", 1);
        JSONArray skus = event("onStarSkuSuccess").getJSONArray("data");
        assertEquals("gold_500 $4.99", skus.getJSONObject(1).getString("productId") + " " + skus.getJSONObject(1).getString("price"));
        // Type 2 queries the subscription product.
        unity.loadGoodsDetail("vip_yearly", 2);
        assertEquals("$24.99", event("onStarSubSuccess").getJSONArray("data").getJSONObject(0).getString("price"));
        // Type 3 answers with the web-checkout goods; type 1 with an unknown product id must fail
        // with a code other than 20000.
        unity.loadGoodsDetailsV2(3, 1, "gold_100");
        JSONObject web = event("onStarQueryPublishCenterGoodsSuccess").getJSONArray("data").getJSONObject(0);
        assertEquals("gold_100 $0.99", web.getString("productId") + " " + web.getString("price"));
        unity.loadGoodsDetailsV2(1, 1, "no_such_goods");
        assertTrue(event("onStarSkuFailed").getInt("code") != 20000);
        // The store country is reported as OnStorefrontInfoResult, with code 20000 and country
        // "US".
        unity.getGooglePlayCountryCode();
        JSONObject country = event("OnStorefrontInfoResult");
        assertEquals(20000, country.getInt("code"));
        assertEquals("US", country.getJSONObject("data").getString("country_code"));
    }

    @Test
    public void rewardedAdLoadsShowsAndReportsEachStep() throws Exception {
        // Ad slots come as one comma-separated string.
        unity.initAdSDK(1, "reward_revive,inter_level_end");
        // Both slots report load changes, so the text filter picks this slot's event.
        assertEquals("reward_revive loaded", slotState(event("onRewardLoadStateChanged", "reward_revive")));
        assertTrue(unity.isReady("reward_revive"));
        unity.show("reward_revive");
        // Successive calls take successive messages: play_end, then the reward, then play_close.
        assertEquals("reward_revive play_end", slotState(event("onRewardPlayStateChanged")));
        JSONObject reward = event("onRewardPlayStateChanged").getJSONObject("data");
        assertEquals("play_user_reward 1 max_rewarded_unit_1", reward.getString("state") + " " + reward.getInt("amount") + " " + reward.getString("adUnitId"));
        assertEquals("reward_revive play_close", slotState(event("onRewardPlayStateChanged")));
        assertEquals("reward_revive loaded", slotState(event("onRewardLoadStateChanged", "reward_revive"))); // loaded again for the next show
        event("afEventResult", "\"af_event_name\":\"ad_show_end\""); // each step is also tracked (adEvent)
        unity.adEvent("reward_revive", "ad_custom", 7, "from the game");
        event("afEventResult", "\"af_event_name\":\"ad_custom\"");
    }

    @Test
    public void bannerTakesItsHeightAndIsDestroyedAndTheDebuggerOpens() throws Exception {
        // The reward slot's load event is consumed at once; the banner's is awaited by its text.
        unity.initAdSDK(1, "reward_revive,banner_home");
        // The height is set before the banner is shown and is given in dp.
        unity.setBannerAdHeight(60);
        event("onRewardLoadStateChanged");
        unity.show("banner_home");
        assertEquals("banner_home loaded", slotState(event("onRewardLoadStateChanged", "banner_home")));
        assertEquals("banner_home play_success", slotState(event("onRewardPlayStateChanged")));
        ViewGroup content = unity.findViewById(android.R.id.content);
        ViewGroup banner = content.findViewWithTag("star_union_banner_container");
        // The banner's first child takes the height in pixels: 60 times the display density,
        // rounded.
        assertEquals(Math.round(60 * unity.getResources().getDisplayMetrics().density), banner.getChildAt(0).getLayoutParams().height);
        assertEquals(android.view.View.VISIBLE, banner.getChildAt(1).getVisibility()); // the close button, once loaded
        unity.destroyBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(content.findViewWithTag("star_union_banner_container"));
        // The debugger shows a toast; only its text prefix is checked.
        unity.showDebugger();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MAX Mediation Debugger"));
    }

    @Test
    public void unityAdsInitReportsFailuresAndSuccess() throws Exception {
        // An empty game id fails with 119014, and so does a non-numeric one, whose message names
        // the invalid id.
        unity.initUnityAds("", true, false);
        assertEquals(119014, event("starUnityAdsInitResult").getInt("code"));
        unity.initUnityAds("not-a-number", true, false);
        JSONObject invalid = event("starUnityAdsInitResult");
        assertEquals(119014, invalid.getInt("code"));
        assertTrue(invalid.getString("message"), invalid.getString("message").contains("invalid game id"));
        unity.initUnityAds("1234567", true, false); // a failure lets the game try again
        assertEquals(20000, event("starUnityAdsInitResult").getInt("code"));
    }

    @Test
    public void dataModuleSendsEventsUserEventsAndTouches() throws Exception {
        // drainData waits until the data thread has sent its config request, which carries the
        // token.
        unity.initDataSdk("data-token");
        drainData();
        assertEquals("data-token", server.receivedOn(StarDataSdk.PATH_EVENT_CONFIG).get(0).str("token"));
        unity.reportEventData("level_up", "{\"level\":5}");
        unity.reportUserEvent("{\"role_name\":\"hero\"}");
        for (int i = 0; i < 8; i++) { // four taps: three (the touch config's limit) are sent, the 4th is past it
            unity.dispatchTouchEvent(MotionEvent.obtain(0, 0, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 10, 20, 0));
        }
        drainData();
        List<String> events = new ArrayList<>();
        // Event names are gathered from every batch on the event path, in the order received.
        for (BackendServer.Request r : server.receivedOn(StarDataSdk.PATH_EVENT)) {
            r.body.getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject().get("event").getAsString()));
        }
        assertEquals(List.of("level_up", "screen_touch", "screen_touch", "screen_touch"), events);
        assertEquals("hero", server.receivedOn(StarDataSdk.PATH_USER_EVENT).get(0).body.getAsJsonArray("events")
                .get(0).getAsJsonObject().getAsJsonObject("properties").get("role_name").getAsString());
    }

    /**
     * Slot id and state joined by a space, as in "reward_revive loaded".
     */
    private static String slotState(JSONObject event) throws Exception {
        JSONObject data = event.getJSONObject("data");
        return data.getString("gameSlotId") + " " + data.getString("state");
    }

    /** Waits (10 s at most) until the data SDK's thread has run what it was handed. */
    private static void drainData() throws Exception {
        ((ExecutorService) field(StarDataSdk.class, "pool").get(StarDataSdk.getSdkApi())).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }
}
