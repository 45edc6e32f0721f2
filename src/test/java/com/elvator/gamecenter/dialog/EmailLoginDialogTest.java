/*
 * Checks email login when no account is logged in: an email is bound to a guest through
 * AccountActivity, the SDK is cleared, and the dialog opened by SuAccount.login resets the
 * password with a mailed code and then logs in with the new password. The switchAccountSuccess
 * callback must carry the id of the account the email was bound to.
 */
package com.elvator.gamecenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.listener.StarAccountListener;
import com.elvator.gamecenter.page.AccountActivity;
import com.elvator.gamecenter.page.Sdk;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.thrid.SuAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginDialogTest {

    @After
    public void tearDown() throws Exception {
        // Returns the shared singleton to no login and no listeners, which Sdk.start in the next
        // test relies on.
        Sdk.reset();
    }

    /** The game's email login before any account is logged in: forgot password, then the new one logs in. */
    @Test
    public void forgotPasswordBeforeLoginThenLogsInWithTheNewOne() throws Exception {
        Activity host = Sdk.start();
        AccountActivity.Companion.start(host);
        AccountActivity account = Sdk.opened(host, AccountActivity.class);
        String email = "forgot@example.org";
        Sdk.bindEmail(account, email, "old-pass");
        // Captured before clear, because clear drops the account info this later comparison needs.
        long owner = GameCenterSDK.getInstance().getAccountInfo().getAccount_id();
        account.finish();
        // Logs the guest out so the email dialog runs with no account logged in, the case this
        // test covers.
        GameCenterSDK.getInstance().clear();
        List<Long> switched = new ArrayList<>();
        // Only switchAccountSuccess is recorded; the list stays empty until the login answer
        // arrives, which the await below polls for.
        GameCenterSDK.getInstance().setElvaTorListener(new StarAccountListener() {
            @Override
            public void switchAccountSuccess(BaseResponse response) {
                switched.add(((AccountInfo) response.getObject()).getAccount_id());
            }
        });

        SuAccount.getInstance().login("email", 3); // the game's requestLogin("", "email", 3)
        Sdk.await("email dialog", () -> ShadowDialog.getLatestDialog() instanceof EmailLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Forgot password: fills the email, the new password twice and the code the local backend
        // mailed, then confirms.
        Sdk.resetPassword(dialog, email, "new-pass");
        // success: back to password login with the fields cleared
        Sdk.await("reset", () -> dialog.findViewById(R.id.edt_verifyPwd).getVisibility() == View.GONE);

        // Typing the new password and confirming sends the login.
        Sdk.type(dialog, R.id.edt_pwd, "new-pass");
        dialog.findViewById(R.id.tv_verify).performClick();
        Sdk.await("login", () -> !switched.isEmpty());
        // The logged-in id equals the bound account's, so the reset changed that account's
        // password instead of producing another account.
        assertEquals(owner, (long) switched.get(0));
        assertFalse(dialog.isShowing());
    }
}
