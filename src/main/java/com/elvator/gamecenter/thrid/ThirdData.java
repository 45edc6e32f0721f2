/*
 * Wraps the StarDataSdk analytics API in a lazily created singleton, forwarding account, event,
 * touch and intent calls to StarDataSdk.getSdkApi(). Initialization needs
 * GameCenterApplication.application. If it is not yet set, init keeps the app key in distinctId so
 * the one-argument init can retry with it later.
 */
package com.elvator.gamecenter.thrid;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.star.sdk.data.StarDataSdk;
import com.elvator.gamecenter.GameCenterApplication;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

public class ThirdData {
    private static ThirdData instance = null;

    public static synchronized ThirdData getInstance() {
        if (instance == null) {
            instance = new ThirdData();
        }
        return instance;
    }

    /**
     * Holds the key saved by a deferred init. It stays null until then, in which case the
     * one-argument init stops at the empty-key check.
     */
    private String distinctId;

    public void init(String configFileName) {
        init(distinctId, configFileName);
    }

    public void init(String appkey, String configFileName) {
        Logger.d("初始化数据SDK-distinctId:" + appkey + "\n" + "configFileName:" + configFileName);

        if (TextUtils.isEmpty(appkey)) {
            Logger.w("初始化数据SDK-distinctId为空");
            return;
        }

        // When the application is present, the data SDK is initialized at once and distinctId is
        // left unchanged.
        if (GameCenterApplication.application != null) {
            StarDataSdk.getSdkApi().init(GameCenterApplication.application, appkey, configFileName);
        } else {
            Logger.e("未先调用中台SDK初始化即本次数据SDK初始化失败-sdk将在初始化中台时自动初始化数据SDK");
            distinctId = appkey;
        }
    }

    public void setAccountInfo(String enterId, String cpAccountId, String cpActivePlayerId) {
        StarDataSdk.getSdkApi().setAccountInfo(enterId, cpAccountId, cpActivePlayerId);
    }

    public void setBindInfo(String bindSuAccountId, String bindCpAccountId, String bindCpActivePlayerId) {
        StarDataSdk.getSdkApi().setBindInfo(bindSuAccountId, bindCpAccountId, bindCpActivePlayerId);
    }

    public void reportEventData(String category, String eventName) {
        StarDataSdk.getSdkApi().reportEventData(category, eventName);
    }

    public void reportUserEvent(String eventName) {
        StarDataSdk.getSdkApi().reportUserEvent(eventName);
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        StarDataSdk.getSdkApi().dispatchTouchEvent(ev);
    }

    public void onNewIntent(Intent intent) {
        StarDataSdk.getSdkApi().onNewIntent(intent);
    }

    public void isShowLog(boolean showLog) {
        // Only this method checks that the data SDK class is reported present before use; the
        // other forwarding methods call StarDataSdk directly.
        if (!ElvaTorUtil.isPresent("com.star.sdk.data.StarDataSdk")) {
            //数据可选依赖缺失
            return;
        }
        StarDataSdk.getSdkApi().isShowLog(showLog);
    }
}
