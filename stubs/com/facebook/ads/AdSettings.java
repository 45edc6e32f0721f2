package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for the Facebook Audience Network SDK's AdSettings (not the real library): the data processing options are logged. */
public final class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
        Log.d("AdSettings", "data processing options: " + Arrays.toString(options));
    }
}
