/*
 * Drives the switch-account screen under Robolectric. Each test gets a host activity with a
 * logged-in guest from Sdk.start and opens the screen from that host. It then clicks the screen's
 * rows and dialogs and waits with Sdk.await before reading the account id from
 * GameCenterSDK.getInstance(). Comparing ids taken before and after shows whether a switch
 * happened, or whether a later email login brought back an earlier account. Sdk.reset runs after
 * every test because the SDK singleton is shared across tests.
 */
package com.elvator.gamecenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {

    @After
    public void tearDown() throws Exception {
        // Without this reset the account, dialogs and screens of one test would be seen by the
        // next.
        Sdk.reset();
    }

    @Test
    public void logsInWithAChannelRow() throws Exception {
        Activity host = Sdk.start();
        // The guest's id is taken before switching so the final assertion can prove a different
        // account is now logged in.
        long guest = GameCenterSDK.getInstance().getAccountInfo().getAccount_id();
        SwitchAccountActivity.Companion.start(host);
        SwitchAccountActivity screen = Sdk.opened(host, SwitchAccountActivity.class);
        View huawei = screen.findViewById(R.id.layout_login_hw);
        assertEquals(View.VISIBLE, huawei.getVisibility());

        huawei.performClick(); // android:onClick="onClick"
        // The click only starts the channel sign-in; Sdk.signIn completes it for this screen so
        // the switch can go on.
        Sdk.signIn(screen);
        // The login finishes asynchronously and the screen closes itself afterwards, so the new
        // account id is read only once isFinishing turns true.
        Sdk.await("switch", screen::isFinishing);
        assertNotEquals(guest, GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
    }

    @Test
    public void buildsANewAccountThenLogsBackInByEmailCode() throws Exception {
        Activity host = Sdk.start();
        AccountActivity.Companion.start(host);
        AccountActivity account = Sdk.opened(host, AccountActivity.class);
        // Opening the account screen shows a dialog first; waiting until it is gone lets the bind
        // clicks reach the screen itself.
        Sdk.await("bind info", () -> !ShadowDialog.getLatestDialog().isShowing());
        String email = "back@example.org";
        Sdk.bindEmail(account, email, "pass-1");
        // This is the id that owns the email, and the last assertion expects the code login to
        // return exactly it.
        long withEmail = GameCenterSDK.getInstance().getAccountInfo().getAccount_id();

        account.findViewById(R.id.img_switchAccount).performClick();
        SwitchAccountActivity screen = Sdk.opened(account, SwitchAccountActivity.class);
        screen.findViewById(R.id.txt_build_account).performClick();
        Sdk.await("new account", screen::isFinishing);
        // Building an account gives a new id and also finishes the account screen that opened the
        // switch screen, so the next switch screen is started from host.
        assertNotEquals(withEmail, GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
        assertTrue(account.isFinishing());

        SwitchAccountActivity.Companion.start(host);
        SwitchAccountActivity again = Sdk.opened(host, SwitchAccountActivity.class);
        again.findViewById(R.id.layout_login_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Sdk.type(dialog, R.id.edt_email, email);
        dialog.findViewById(R.id.tv_codeLoginOrPwd).performClick(); // code instead of password
        // Sdk.typeCode fills the verification code for this email into the dialog before it is
        // submitted.
        Sdk.typeCode(dialog, email);
        dialog.findViewById(R.id.tv_verify).performClick();
        Sdk.await("email login", again::isFinishing);
        // Logging in by email code must restore the account that had the email bound, not the one
        // just built.
        assertEquals(withEmail, GameCenterSDK.getInstance().getAccountInfo().getAccount_id());
    }

    /** A forgotten password reset in the email dialog logs out (clear()); the screen then comes back from a sign-in page. */
    @Test
    public void comesBackAfterAForgotPasswordReset() throws Exception {
        Activity host = Sdk.start();
        AccountActivity.Companion.start(host);
        AccountActivity account = Sdk.opened(host, AccountActivity.class);
        Sdk.await("bind info", () -> !ShadowDialog.getLatestDialog().isShowing());
        String email = "reset@example.org";
        Sdk.bindEmail(account, email, "old-pass");
        SwitchAccountActivity.Companion.start(host);
        // Idling the main looper lets the start request settle so getNextStartedActivity returns
        // its intent. The screen is built through an ActivityController so the test can pause and
        // resume it itself.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<SwitchAccountActivity> screen =
                Robolectric.buildActivity(SwitchAccountActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        screen.get().findViewById(R.id.layout_login_email).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Sdk.resetPassword(dialog, email, "new-pass");
        // After the reset the SDK holds no account info, which is the logged-out state the rest of
        // the test checks against.
        Sdk.await("reset", () -> GameCenterSDK.getInstance().getAccountInfo() == null);
        dialog.findViewById(R.id.img_close).performClick();
        screen.pause().resume(); // back from a sign-in page
        // Even with no account logged in, the resumed screen still shows the email row.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layout_login_email).getVisibility());
    }
}
