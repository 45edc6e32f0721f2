package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games Services v2's LeaderboardsClient (not the real library): the stand-in
 * player is the only one on every board; its best submitted score is kept in memory (higher is
 * better) and loadTopScores answers it at rank 1. The screens are the stand-in screen ({@link StandIn}).
 */
public final class LeaderboardsClient {
    private static final Map<String, Long> BEST = new ConcurrentHashMap<>();
    private final Activity activity;

    LeaderboardsClient(Activity activity) {
        this.activity = activity;
    }

    public void submitScore(String leaderboardId, long score) {
        BEST.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return StandIn.later(new Intent(activity, StandIn.class)
                .setAction("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId), null);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return StandIn.later(new Intent(activity, StandIn.class).setAction("com.google.android.gms.games.SHOW_LEADERBOARDS"), null);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        List<LeaderboardScore> scores = new ArrayList<>();
        Long best = BEST.get(leaderboardId);
        if (best != null && maxResults > 0) scores.add(new LeaderboardScore(Player.CURRENT, best, 1));
        return StandIn.later(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(scores))), null);
    }

    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
            scores.release();
        }
    }
}
