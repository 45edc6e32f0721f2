package com.applovin.sdk;

import android.content.Context;

/** Stand-in for AppLovin MAX's SDK utilities (not the real library): dp to pixels and the size type. */
public final class AppLovinSdkUtils {
    public static final class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
