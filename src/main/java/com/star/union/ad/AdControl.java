/*
 * Loads and shows AppLovin MAX rewarded, interstitial and banner ads for slots configured by a
 * server. initAdSDK sets the signing values and gateway, fetches the slot list on a pool thread
 * and posts it back to handler, where aggAdIds (slot_id to agg_ad_id) and ads (agg_ad_id to
 * StateAd) are filled. It then initialises the SDK and starts a background loop that reloads idle
 * rewarded and interstitial slots every 5 seconds. showAd resolves a slot id through both maps and
 * dispatches on slot type, and ad events go to StarAdListener keyed by slot id. After release,
 * initAdSDK must run again before any ad works.
 */
package com.star.union.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSettings;
import com.star.union.ad.AdConstants.RewardLoadState;
import com.star.union.ad.AdConstants.RewardPlayState;
import com.star.union.ad.bean.AdData;
import com.star.union.ad.bean.AdResDetail;
import com.elvator.gamecenter.bean.ClientConfigBean;
import com.star.union.ad.http.AdHttpUtils;
import com.star.union.ad.http.BaseAdResponse;
import com.star.union.ad.listener.StarAdListener;
import com.elvator.gamecenter.utils.ClientConfigUtils;
import com.elvator.gamecenter.utils.MConstant;
import com.elvator.gamecenter.net.SignUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AdControl {
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * AdControl, which is the first caller of getInstance; the server result and the StateAd show
     * calls run there.
     */
    private final Handler handler =new Handler();
    private static AdControl instance;
    private static final String BANNER_CONTAINER_TAG = "star_union_banner_container";

    private Activity activity;

    /**
     * Maps slot_id to agg_ad_id. It stays null until a response with code 20000 and a non-empty
     * slot list arrives, and each such response replaces the whole map.
     */
    private Map<String,String> aggAdIds;
    /**
     * Used only through execute for the slot config request; initAdSDK builds a new pool if
     * release has shut this one down.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(3);
    /**
     * Refers to the close button of the most recently built banner only; onAdLoaded of that banner
     * makes it visible.
     */
    private ImageView closeButton;
    /**
     * Banner height in dp; it stays 0 until setBannerHeight is called, and loadBannerAd converts
     * it to pixels for the ad view.
     */
    private int bannerHeight;


    /**
     * 广告位轮询加载用的Handler
     */
    private Handler loadHandler;
    /**
     * Keyed by agg_ad_id when filled from the server; a successful rewarded or interstitial load
     * also puts the same StateAd under its slot_id, so one entry can sit under two keys.
     */
    private Map<String, StateAd> ads;
    private StarAdListener starAdListener;
    private MaxAdView adView;
    private FrameLayout bannerContainer;


    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * later call.
     */
    public static AdControl getInstance(){
        if (instance==null){
            instance=new AdControl();
        }
        return instance;
    }

    public void setBannerHeight(int height){
        bannerHeight=height;
    }

    public void setStarAdListener(StarAdListener starAdListener) {
        this.starAdListener = starAdListener;
    }


    /**
     * Does nothing until initAdSDK has stored an activity, and again after release clears it.
     */
    public void showDebugger() {
        if (activity != null) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
            AppLovinSdk.getInstance(activity).getSettings().setCreativeDebuggerEnabled(true);
            AppLovinSdk.getInstance(activity).showCreativeDebugger();
        }
    }


    public void initAdSDK(Activity activity,int gameId,List<String> slotIds){
        initAdSDK(activity,gameId,slotIds,null);
    }

    /**
     * Initialises the client config only if it has not succeeded yet, then uses its sign key,
     * public key and gateway domains. If config init still fails, no ad setup happens at all.
     */
    public void initAdSDK(Activity activity,int gameId,List<String> slotIds,String configFileName) {
        Logger.d("中台-广告SDK-初始化API-configFileName:" +configFileName);
        if (!ClientConfigUtils.INSTANCE.isInitClientSuccess()){
            ClientConfigUtils.INSTANCE.initConfig(activity,configFileName);
        }
        if (ClientConfigUtils.INSTANCE.isInitClientSuccess()){
            ClientConfigBean clientConfigBean=ClientConfigUtils.appConfig;
            initAdSDK(activity, clientConfigBean.getSign_key(), clientConfigBean.getSign_pub_key(), clientConfigBean.getOpen_gateway(), gameId, slotIds);

        }
    }
    /**
     * Order matters: the signing values and gateway must be set before the pool thread calls
     * loadAdsData, which signs and sends the request.
     */
    public void initAdSDK(Activity activity,String signKey, String signPubKey,String[] domains,int gameId,List<String> slotIds) {
        //广告签名KEY
        MConstant.INSTANCE.setSIGN_KEY(signKey);
        //广告公钥
        SignUtil.INSTANCE.setPublicKey(signPubKey);
        //广告网关域名
        AdHttpUtils.setOperation(domains);
        this.activity=activity;
        // A fresh map on every call drops all StateAd entries and load states from a previous
        // init, while aggAdIds keeps its old value until a new successful response replaces it.
        ads = new ConcurrentHashMap<>();
        if (pool.isShutdown()) {
            pool = Executors.newScheduledThreadPool(3);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the network request on a pool thread; the result is handed to handler so
                // the maps are written on handler's thread rather than the pool thread.
                final BaseAdResponse<AdResDetail> baseAdResponse = AdHttpUtils.loadAdsData(gameId,slotIds);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 20000 fills the maps. Any other code, a null slot list or an
                        // empty one leaves aggAdIds unset, so showAd shows the config error
                        // toast.
                        if (baseAdResponse.getCode() == 20000) {
                            AdResDetail adResDetail = baseAdResponse.getObject();
                            List<AdData> adDataList = adResDetail.getSlot_confs();
                            if (adDataList == null) {
                                return;
                            }
                            if (!adDataList.isEmpty()) {
                                // Example: slots s1 and s2 that share agg id a1 give aggAdIds {s1:
                                // a1, s2: a1} and one ads entry a1, because the containsKey check
                                // keeps the first StateAd built for a1.
                                aggAdIds = new ConcurrentHashMap<>();
                                for (int i = 0; i < adDataList.size(); i++) {
                                    //aggAdIds存放广告位映射 key: slot_id  value: agg_ad_id
                                    aggAdIds.put(adDataList.get(i).getSlot_id(), adDataList.get(i).getAgg_ad_id());
                                    //ads存放广告对象 key: agg_ad_id  value: StateAd
                                    if (!ads.containsKey(adDataList.get(i).getAgg_ad_id())){
                                        ads.put(adDataList.get(i).getAgg_ad_id(), new StateAd(adDataList.get(i)));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

        //----------------------------Applovin SDK Init----------------------------
        // 假设您已经在AndroidManifest.xml文件中配置了applovin.sdk.key
        String appLovinSdkKey = readMetaDataFromApplication(activity, "applovin.sdk.key");
        // Without the key the method returns before the SDK is initialised and before polling
        // starts, so no ad ever loads, although the slot config request already started.
        if (TextUtils.isEmpty(appLovinSdkKey)){
            Logger.e("缺少广告SDK必要参数,广告功能不可用,请检查!!!");
            return;
        }
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(appLovinSdkKey)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();
        AppLovinSdk.getInstance(activity).initialize(initConfig, sdkConfig -> {
            if (sdkConfig.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {

                // No consent dialog is shown here, so consent is not recorded as given.
                AppLovinPrivacySettings.setHasUserConsent(false);

            } else if (sdkConfig.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {

                // Both branches store the same value; any other dialog state leaves the consent
                // setting untouched.
                AppLovinPrivacySettings.setHasUserConsent(false);

            }
        });
        //设置FB SDK数据处理选项
        AdSettings.setDataProcessingOptions( new String[] {});
        //---------------------------------------Applovin SDK Init 结束-------------------------------
        //广告轮询
        if (loadHandler != null) {
            // Stops the looper of the previous polling thread so that calling initAdSDK again
            // leaves only one polling loop running.
            loadHandler.getLooper().quitSafely();
        }
        HandlerThread loadAdThread = new HandlerThread(getClass().getSimpleName());
        loadAdThread.start();
        // Polling handler on its own HandlerThread: each message is one round over the ads map,
        // and every round schedules the next.
        loadHandler = new Handler(loadAdThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The server result may not have arrived yet, or release may have run; this round
                // returns without rescheduling, so polling stops.
                if (ads == null) {
                    return;
                }
                // Counts rewarded loads started in this round only.
                int count = 0;
                Iterator<StateAd> iterator = ads.values().iterator();
                while (iterator.hasNext()) {
                    StateAd ad = iterator.next();
                    // An entry with no slot or slot type is skipped; the others still load and the
                    // next round is still scheduled.
                    if (ad.slot == null || ad.slot.getSlot_type()== null ){
                        continue;
                    }
                    // Type 1 is rewarded. Only INIT and LOAD_FAILED entries load; LOADING, CACHED
                    // and PLAYING are left alone, so a shown rewarded ad is reloaded by its hide
                    // or display failure callback, not by this loop.
                    if (ad.slot.getSlot_type() == 1) {
                        if (ad.state == RewardLoadState.INIT || ad.state == RewardLoadState.LOAD_FAILED) {
                            loadAd(ad);
                            count++;
                        }
                    }else if(ad.slot.getSlot_type() == 3){
                        // Interstitial loads are not counted, so any number of them can start in
                        // one round.
                        if (ad.state == RewardLoadState.INIT || ad.state == RewardLoadState.LOAD_FAILED) {
                            loadInterAd(ad);
                        }
                    }

                    // Example: five rewarded entries in INIT start three loads this round; those
                    // three are LOADING 5 seconds later, so the next round starts the other two.
                    // Map iteration order decides which three go first.
                    if (count == 3) {
                        break;
                    }
                }
                // Rescheduling happens after every round, including one that broke out early, so
                // polling continues until release removes the pending message.
                loadHandler.sendEmptyMessageDelayed(0, 5000);
            }
        };
        // The first round runs at once; the server result may not have been posted yet, in which
        // case the loop finds an empty map and retries after 5 seconds.
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * 展示广告
     *
     */
    public void showAd(@NonNull String slotId) {
        // Resolves slotId to an agg_ad_id through aggAdIds, then to a StateAd, and shows it
        // according to its slot type.
        Logger.d("调用了展示广告,广告位ID为:"+slotId);
        if (activity == null || activity.isFinishing()) {
            Logger.w("Activity不可用，无法展示广告");
            return;
        }
        // The maps are missing before the server result arrives and after release; a toast reports
        // this instead of an exception.
        if (ads == null || aggAdIds == null || aggAdIds.isEmpty()) {
            Toast.makeText(activity, "play error-->server ad params config error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays empty when slotId is not a key, which the check below turns into the same error
        // toast.
        String aggAdId = "";
        // 遍历并获取对应的values值
        for (String key : aggAdIds.keySet()) {
            if (slotId.equals(key)) {
                aggAdId = aggAdIds.get(key);
                break;
            }
        }
        if (TextUtils.isEmpty(aggAdId)) {
            Toast.makeText(activity, "play error-->server ad params config error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Looks up by agg_ad_id, so all slot ids mapped to one agg id share the same StateAd and
        // load state.
        StateAd ad = ads.get(aggAdId);
        if (ad == null) {
            Toast.makeText(activity, "play error-->server ad params config error!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A slot with no type returns silently, without the toast the other failures show.
        if (ad.slot == null || ad.slot.getSlot_type()== null ){
            return;
        }
        // Type 1 rewarded and type 3 interstitial show a cached ad; type 2 builds and loads a new
        // banner view on every call.
        if (ad.slot.getSlot_type() == 1) {
            ad.showAd(activity,ad);
        }else if (ad.slot.getSlot_type() == 2) {
            loadBannerAd(ad);
        }else if(ad.slot.getSlot_type() == 3){
            ad.showInterAd(activity,ad);
        }
    }

    /**
     * 广告是否加载就绪
     *
     */
    public synchronized boolean isReady(String slotId) {
        // Reports whether the ad under slotId is cached, and as a side effect starts a load for a
        // rewarded or interstitial ad that is not cached and already has an SDK object.
        Logger.d("调用了检测广告是否准备好,广告位ID为:"+slotId);
        if (ads == null) {
            Logger.w("isReady-ads 未初始化");
            return false;
        }
        // Keyed by slotId, while the map is first filled by agg_ad_id: for slot s1 with agg id a1,
        // get returns null until onAdLoaded adds the s1 key, so isReady returns false until the
        // first successful load.
        StateAd ad = ads.get(slotId);
        boolean isReady = false;
        if (ad != null) {
            if (ad.slot != null && ad.slot.getSlot_type() != null) {
                if (ad.slot.getSlot_type() == 1 && ad.state != RewardLoadState.CACHED && ad.rewardVideoAd != null) {
                    ad.rewardVideoAd.loadAd();
                }else if (ad.slot.getSlot_type() == 3 && ad.state != RewardLoadState.CACHED && ad.maxInterstitialAd != null){
                    ad.maxInterstitialAd.loadAd();
                }
            }
            // Reads the state at the time of the call; a load started just above finishes later,
            // so the call that starts it still returns false.
            isReady = ad.state == RewardLoadState.CACHED;
        }
        return isReady;
    }
    // ======================= 广告处理 =======================
    /**
     * 加载激励视频广告
     *
     */
    private synchronized void loadAd(StateAd stateAd) {
        // Shares the instance lock with isReady; the polling thread and the SDK callbacks both
        // call it.
        if (activity == null || activity.isFinishing()) {
            Logger.w("Activity不可用，无法加载广告");
            return;
        }
        // An ad that is already ready is kept and nothing is reloaded; its state is not changed
        // here.
        if (stateAd.rewardVideoAd != null) {
            if (stateAd.rewardVideoAd.isReady()) {
                return;
            }
        }
        Logger.d("开始加载激励视频广告");
        // Marked LOADING before the request so the polling loop skips this entry until a callback
        // sets CACHED or LOAD_FAILED.
        stateAd.state = RewardLoadState.LOADING;
        // MaxRewardedAd.getInstance returns the SDK's shared object for an ad unit id, so each
        // call for the same agg id works on one ad.
        MaxRewardedAd adSlot = genAdSlot(stateAd);
        adSlot.loadAd();
        adSlot.setListener(new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Logger.d("激励视频加载完成");

                // The SDK object is stored only after a successful load; StateAd.showAd can also
                // set it earlier by itself.
                stateAd.rewardVideoAd = adSlot;

                if (stateAd.rewardVideoAd.isReady()) {
                    stateAd.state = RewardLoadState.CACHED;

                    // Adds the slot_id key that isReady looks up; the entry under agg_ad_id stays
                    // as well.
                    ads.put(stateAd.slot.getSlot_id(), stateAd);

                    if (starAdListener != null) {
                        starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                                RewardLoadState.CACHED);
                    }
                } else {
                    // Loaded but not ready counts as a failure, so the next polling round retries
                    // it.
                    stateAd.state = RewardLoadState.LOAD_FAILED;
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                Logger.d("激励视频加载失败: " + error.getCode() + ", " + error.getMessage());
                // No retry is started here; the polling loop picks LOAD_FAILED up in its next
                // round, within about 5 seconds.
                stateAd.state = RewardLoadState.LOAD_FAILED;

                if (starAdListener != null) {
                    starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                            RewardLoadState.LOAD_FAILED);
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                Logger.d("onAdDisplayed");
                if (starAdListener != null) {
                    // Fired when the ad is shown, and it reports PLAY_END with no reward amount.
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_END, false, 0,null);
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                Logger.d("onAdHidden");
                // After a show the state is PLAYING, which the polling loop never reloads, so this
                // call is what prepares the next ad.
                loadAd(stateAd);
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_CLOSE, false, 0,null);
                }
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                Logger.d("onAdClicked");
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_CLICK, false, 0,null);
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                Logger.d("onAdDisplayFailed:" + error.getCode() + "," + error.getMessage());
                // Reloads for the same reason as onAdHidden, since the entry was left in PLAYING
                // by StateAd.showAd.
                loadAd(stateAd);
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_FAILED, false, 0,null);
                }
            }

            @Override
            public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
                Logger.d("onUserRewarded:");
                // Stays empty if building the JSON throws, and then no reward event reaches the
                // listener at all.
                String value = "";
                String adUnitId =ad.getAdUnitId();
                String networkName =ad.getNetworkName();
                double revenue =ad.getRevenue() ;
                String placement =ad.getPlacement();
                String revenuePrecision =ad.getRevenuePrecision();
                String ad_format =ad.getFormat().getLabel();
                String ad_format_display_name =ad.getFormat().getDisplayName();
                String networkPlacement =ad.getNetworkPlacement();
                // Collects revenue and placement details of the shown ad plus the reward amount
                // and label into one JSON string sent with PLAY_USER_REWARD.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("adUnitId", adUnitId);
                    jsonObject.put("networkName", networkName);
                    jsonObject.put("revenue", revenue);
                    jsonObject.put("placement", placement);
                    jsonObject.put("revenuePrecision", revenuePrecision);
                    jsonObject.put("ad_format", ad_format);
                    jsonObject.put("ad_format_display_name", ad_format_display_name);
                    jsonObject.put("networkPlacement", networkPlacement);
                    jsonObject.put("ad_amount", reward.getAmount());
                    jsonObject.put("ad_label", reward.getLabel());
                    value = jsonObject.toString();

                    Logger.d("广告收益数据:"+value);

                    if (starAdListener != null) {
                        starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                                RewardPlayState.PLAY_USER_REWARD, false, reward.getAmount(),value);
                    }

                }catch (Throwable e){
                    Logger.e("组建广告返回数据出现异常:"+e.getMessage());
                }

            }
        });
    }

    private MaxRewardedAd genAdSlot(StateAd ad) {
        // requireNonNull throws NullPointerException for a slot with no agg_ad_id before the SDK
        // is called; an empty string passes.
        Logger.d("激励视频广告位："+Objects.requireNonNull(ad.slot.getAgg_ad_id()));
        return MaxRewardedAd.getInstance(ad.slot.getAgg_ad_id());
    }

    private MaxInterstitialAd genInterAdSlot(StateAd ad) {
        Logger.d("inter广告位："+Objects.requireNonNull(ad.slot.getAgg_ad_id()));
        // Unlike the rewarded case, each call builds a new interstitial object.
        return new MaxInterstitialAd(ad.slot.getAgg_ad_id());
    }
    private void loadInterAd(StateAd stateAd) {
        // Not synchronized, unlike loadAd; it runs on the polling thread and from the SDK
        // callbacks below.
        if (activity == null || activity.isFinishing()) {
            Logger.w("Activity不可用，无法加载插屏广告");
            return;
        }
        if (stateAd.maxInterstitialAd != null) {
            if (stateAd.maxInterstitialAd.isReady()) {
                return;
            }
        }
        Logger.d("开始加载inter广告");
        stateAd.state = RewardLoadState.LOADING;
        // The interstitial that loaded before is reused; a new one is built only until a load succeeds.
        MaxInterstitialAd adInter = stateAd.maxInterstitialAd != null ? stateAd.maxInterstitialAd : genInterAdSlot(stateAd);
        // The listener is replaced on every call, so only the latest set of callbacks reports for
        // this ad.
        adInter.loadAd();
        adInter.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                Logger.d("inter ad is onAdLoaded");

                stateAd.maxInterstitialAd = adInter;

                if (stateAd.maxInterstitialAd.isReady()) {
                    stateAd.state = RewardLoadState.CACHED;
                    // Adds the slot_id key used by isReady, as the rewarded path does.
                    ads.put(stateAd.slot.getSlot_id(), stateAd);

                    if (starAdListener != null) {
                        starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                                RewardLoadState.CACHED);
                    }
                } else {
                    stateAd.state = RewardLoadState.LOAD_FAILED;
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                Logger.d("inter ad is onAdDisplayed");
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_SUCCESS, false, 0,null);
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                Logger.d("inter ad is onAdHidden");
                loadInterAd(stateAd);
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_CLOSE, false, 0,null);
                }
            }


            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                Logger.d("inter ad is onAdClicked");
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_CLICK, false, 0,null);
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                // LOAD_FAILED is set and then overwritten at once by the immediate retry, which
                // sets LOADING, so failed interstitials retry right away instead of waiting for
                // the polling round.
                stateAd.state = RewardLoadState.LOAD_FAILED;
                loadInterAd(stateAd);
                Logger.d("inter ad is onAdLoadFailed:" + error.getCode() + "," + error.getMessage());
                if (starAdListener != null) {
                    starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                            RewardLoadState.LOAD_FAILED);
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                Logger.d("inter ad is onAdDisplayFailed:" + error.getCode() + "," + error.getMessage());
                loadInterAd(stateAd);
                if (starAdListener != null) {
                    starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                            RewardPlayState.PLAY_FAILED, false, 0,null);
                }
            }
        });
    }

    /**
     * 从AndroidManifest.xml文件中读取指定meta-data变量的值。
     */
    public static String readMetaDataFromApplication(Activity activity, String name) {
        // Returns null when the package is not found, when the application has no meta-data
        // bundle, or when the key is absent; a missing or empty value is also logged.
        String msg = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            msg = appInfo.metaData == null ? null : appInfo.metaData.getString(name);
            //check whether this meta-data exists
            if (TextUtils.isEmpty(msg)) {
                //print a message to tell users that this meta-data needs to add into this AndroidManifest.xml file
                Logger.d("请在AndroidManifest.xml配置" + name + "，详情请参考接入文档");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage());
        }
        return msg;
    }

    /**
     * 横幅广告展示
     */
    public void loadBannerAd(StateAd stateAd) {
        // Everything runs on the UI thread because it creates views and adds them to the content
        // view.
        activity.runOnUiThread(() -> {
            //step1 banner广告加载
            String slot_id = stateAd.slot.getSlot_id();
            // The activity check runs inside the UI task, so a finishing activity makes it return
            // before any view is created.
            if (activity == null || activity.isFinishing()) {
                Logger.w("Activity 不可用，无法加载广告");
                return;
            }
            // Looked up again through aggAdIds; if the slot id is missing it stays empty, which
            // requireNonNull below does not reject.
            String aggAdId = "";
            // 遍历并获取对应的values值
            for (String key : aggAdIds.keySet()) {
                if (slot_id.equals(key)) {
                    aggAdId = aggAdIds.get(key);
                    break;
                }
            }
            Logger.d("开始加载banner广告");
            // 动态计算 Banner 高度（单位：dp）
            int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(this.activity).getHeight();
            // 将设定的横幅高度（dp）转换为像素
            int heightPx = AppLovinSdkUtils.dpToPx(
                    this.activity, bannerHeight);
            // heightDp is only logged; the view height comes from bannerHeight, for example 50 dp
            // at density 2.0 gives 100 px, and 0 dp gives a zero height view.
            Logger.d("heightDp:"+heightDp+"\nheightPx:"+heightPx);
            // Anchored adaptive mode lets the SDK pick a creative that fits the full width of the
            // view.
            MaxAdViewConfiguration adViewConfiguration = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED) // 关键：启用锚定适应模式
                    .build();

            // 创建 MaxAdView 实例
            adView = new MaxAdView(Objects.requireNonNull(aggAdId), adViewConfiguration);

            // 使用 setExtraParameter 控制后台刷新
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            // 停止自动刷新
            adView.stopAutoRefresh();

            // Banner callbacks report through the same listener methods as full screen ads, with
            // CACHED for a load and PLAY_SUCCESS for display.
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdExpanded");

                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdCollapsed");

                }

                @Override
                public void onAdLoaded(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdLoaded");

                    // Shows the close button of the latest banner only after its ad has loaded, so
                    // an empty banner cannot be closed by the user.
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    if (starAdListener != null) {
                        starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                                RewardLoadState.CACHED);
                    }


                }

                @Override
                public void onAdDisplayed(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdDisplayed");
                    if (starAdListener != null) {
                        starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                                RewardPlayState.PLAY_SUCCESS, false, 0,null);
                    }
                }

                @Override
                public void onAdHidden(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdHidden");
                    if (starAdListener != null) {
                        starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                                RewardPlayState.PLAY_CLOSE, false, 0,null);
                    }
                }

                @Override
                public void onAdClicked(@NonNull MaxAd ad) {
                    Logger.d("banner ad is onAdClicked");
                    if (starAdListener != null) {
                        starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                                RewardPlayState.PLAY_CLICK, false, 0,null);
                    }
                }

                @Override
                public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                    Logger.d("banner ad is onAdLoadFailed:" + error.getCode() + "," + error.getMessage());
                    if (starAdListener != null) {
                        starAdListener.onRewardAdLoadStateChanged(stateAd.slot.getSlot_id(),
                                RewardLoadState.LOAD_FAILED);
                    }
                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                    Logger.d("banner ad is onAdDisplayFailed:" + error.getCode() + "," + error.getMessage());
                    if (starAdListener != null) {
                        starAdListener.onRewardAdPlayStateChanged(stateAd.slot.getSlot_id(),
                                RewardPlayState.PLAY_FAILED, false, 0,null);
                    }
                }
            });

            // Full width and bannerHeight pixels tall, anchored to the bottom of the container.
            FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,  // 宽度匹配父容器
                    heightPx
            );
            adViewParams.gravity = Gravity.BOTTOM;  // 广告贴底
            adView.setLayoutParams(adViewParams);
            // The int has a zero alpha byte, so this colour is fully transparent.
            adView.setBackgroundColor(0xE2E2E2);

            // 创建自定义容器（关键步骤）
            bannerContainer = new FrameLayout(this.activity);
            // destroyBannerAd finds containers by this tag, which also reaches containers from
            // earlier calls after the adView and bannerContainer fields have moved on.
            bannerContainer.setTag(BANNER_CONTAINER_TAG);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,  // 宽度匹配父容器
                    FrameLayout.LayoutParams.WRAP_CONTENT   // 高度自适应
            );
            containerParams.gravity = Gravity.BOTTOM;  // 广告贴底

            // ============== 创建关闭按钮（作为 Container 的子视图）==============
            closeButton = new ImageView(activity);
            // The image comes from the library's own mipmap resources.
            closeButton.setImageResource(R.mipmap.star_ad_close);

            // 关闭按钮布局参数（浮动在 Container 右上角）
            FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                    AppLovinSdkUtils.dpToPx(activity, 20),
                    AppLovinSdkUtils.dpToPx(activity, 20)
            );

            // 定位到右上角
            closeLayoutParams.gravity = Gravity.TOP | Gravity.END;
            // Zero margins put the button at the very top right corner of the container, over the
            // ad view.
            closeLayoutParams.setMargins(0, 0, 0, 0);

            closeButton.setLayoutParams(closeLayoutParams);
            // Hidden until onAdLoaded, so a failed load shows no close button.
            closeButton.setVisibility(View.GONE);  // 初始时隐藏

            // 点击事件
            closeButton.setOnClickListener(v -> destroyBannerAd());

            // The ad view goes first so the close button, added second, draws on top of it.
            bannerContainer.addView(adView);
            bannerContainer.addView(closeButton);

            // ============== 添加到内容根视图==============
            ViewGroup contentView = activity.findViewById(android.R.id.content);

            // Added to the activity's content root with bottom gravity, so it overlays the game
            // view; each call adds another container.
            contentView.addView(bannerContainer, containerParams);

            // Loading starts only after the view is attached; auto refresh was stopped above, so
            // this one load is all the banner gets.
            adView.loadAd();
            });
    }

    /**
     * 销毁Banner广告
     */
    public void destroyBannerAd() {
        // Checked before posting and again inside the task, because the activity can start
        // finishing between the two.
        if (activity == null || activity.isFinishing()) {
            Logger.w("Activity不可用，无法销毁广告");
            return;
        }
        
        // runOnUiThread runs the task at once on the UI thread and queues it from any other
        // thread.
        activity.runOnUiThread(() -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            
            // 先销毁广告视图
            if (adView != null) {
                // Clears the listener first so destroy does not send more events to
                // StarAdListener.
                try {
                    Logger.d("销毁横幅广告");
                    adView.setListener(null);
                    adView.destroy();
                } catch (Exception e) {
                    Logger.e("销毁广告视图异常: " + e.getMessage());
                } finally {
                    // Cleared even if destroy throws, so a second call does not touch the same
                    // view.
                    adView = null;
                }
            }
            
            // 移除容器
            try {
                // Removes every container carrying the tag, not only the latest one, and destroys
                // any MaxAdView inside before removing it.
                ViewGroup contentView = activity.findViewById(android.R.id.content);
                if (contentView != null) {
                    // 使用反向遍历避免索引问题
                    int childCount = contentView.getChildCount();
                    Logger.d("根视图子控件数量: " + childCount);
                    
                    // 从最后一个开始向前遍历
                    for (int i = childCount - 1; i >= 0; i--) {
                        // Walking backwards keeps earlier indices valid while removeView shifts
                        // later children down.
                        View child = contentView.getChildAt(i);
                        if (child != null && BANNER_CONTAINER_TAG.equals(child.getTag())) {
                            Logger.d("移除banner容器，索引: " + i);
                            try {
                                // 先清理广告视图
                                if (child instanceof ViewGroup) {
                                    ViewGroup bannerContainer = (ViewGroup) child;
                                    for (int j = bannerContainer.getChildCount() - 1; j >= 0; j--) {
                                        View bannerChild = bannerContainer.getChildAt(j);
                                        if (bannerChild instanceof MaxAdView) {
                                            try {
                                                ((MaxAdView) bannerChild).setListener(null);
                                                ((MaxAdView) bannerChild).destroy();
                                            } catch (Exception e) {
                                                Logger.e("销毁容器内广告视图异常: " + e.getMessage());
                                            }
                                        }
                                    }
                                }
                                // Each container is removed in its own try, so one failure does
                                // not stop the others from being removed.
                                contentView.removeView(child);
                            } catch (Exception e) {
                                Logger.e("移除banner容器异常: " + e.getMessage());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("查找和移除banner容器异常: " + e.getMessage());
            } finally {
                // 清空引用
                bannerContainer = null;
            }
            
            // The button belonged to the removed container; clearing it keeps a later onAdLoaded
            // from touching a detached view.
            closeButton = null;
        });
    }
    // ======================= 释放资源 =======================
    public void release() {
        // Removes pending server result posts and queued StateAd show tasks on the main handler.
        handler.removeCallbacksAndMessages(null);
        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
            // Removing messages first ends the polling cycle, and quitting the looper ends its
            // thread.
            loadHandler.getLooper().quitSafely();
        }
        if (pool != null && !pool.isShutdown()) {
            pool.shutdown();
        }

        // When called off the UI thread the cleanup is queued; by the time it runs, activity is
        // null and the task returns at once.
        destroyBannerAd();
        // destroyBannerAd does nothing while the activity is finishing (release from onDestroy).
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // Detaches listeners so SDK callbacks that arrive later do not reach released state or the
        // old StarAdListener.
        if (ads != null) {
            Iterator<StateAd> iterator = ads.values().iterator();
            while (iterator.hasNext()) {
                StateAd ad = iterator.next();
                if (ad.rewardVideoAd != null) {
                    ad.rewardVideoAd.setListener(null);
                }
                if (ad.maxInterstitialAd != null){
                    ad.maxInterstitialAd.setListener(null);
                }
            }
            // Entries stored under both agg_ad_id and slot_id are cleared together here.
            ads.clear();
        }
        if (aggAdIds != null) {
            aggAdIds.clear();
        }
        starAdListener = null;
        // With activity null, showAd and the load methods return early until initAdSDK stores a
        // new one.
        activity = null;
    }

    // ======================= 内部类 =======================
    private class StateAd {
        /**
         * Server slot config; slot_type selects rewarded (1), banner (2) or interstitial (3)
         * handling.
         */
        AdData slot;
        /**
         * Starts at INIT so the first polling round loads it; moves through LOADING to CACHED,
         * PLAYING or LOAD_FAILED.
         */
        RewardLoadState state = RewardLoadState.INIT;
        MaxRewardedAd rewardVideoAd;
        MaxAdView adView;
        MaxInterstitialAd maxInterstitialAd;

        StateAd( AdData slot) {
            this.slot = slot;
        }
        /**
         * Shows the rewarded ad if ready; the ad argument is the same StateAd and is passed on to
         * genAdSlot and loadAd.
         */
        void showAd(Activity activity,StateAd ad) {
            if (activity == null || activity.isFinishing()) {
                Logger.w("Activity不可用，无法展示广告");
                return;
            }

            if (rewardVideoAd == null) {
                // getInstance returns the shared object for this agg id, so this is the same ad
                // that loadAd loads.
                rewardVideoAd = genAdSlot(ad);
            }

            // Posting to handler defers the check and show to that handler's thread and loop.
            handler.post(() -> {
                if (rewardVideoAd.isReady()) {
                    rewardVideoAd.showAd(activity);
                    state = RewardLoadState.PLAYING;
                } else {
                    // An ad that is not ready is reloaded at once, not left for the polling loop.
                    state = RewardLoadState.LOAD_FAILED;
                    loadAd(ad);
                }
            });
        }

        /**
         * Shows the interstitial if ready; otherwise it only marks the entry failed.
         */
        void showInterAd(Activity activity,StateAd ad) {
            if (activity == null || activity.isFinishing()) {
                Logger.w("Activity不可用，无法展示插屏广告");
                return;
            }

            if (maxInterstitialAd == null) {
                // Built here only if no load has stored one yet; such an object has not been
                // loaded, so isReady below is false for it.
                maxInterstitialAd = genInterAdSlot(ad);
            }

            handler.post(() -> {
                if (maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd(activity);
                    state = RewardLoadState.PLAYING;
                } else {
                    // No reload starts here; the polling loop picks LOAD_FAILED up in its next
                    // round, within about 5 seconds.
                    state = RewardLoadState.LOAD_FAILED;
                }
            });
        }
    }
}
