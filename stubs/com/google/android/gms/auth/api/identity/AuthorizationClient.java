package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/**
 * Stand-in for Google Identity Services' AuthorizationClient (not the real library). authorize
 * answers on the main looper: with {@link StandIn#nextOutcome} FAILURE the Task fails, otherwise
 * the result holds the consent screen ({@link StandIn}) as a PendingIntent; the host starts it for
 * result and the screen answers RESULT_OK with the tokens of {@link StandIn#GOOGLE_USER}, or
 * RESULT_CANCELED (CANCEL). getAuthorizationResultFromIntent reads that answer.
 */
public final class AuthorizationClient {
    private static final String EXTRA_ACCESS = "standin.accessToken";
    private static final String EXTRA_CODE = "standin.serverAuthCode";
    private final Activity activity;

    AuthorizationClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        StandIn.Outcome outcome = StandIn.take();
        if (outcome == StandIn.Outcome.FAILURE) {
            return StandIn.later(null, StandIn.error(CommonStatusCodes.INTERNAL_ERROR, "authorization failed"));
        }
        Intent consent = StandIn.screen(activity, outcome)
                .putExtra(EXTRA_ACCESS, StandIn.token("access", StandIn.GOOGLE_USER));
        if (request.serverClientId != null) {
            consent.putExtra(EXTRA_CODE, StandIn.token("authcode", StandIn.GOOGLE_USER));
        }
        PendingIntent pending = PendingIntent.getActivity(activity, 0, consent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return StandIn.later(new AuthorizationResult(null, null, pending), null);
    }

    public AuthorizationResult getAuthorizationResultFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra(EXTRA_ACCESS) == null) {
            throw StandIn.error(CommonStatusCodes.DEVELOPER_ERROR, "no authorization result in the intent");
        }
        int status = data.getIntExtra(StandIn.EXTRA_STATUS, 0);
        if (status != 0) throw StandIn.error(status, "authorization not granted");
        return new AuthorizationResult(data.getStringExtra(EXTRA_ACCESS), data.getStringExtra(EXTRA_CODE), null);
    }
}
