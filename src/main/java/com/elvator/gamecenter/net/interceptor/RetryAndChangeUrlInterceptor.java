/*
 * Retries a failed OkHttp request against other base URLs. intercept makes a first attempt through
 * doRequest. A single attempt is made when the request's tag carries
 * StarBuildRequest.tagDisablingRouteSwitchover or fewer than two base URLs exist. Otherwise a null
 * or non-2xx result is retried by rewriting the URL from one AllBaseUrl entry to the next. Only
 * the last attempt is armed with a 15-second main-thread timer that cancels the whole call, and
 * each failed attempt is reported as an sdk_conn_failed event.
 */
package com.elvator.gamecenter.net.interceptor;

import android.os.Handler;
import android.os.Looper;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.event.SuEvent;
import com.elvator.gamecenter.net.StarBuildRequest;
import com.elvator.gamecenter.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAndChangeUrlInterceptor implements Interceptor {

    private String[] AllBaseUrl;
    private int retryCount;

    private Handler handler;
    private final long delayMillis = 15000;
    private String defaultBaseUrl;
    public RetryAndChangeUrlInterceptor(String defaultBaseUrl,String[] AllBaseUrl) {
        handler = new Handler(Looper.getMainLooper());

        this.defaultBaseUrl = defaultBaseUrl;
        if (AllBaseUrl!=null){
            this.AllBaseUrl = AllBaseUrl;
            // retryCount equals the number of base URLs and bounds the total attempts. With a null
            // array it stays 0, which forces the single-attempt path, so AllBaseUrl is never
            // indexed.
            retryCount = AllBaseUrl.length;
        }

        logE("拦截器：defaultBaseUrl:"+this.defaultBaseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logE("tags:"+request.tag());
        Object tagsObject = request.tag();
        boolean single = tagsObject!=null&&tagsObject.toString().contains(StarBuildRequest.tagDisablingRouteSwitchover);
        Response response = doRequest(chain, request, single || retryCount < 2);

        if(single){
            return response;
        }
        String finalUrl = request.url().toString();

        logE("拦截器当前请求：url:"+finalUrl+"\nisSuccessful:"+response);
        int retryNum = 0;

        // With three base URLs the loop runs for retryNum 0 and 1. It rewrites URL 0 to URL 1,
        // then URL 1 to URL 2, and only the third attempt gets last set, giving at most three
        // requests.
        while ((response ==null || !response.isSuccessful()) && retryNum < retryCount -1) {
            int where = retryNum % AllBaseUrl.length;
            retryNum++;
            int toWhere = retryNum % AllBaseUrl.length;

            // The failed response is reported with its own URL and closed before the next attempt.
            if(response!=null) {
                logConnFailedEvent(response.code(),response.message(),finalUrl);
                response.close();
            }
            finalUrl = switchServer(finalUrl,where,toWhere);
            logE(">>>拦截器-切换地址：url:"+finalUrl);

            // The retry request is built from the original request each time, so sign_version is
            // added once per retry and is absent on the first attempt.
            Request newRequest = request.newBuilder()
                    .url(finalUrl)
                    .addHeader("sign_version","1.0.1")
                    .build();
            response= doRequest(chain, newRequest, retryNum >= retryCount - 1);
            logE(retryNum+">>>拦截器-进入循环：response:"+response);
        }

        return response;
    }

    private Response doRequest(Chain chain, Request request, boolean last) throws IOException {
        logE(">>>拦截器-开始请求");
        Response response = null;

        Runnable runnable = () -> {
            logE("取消网络请求");
            chain.call().cancel();
        };

        logE("开启超时拦截");
        // Cancels the whole call if the last attempt has not finished within 15 seconds; an earlier
        // attempt is bounded by the client's timeouts, so a slow one still leaves the other base
        // URLs to try. The runnable is removed once proceed returns or throws.
        if (last) handler.postDelayed(runnable,delayMillis);

        // A non-last attempt that throws returns null, which intercept's loop treats like an
        // unsuccessful response.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logE(">>>拦截器-响应异常："+e.getMessage());
            logConnFailedEvent(-1,e.getMessage(),request.url().toString());
            // The last attempt's error is the call's error.
            if (last) { handler.removeCallbacks(runnable); throw e; }
        }
        logE("removeCallbacksAndMessages");
        handler.removeCallbacks(runnable);

        return response;
    }

    /**
     * Rewriting relies on the current URL containing AllBaseUrl[where]. If the first URL does not
     * contain AllBaseUrl[0], replace leaves it unchanged and the same address is retried. where
     * and toWhere come from a modulo, so they are always in range.
     */
    private String switchServer(String url,int where,int toWhere) {

        if (toWhere >= AllBaseUrl.length &&  where >= AllBaseUrl.length) {
            return url;
        }
        return url.replace(AllBaseUrl[where],AllBaseUrl[toWhere]);
    }

    /**
     * Exceptions are reported with code -1 and the exception message.
     */
    private void logConnFailedEvent(int code, String msg,String url) {
        Logger.d("触发连接失败打点上报！！！");
        Map<String, Object> map = new HashMap<>();
        map.put("conn_failed_url",url);
        map.put("conn_failed_code",code);
        map.put("conn_failed_desc",msg);
        SuEvent.getInstance().trackEvent(GameCenterSDK.getInstance().getApplication(),"sdk_conn_failed",map);
    }
    private void logE(String s) {
    }
}
