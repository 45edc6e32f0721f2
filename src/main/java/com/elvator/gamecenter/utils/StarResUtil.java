/*
 * Looks up a resource by its type and name and returns its string value. It returns "" when the id
 * from IdsUtil.getIdByName is zero or negative, or when any exception is thrown during the lookup.
 */
package com.elvator.gamecenter.utils;

import android.content.Context;

public class StarResUtil {
    /**
     * 返回资源取出的值
     */
    public static String getString(Context context, String type, String name) {
        try {
            final int id = IdsUtil.getIdByName(context, type, name);
            if (id > 0) {
                return context.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("StarResUtil-getString异常：" + e.getMessage());
        }
        return "";
    }
}
