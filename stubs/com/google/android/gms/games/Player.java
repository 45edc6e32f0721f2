package com.google.android.gms.games;

import android.net.Uri;

/** Stand-in for Play Games Services v2's Player (not the real library): the stand-in player has no images. */
public final class Player {
    static final Player CURRENT = new Player(com.google.standin.StandIn.PGS_PLAYER, "Stand-in Player");

    private final String playerId;
    private final String displayName;

    private Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getHiResImageUri() {
        return null;
    }

    public Uri getIconImageUri() {
        return null;
    }
}
