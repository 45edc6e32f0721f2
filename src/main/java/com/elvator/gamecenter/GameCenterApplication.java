/*
 * Entry point the host calls from its Application.onCreate. The one-argument initApplication
 * stores the Application statically and attaches it to the GameCenterSDK singleton. The
 * two-argument form does that first, then loads the named client config, sets up event tracking,
 * and gives the payment manager the same Application and config file.
 */
package com.elvator.gamecenter;

import android.app.Application;

import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.utils.ClientConfigUtils;

/**
 * SDK的应用入口：宿主在 Application.onCreate 中调用 initApplication(app, 配置文件名)，
 * 记录 Application、加载客户端配置（SDK 与支付模块）并初始化统计；单参数版本只记录 Application（init 时每次都会调用）
 */
public class GameCenterApplication {
    public static Application application;

    public static void initApplication(Application app) {
        application = app;
        GameCenterSDK.getInstance().attachBaseContext(app);
    }

    public static void initApplication(Application app, String configFileName) {
        // Runs first, so the static field and the SDK context are already set when the config,
        // tracking and payment steps below run.
        initApplication(app);
        ClientConfigUtils.INSTANCE.initConfig(app, configFileName);
        SuEvent.getInstance().initAfAndFirebaseInApplication(app);
        PayMentManager.getInstance().application = app;
        PayMentManager.getInstance().initConfig(app, configFileName);
    }
}
