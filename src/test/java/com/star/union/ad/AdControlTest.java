/*
 * Runs AdControl the way ThirdAd does, against the backend's ad slot config, with
 * AppLovinSdk.failNextLoadOf used to make a load fail. Load and play state changes reach a
 * listener that records "slot state" strings, and awaitEvent drives the main looper in 5 s virtual
 * steps plus the polling handler's looper until an expected string appears. tearDown releases
 * AdControl and clears its static instance so the next test does not reuse it.
 */
package com.star.union.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.JsonParser;
import com.star.union.ad.listener.StarAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/** The ad module's jobs through AdControl, called as ThirdAd calls it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdControlTest {
    private static final String REWARD = "reward_revive", INTER = "inter_level_end", BANNER = "banner_home";
    /**
     * Copy-on-write because listener callbacks and the loop in awaitEvent can touch the list from
     * different threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // release first, then the private static instance is set to null so the next test does not
        // reuse this AdControl.
        AdControl.getInstance().release();
        field("instance").set(null, null);
    }

    /** ThirdAd.init: initAdSDK with the game's slot ids, then the listener. */
    private void init(String... slotIds) {
        // Game id 1, the slots as a list and null as the last argument; the listener is set
        // afterwards, as ThirdAd does.
        AdControl.getInstance().initAdSDK(activity, 1, Arrays.asList(slotIds), null);
        AdControl.getInstance().setStarAdListener(new StarAdListener() {
            @Override
            public void onRewardAdLoadStateChanged(String slotId, AdConstants.RewardLoadState state) {
                events.add(slotId + " " + state);
            }

            @Override
            public void onRewardAdPlayStateChanged(String slotId, AdConstants.RewardPlayState state, boolean completed, int reward, String extra) {
                // Play events get the reward and extra appended only when extra is non-null, which
                // is why awaitEvent matches by prefix.
                events.add(slotId + " " + state + (extra == null ? "" : " " + reward + " " + extra));
            }
        });
    }

    /** Runs config result, poll rounds (5 s apart) and SDK callbacks until the event is seen (10 s at most). */
    private void awaitEvent(String expected) throws Exception {
        // A 10 s deadline in real time, while looper time jumps 5 s per round.
        long deadline = System.currentTimeMillis() + 10_000;
        while (events.stream().noneMatch(e -> e.startsWith(expected))) {
            assertTrue("no '" + expected + "' in " + events, System.currentTimeMillis() < deadline);
            // The short sleep lets background threads answer the config and load requests.
            Thread.sleep(20);
            // Advancing the main looper 5 s fires the next scheduled poll round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // loadHandler runs on its own looper, which is idled so its queued loads run; the main
            // looper is then idled again for callbacks posted back.
            Handler poll = (Handler) field("loadHandler").get(AdControl.getInstance());
            shadowOf(poll.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Field field(String name) throws Exception {
        Field f = AdControl.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void initFetchesSignedConfigAndPollLoadsRewardedAndInterstitial() throws Exception {
        init(REWARD, INTER, BANNER);
        // Not ready before the config has arrived and a load has finished.
        assertFalse(AdControl.getInstance().isReady(REWARD));
        awaitEvent(REWARD + " CACHED");
        awaitEvent(INTER + " CACHED");
        assertTrue(AdControl.getInstance().isReady(REWARD));
        assertTrue(AdControl.getInstance().isReady(INTER));
        // Picks the config request sent with all three slot ids, then checks game_id 1 and its
        // sign and key headers.
        BackendServer.Request request = server.receivedOn("/sdk_manager/ad/slot/conf").stream()
                .filter(r -> r.body.get("slot_ids").getAsJsonArray().size() == 3).findFirst().get();
        assertEquals(1, request.num("game_id", 0));
        assertNotNull(request.headers.get("sign"));
        assertEquals("local-sign-key", request.headers.get("key"));
    }

    @Test
    public void interstitialShowReportsDisplayedAndClose() throws Exception {
        init(INTER);
        awaitEvent(INTER + " CACHED");
        // Cleared so the list holds only this show's events, in order: shown, closed, then cached
        // again after the reload.
        events.clear();
        AdControl.getInstance().showAd(INTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(INTER + " PLAY_SUCCESS", INTER + " PLAY_CLOSE", INTER + " CACHED"), events);
    }

    @Test
    public void slotUnknownToTheConfigShowsConfigError() throws Exception {
        init(REWARD, "no_such_slot");
        awaitEvent(REWARD + " CACHED");
        AdControl.getInstance().showAd("no_such_slot");
        // A slot missing from the config gets a toast and never becomes ready.
        assertEquals("play error-->server ad params config error!", ShadowToast.getTextOfLatestToast());
        assertFalse(AdControl.getInstance().isReady("no_such_slot"));
    }

    @Test
    public void failedLoadIsReportedAndTheNextPollLoadsAgain() throws Exception {
        // Makes the next load of the rewarded unit fail; the poll after the failure loads it again
        // and caches it.
        AppLovinSdk.failNextLoadOf = "max_rewarded_unit_1";
        init(REWARD);
        awaitEvent(REWARD + " LOAD_FAILED");
        assertFalse(AdControl.getInstance().isReady(REWARD));
        awaitEvent(REWARD + " CACHED");
        assertTrue(AdControl.getInstance().isReady(REWARD));
    }

    @Test
    public void initAfterReleaseLoadsAgain() throws Exception {
        init(REWARD);
        awaitEvent(REWARD + " CACHED");
        // release followed by init must start loading again.
        AdControl.getInstance().release();
        events.clear();
        init(REWARD);
        awaitEvent(REWARD + " CACHED");
        assertTrue(AdControl.getInstance().isReady(REWARD));
    }

    @Test
    public void slotWithoutTypeDoesNotStopThePolling() throws Exception {
        // The config lists an entry without slot_type before the rewarded slot; the rewarded slot
        // must still fail once and then be cached, showing the polling went on past the untyped
        // entry.
        server.route("/sdk_manager/ad/slot/conf", request -> JsonParser.parseString("{\"slot_confs\":["
                + "{\"slot_id\":\"untyped\",\"agg_ad_id\":\"max_untyped_unit\"},"
                + "{\"slot_id\":\"" + REWARD + "\",\"agg_ad_id\":\"max_rewarded_unit_1\",\"slot_type\":1}]}"));
        try {
            AppLovinSdk.failNextLoadOf = "max_rewarded_unit_1";
            init("untyped", REWARD);
            awaitEvent(REWARD + " LOAD_FAILED");
            awaitEvent(REWARD + " CACHED");
        } finally {
            BackendServer.stop(); // the next start answers from ad-slots.json again
        }
    }

    @Test
    public void consentIsNotRecordedAsGivenWhereTheDialogApplies() throws Exception {
        Locale locale = Locale.getDefault();
        // With a German default locale, showDebugger's toast must report consent as false; the old
        // default is restored in finally so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            init(REWARD);
            shadowOf(Looper.getMainLooper()).idle();
            AdControl.getInstance().showDebugger();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("user consent: false"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
