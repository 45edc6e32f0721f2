/*
 * Wraps the optional AdControl ad library behind a singleton, with string constants naming ad
 * load, play and event states. init, showDebugger and setDebug first check by class name whether
 * AdControl is present, and only log when it is absent. The other four methods call AdControl
 * directly, so they depend on the library being present. init registers the listener only after
 * initAdSDK.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;

import com.star.union.ad.AdControl;
import com.star.union.ad.listener.StarAdListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.List;

/**
 * 广告类
 */
public class ThirdAd {

    /**
     * Created once, on the first synchronized getInstance call.
     */
    private static ThirdAd instance;
    public static final String PLAY_SUCCESS = "play_success";
    public static final String PLAY_FAILED = "play_failed";
    public static final String PLAY_CLICKED = "play_click";
    public static final String PLAY_CLOSE = "play_close";
    public static final String PLAY_USER_REWARD = "play_user_reward";
    public static final String PLAY_END = "play_end";
    public static final String AD_EVENT_AD_SHOW_SUCCESS = "ad_show_success";
    public static final String AD_EVENT_AD_SHOW_END = "ad_show_end";
    public static final String AD_EVENT_AD_SHOW_FAIL = "ad_show_fail";
    public static final String AD_EVENT_AD_CLICK = "ad_click";
    public static final String AD_EVENT_AD_CLOSE = "ad_close";
    public static final String AD_EVENT_AD_REQ_FAIL = "ad_req_fail";
    public static final String LOADED = "loaded";
    public static final String LOAD_FAILED = "load_failed";
    public static final String LOADING = "loading";
    public static final String USER_REWARD = "ad_user_reward";

    public static synchronized ThirdAd getInstance() {
        if (instance == null) {
            instance = new ThirdAd();
        }
        return instance;
    }


    public void init(Activity context, int gameId, List<String> adPoints, String configFileName, StarAdListener starAdListener) {
      // When the class is absent, init only logs, so neither the SDK nor the listener is set up.
      if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
          Logger.i("未添加广告依赖文件！");
      }else {
          // gameId, ad points and config file name are passed unchanged; the listener is set after
          // initialization.
          AdControl.getInstance().initAdSDK(context, gameId, adPoints, configFileName);
          AdControl.getInstance().setStarAdListener(starAdListener);
      }
    }

    public void showDebugger(){
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
        }else {
            AdControl.getInstance().showDebugger();
        }
    }

    public void setDebug(boolean can_debug){
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
        }else {
            // Sets the ad library's own Logger, not the SDK's Logger used above.
            com.star.union.ad.Logger.setDebug(can_debug);
        }
    }

    public void setBannerAdHeight(int height){
        // The height is passed to AdControl unchanged.
        AdControl.getInstance().setBannerHeight(height);
    }

    public void show(String point){
        AdControl.getInstance().showAd(point);
    }

    /**
     * Returns AdControl's readiness for that ad point as is.
     */
    public boolean isReady(String point){
        return  AdControl.getInstance().isReady(point);
    }

    public void destroyBannerAd(){
        AdControl.getInstance().destroyBannerAd();
    }
}
