package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

/**
 * Stand-in for the old VK SDK's VK (not the real library), for ThirdVK, which nothing calls. login
 * asks the VK app for a token (its SDK_AUTH action) for result; onActivityResult reads the token
 * and user id that the app returns, and reports any other result as cancel (error 1).
 */
public final class VK {
    private static final int AUTH_REQUEST_CODE = 282;

    private VK() {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        StringBuilder scope = new StringBuilder();
        for (VKScope s : scopes) {
            scope.append(scope.length() == 0 ? "" : ",").append(s.name().toLowerCase());
        }
        activity.startActivityForResult(new Intent("com.vkontakte.android.action.SDK_AUTH")
                .putExtra("scope", scope.toString()), AUTH_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onLogin(new VKAccessToken(token, data.getIntExtra("user_id", 0)));
        } else {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        }
        return true;
    }
}
