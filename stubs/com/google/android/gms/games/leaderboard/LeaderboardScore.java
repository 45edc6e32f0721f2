package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** Stand-in for Play Games Services v2's LeaderboardScore (not the real library): one entry of a board. */
public final class LeaderboardScore {
    private final Player holder;
    private final long rawScore;
    private final long rank;

    public LeaderboardScore(Player holder, long rawScore, long rank) {
        this.holder = holder;
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getRank() {
        return rank;
    }
}
