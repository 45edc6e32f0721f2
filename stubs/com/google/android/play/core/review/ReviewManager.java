package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.standin.StandIn;

/**
 * Stand-in for Play In-App Review's ReviewManager (not the real library): there is no Play Store on
 * the host, so the flow is only logged. Both calls succeed on the main looper, as the real ones do
 * whether or not a dialog was shown.
 */
public final class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return StandIn.later(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "review flow for " + context.getPackageName() + " over " + activity.getClass().getSimpleName());
        return StandIn.later(null, null);
    }
}
