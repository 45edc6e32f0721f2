/*
 * Shared helpers for the SDK: string storage in a private SharedPreferences file, reading
 * application meta-data from the manifest, checking whether a class can be loaded, and building
 * random alphanumeric strings. All members are static and share no state beyond the preferences
 * file name.
 */
package com.elvator.gamecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;
import java.util.Random;

public class ElvaTorUtil {
    private static final String SHARED_PREFERENCE_NAME = "ElvaTor_preferences";

    /**
     * 保存数据到shared_preferences
     */
    public static void saveDataToSharedPreferences(Context mContext, String key, String value) {
        // commit writes synchronously, so the caller blocks until the value is on disk; its
        // boolean result is ignored.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, mContext.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 根据key从配置文件中读取存储的数据
     */
    public static String getDataFromSharedPreferences(Context mContext, String key) {
        SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, mContext.MODE_PRIVATE);
        // A key that was never saved reads as "".
        return pref.getString(key, "");
    }

    /**
     * 读取meta信息：int参数信息
     */
    public static int readMetaIntDataFromApplication(Activity mainActivity, String name) {
        if (mainActivity == null) {
            return 0;
        }
        int metaData = 0;
        try {
            PackageManager pm = mainActivity.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            metaData = bundle == null ? 0 : bundle.getInt(name);
            if (metaData == 0) {
                Logger.d("请在AndroidManifest.xml配置" + name + "，详情请参考接入文档");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("读取meta信息出现异常：" + e.getMessage());
        }
        return metaData;
    }

    /**
     * 读取meta信息：boolean 参数信息
     */
    public static boolean readMetaBoolDataFromApplication(Activity mainActivity, String name) {
        boolean metaData = false;
        try {
            PackageManager pm = mainActivity.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            // Returns false both when the key is missing and when it holds a non-boolean value.
            metaData = bundle != null && bundle.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("读取meta信息出现异常：" + e.getMessage());
        }
        return metaData;
    }

    /**
     * 读取meta信息
     */
    public static String readMetaDataFromApplication(Activity mainActivity, String name) {
        String metaData = null;
        try {
            //Context.getPackageName()即当前包名
            PackageManager pm = mainActivity.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            // Bundle.getString returns null for non-string values. A manifest value written as a
            // plain number is stored as an integer, so it reads as null here.
            metaData = bundle == null ? null : bundle.getString(name);
            if (TextUtils.isEmpty(metaData)) {
                Logger.d("请在AndroidManifest.xml配置" + name + "，详情请参考接入文档");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("读取meta信息出现异常：" + e.getMessage());
        }
        return metaData;
    }

    /**
     * Loads through the current thread's context class loader. Only ClassNotFoundException is
     * caught, so a thread without a context loader throws NullPointerException.
     */
    public static boolean isPresent(String clsName) {
        try {
            Objects.requireNonNull(Thread.currentThread().getContextClassLoader()).loadClass(clsName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 随机生成指定长度的字符串
     *
     * @param count 字符串长度
     * @return 随机字符串
     * @throws IllegalArgumentException if the length is negative.
     */
    public static String random(final int count) {
        // Draws code points from 32 through 122 and keeps only letters and digits (0-9, A-Z, a-z),
        // retrying every other draw. For example, count 3 loops until three such characters are
        // appended, giving something like "a7Q".
        Random random = new Random();
        int length = count;
        // Zero returns "" at once and a negative count throws.
        if (count == 0) {
            return "";
        } else if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        } else {
            final StringBuilder builder = new StringBuilder(count);

            while (length != 0) {
                int ch = random.nextInt(91) + 32;
                int type = Character.getType(ch);

                if (type == Character.UNASSIGNED
                        || type == Character.PRIVATE_USE
                        || type == Character.SURROGATE) {
                    continue;
                }

                final int codeLen;
                codeLen = Character.charCount(ch);

                if (length - 1 == 0 && codeLen > 1) {
                    continue;
                }

                if (Character.isLetter(ch) || Character.isDigit(ch)) {
                    builder.appendCodePoint(ch);

                    if (codeLen == 2) {
                        length--;
                    }

                    // length drops only when a character is appended, so the loop runs until
                    // exactly count characters are kept.
                    length--;
                }
            }

            return builder.toString();
        }
    }
}
