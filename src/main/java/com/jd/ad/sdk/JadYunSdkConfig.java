package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

/** What JadYunSdk.init needs: the app id, whether to log, and the app's controller. */
public class JadYunSdkConfig {
    private final String appId;
    private final boolean enableLog;
    private final JadCustomController customController;

    public JadYunSdkConfig(String appId, boolean enableLog, JadCustomController customController) {
        this.appId = appId;
        this.enableLog = enableLog;
        this.customController = customController;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public JadCustomController getCustomController() {
        return customController;
    }
}
