/*
 * Gates Log output behind a static flag that starts off. Even with debug on, null or empty
 * messages are skipped, and d, w and e share the StarUnionAd tag.
 */
package com.star.union.ad;

import android.text.TextUtils;
import android.util.Log;

/**
 * 广告SDK日志，setDebug(true) 后才输出
 */
public class Logger {
    private static boolean DEBUG = false;
    private static final String tag = "StarUnionAd";

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        }
    }

    public static void w(String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.w(tag, message);
        }
    }

    public static void e(String message) {
        if (DEBUG && !TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        }
    }
}
