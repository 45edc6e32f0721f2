// Stand-in for the Huawei HMS account kit (not the real library): hands out the sign-in service and reads
// the sign-in page's answer (see AccountAuthService for the stand-in user and the test knob).
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    /** Status of an answer that is missing (no result intent). */
    private static final int NO_RESULT = 2001;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService(params);
    }

    /** A completed task: the signed-in account, or an ApiException with the page's status. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        return Task.now(() -> {
            int status = data == null ? NO_RESULT : data.getIntExtra("status", NO_RESULT);
            if (status != 0) {
                throw new ApiException(new Status(status, status == 2012 ? "sign-in canceled by the user" : "sign-in failed", null));
            }
            return new AuthAccount(data.getStringExtra("openId"), data.getStringExtra("idToken"));
        });
    }
}
