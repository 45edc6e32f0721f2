package com.vk.api.sdk.auth;

/** Stand-in for the old VK SDK's VKScope (not the real library): the permissions a login asks for. */
public enum VKScope {
    EMAIL, OFFLINE
}
