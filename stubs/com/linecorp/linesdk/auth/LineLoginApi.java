package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

/**
 * Stand-in for the LINE SDK's LineLoginApi (not the real library): the login intent opens the
 * stand-in login screen {@link LineAuthenticationActivity}, whose result intent comes back through
 * the host's onActivityResult and is read here.
 */
public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra("channel_id", channelId)
                .putExtra("nonce", params.nonce)
                .putExtra("profile", params.scopes.contains(Scope.PROFILE))
                .putExtra("openid", params.scopes.contains(Scope.OPENID_CONNECT));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // As in the LINE SDK, a null intent gives INTERNAL_ERROR with "Callback intent is null";
        // this stub gives the same result and message for an intent that has no response_code
        // extra.
        String code = intent == null ? null : intent.getStringExtra("response_code");
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null,
                    new LineApiError("Callback intent is null"));
        }
        String token = intent.getStringExtra("access_token");
        String userId = intent.getStringExtra("user_id");
        String idToken = intent.getStringExtra("id_token");
        String error = intent.getStringExtra("error");
        return new LineLoginResult(LineApiResponseCode.valueOf(code),
                token == null ? null : new LineCredential(new LineAccessToken(token)),
                userId == null ? null : new LineProfile(userId),
                idToken == null ? null : new LineIdToken(idToken),
                new LineApiError(error == null ? "" : error));
    }
}
