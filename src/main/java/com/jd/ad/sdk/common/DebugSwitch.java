package com.jd.ad.sdk.common;

/** Debug mode of the SDK. */
public final class DebugSwitch {
    public static boolean enabled;
}
