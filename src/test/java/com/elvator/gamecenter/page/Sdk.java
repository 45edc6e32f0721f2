package com.elvator.gamecenter.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.MConstant;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.AccountRoutes;
import backend.BackendServer;

/** Drives the SDK as the Unity host and a user do, against the backend stand-in. */
public final class Sdk {
    private Sdk() {
    }

    /** A host activity with the SDK started as GameCenterActivity does (config, init) and a guest logged in. */
    public static Activity start() throws Exception {
        BackendServer.stop(); // a server without the accounts of earlier tests
        BackendServer.start();
        reset();
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initConfig(host.getApplication(), null);
        sdk.setNew(true); // v2 paths, as requestInit sets them
        sdk.init(host, 1, 101, "", "");
        sdk.login("en");
        await("guest login", () -> sdk.getAccountInfo() != null);
        return host;
    }

    /** The SDK singleton, which outlives a test, back to "not started, nobody logged in, nobody listening". */
    public static void reset() throws Exception {
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        sdk.getPool().submit(() -> { }).get(10, TimeUnit.SECONDS); // an earlier test's server calls answer first
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : new String[]{"initialized", "sdkParams"}) {
            Field f = GameCenterSDK.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(sdk, name.equals("initialized") ? false : null);
        }
        sdk.clear();
        sdk.needSecondaryPopup = false;
        sdk.setOpenPGS(false);
        MConstant.INSTANCE.setSdkToken(null);
        sdk.getElvaTorListeners().clear(); // Robolectric does not destroy a test's screens
    }

    /** Runs the main looper until the condition holds while the SDK's pool thread works (10 s at most). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** The screen that {@code from} started last, created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle(); // what the caller posted runs before the launch
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the sign-in page that {@code screen} started for a result back to it (the stand-in answers at once). */
    public static void signIn(Activity screen) {
        Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, page);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Sends the email code from the open email dialog and types what the stand-in server mailed. */
    public static void typeCode(Dialog dialog, String email) throws InterruptedException {
        String before = AccountRoutes.lastEmailCode(email);
        shadowOf(Looper.getMainLooper()).idle(); // the send button follows the email's format check
        dialog.findViewById(R.id.rb_sendVCode).performClick();
        await("email code", () -> AccountRoutes.lastEmailCode(email) != null && !AccountRoutes.lastEmailCode(email).equals(before));
        type(dialog, R.id.edt_vCode, AccountRoutes.lastEmailCode(email));
    }

    /** Resets the password from the open email dialog (forgot password: email, new password twice, code). */
    public static void resetPassword(Dialog dialog, String email, String password) throws InterruptedException {
        dialog.findViewById(R.id.tv_forgotPwd).performClick();
        type(dialog, R.id.edt_email, email);
        type(dialog, R.id.edt_pwd, password);
        type(dialog, R.id.edt_verifyPwd, password);
        typeCode(dialog, email);
        dialog.findViewById(R.id.tv_verify).performClick();
    }

    /** Binds an email from the account screen's email row (bind dialog: email, password twice, code). */
    public static void bindEmail(AccountActivity screen, String email, String password) throws InterruptedException {
        screen.findViewById(R.id.tv_untieOrBind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edt_email, email);
        type(dialog, R.id.edt_pwd, password);
        type(dialog, R.id.edt_verifyPwd, password);
        typeCode(dialog, email);
        dialog.findViewById(R.id.tv_verify).performClick();
        TextView value = screen.findViewById(R.id.tv_email_value);
        await("email bound", () -> email.contentEquals(value.getText()));
    }
}
