package com.elvator.sdk.web;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvator.sdk.web.listener.ActivityResultCallbackListener;
import com.elvator.sdk.web.listener.DeviceLevelCallbackListener;

/**
 * Stand-in for the maker's web module (not the real module). jumpWeb opens a page in
 * {@link StarWebActivity}: an http(s) address, or an activity given as JSON (activity_uuid and the
 * player's ids). When the page submits, its receipt goes to the result listener on the main looper.
 * The device level is "3" (6 GB RAM and 8 cores or more), "2" (3 GB and 4 cores or more) or "1",
 * answered on the main looper.
 */
public class StarSdkApi {
    private static final StarSdkApi INSTANCE = new StarSdkApi();

    Integer gameId;
    String language;
    private boolean debug;
    private ActivityResultCallbackListener resultListener;

    public StarSdkApi() {
    }

    public static StarSdkApi getSdkApi() {
        return INSTANCE;
    }

    public void init(Context context, Integer gameId, String language, String defaultWebJson) {
        this.gameId = gameId;
        this.language = language;
        if (debug) {
            Log.d("StarWeb", "init game " + gameId + ", language " + language + ", config " + defaultWebJson);
        }
    }

    public void jumpWeb(Context context, String jumpInfo) {
        Intent page = new Intent(context, StarWebActivity.class).putExtra("info", jumpInfo);
        if (!(context instanceof Activity)) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(page);
    }

    public void getDeviceLevel(Context context, DeviceLevelCallbackListener listener) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        long gb = (memory.totalMem + (1L << 29)) >> 30;
        int cores = Runtime.getRuntime().availableProcessors();
        String level = gb >= 6 && cores >= 8 ? "3" : gb >= 3 && cores >= 4 ? "2" : "1";
        String msg = gb + " GB RAM, " + cores + " cores";
        new Handler(Looper.getMainLooper()).post(() -> listener.deviceLevelCallback(20000, msg, level));
    }

    public void setDeBug(boolean debug) {
        this.debug = debug;
    }

    public void setActivityResultListener(ActivityResultCallbackListener listener) {
        resultListener = listener;
    }

    void submitted(String receipt) {
        if (debug) {
            Log.d("StarWeb", "receipt " + receipt);
        }
        ActivityResultCallbackListener listener = resultListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.activityResult(receipt));
        }
    }
}
