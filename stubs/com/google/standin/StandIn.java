package com.google.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in support shared by the Google-family stand-ins (not a real library): the test knob, the sign-in
 * screen that the stand-in sign-ins start, and their main-looper Task answers.
 *
 * <p>Knob: {@link #nextOutcome} decides how the next sign-in started by a Google stand-in ends
 * (Google Identity {@code authorize}, legacy {@code GoogleSignInClient.getSignInIntent}, Play Games
 * {@code isAuthenticated}); that sign-in takes it and sets it back to SUCCESS.
 * <ul>
 *   <li>SUCCESS: the stand-in user of the channel signs in ({@link #GOOGLE_USER}, {@link #PGS_PLAYER}).</li>
 *   <li>CANCEL: the user backs out (Identity and legacy: this screen ends with RESULT_CANCELED and
 *       status 12501; Play Games: isAuthenticated answers "not authenticated").</li>
 *   <li>FAILURE: the service fails (Identity and Play Games: the Task fails with an ApiException;
 *       legacy: this screen ends with status 12500).</li>
 * </ul>
 * Tokens and codes are derived from their user, the same at each sign-in: {@code <kind>:<user id>},
 * e.g. {@code access:google-user-1}, {@code idtoken:google-user-1}, {@code authcode:pgs-player-1}
 * (the backend stand-in knows a channel user by its token where the code sends no user id).
 *
 * <p>As an activity this class is the sign-in screen: started with the extras a stand-in put in, it
 * answers at once with them ({@code RESULT_OK} when {@link #EXTRA_STATUS} is 0). Robolectric starts
 * no activity, so a test fetches the started intent ({@code shadowOf(host).getNextStartedActivityForResult()},
 * for startActivityForResult and for Identity's startIntentSenderForResult alike: Robolectric sends
 * that PendingIntent at once, under the request code; sending it again would start a second screen),
 * builds this screen from it ({@code Robolectric.buildActivity(StandIn.class, intent).create()}) and
 * hands {@code shadowOf(screen).getResultCode()/getResultIntent()} to the host's onActivityResult
 * with the request code the code used.
 */
public class StandIn extends Activity {
    public enum Outcome { SUCCESS, CANCEL, FAILURE }

    public static volatile Outcome nextOutcome = Outcome.SUCCESS;

    public static final String GOOGLE_USER = "google-user-1";
    public static final String PGS_PLAYER = "pgs-player-1";
    /** Status code of the answer: 0 success, 12501 cancelled, 12500 failed. */
    public static final String EXTRA_STATUS = "standin.status";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setResult(getIntent().getIntExtra(EXTRA_STATUS, 0) == 0 ? RESULT_OK : RESULT_CANCELED, getIntent());
        finish();
    }

    /** Takes the outcome for the sign-in starting now. */
    public static Outcome take() {
        Outcome o = nextOutcome;
        nextOutcome = Outcome.SUCCESS;
        return o;
    }

    public static String token(String kind, String user) {
        return kind + ":" + user;
    }

    public static ApiException error(int code, String message) {
        return new ApiException(new Status(code, message));
    }

    /** A Task that completes on the main looper, after the calling code has returned. */
    public static <T> Task<T> later(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }

    /** The sign-in screen's intent for a sign-in that ends with the given outcome. */
    public static Intent screen(Activity host, Outcome outcome) {
        return new Intent(host, StandIn.class)
                .putExtra(EXTRA_STATUS, outcome == Outcome.SUCCESS ? 0 : outcome == Outcome.CANCEL ? 12501 : 12500);
    }
}
