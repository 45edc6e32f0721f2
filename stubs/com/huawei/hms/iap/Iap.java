// Stand-in for Huawei HMS IAP (not the real library): entry point that hands out the IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
