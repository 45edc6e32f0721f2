package com.elvator.gamecenter;

import android.app.Application;

/**
 * SDK的应用入口：宿主在 Application.onCreate 中调用 initApplication
 */
public class GameCenterApplication {
    public static Application application;

    public static void initApplication(Application app) {
        initApplication(app, null);
    }

    public static void initApplication(Application app, String configFileName) {
        application = app;
    }
}
