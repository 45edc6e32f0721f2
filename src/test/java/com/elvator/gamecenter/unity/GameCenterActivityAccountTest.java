/*
 * Drives GameCenterActivity the way Unity's script calls it, covering init, login, binding, roles,
 * the account page, consent, the real-name page, risk control and friends. It runs against a local
 * BackendServer and checks the JSON that each call leaves in UnityPlayer.messages. Each test
 * restarts the backend, resets Sdk and builds a fresh activity addressed as "StarSDK". event()
 * reads the message list forward through the shared cursor `read`, so a test must wait for events
 * in the order they are sent, and a message passed over is never looked at again. Sign-in screens
 * the activity starts for a result are run by answer(), which hands their result back.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.ClientConfigUtils;
import com.facebook.FacebookActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.BackendServer;

/** The account jobs as Unity calls them on GameCenterActivity, read from what reaches UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityAccountTest {
    /**
     * Config asset name that init() hands to initElvaTorConfig; the failing-init test uses a name
     * with no file behind it.
     */
    private static final String CONFIG = "starrycloud-client-config.json";
    private GameCenterActivity unity;
    /**
     * Starts at 0 in each test, because JUnit makes a new instance per test and setUp clears the
     * list; it only moves forward.
     */
    private int read; // messages to Unity already looked at

    @Before
    public void setUp() throws Exception {
        BackendServer.stop(); // no accounts of earlier tests
        BackendServer.start();
        // The reset and the cleared list come before the activity is built, so anything it sends
        // while starting lands in an empty list.
        Sdk.reset();
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // Every message event() accepts must be addressed to this game object.
        unity.setUnityGameObjectName("StarSDK");
    }

    @After
    public void tearDown() throws Exception {
        Sdk.reset();
    }

    /** The next message to Unity with this event_name (earlier other messages are passed over). */
    private JSONObject event(String name) throws Exception {
        // One-element array so the lambda passed to Sdk.await can store the match.
        String[][] found = new String[1][];
        Sdk.await(name, () -> {
            // The loop's increment also runs after the body that finds the match, so `read` ends
            // one past it and the next call starts at the following message; with no match `read`
            // stays at the list's size and the predicate is retried as new messages arrive.
            for (; found[0] == null && read < UnityPlayer.messages.size(); read++) {
                String[] m = UnityPlayer.messages.get(read);
                // m[2] is the raw JSON text, matched as a substring; m[0] and m[1] are the
                // receiver object and method.
                if (m[2].contains("\"event_name\":\"" + name + "\"")) found[0] = m;
            }
            return found[0] != null;
        });
        assertEquals("StarSDK", found[0][0]);
        assertEquals("StarNativeBack", found[0][1]);
        return new JSONObject(found[0][2]);
    }

    private void init() throws Exception {
        // Config first, then requestInit; waiting for onInitSuccess lets later calls run on an
        // initialised SDK.
        unity.initElvaTorConfig(CONFIG);
        unity.requestInit(1, 101, "", "", true);
        event("onInitSuccess");
    }

    private long guest() throws Exception {
        // Returns the account_id from the success event's data, so tests can compare accounts
        // across logins.
        unity.requestLogin("en", "tourist", 0);
        return event("onStarLoginSuccess").getJSONObject("data").getLong("account_id");
    }

    /** Runs the screen the activity started for a result (a sign-in page) and hands its result back. */
    private void answer() throws Exception {
        ShadowActivity shadow = shadowOf(unity);
        // Runs posted main-thread work so the start-for-result has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Class<? extends Activity> screen = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the screen's whole start-up, after which its result code and intent are
        // read and delivered to the activity through receiveResult.
        ShadowActivity page = shadowOf(Robolectric.buildActivity(screen, request.intent).setup().get());
        shadow.receiveResult(request.intent, page.getResultCode(), page.getResultIntent());
    }

    @Test
    public void initReportsSuccessAndAMissingConfigFails() throws Exception {
        // Clears the cached appConfig on the singleton so the missing file is really read instead
        // of a config left from another test.
        Field config = ClientConfigUtils.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(ClientConfigUtils.INSTANCE, null);
        unity.initElvaTorConfig("no-such-config.json");
        unity.requestInit(1, 101, "", "", true);
        event("onInitFailed");
        // The same activity then initialises with the real config after the failure.
        init();
        // starCustomerSdkInit must come after onInitSuccess, since event() only looks forward.
        assertEquals(20000, event("starCustomerSdkInit").getInt("code"));
    }

    @Test
    public void guestLoginAndCoverLoginReportTheAccount() throws Exception {
        init();
        long first = guest();
        // A second guest login on the device reports the same account as the first.
        unity.requestLogin("en", "tourist", 0);
        JSONObject again = event("onStarLoginSuccess");
        assertEquals(first, again.getJSONObject("data").getLong("account_id"));
        assertTrue(again.getString("sign_params").contains("content-type"));
        unity.requestLogin("en", "tourist", 6); // cover login: a new account for the device
        JSONObject cover = event("onStarLoginSuccess").getJSONObject("data");
        assertNotEquals(first, cover.getLong("account_id"));
        assertTrue(cover.getBoolean("is_new_account"));
        unity.supportPGS(true); // a guest login through Play Games: the player is mapped to the device's account
        unity.requestLogin("en", "tourist", 0);
        assertEquals(cover.getLong("account_id"), event("onStarLoginSuccess").getJSONObject("data").getLong("account_id"));
    }

    @Test
    public void facebookBindVerifyEnterUnbindAndLogin() throws Exception {
        init();
        long account = guest();
        // The bind opens a sign-in page; answer() runs it and returns its result before the bind
        // event is awaited.
        unity.requestBind("facebook");
        answer();
        assertEquals(20000, event("onStarBindSuccess").getInt("code"));
        // Operation 4 on the channel also goes through a sign-in page and reports verifyResult.
        unity.thirdBusness(4, "facebook");
        answer();
        assertEquals(20000, event("verifyResult").getInt("code"));
        unity.thirdBusness(5, "facebook"); // enter game with the tokens of the last sign-in
        assertEquals(account, event("star_switchAccountSuccess").getJSONObject("data").getLong("account_id"));
        assertNull(shadowOf(unity).getNextStartedActivityForResult()); // and opens no sign-in page
        unity.requestUnBind("facebook");
        answer();
        assertEquals(20000, event("unbindStarSuccess").getInt("code"));
        // Static switch read by the sign-in screen, so the next page answer() runs ends as a
        // cancel.
        FacebookActivity.nextOutcome = FacebookActivity.Outcome.CANCEL;
        unity.thirdBusness(3, "facebook");
        answer();
        event("onStarCancelLogin");
        unity.requestLogin("", "facebook", 3); // no longer bound: a new account
        answer();
        assertNotEquals(account, event("star_switchAccountSuccess").getJSONObject("data").getLong("account_id"));
        unity.thirdBusness(3, "gpg"); // Play Games takes its own path
        assertNotEquals(account, event("star_switchAccountSuccess").getJSONObject("data").getLong("account_id"));
        // An unknown channel fails at once with no page to answer, and 10002 is expected.
        unity.requestBind("no-such-channel");
        assertEquals(10002, event("onStarBindFailed").getInt("code"));
    }

    @Test
    public void rolesAreCreatedSwitchedAndThePlayerInfoReachesPayment() throws Exception {
        init();
        unity.requestCreateRole("en"); // nobody logged in
        assertEquals(10003, event("star_create_role").getInt("code"));
        long account = guest();
        unity.requestCreateRole("en");
        // role_id of the first role created, kept to switch back to it later.
        String first = event("star_create_role").getJSONObject("data").getJSONArray("role_infos").getJSONObject(0).getString("role_id");
        // A second role is created so the switch has somewhere to switch from; its event is
        // consumed to move the cursor past it.
        unity.requestCreateRole("en");
        event("star_create_role");
        unity.requestSwitchRole(first);
        // After the switch the first entry of role_infos is the chosen role, marked with is_latest
        // 1.
        JSONObject roles = event("star_change_role").getJSONObject("data").getJSONArray("role_infos").getJSONObject(0);
        assertEquals(first, roles.getString("role_id"));
        assertEquals(1, roles.getInt("is_latest"));

        // Arguments in order: language, account id, CP account id, role id, server id, role name,
        // and an empty last one; the assertions read them back from PayMentManager and the SDK
        // params.
        unity.updateUserInfo("en", account + "", "cp-7", first, "2", "Hero", "");
        PayMentManager pay = PayMentManager.getInstance();
        assertEquals("2", pay.server_id);
        assertEquals(first, pay.role_id);
        assertEquals(account + "", pay.account_id);
        assertEquals("cp-7", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
    }

    @Test
    public void accountModuleOpensOnlyForALoggedInPlayer() throws Exception {
        init();
        // With nobody logged in the call starts no activity, checked after the main looper has
        // run.
        unity.openAccountModule();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(unity).getNextStartedActivity());
        guest();
        unity.openAccountModule();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dmaConsentIsAskedOnceThenAnsweredFromTheDevice() throws Exception {
        init();
        // Two rounds, and both must report ad_storage 1.
        for (int i = 0; i < 2; i++) {
            unity.openMDA("user terms", "privacy terms", false);
            JSONObject data = event("dma_auth_result").getJSONObject("data");
            assertEquals(1, data.getInt("ad_storage"));
        }
        // start() returns the running server, whose popup route must have been hit only once
        // across both rounds.
        assertEquals(1, BackendServer.start().receivedOn("/sdk_manager/dma/popup").size());
    }

    @Test
    public void realNamePageLoadsTheUrlAndReportsItsClosing() throws Exception {
        // One-element array so the anonymous listener can record the callback.
        boolean[] finished = new boolean[1];
        GameCenterSDK.getInstance().setElvaTorListener(new StarAccountListener() {
            @Override
            public void realNameFinish() {
                finished[0] = true;
            }
        });
        unity.startAuthRealName("https://example.org/real-name");
        Intent started = shadowOf(unity).getNextStartedActivity();
        ActivityController<AuthRealNameActivity> page = Robolectric.buildActivity(AuthRealNameActivity.class, started).setup();
        WebView web = page.get().findViewById(R.id.star_webView_auth_real_name);
        assertEquals("https://example.org/real-name", shadowOf(web).getLastLoadedUrl());
        // The page registers a JavaScript bridge named "android"; its close() is called
        // reflectively, with setAccessible letting the call through even if the bridge class is
        // not public.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        assertTrue(page.get().isFinishing());
        // realNameFinish is checked only after the page has been paused, stopped and destroyed.
        page.pause().stop().destroy();
        assertTrue(finished[0]);
    }

    @Test
    public void riskControlAnswersWithTheServersVerdict() throws Exception {
        init();
        unity.getControl();
        JSONObject data = event("grayControl").getJSONObject("data");
        assertFalse(data.getBoolean("device_is_risk_control"));
        assertFalse(data.getJSONObject("risk_control_action").getBoolean("block_account"));
    }

    @Test
    public void facebookFriendsComeFromTheServer() throws Exception {
        init();
        guest();
        // The friends request goes through the bound channel, so the bind comes first and answer()
        // runs a sign-in page again for loadFriends.
        unity.requestBind("facebook");
        answer();
        event("onStarBindSuccess");
        unity.loadFriends();
        answer();
        JSONObject friends = event("loadFriendData");
        assertEquals(20000, friends.getInt("code"));
        JSONArray list = friends.getJSONObject("data").getJSONArray("list");
        // Exactly three friends, in the server's order, each checked for its name.
        assertEquals(3, list.length());
        String[] names = {"Mia Lindqvist", "Noah Okafor", "Lena Ferreira"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getJSONObject(i).getString("name"));
            assertEquals(0, list.getJSONObject(i).getLong("account_id")); // no account of this game is bound to them
        }
    }
}
