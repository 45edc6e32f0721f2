package com.elvator.chat.sdk.common.listener;

/** Stand-in for the maker's customer-service chat module (not the real module): how init ended. */
public interface SdkInitCallbackListener {
    void sdkInitCallback(int code, String msg);
}
