package com.elvator.chat.sdk.common.listener;

/** Stand-in for the maker's customer-service chat module (not the real module): a page that could not open. */
public interface NetErrorCallbackListener {
    void onError(int code, String desc, String url);
}
