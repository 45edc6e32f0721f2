package com.elvator.gamecenter.thrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.BindResult;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.utils.StarAccount;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import browser.Browser;

/**
 * The host side of the account tests, as the Unity activity is: a started SDK with a guest logged
 * in, a listener that records the account callbacks, and a user who answers the sign-in screens and
 * web pages that the SDK starts (results go back through StarAccount.onActivityResult).
 */
abstract class GuestSession {
    private static final List<String> RESULTS = Arrays.asList("loginSuccess", "switchAccountSuccess", "loginFailed",
            "loginCancel", "bindSuccess", "bindFailed", "cancelBind", "unBindSuccess", "unBindFailed", "cancelUnBind",
            "verifySuccess", "verifyFailed", "verifyCancel");
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private final IElvaTorListener listener = (IElvaTorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IElvaTorListener.class}, (proxy, m, args) -> {
                if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : 0;
                if (RESULTS.contains(m.getName())) events.add(new Object[]{m.getName(), args[0], args.length > 1 ? args[1] : null});
                return null;
            });
    private int seen;
    Activity host;
    /** What the user does on a web sign-in page (Twitter): approve, or back out. */
    boolean browserApproves = true;
    long guest;

    @Before
    public void startAndLogInAGuest() throws Exception {
        host = Sdk.start();
        guest = GameCenterSDK.getInstance().getAccountInfo().getAccount_id();
        GameCenterSDK.getInstance().setElvaTorListener(listener);
    }

    @After
    public void noOtherCallback() throws Exception {
        Sdk.reset(); // lets the last server calls answer first
        assertEquals("unexpected callbacks", seen, events.size());
    }

    /** Runs the main looper (the SDK's pool threads post there) until the next callback, which must be this one. */
    Object[] await(String name) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; seen == events.size(); Thread.sleep(5)) {
            assertTrue("no " + name + " came", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            answerScreens();
        }
        Object[] e = events.get(seen++);
        assertEquals(name, e[0]);
        return e;
    }

    /** Plays the sign-in screens and web pages that the code started on the host. */
    private void answerScreens() throws Exception {
        // (Robolectric sends the PendingIntent of startIntentSenderForResult at once, with its request code)
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started == null) return;
        if (started.requestCode >= 0) answer(started.intent, started.requestCode);
        else if (Intent.ACTION_VIEW.equals(started.intent.getAction())) browse(started.intent.getData());
    }

    /** The screen answers; its result goes to the host's onActivityResult, as GameCenterActivity hands it on. */
    private void answer(Intent screen, int requestCode) throws Exception {
        int result = Activity.RESULT_OK;
        Intent data = screen; // the Huawei page answers in the intent it was started with
        if (screen.getComponent() != null) {
            Class<? extends Activity> page = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            ShadowActivity answered = shadowOf(Robolectric.buildActivity(page, screen).create().get());
            result = answered.getResultCode();
            data = answered.getResultIntent();
        }
        StarAccount.getInstance().onActivityResult(requestCode, result, data);
    }

    /** The browser stand-in: the user signs in (or backs out); the page's redirect reaches the app as GameCenterActivity.onNewIntent hands it on. */
    private void browse(Uri page) throws Exception {
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(Browser.open(page.toString(), browserApproves)));
        ThirdTwitter.getInstance().getAuthResult(back);
        ThirdNewVK.getInstance().onNewIntent(back);
    }

    static long account(Object[] event) {
        return ((AccountInfo) ((BaseResponse<?>) event[1]).getObject()).getAccount_id();
    }

    static List<Integer> bound(Object[] event) {
        List<BindResult> binds = ((AccountInfo) ((BaseResponse<?>) event[1]).getObject()).getBind_infos();
        return binds.stream().map(BindResult::getIdentity_type).collect(Collectors.toList());
    }
}
