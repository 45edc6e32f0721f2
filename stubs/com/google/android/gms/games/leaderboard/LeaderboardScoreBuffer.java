package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Games Services v2's LeaderboardScoreBuffer (not the real library): the loaded entries, emptied on release. */
public final class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = new ArrayList<>(scores);
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    public void release() {
        scores.clear();
    }
}
