/*
 * Asks Google Play to show its in-app review dialog. The activity is checked first: it must be
 * non-null and not finishing. A ReviewInfo is then requested asynchronously and, on success,
 * passed to launchReviewFlow. The optional listener gets onFailed for a bad activity or a failed
 * request, and onReviewFlowFinished once the launch task completes.
 */
package com.elvator.gamecenter.utils;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class GooglePlayReviewUtil {

    private GooglePlayReviewUtil() {
    }

    /**
     * Without a listener, failures are not reported to the caller; only a failed request is
     * logged.
     */
    public static void requestInAppReview(Activity activity) {
        requestInAppReview(activity, null);
    }

    public static void requestInAppReview(Activity activity, PlayReviewListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onFailed(new IllegalArgumentException("activity is null"));
            }
            return;
        }

        if (activity.isFinishing()) {
            if (listener != null) {
                listener.onFailed(new IllegalStateException("activity is finishing"));
            }
            return;
        }

        // The manager is built from the application context, but the launch below needs the
        // activity itself.
        ReviewManager reviewManager = ReviewManagerFactory.create(activity.getApplicationContext());
        Task<ReviewInfo> requestFlow = reviewManager.requestReviewFlow();
        requestFlow.addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Exception exception = task.getException();
                // A failed task with no exception still reports an IllegalStateException, so
                // onFailed never receives null.
                Throwable throwable = exception != null ? exception : new IllegalStateException("requestReviewFlow failed");
                Logger.w("Play In-App Review requestReviewFlow failed: " + (exception != null ? exception.getMessage() : "unknown"));
                if (listener != null) {
                    listener.onFailed(throwable);
                }
                return;
            }

            ReviewInfo reviewInfo = task.getResult();
            // The completion listener runs whether the launch task succeeded or failed and does
            // not inspect the result.
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(result -> {
                if (listener != null) {
                    listener.onReviewFlowFinished();
                }
            });
        });
    }

    /**
     * onFailed has an empty default, so implementers need only override onReviewFlowFinished.
     */
    public interface PlayReviewListener {
        void onReviewFlowFinished();

        default void onFailed(Throwable throwable) {
        }
    }
}
