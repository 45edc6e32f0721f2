/*
 * Stand-in for the Huawei HMS account kit's AccountAuthService (not the real library). The sign-in page
 * answers at once: the intent from getSignInIntent (started for result by the caller) already carries
 * the page's answer, so tests hand that intent back to onActivityResult with the same request code, and
 * AccountAuthManager.parseAuthResultFromIntent reads it. The stand-in user is open id "hw_openid_10001", with a
 * new ID token "hwid.<uuid>" (when the params ask for one) at each sign-in.
 * Test knob: the public static int "signInStatus" is the status of the next sign-in, then goes back to 0:
 * 0 = the stand-in user signs in, 2012 = the user cancels, any other code = a failure with that code.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;

import java.util.UUID;

public class AccountAuthService {
    private static final String OPEN_ID = "hw_openid_10001";
    public static int signInStatus = 0;

    private final AccountAuthParams params;

    public AccountAuthService(AccountAuthParams params) {
        this.params = params;
    }

    public Intent getSignInIntent() {
        Intent page = new Intent("com.huawei.hms.account.stand_in.SIGN_IN").putExtra("status", signInStatus);
        if (signInStatus == 0) {
            page.putExtra("openId", OPEN_ID).putExtra("idToken", params.idToken ? "hwid." + UUID.randomUUID() : null);
        }
        signInStatus = 0;
        return page;
    }

    public Task<Void> signOut() {
        return Task.later(() -> null);
    }
}
