/*
 * Forwards every account action to the single SuAccount instance held by a shared singleton.
 * Login, bind, unbind and enter-game all call the account's login with the channel and a different
 * ThirdConstants action code, while verify goes through verifyAccount. init passes the Application
 * and Activity straight through, and onActivityResult hands activity results on unchanged.
 */
package com.elvator.gamecenter.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.thrid.IElvaTorAccount;
import com.elvator.gamecenter.thrid.SuAccount;
import com.elvator.gamecenter.thrid.ThirdConstants;

/**
 * 账号入口：按渠道名转给渠道账号（SuAccount），动作码见 ThirdConstants
 */
public class StarAccount {
    private static final StarAccount instance = new StarAccount();
    private final IElvaTorAccount account = SuAccount.getInstance();

    public static StarAccount getInstance() {
        return instance;
    }

    public void init(Application app, Activity activity) {
        account.init(app, activity);
    }

    public void login(String channel) {
        account.login(channel, ThirdConstants.LOGIN);
    }

    public void bind(String channel) {
        account.login(channel, ThirdConstants.BIND_ACCOUNT);
    }

    public void unBind(String channel) {
        account.login(channel, ThirdConstants.UNBIND_ACCOUNT);
    }

    public void enterGame(String channel) {
        account.login(channel, ThirdConstants.ENTER_GAME);
    }

    public void verify(String channel) {
        account.verifyAccount(channel, ThirdConstants.VERIFY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        account.onActivityResult(requestCode, resultCode, data);
    }
}
