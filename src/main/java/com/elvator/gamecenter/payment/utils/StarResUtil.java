/*
 * Looks up a resource id by type and name through IdsUtil and returns its string. Returns an empty
 * string when the id is not positive or the lookup throws.
 */
package com.elvator.gamecenter.payment.utils;

import android.content.Context;

import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.utils.IdsUtil;

/**
 * @Description:资源id工具
 */
public class StarResUtil {


    public static String getString(Context context, String type, String name) {
        try {
            int id = IdsUtil.getIdByName(context, type, name);
            if (id > 0) {
                return context.getString(id);
            }

        } catch (Exception e) {
            Logger.e("StarResUtil-getString异常：" + e.getMessage());
        }
        return "";
    }
}
