package com.elvator.gamecenter.thrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Objects;

import backend.AccountRoutes;

/**
 * Email as a channel, as SuAccount opens it (ThirdEmail): the email dialog typed into and clicked by
 * the user, EmailLoginControls and PublicVM, the backend stand-in (codes read from its log, as the
 * user reads the mail), and back to the registered listener.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailFlowsTest extends GuestSession {
    private static final String EMAIL = "sam@example.com", PWD = "secret1";
    private int toasts;

    @Test
    public void bindThenLogInByPasswordAndByCode() throws Exception {
        bindEmail();
        Dialog d = open(3);
        type(d, R.id.edt_email, EMAIL);
        type(d, R.id.edt_pwd, PWD);
        d.findViewById(R.id.tv_verify).performClick();
        assertEquals(guest, account(await("switchAccountSuccess")));
        d = open(3);
        d.findViewById(R.id.tv_codeLoginOrPwd).performClick();
        type(d, R.id.edt_email, EMAIL);
        type(d, R.id.edt_vCode, code(d));
        d.findViewById(R.id.tv_verify).performClick();
        assertEquals(guest, account(await("switchAccountSuccess")));
    }

    @Test
    public void logInWithPlayGamesOnMapsThePlayer() throws Exception {
        bindEmail();
        GameCenterSDK.getInstance().setOpenPGS(true);
        Dialog d = open(7);
        type(d, R.id.edt_email, EMAIL);
        type(d, R.id.edt_pwd, PWD);
        d.findViewById(R.id.tv_verify).performClick(); // on to Play Games (8), then the email mapping login
        Object[] e = await("switchAccountSuccess");
        assertEquals(guest, account(e));
        assertTrue(bound(e).containsAll(Arrays.asList(10, 12)));
    }

    @Test
    public void resetThePasswordThenLogInWithIt() throws Exception {
        bindEmail();
        Dialog d = open(3);
        d.findViewById(R.id.tv_forgotPwd).performClick();
        type(d, R.id.edt_email, EMAIL);
        type(d, R.id.edt_pwd, "newpass");
        type(d, R.id.edt_verifyPwd, "newpass");
        type(d, R.id.edt_vCode, code(d));
        d.findViewById(R.id.tv_verify).performClick();
        awaitToast(R.string.star_successfulOperation); // back to password login
        type(d, R.id.edt_pwd, "newpass");
        d.findViewById(R.id.tv_verify).performClick();
        assertEquals(guest, account(await("switchAccountSuccess")));
    }

    @Test
    public void unbindTheEmail() throws Exception {
        bindEmail();
        ThirdEmail.Companion.getInstance().login(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify).performClick(); // "unbind?": yes
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.edt_pwd, PWD);
        type(d, R.id.edt_vCode, code(d));
        d.findViewById(R.id.tv_verify).performClick();
        assertFalse(bound(await("unBindSuccess")).contains(10));
    }

    @Test
    public void anEmptyFieldAndAWrongCodeAreRefused() throws Exception {
        bindEmail();
        Dialog d = open(3);
        type(d, R.id.edt_email, EMAIL);
        d.findViewById(R.id.tv_verify).performClick();
        awaitToast(R.string.star_pleaseEnterPwd);
        d.findViewById(R.id.tv_codeLoginOrPwd).performClick();
        type(d, R.id.edt_vCode, code(d) + "9");
        d.findViewById(R.id.tv_verify).performClick();
        awaitToast(R.string.star_gc_verificationCodeError_tips);
    }

    private void bindEmail() throws Exception {
        Dialog d = open(1);
        type(d, R.id.edt_email, EMAIL);
        type(d, R.id.edt_pwd, PWD);
        type(d, R.id.edt_verifyPwd, PWD);
        type(d, R.id.edt_vCode, code(d));
        d.findViewById(R.id.tv_verify).performClick();
        assertTrue(bound(await("bindSuccess")).contains(10));
        awaitToast(R.string.star_successfulOperation);
    }

    /** The email dialog that SuAccount opens for this action. */
    private static Dialog open(int action) {
        SuAccount.getInstance().login("email", action);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for a code for the dialog's email and reads it from the server's log. */
    private static String code(Dialog d) throws Exception {
        String before = AccountRoutes.lastEmailCode(EMAIL);
        d.findViewById(R.id.img_sendCode).performClick();
        for (long end = System.currentTimeMillis() + 10_000; Objects.equals(before, AccountRoutes.lastEmailCode(EMAIL)); Thread.sleep(5)) {
            assertTrue("no code sent", System.currentTimeMillis() < end);
        }
        return AccountRoutes.lastEmailCode(EMAIL);
    }

    /** Waits for the next toast, which must be this one. */
    private void awaitToast(int text) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; ShadowToast.shownToastCount() == toasts; Thread.sleep(5)) {
            assertTrue("no toast", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        toasts = ShadowToast.shownToastCount();
        assertEquals(host.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
