package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/** Stand-in for Play Games Services v2's PlayersClient (not the real library): the current player is {@link StandIn#PGS_PLAYER}, answered on the main looper. */
public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return StandIn.later(Player.CURRENT, null);
    }
}
