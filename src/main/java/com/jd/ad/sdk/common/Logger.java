package com.jd.ad.sdk.common;

import android.util.Log;

/** Log of the SDK, written only while enabled. */
public final class Logger {
    public static boolean enabled;

    public static void error(String msg) {
        if (enabled) Log.e("JadYunSdk", String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (enabled) Log.d("JadYunSdk", String.valueOf(msg));
    }
}
