/*
 * Receives Firebase Cloud Messaging callbacks and passes them on into the SDK. A refreshed token
 * goes to AppsFlyer's uninstall tracking, then to each registered IElvaTorListener, then to
 * ThirdChat. An incoming message first has its ID reported through uploadMsgStatus. Then its
 * "body" data field, if present, is parsed as JSON and sent as a string to each listener's
 * unReadMessage. prepareIntent is separate from both callbacks and builds a launch Intent from a
 * string.
 */
package com.elvator.gamecenter.service;

import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.thrid.ThirdChat;
import com.elvator.gamecenter.unity.GameCenterActivity;
import com.elvator.gamecenter.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>用于接收消息推送服务的类,可根据自己需求覆写方法处理对应事件</p>
 */
public class StarFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // AppsFlyer is updated before any SDK listener or ThirdChat sees the new token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(),token);
        Logger.d("firebase token发生了变化："+token);
        //通知所有监听者 token 已变化
        List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
        // Listeners are read by index from the SDK's shared list; unlike SuAccount, this loop does
        // not lock the list.
        for (int i = 0; i < elvaTorListeners.size(); i++) {
            elvaTorListeners.get(i).onNewToken(token);
        }
        ThirdChat.getInstance().setFireBaseToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Logger.d("接收到Firebase推送消息:"+remoteMessage.getMessageId());
            // Status 4 is reported for every message before the payload is checked, so it is sent
            // even when the data map is empty or has no body.
            GameCenterSDK.getInstance().uploadMsgStatus(remoteMessage.getMessageId(),4);
            // Messages with an empty data map stop after the status upload; nothing is parsed and
            // no listener is called.
            if (!remoteMessage.getData().isEmpty()) {
                String body = remoteMessage.getData().get("body");
                if (TextUtils.isEmpty(body)) {
                    Logger.d("没有解析到消息未读数据！！");
                    return;
                }
                // The body must be a JSON object; malformed text throws JSONException, which is
                // caught below, so no listener is called for that message.
                JSONObject data = new JSONObject(body);
                Logger.d("接收到客诉未读消息提醒：" + data.toString());
                List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    // Listeners get data.toString(), the re-serialized object, not the raw body
                    // text.
                    elvaTorListeners.get(i).unReadMessage(data.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty string gives an explicit Intent for GameCenterActivity; any other string
     * becomes the action of an implicit Intent, e.g. "android.intent.action.VIEW".
     */
    public Intent prepareIntent(String data) {
        if (TextUtils.isEmpty(data)) {
            return new Intent(this, GameCenterActivity.class);
        } else {
            return new Intent(data);
        }
    }
}
