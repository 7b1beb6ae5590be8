package com.jd.ad.sdk.config;

import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.settings.SettingsHolder;

/** Keeps the app id of the config in the settings. */
public final class SdkConfigLoader {
    public static void load(JadYunSdkConfig config) {
        SettingsHolder.AppSettings.SettingsReader.put("AppId", config.getAppId());
    }
}
