/*
 * Serializes the request with Gson and masks off the sign bit of the string's hash, so a hash of
 * -5 becomes 2147483643.
 */
package com.elvator.gamecenter.utils;

import com.elvator.gamecenter.domain.request.VerifyOrderRequest;
import com.google.gson.Gson;

public class SDKTools {
    /**
     * 由已填好的请求内容得出的校验种子（非负）
     */
    public static int randomSeed(VerifyOrderRequest request) {
        return new Gson().toJson(request).hashCode() & Integer.MAX_VALUE;
    }
}
