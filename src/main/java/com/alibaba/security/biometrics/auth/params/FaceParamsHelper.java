package com.alibaba.security.biometrics.auth.params;

import android.os.Bundle;

/** Parameters of a liveness check (keys K_*, KEY_*). */
public class FaceParamsHelper {
    private Bundle params = new Bundle();

    public static FaceParamsHelper explain(Bundle authParams) {
        FaceParamsHelper helper = new FaceParamsHelper();
        if (authParams != null) helper.params.putAll(authParams);
        return helper;
    }

    public void initDefault() {
        params = new Bundle();
    }

    public Bundle getParams() {
        return params;
    }

    public String getAppID() {
        return params.getString("K_APP_ID", "");
    }

    public String getDeviceID() {
        return params.getString("K_DEVICE_ID", "");
    }

    public String getSceneID() {
        return params.getString("K_SCENE_ID", "");
    }

    public String getUserID() {
        return params.getString("K_USER_ID", "");
    }
}
