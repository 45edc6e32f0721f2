/*
 * Runs Twitter OAuth for a requested account operation and hands the resulting auth code to
 * GameCenterSDK or ThirdGPG. A single shared instance keeps the activity from init, which the
 * one-argument login uses, and the last successful auth code, which type 5 reuses. Both login
 * overloads lead to startAuth. startAuth starts TwitterOauth with a listener. On success the
 * listener dispatches on type to bind, unbind, switch account, authenticate or hand off to
 * ThirdGPG. On failure it tells every registered IElvaTorListener to cancel or fail, chosen by
 * type. getAuthResult passes an activity result Intent on to TwitterOauth.getAuthResult.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.TwitterOauth;

import java.util.List;

public class ThirdTwitter {
    /**
     * Creates the shared instance on first use; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized ThirdTwitter getInstance() {
        if (instance == null) {
            instance = new ThirdTwitter();
        }
        return instance;
    }

    /**
     * Must run before login(int), which otherwise passes a null activity to startAuth.
     */
    public void init(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Always uses source 0.
     */
    public void login(int type){
        login(mActivity,type,0);
    }

    /**
     * type selects the operation, and source is passed unchanged to every GameCenterSDK, ThirdGPG
     * and listener call.
     */
    public void startAuth(final Activity activity,final int type,final int source){
            // Type 5 reuses authInfo from the last successful authorization, which is null before
            // any has happened. With PGS open it hands off to ThirdGPG, otherwise it calls
            // switchAccount; either way it returns without a new OAuth flow.
            if(type == 5){//切换账号时选择twitter
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                ThirdGPG.getInstance().setThirdParam(authInfo, ThirdConstants.ThirdType.TWITTER.name, ThirdConstants.ThirdType.TWITTER.type, "");
                ThirdGPG.getInstance().login(8,source);
                return;
            }
            GameCenterSDK.getInstance().switchAccount(authInfo,"","",
                    "", ThirdConstants.ThirdType.TWITTER.type, "","",source);
            return;
        }
         // The listener captures this call's type and source as final values, so each result is
         // handled as its own request asked. authInfo, by contrast, is one shared field that each
         // success overwrites.
         TwitterOauth.getInstance().startOauth(activity, new TwitterOauth.TwitterOAuthListener() {
             @Override
             public void onSuccess(String authCode) {
                 // Kept in the field so that a later type 5 call can reuse it without a new OAuth
                 // flow.
                 authInfo = authCode;
                 Logger.d("Twitter授权成功authCode："+authInfo);
                 // A success with any type not listed below only stores and logs the code.
                 if (type == 1){//bind
                     GameCenterSDK.getInstance().bind(
                             authInfo,"","",
                             "",ThirdConstants.ThirdType.TWITTER.type,"","",source) ;
                 }else if (type ==3){//switchAccount
                     GameCenterSDK.getInstance().switchAccount(
                             authInfo,"","",
                             "",ThirdConstants.ThirdType.TWITTER.type,"","",source) ;
                 }else if(type == 4){//auth
                     GameCenterSDK.getInstance().authAccount(
                             authInfo,"","","",ThirdConstants.ThirdType.TWITTER.type,"","") ;
                 }else if(type == 2){//解绑
                     GameCenterSDK.getInstance().unBind(
                             authInfo,"","","",ThirdConstants.ThirdType.TWITTER.type,"","",source) ;
                 }else if(type == 7){//gpg 绑定
                     // The code is given to ThirdGPG with Twitter's name and type, and ThirdGPG
                     // then logs in with type 8.
                     ThirdGPG.getInstance().setThirdParam(authInfo, ThirdConstants.ThirdType.TWITTER.name, ThirdConstants.ThirdType.TWITTER.type, "");
                     ThirdGPG.getInstance().login(8, source);
                 }
             }

             @Override
             public void onFail(Integer resultCode,String cause) {
                 Logger.d(cause);
                 List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                 // Holds the shared listener list's lock during iteration, so other code that
                 // locks the same list cannot change it mid-loop.
                 synchronized (listeners) {
                     if (-99 == resultCode){//user cancel
                         for(int i = 0; i< listeners.size(); i++){
                             if(type==1){
                                 listeners.get(i).cancelBind(source);
                             }else if(type ==3){
                                 listeners.get(i).loginCancel(source);
                             }else if(type ==2){
                                 listeners.get(i).cancelUnBind(source);
                             }else if(type ==4){
                                 // Verify callbacks take no source argument.
                                 listeners.get(i).verifyCancel();
                             }else if(type ==8) {
                                 listeners.get(i).loginCancel(source);
                             }else if(type ==7){
                                 listeners.get(i).loginCancel(source);
                             }
                         }
                     }else{
                         // Any result code other than -99 is a failure, reported with
                         // THIRD_AUTH_ERROR and the cause text from TwitterOauth.
                         for(int i = 0; i< listeners.size(); i++){
                             if(type==1){
                                 listeners.get(i).bindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause,source);
                             }else if(type ==3){
                                 listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause,source);
                             }else if(type ==2){
                                 listeners.get(i).unBindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause,source);
                             }else if(type ==4){
                                 listeners.get(i).verifyFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause);
                             }else if(type ==8){
                                 listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause,source);
                             }else if(type ==7){
                                 listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,cause,source);
                             }
                         }
                     }
                 }
             }
         });
    }

    public void login(Activity activity,int type,int source) {
        startAuth(activity,type,source);
    }

    /**
     * Forwards the activity result only when TwitterOauth.getInstance returns non-null.
     */
    public void getAuthResult(Intent data) {
        TwitterOauth twitterOauth = TwitterOauth.getInstance();
        if (twitterOauth != null) {
            twitterOauth.getAuthResult(data);
        }
    }

    private static ThirdTwitter instance;
    private Activity mActivity;
    /**
     * Last successful auth code; null until the first OAuth success.
     */
    private String authInfo;
}
