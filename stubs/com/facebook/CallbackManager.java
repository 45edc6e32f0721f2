package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager (not the real library). The login manager and the
 * share dialog register their callback under their request code; the host hands every activity
 * result to {@link #onActivityResult}, which ends the registered callback: RESULT_CANCELED means
 * cancel, an "error" extra means failure, anything else success.
 */
public final class CallbackManager {
    /** Reads the success result out of a dialog's result intent. */
    public interface Result<R> {
        R read(Intent data);
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Object[]> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Result<R> result) {
        callbacks.put(requestCode, new Object[]{callback, result});
    }

    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] entry = callbacks.get(requestCode);
        if (entry == null) {
            return false;
        }
        FacebookCallback<Object> callback = (FacebookCallback<Object>) entry[0];
        String error = data == null ? null : data.getStringExtra("error");
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onSuccess(((Result<Object>) entry[1]).read(data));
        }
        return true;
    }
}
