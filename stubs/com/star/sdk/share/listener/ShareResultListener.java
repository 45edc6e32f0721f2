package com.star.sdk.share.listener;

/** Stand-in for the maker's share module (not the real module): how a share ended. */
public interface ShareResultListener {
    void result(int code, String msg);
}
