package com.dormelor.sdk.library;

/** Outcome of opening an ad's target. */
public abstract class DownloadCallback {
    public abstract void onFailed(String message, String extra);

    public abstract void onNotInstalled(String packageName);

    public abstract void onSuccess(String packageName);

    public void onFailure(String message, String extra) {
        onFailed(message, extra);
    }

    public void onAppNotFound(String url) {
        onNotInstalled(url);
    }
}
