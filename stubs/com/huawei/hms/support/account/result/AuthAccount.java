// Stand-in for the Huawei HMS account kit (not the real library): the signed-in Huawei user (open id, ID token).
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String openId;
    private final String idToken;

    public AuthAccount(String openId, String idToken) {
        this.openId = openId;
        this.idToken = idToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getIdToken() {
        return idToken;
    }
}
