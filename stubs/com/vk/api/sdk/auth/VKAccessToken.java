package com.vk.api.sdk.auth;

/** Stand-in for the old VK SDK's VKAccessToken (not the real library). */
public class VKAccessToken {
    private final String accessToken;
    private final int userId;

    public VKAccessToken(String accessToken, int userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserId() {
        return userId;
    }
}
