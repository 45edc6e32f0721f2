package com.elvator.sdk.web.listener;

/** Stand-in for the maker's web module (not the real module): the receipt of a submitted web page, as JSON. */
public interface ActivityResultCallbackListener {
    void activityResult(String result);
}
