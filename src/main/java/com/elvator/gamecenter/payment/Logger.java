/*
 * Wraps android.util.Log under the tag PayMentSDK. d, i, e and w write only while the static DEBUG
 * flag is true, and setDebug or a direct assignment changes that flag for the whole process, while
 * error always writes.
 */
package com.elvator.gamecenter.payment;

import android.util.Log;

public class Logger {
    public static boolean DEBUG = false;
    private static final String tag = "PayMentSDK";

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }
    public static void error(String message) {
        Log.e(tag,message);
    }
}
