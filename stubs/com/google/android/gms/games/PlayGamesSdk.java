package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Play Games Services v2's PlayGamesSdk (not the real library): nothing to set up, the stand-in clients serve at once. */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
