/*
 * Looks up a resource id by type and name, such as a layout or a drawable, within the app's own
 * package.
 */
package com.elvator.gamecenter.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id，找不到时返回0
 */
public class IdsUtil {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
