package com.dormelor.sdk.library;

import android.content.Context;
import android.util.Log;

/** Logs the outcome of the SDK's init check. */
public class InitCallback implements RequestManager.ResponseCallback {
    public final Context context;

    public InitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String tag, HttpResult result) {
        LogUtil.logDebug("init", result.body);
    }

    @Override
    public void onFailure(String tag, int code, String msg) {
        Log.e("5.4.0", "init check failed " + code + " " + msg);
    }

    @Override
    public void onError(String tag, int code, String msg) {
        onFailure(tag, code, msg);
    }
}
