/*
 * Collects device facts for requests and logs: a device id, the platform fields packed into
 * DeviceInfo, the app version name, the locale and memory figures. The id comes from ANDROID_ID
 * and otherwise falls back to a random value kept in ElvaTorUtil's shared preferences, so later
 * calls on that install return the same id. Each memory getter queries ActivityManager separately,
 * and the string forms pass the byte counts through Formatter.
 */
package com.elvator.gamecenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.elvator.gamecenter.domain.request.DeviceInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备id：ANDROID_ID；取不到时生成一个并保存在本机
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // A missing or empty stored value leads to a new 32-character hex UUID (36 characters
        // minus four hyphens), which is saved under device_id and reused by later calls.
        id = ElvaTorUtil.getDataFromSharedPreferences(context, "device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            ElvaTorUtil.saveDataToSharedPreferences(context, "device_id", id);
        }
        return id;
    }

    /**
     * 请求体里的设备平台信息
     */
    public static DeviceInfo getDevice() {
        return new DeviceInfo(Build.MODEL, Build.MANUFACTURER, "ANDROID", Build.VERSION.RELEASE);
    }

    /**
     * 应用版本名；取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceManuf() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceLanguage(Context context) {
        // Uses the first locale of the current configuration, giving for example zh-CN; a locale
        // with no country yields a trailing hyphen, such as en-.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static long getAvailMemByte(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemByte(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static String getAvailMem(Context context) {
        return Formatter.formatFileSize(context, getAvailMemByte(context));
    }

    public static String getTotalMem(Context context) {
        return Formatter.formatFileSize(context, getTotalMemByte(context));
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
