package com.elvator.chat.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elvator.chat.sdk.common.listener.NetErrorCallbackListener;
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener;
import com.elvator.chat.sdk.common.listener.SdkInitCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's customer-service chat module (not the real module). initConfig answers
 * 20000 on the main looper. The service greets each new player that updateUserInfo names; its
 * messages count as unread until an entry page ({@link ChatActivity}) opens, which shows them.
 * A page that cannot open is reported to the net-error listener.
 */
public class StarCustomerManage {
    static final StarCustomerManage INSTANCE = new StarCustomerManage();
    static final List<String> messages = new ArrayList<>();

    private Context context;
    private String playerId;
    private int read;
    private boolean debug;
    private NetErrorCallbackListener netErrorListener;

    void initApplication(Application application, String token) {
        context = application;
        log("initApplication, token " + (token == null || token.isEmpty() ? "missing" : "set"));
    }

    public void initConfig(Activity activity, SdkInitCallbackListener listener) {
        context = activity;
        new Handler(Looper.getMainLooper()).post(() -> listener.sdkInitCallback(20000, "customer service ready"));
    }

    public void updateUserInfo(String customerId, String sdkAccountId, String cpAccountId, String playerId,
                               String cpId, String jwtToken, String avatar) {
        if (playerId != null && !playerId.equals(this.playerId)) {
            this.playerId = playerId;
            messages.add("Hello player " + playerId + ", how can we help you?");
        }
        log("user " + sdkAccountId + "/" + cpAccountId + "/" + playerId + " language " + customerId);
    }

    public void setFireBaseToken(String token) {
        log("push token set");
    }

    public void jumpToEntry(String entry) {
        jumpToEntry(entry, null);
    }

    public void jumpToEntry(String entry, String params) {
        if (context == null) {
            log("jumpToEntry before init");
            return;
        }
        Intent page = new Intent(context, ChatActivity.class).putExtra("entry", entry).putExtra("params", params);
        if (!(context instanceof Activity)) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(page);
            read = messages.size();
        } catch (ActivityNotFoundException e) {
            if (netErrorListener != null) {
                netErrorListener.onError(-1, e.getMessage(), "entry/" + entry);
            }
        }
    }

    public void queryUnreadMessageNumber(QueryUnreadMessageListener listener) {
        int unread = messages.size() - read;
        new Handler(Looper.getMainLooper()).post(() -> listener.queryUnreadMessageBack(unread));
    }

    public void onDestroy() {
        context = null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setNetErrorListener(NetErrorCallbackListener listener) {
        netErrorListener = listener;
    }

    private void log(String message) {
        if (debug) {
            Log.d("StarChat", message);
        }
    }
}
