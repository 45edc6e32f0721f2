package com.vk.api.sdk.auth;

/** Stand-in for the old VK SDK's VKAuthCallback (not the real library). */
public interface VKAuthCallback {
    int AUTH_CANCELED = 1;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
