package com.jd.ad.sdk.stats;

public final class VersionInfo {
    public static final String SDK_VERSION = "1.0.0";
}
