/*
 * Drives the Unity-facing methods of GameCenterActivity under Robolectric and checks what comes
 * back, either as return values or as StarNativeBack messages recorded in UnityPlayer.messages.
 * Each test starts through unity(), which starts the backend server, resets the SDK, clears the
 * message record, builds the activity and waits for init and, when asked, a guest login. await()
 * then blocks until a message with a given event_name appears, parses the newest one and clears
 * the record, so each later await only sees messages sent after it. Screens the activity opens are
 * run by hand with Robolectric, and their results are fed back to the activity.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvator.chat.sdk.ChatActivity;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.service.StarFirebaseMessagingService;
import com.elvator.sdk.web.StarWebActivity;
import com.facebook.FacebookActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.star.sdk.picselection.PickActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** The services Unity calls on GameCenterActivity, read back from UnitySendMessage and return values. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityServicesTest {
    /**
     * Game object name the activity is told to address; last() only accepts messages sent to this
     * name.
     */
    private static final String GO = "GameManager";
    /**
     * Controller of the current test's activity, kept so tests can pause it, resume it and deliver
     * new intents to it.
     */
    private ActivityController<GameCenterActivity> controller;

    /** Unity's start: the activity, the game object, the config, init (and a guest login when asked). */
    private GameCenterActivity unity(Intent launch, boolean login) throws Exception {
        // Started first so the server is answering before the activity is built and init runs.
        BackendServer.start();
        Sdk.reset();
        // Emptied so messages left by an earlier test cannot satisfy this test's awaits.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(GameCenterActivity.class, launch).setup();
        GameCenterActivity a = controller.get();
        // Set before init so the init and login callbacks are addressed to GO, the only object
        // last() looks at.
        a.setUnityGameObjectName(GO);
        a.initElvaTorConfig(null);
        // The awaits return only after the matching callback, so every test begins with init
        // finished and, when login is true, a guest account signed in.
        a.requestInit(1, 101, "", "", true);
        await("onInitSuccess");
        if (login) {
            a.requestLogin("en", "tourist", 0);
            await("onStarLoginSuccess");
        }
        return a;
    }

    @After
    public void tearDown() throws Exception {
        Sdk.reset(); // the SDK singleton as later tests expect it
    }

    /** Waits for the StarNativeBack message of that event and returns the latest one (the record is emptied). */
    private static JSONObject await(String name) throws Exception {
        // The closing quote is part of the tag, so "event_name":"share" would not match a message
        // whose event is shareResult.
        String tag = "\"event_name\":\"" + name + "\"";
        Sdk.await(name, () -> last(tag) != null);
        // Parses the newest match, so if the event arrived twice the later payload is the one
        // returned.
        JSONObject m = new JSONObject(last(tag));
        // Clearing here means a second await for the same event waits for a new message instead of
        // returning this one again; any other messages recorded so far are dropped too.
        UnityPlayer.messages.clear();
        return m;
    }

    private static String last(String tag) {
        // Synchronizing on the list keeps the scan consistent with writers that lock the same
        // object.
        synchronized (UnityPlayer.messages) {
            // Scans from the end so the newest matching message wins; returns null when none has
            // arrived yet.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.messages.get(i);
                // Each record is game object, method and payload; only StarNativeBack calls sent
                // to GO count.
                if (m[0].equals(GO) && m[1].equals("StarNativeBack") && m[2].contains(tag)) return m[2];
            }
        }
        return null;
    }

    private static String log(String tag) {
        // Joins every logged message of that tag with newlines, giving an empty string when
        // nothing was logged, so contains and regex checks cover the whole log.
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) s.append(item.msg).append('\n');
        return s.toString();
    }

    /** Runs the screen the host started for a result and hands its result back to the host. */
    private static Intent answer(Activity host) {
        // Takes the intent the host started for a result and removes it from the shadow's queue.
        Intent page = shadowOf(host).getNextStartedActivityForResult().intent;
        // The page is always run as a FacebookActivity, whatever component the intent names; only
        // create() runs, and its result code and data are then passed to the host as if that
        // screen had finished.
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, page).create().get();
        shadowOf(host).receiveResult(page, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Returned so callers can check the extras of the page that was opened.
        return page;
    }

    @Test
    public void analyticsReachAppsFlyerFirebaseAndFacebook() throws Exception {
        GameCenterActivity a = unity(null, false);
        a.trackEvent("level_up", "{\"level\":3}");
        // The JSON-string form of trackEvent answers with afEventResult, code 20000 and the event
        // name in data.
        JSONObject result = await("afEventResult");
        assertEquals(20000, result.getInt("code"));
        assertEquals("level_up", result.getJSONObject("data").getString("af_event_name"));
        // The key/value overload sends the same callback; its parameter shows up only in the
        // AppsFlyer log.
        a.trackEvent("tutorial_done", "step", "5");
        assertEquals("tutorial_done", await("afEventResult").getJSONObject("data").getString("af_event_name"));
        // (?s) lets .* run across log lines, while [^\n]* keeps step=5 inside the braces on the
        // same line as the event name; the log doubles as the failure message.
        assertTrue(log("AppsFlyer"), log("AppsFlyer").matches("(?s).*event tutorial_done \\{[^\n]*step=5.*"));
        a.requestFireBaseEvent("shop_open", "{\"tab\":2}");
        a.requestFireBaseEvent("shop_buy", "gold", "100");
        assertTrue(log("FirebaseAnalytics").contains("logEvent shop_open Bundle[{tab=2}]"));
        // Both key orders are accepted because a Bundle's toString order is not fixed; the
        // key/value overload puts the name under item_name and the value under content.
        assertTrue(log("FirebaseAnalytics"), log("FirebaseAnalytics").matches("(?s).*logEvent shop_buy Bundle\\[\\{(item_name=gold, content=100|content=100, item_name=gold)}].*"));
        // Ad revenue has no Unity callback, so the check is on the AppsFlyer log naming amount,
        // currency and network plus unit, type and placement.
        a.trackAdRevenue("applovin", "REWARDED", "placement-1", "unit-1", "USD", 0.02);
        String ad = log("AppsFlyer");
        assertTrue(ad, ad.contains("ad revenue 0.02 USD from applovin") && ad.contains("ad_unit=unit-1")
                && ad.contains("ad_type=REWARDED") && ad.contains("placement=placement-1"));
        // Facebook events are checked in the log only, with the JSON object turned into a Bundle.
        a.trackFbEvent("fb_mobile_level_achieved", "{\"level\":3}");
        assertTrue(log("FacebookAppEvents").contains("fb_mobile_level_achieved Bundle[{level=3}]"));
    }

    @Test
    public void shareGoesThroughTheShareSheetOrFacebookAndTheInviteLinkToFacebook() throws Exception {
        GameCenterActivity a = unity(null, false);
        // "system" shares through a chooser started for a result, with the text, a newline, then
        // the link.
        a.share("system", 1, "https://game.example/invite", "Join me");
        Intent sheet = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals("Join me\nhttps://game.example/invite", sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // An OK result with no data is enough for share_code 20000.
        shadowOf(a).receiveResult(sheet, Activity.RESULT_OK, null);
        JSONObject shared = await("shareResult").getJSONObject("data");
        assertEquals(20000, shared.getInt("share_code"));
        // "facebook" opens a page for a result; answer() finishes it, and the host turns its
        // result into a shareResult whose message starts with "shared on facebook".
        a.share("facebook", 1, "https://game.example/invite", "Join me");
        answer(a);
        shared = await("shareResult").getJSONObject("data");
        assertEquals(20000, shared.getInt("share_code"));
        assertTrue(shared.getString("share_msg").startsWith("shared on facebook"));
        // The invite link goes through the same kind of page, with "link " and the URL in its
        // share extra.
        a.shareInviteLink("https://game.example/i/abc");
        assertEquals("link https://game.example/i/abc", answer(a).getStringExtra("share"));
    }

    @Test
    public void customerServiceCountsUnreadMessagesUntilAnEntryOpens() throws Exception {
        GameCenterActivity a = unity(null, false);
        String role = "role-" + System.nanoTime(); // the service greets each new player
        // The sdk and cp account ids and the role set here are echoed back in the unread callback.
        a.updateUserInfo("en", "sdk-7", "cp-7", role, "s1", "Hero", "");
        // Runs what updateUserInfo posted to the main thread before the unread count is queried.
        shadowOf(Looper.getMainLooper()).idle();
        a.queryUnreadMessageNumber();
        JSONObject unread = await("starUnReadMessage").getJSONObject("data");
        // The check is for at least one rather than an exact count.
        assertTrue(unread.getInt("badge") >= 1);
        assertEquals("sdk-7", unread.getString("sdk_account_id"));
        assertEquals("cp-7", unread.getString("cp_account_id"));
        assertEquals(role, unread.getString("cp_active_player_id"));
        // Opening an entry starts ChatActivity with the entry name and the raw params string as
        // extras; afterwards the badge reads 0.
        a.jumpToEntry("Online", "{\"order\":\"o-1\"}");
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Online", page.getStringExtra("entry"));
        assertEquals("{\"order\":\"o-1\"}", page.getStringExtra("params"));
        a.queryUnreadMessageNumber();
        assertEquals(0, await("starUnReadMessage").getJSONObject("data").getInt("badge"));
    }

    @Test
    public void webActivityPageReturnsItsReceiptAndTheDeviceLevelIsReported() throws Exception {
        // Logged in so the receipt can carry the account id.
        GameCenterActivity a = unity(null, true);
        a.jumpStarWeb("act-42");
        StarWebActivity page = Sdk.opened(a, StarWebActivity.class);
        // The WebView is the first child of the content root, and the page was loaded as HTML data
        // with a base URL rather than by URL.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("lang=\"en-US\"") && html.contains("act-42"));
        // Hands answers over as the page's script would; the receipt repeats the activity id, the
        // account id as a string and the answers object, with no key field.
        page.submit("{\"answer\":\"yes\"}");
        JSONObject receipt = await("activityResult").getJSONObject("data");
        assertEquals("act-42", receipt.getString("activity_uuid"));
        assertEquals(GameCenterSDK.getInstance().getAccountInfo().getAccount_id() + "", receipt.getString("account_id"));
        assertEquals("yes", receipt.getJSONObject("answers").getString("answer"));
        assertFalse(receipt.has("key"));
        a.getDeviceLevel();
        JSONObject level = await("starDeviceLevelCallback");
        assertEquals(20000, level.getInt("code"));
        // The device level comes back as a string "1", "2" or "3".
        assertTrue(level.getString("data").matches("[123]"));
    }

    @Test
    public void picturesArePickedAndScaledToTheSizeAsked() throws Exception {
        GameCenterActivity a = unity(null, false);
        // A 400x200 PNG in the cache dir, so its aspect ratio is 2:1.
        File png = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar request asks for 64x32, which already matches the 2:1 source, so the file
        // comes back at exactly that size.
        a.selectCustomImage("1", 64, 32);
        pick(a, png);
        JSONObject avatar = await("customHead");
        assertEquals(20000, avatar.getInt("code"));
        assertSize(avatar.getString("data"), 64, 32);
        // A 100x100 bound keeps the aspect ratio: 400x200 scaled to width 100 gives height
        // 200*100/400 = 50, so 100x50.
        a.starSelectImg("feedback", 100, 100);
        pick(a, png);
        // In both callbacks data is a file path, which assertSize reads.
        JSONObject image = await("selectImageResult");
        assertEquals(20000, image.getInt("code"));
        assertSize(image.getString("data"), 100, 50);
    }

    private static void pick(Activity host, File picture) {
        // The host starts PickActivity with a plain startActivity; building it from that intent
        // and setting it up makes it start the system picker for a result.
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        // The picker answers RESULT_OK with the file's Uri as data.
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void assertSize(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header, so width and height are known without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Compared as one "WxH" string so a failure shows both dimensions.
        assertEquals(width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
    }

    @Test
    public void pushTokenAndAPushMessageReachUnity() throws Exception {
        GameCenterActivity a = unity(null, false);
        // getFireBaseToken answers with a non-empty token in data.
        a.getFireBaseToken();
        String token = await("fireBaseToken").getString("data");
        assertFalse(token.isEmpty());
        // the token made at init went to the messaging service
        Intent newToken = shadowOf(a.getApplication()).getNextStartedService();
        // The first service started on the application carries that token; running the messaging
        // service with it sends the same token to Unity again.
        Robolectric.buildService(StarFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        assertEquals(token, await("fireBaseToken").getString("data"));
        // a data message while the game runs: the unread count of customer service
        String id = "m-" + System.nanoTime();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("google.message_id", id).putExtra("body", "{\"badge\":2}");
        // A data message whose body carries a badge is forwarded as starUnReadMessage with that
        // badge.
        Robolectric.buildService(StarFirebaseMessagingService.class, push).create().startCommand(0, 1);
        assertEquals(2, await("starUnReadMessage").getJSONObject("data").getInt("badge"));
        // the player taps the notification: it comes back to the running activity (paused, new intent, resumed)
        controller.pause().newIntent(new Intent(a, GameCenterActivity.class).putExtra("google.message_id", id)
                .putExtra("title", "s01_gift").putExtra("body", "A gift for you")).resume();
        // The notification's body arrives as the data of that event.
        assertEquals("A gift for you", await("gamecenter_firebase_notificaiton").getString("data"));
        // Status reports go to a path built from the message id, a 1 segment and the status
        // number.
        String path = "/event/message/status_notify/" + id + "/1/";
        BackendServer server = BackendServer.start();
        // The report arrives in the background, so the test waits for status 2 and then requires
        // exactly one status 4 report for this message.
        Sdk.await("status 2", () -> !server.receivedOn(path + "2").isEmpty());
        assertEquals(1, server.receivedOn(path + "4").size());
    }

    @Test
    public void aTappedNotificationIsReportedOnceThoughTheGameResumesAgain() throws Exception {
        GameCenterActivity a = unity(null, false);
        controller.pause().newIntent(new Intent(a, GameCenterActivity.class).putExtra("google.message_id", "m-once")
                .putExtra("title", "s01_gift").putExtra("body", "A gift for you")).resume();
        assertEquals("A gift for you", await("gamecenter_firebase_notificaiton").getString("data"));
        controller.pause().resume(); // back from a login, payment or share screen
        // await cleared the record, so any such message now would be a second report; null shows
        // the resumed activity did not handle the same intent again.
        assertNull(last("gamecenter_firebase_notificaiton"));
    }

    @Test
    public void deviceAndAppInfoAreReturned() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Fixed Android id and memory figures let the getters be compared with exact values.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 << 30 is 1073741824 bytes and 4 << 30 is 4294967296, the numbers expected in
        // getDeviceMemoryInfo's JSON.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Play services' advertising id service
        PackageInfo store = new PackageInfo();
        // Installing this package and binding the advertising id action to a local Binder lets the
        // ad id lookup run without a device.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Whatever transaction code arrives, the reply holds no exception followed
                        // by the id string.
                        reply.writeNoException();
                        reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                        return true;
                    }
                });
        // Launched by a deep link, which getOpenByUrl later returns unchanged.
        GameCenterActivity a = unity(new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open?gift=7")), false);
        assertEquals(android.os.Build.MANUFACTURER, a.requestDeviceManuf());
        assertEquals(android.os.Build.MODEL, a.requestDeviceModel());
        // Robolectric's default locale gives en-US.
        assertEquals("en-US", a.requestDeviceLanguage());
        assertEquals("a1b2c3d4", a.getDeviceID());
        // The ad id arrives asynchronously, so it is polled until non-null.
        Sdk.await("ad id", () -> a.getAdId() != null);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", a.getAdId());
        // The AppsFlyer log contains a report naming the id getAppsFlyerId returns.
        assertTrue(log("AppsFlyer").contains(" of " + a.getAppsFlyerId() + " reported"));
        assertEquals("4.7.3", a.getSDKVersion());
        assertEquals("{\"availMem\":1073741824,\"totalMem\":4294967296}", a.getDeviceMemoryInfo());
        // The formatted sizes are only checked for their GB suffix.
        assertTrue(a.getTotalMemory(), a.getTotalMemory().endsWith("GB"));
        assertTrue(a.getAvailableMemory(), a.getAvailableMemory().endsWith("GB"));
        assertFalse(a.checkEmulator());
        // After the build fingerprint is replaced, checkEmulator's answer flips to true.
        ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:14/UE1A/1:userdebug/dev-keys");
        assertTrue(a.checkEmulator());
        assertEquals("mygame://open?gift=7", a.getOpenByUrl());
    }

    @Test
    public void copyToastAndProgress() throws Exception {
        GameCenterActivity a = unity(null, false);
        // copy reports success and puts the text as the first item of the primary clip.
        assertTrue(a.copy("GIFT-2024"));
        assertEquals("GIFT-2024", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        a.showToast("Saved");
        // Toasts and dialogs go through the main looper, so it is idled after each call before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // false makes the dialog not cancelable.
        a.showProgress("Loading", false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(shadowOf(progress).isCancelable());
        // closeProgress dismisses the same dialog instance that was shown.
        a.closeProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void permissionAnswersReachUnity() throws Exception {
        GameCenterActivity a = unity(null, false);
        String camera = Manifest.permission.CAMERA;
        // The request code given is passed through to the system request.
        a.requestPermisson(camera, 7);
        assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
        // Results are fed in directly, as the system would deliver them.
        a.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_GRANTED});
        JSONObject granted = await("requestPermissonResult");
        assertEquals("agree", granted.getString("message"));
        // A grant gives message "agree" and status 3, with the permission under the key permisson.
        assertEquals(3, granted.getJSONObject("data").getInt("status"));
        assertEquals(camera, granted.getJSONObject("data").getString("permisson"));
        a.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial with no rationale to show gives status 1.
        assertEquals(1, await("requestPermissonResult").getJSONObject("data").getInt("status"));
        // With a rationale to show, the denial's message is "Deny".
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        a.onRequestPermissionsResult(7, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Deny", await("requestPermissonResult").getString("message"));
    }

    @Test
    public void anInterruptedPermissionRequestIsACancellation() throws Exception {
        GameCenterActivity a = unity(null, false);
        a.requestPermisson(Manifest.permission.CAMERA, 7);
        // Empty arrays, as delivered for an interrupted request, produce no requestPermissonResult
        // message.
        a.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertNull(last("requestPermissonResult"));
    }

    @Test
    public void playStorePageAndStoreReview() throws Exception {
        GameCenterActivity a = unity(null, false);
        // Opens the store page through a VIEW intent whose URL ends with the package id.
        a.jumpGooglePlayStore("com.example.game");
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        // storeReviews answers with code 20000 and the message "already review".
        a.storeReviews();
        JSONObject review = await("storeReviewResult");
        assertEquals(20000, review.getInt("code"));
        assertEquals("already review", review.getString("message"));
    }
}
