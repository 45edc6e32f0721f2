package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.standin.StandIn;

/**
 * Stand-in for legacy Google Sign-In's GoogleSignIn (not the real library). The Task of
 * getSignedInAccountFromIntent is already complete, as the real one is: the account of the answer
 * that the sign-in screen returned, or an ApiException with its status (12501 cancelled, 12500
 * failed, 10 when the intent holds no answer).
 */
public final class GoogleSignIn {
    static final String EXTRA_ID = "standin.id";
    static final String EXTRA_EMAIL = "standin.email";
    static final String EXTRA_ID_TOKEN = "standin.idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(StandIn.error(CommonStatusCodes.DEVELOPER_ERROR, "no sign-in result in the intent"));
        }
        int status = data.getIntExtra(StandIn.EXTRA_STATUS, 0);
        if (status != 0) return Tasks.forException(StandIn.error(status, "sign-in not completed"));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
