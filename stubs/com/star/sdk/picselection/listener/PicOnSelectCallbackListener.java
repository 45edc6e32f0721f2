package com.star.sdk.picselection.listener;

/** Stand-in for the maker's picture selection module (not the real module): the picked picture's file. */
public interface PicOnSelectCallbackListener {
    void onResult(int code, String msg, String result);
}
