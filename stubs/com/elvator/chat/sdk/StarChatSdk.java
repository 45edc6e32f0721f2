package com.elvator.chat.sdk;

import android.app.Application;

/**
 * Stand-in for the maker's customer-service chat module (not the real module): the entry point, which
 * hands out the one {@link StarCustomerManage}.
 */
public class StarChatSdk {
    public StarChatSdk() {
    }

    public StarCustomerManage getSdkApi() {
        return StarCustomerManage.INSTANCE;
    }

    public void initApplication(Application application, String token) {
        StarCustomerManage.INSTANCE.initApplication(application, token);
    }
}
