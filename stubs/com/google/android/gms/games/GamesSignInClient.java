package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/**
 * Stand-in for Play Games Services v2's GamesSignInClient (not the real library). isAuthenticated
 * takes {@link StandIn#nextOutcome}: SUCCESS means {@link StandIn#PGS_PLAYER} is signed in, CANCEL
 * that nobody is, FAILURE fails the Task. requestServerSideAccess answers a server auth code for
 * that player. Both answer on the main looper.
 */
public final class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        StandIn.Outcome outcome = StandIn.take();
        if (outcome == StandIn.Outcome.FAILURE) {
            return StandIn.later(null, StandIn.error(CommonStatusCodes.INTERNAL_ERROR, "Play Games sign-in failed"));
        }
        return StandIn.later(new AuthenticationResult(outcome == StandIn.Outcome.SUCCESS), null);
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return StandIn.later(null, StandIn.error(CommonStatusCodes.DEVELOPER_ERROR, "no server client id"));
        }
        return StandIn.later(StandIn.token("authcode", StandIn.PGS_PLAYER), null);
    }
}
