package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's AppsFlyerRequestListener (not the real library): how an event upload ended. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
