/*
 * Wraps android.util.Log under the fixed tag "GameCenterSDK". Each level method drops the message
 * when DEBUG is false or the message is null or empty. DEBUG starts false and can be switched with
 * setDebug or by assigning the public field directly, and the change affects all callers at once.
 */
package com.elvator.gamecenter.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;
    private static final String tag = "GameCenterSDK";

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String message) {
        if (!DEBUG || TextUtils.isEmpty(message)) {
            return;
        }
        Log.d(tag, message);
    }

    public static void i(String message) {
        if (!DEBUG || TextUtils.isEmpty(message)) {
            return;
        }
        Log.i(tag, message);
    }

    public static void w(String message) {
        if (!DEBUG || TextUtils.isEmpty(message)) {
            return;
        }
        Log.w(tag, message);
    }

    public static void e(String str) {
        if (!DEBUG || TextUtils.isEmpty(str)) {
            return;
        }
        Log.e(tag, str);
    }

}
