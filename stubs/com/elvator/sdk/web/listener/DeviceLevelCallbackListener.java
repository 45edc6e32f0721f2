package com.elvator.sdk.web.listener;

/** Stand-in for the maker's web module (not the real module): the device's performance level. */
public interface DeviceLevelCallbackListener {
    void deviceLevelCallback(int code, String msg, String levelCode);
}
