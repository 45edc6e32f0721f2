/*
 * Runs GameCenterSDK under Robolectric against a BackendServer started for each test, with a
 * listener that stores each callback's code or response in a map keyed by callback name. Helpers
 * start the SDK, log in, and wait for a callback by polling the map while idling the main looper,
 * so callbacks posted there get to run. Tests then check listener results, stored preferences and
 * settings, started activities, and the requests the server recorded.
 */
package com.elvator.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.net.NetWorkUtil;
import com.elvator.gamecenter.unity.PublicWebActivity;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.vm.PublicVM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import backend.BackendServer;

/** The SDK's start and account calls through GameCenterSDK, called as the Unity activity calls it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterSDKTest {
    private static final String CONFIG = "starrycloud-client-config.json";
    /**
     * Concurrent because callbacks may be stored from SDK threads while the test thread polls;
     * each key holds only the latest value.
     */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();
    private final StarAccountListener listener = new StarAccountListener() {
        @Override
        public void onInit(int code, String message) {
            seen.put("onInit", code);
        }

        @Override
        public void loginSuccess(BaseResponse response) {
            seen.put("loginSuccess", response);
        }

        @Override
        public void loginFailed(int code, String message, int type) {
            seen.put("loginFailed", code);
        }

        @Override
        public void createRole(BaseResponse response) {
            seen.put("createRole", response);
        }

        @Override
        public void changeRole(BaseResponse response) {
            seen.put("changeRole", response);
        }

        @Override
        public void checkVersion(BaseResponse response) {
            seen.put("checkVersion", response);
        }

        @Override
        public void loadServerList(BaseResponse response) {
            seen.put("loadServerList", response);
        }

        @Override
        public void serverStatus(BaseResponse response) {
            seen.put("serverStatus", response);
        }

        @Override
        public void loadActivityList(BaseResponse response) {
            seen.put("loadActivityList", response);
        }

    };
    /**
     * The same singleton serves every test, so setUp resets it and tearDown removes this test's
     * listener.
     */
    private final GameCenterSDK sdk = GameCenterSDK.getInstance();
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.reset(); // the singleton outlives a test: a new start, no account, no token
        sdk.setElvaTorListener(listener);
    }

    @After
    public void tearDown() {
        sdk.removeElvaTorListener(listener);
    }

    /** Unity's initElvaTorConfig then requestInit (v2 endpoints). */
    private int start(String config) {
        // The 7 passed here reappears as a path segment in the status-notify request checked
        // later; a code of 20000 from onInit means the start succeeded.
        sdk.initConfig(activity.getApplication(), config);
        sdk.setNew(true);
        sdk.init(activity, 7, 101, "client-1", "1.0.0");
        return this.<Integer>await("onInit");
    }

    /**
     * Login runs only after a successful start and returns the AccountInfo carried in the
     * loginSuccess response.
     */
    private AccountInfo login() {
        assertEquals(20000, start(CONFIG));
        sdk.login("en");
        return (AccountInfo) this.<BaseResponse>await("loginSuccess").getObject();
    }

    /** Idles the main looper until the callback is seen (10 s at most). */
    @SuppressWarnings("unchecked")
    private <T> T await(String callback) {
        until(() -> seen.containsKey(callback));
        // Removing the value lets a later await for the same callback wait for a new call instead
        // of returning the old one.
        return (T) seen.remove(callback);
    }

    private void until(Supplier<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is checked before each sleep; every 10 ms round idles the main looper so
        // posted tasks run, and after 10 s the assertion fails, listing the callbacks seen so far.
        while (!condition.get()) {
            assertTrue("timed out; seen " + seen.keySet(), System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONObject data(BaseResponse response) throws Exception {
        // The response message is the failure text, so a code other than 20000 shows the server's
        // reason.
        assertEquals(response.getMsg(), 20000, response.getCode());
        return new JSONObject(response.getJsonData()).getJSONObject("data");
    }

    @Test
    public void startSucceedsAndFetchesTheDeviceIdAndLanguageConfig() {
        assertEquals(20000, start(CONFIG));
        // The device id arrives asynchronously, so the test waits until star_device_id is stored
        // before checking the key and sign headers of the device-generate requests.
        until(() -> !ElvaTorUtil.getDataFromSharedPreferences(activity, "star_device_id").isEmpty());
        assertTrue(server.receivedOn("/sdk_manager/account/login/device/generate").stream()
                .allMatch(r -> "local-sign-key".equals(r.headers.get("key")) && r.headers.containsKey("sign")));
        until(() -> MConstant.INSTANCE.getLanguageConfigBean() != null);
        sdk.syncGameLanguage("fr");
        until(() -> "fr".equals(MConstant.INSTANCE.getLANGUAGE_CODE()));
    }

    @Test
    public void theSyncedLanguageReachesTheApplicationsStrings() {
        assertEquals(20000, start(CONFIG));
        until(() -> MConstant.INSTANCE.getLanguageConfigBean() != null);
        sdk.syncGameLanguage("fr");
        // Success means the app's own resources, here the framework cancel string, now resolve in
        // French.
        until(() -> "Annuler".equals(activity.getApplication().getString(android.R.string.cancel)));
    }

    @Test
    public void aHostWithoutMetaDataStartsAndGetsThePleaseConfigureFallback() {
        // With metaData removed, start still has to succeed, and the meta readers fall back to
        // null for strings and 0 for ints.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        assertEquals(20000, start(CONFIG));
        assertNull(ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID"));
        assertEquals(0, ElvaTorUtil.readMetaIntDataFromApplication(activity, "com.vk.sdk.client_id"));
    }

    @Test
    public void bindInfoShowsTheAccountsRoles() {
        AccountInfo account = login();
        sdk.createRole("en");
        await("createRole");
        // The callback returns a value, so the Java lambda returns null after storing the info.
        PublicVM.INSTANCE.getBindInfo(info -> {
            seen.put("bindInfo", info);
            return null;
        });
        AccountInfo info = await("bindInfo");
        assertEquals(account.getAccount_id(), info.getAccount_id());
        // One createRole before the query gives exactly one role on the account.
        assertEquals(1, info.getRole_infos().size());
    }

    @Test
    public void accountQueriesAnswerFromTheServer() throws Exception {
        login();
        sdk.getMDAInfo(response -> seen.put("mda", response));
        BaseResponse mda = await("mda");
        assertEquals(20000, mda.getCode());
        assertEquals("US", ((MDAResponse) mda.getObject()).getCountry_code());
        sdk.uploadMsgStatus("msg-1", 2);
        // No callback is passed, so the test waits until the server records msg-1, the 7 from
        // start and status 2 in the path.
        until(() -> !server.receivedOn("/event/message/status_notify/msg-1/7/2").isEmpty());
    }

    @Test
    public void versionServersAndActivitiesReachTheListener() throws Exception {
        login();
        sdk.checkVs("0.9.0");
        // A client version of 0.9.0 gets need_update 1 from the server.
        assertEquals(1, data(await("checkVersion")).getInt("need_update"));
        sdk.loadServerList();
        assertEquals(3, data(await("loadServerList")).getJSONArray("list").length());
        sdk.checkServerStatus("2", "");
        assertEquals(1, data(await("serverStatus")).getInt("status"));
        // The level_up event submitted here is expected back as the first entry of the activity
        // list.
        sdk.submit("role-9", 2, 5, "level_up", 3, "50%", "v1");
        sdk.loadActivityList("", "2", "role-9", "en");
        assertEquals("level_up", data(await("loadActivityList")).getJSONArray("list").getJSONObject(0).getString("event_name"));
    }

    @Test
    public void loadWebUrlOpensTheWebPageWithTheServersUrl() {
        assertEquals(20000, start(CONFIG));
        sdk.loadWebUrl("{\"from\":\"test\"}", null);
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps the one found for the
        // checks below.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PublicWebActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("url").endsWith("/web/sdk_webview_marketing_url"));
        // The params JSON is handed to the web page unchanged.
        assertEquals("{\"from\":\"test\"}", started[0].getStringExtra("params"));
    }

    @Test
    public void serverErrorCodeAndUnreachableGatewayReachTheListener() throws Exception {
        login();
        sdk.changeRole("no-such-role");
        // Server error codes reach the listener as sent.
        assertEquals(110002, this.<BaseResponse>await("changeRole").getCode());
        String gateway = NetWorkUtil.SERVER_URL;
        // The port came from a socket that is closed again at once, so nothing should be listening
        // there and login fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            NetWorkUtil.SERVER_URL = "http://127.0.0.1:" + free.getLocalPort();
        }
        try {
            sdk.login("en");
            assertEquals(10001, (int) this.<Integer>await("loginFailed"));
        } finally {
            // SERVER_URL is static and shared by later tests, so it is restored even when the
            // assertion fails.
            NetWorkUtil.SERVER_URL = gateway;
        }
    }
}
