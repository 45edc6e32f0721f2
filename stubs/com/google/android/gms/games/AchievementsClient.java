package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games Services v2's AchievementsClient (not the real library): the stand-in
 * player's achievement steps are kept in memory; the achievements screen is the stand-in screen
 * ({@link StandIn}) with each achievement's steps as an int extra ({@link #UNLOCKED} when unlocked).
 */
public final class AchievementsClient {
    public static final int UNLOCKED = Integer.MAX_VALUE;
    private static final Map<String, Integer> STEPS = new ConcurrentHashMap<>();
    private final Activity activity;

    AchievementsClient(Activity activity) {
        this.activity = activity;
    }

    public void unlock(String id) {
        STEPS.put(id, UNLOCKED);
    }

    public void increment(String id, int steps) {
        STEPS.merge(id, steps, (old, add) -> old == UNLOCKED ? old : old + add);
    }

    public void setSteps(String id, int steps) {
        STEPS.merge(id, steps, Math::max);
    }

    public void reveal(String id) {
        STEPS.putIfAbsent(id, 0);
    }

    public Task<Intent> getAchievementsIntent() {
        Intent screen = new Intent(activity, StandIn.class).setAction("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        STEPS.forEach((id, steps) -> screen.putExtra(id, steps.intValue()));
        return StandIn.later(screen, null);
    }
}
