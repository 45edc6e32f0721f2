package com.elvator.gamecenter.thrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.AccountRoutes;

/**
 * Email as SuAccount opens it (ThirdEmail's dialog, EmailLoginControls, PublicVM), typed into by the
 * user, against the backend stand-in. (Binding, unbinding, code login and password reset from the
 * account screens: page/ and dialog/ tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class EmailFlowsTest extends GuestSession {
    private static final String EMAIL = "sam@example.com", PWD = "secret1";

    @Test
    public void logInWithPlayGamesOnMapsThePlayer() throws Exception {
        bindEmail();
        GameCenterSDK.getInstance().setOpenPGS(true);
        Dialog d = open(7);
        Sdk.type(d, R.id.edt_email, EMAIL);
        Sdk.type(d, R.id.edt_pwd, PWD);
        d.findViewById(R.id.tv_verify).performClick(); // on to Play Games (8), then the email mapping login
        Object[] e = await("switchAccountSuccess");
        assertEquals(guest, account(e));
        assertTrue(bound(e).containsAll(Arrays.asList(10, 12)));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        bindEmail();
        Dialog d = open(3);
        d.findViewById(R.id.tv_codeLoginOrPwd).performClick();
        Sdk.type(d, R.id.edt_email, EMAIL);
        Sdk.typeCode(d, EMAIL);
        Sdk.type(d, R.id.edt_vCode, AccountRoutes.lastEmailCode(EMAIL) + "9");
        d.findViewById(R.id.tv_verify).performClick();
        String refused = host.getString(R.string.star_gc_verificationCodeError_tips);
        Sdk.await("refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
    }

    /** Binds an email to the guest as SuAccount.login("email", 1) does: email, password twice, the mailed code. */
    private void bindEmail() throws Exception {
        Dialog d = open(1);
        Sdk.type(d, R.id.edt_email, EMAIL);
        Sdk.type(d, R.id.edt_pwd, PWD);
        Sdk.type(d, R.id.edt_verifyPwd, PWD);
        Sdk.typeCode(d, EMAIL);
        d.findViewById(R.id.tv_verify).performClick();
        assertTrue(bound(await("bindSuccess")).contains(10));
    }

    private static Dialog open(int action) {
        SuAccount.getInstance().login("email", action);
        return ShadowDialog.getLatestDialog();
    }
}
