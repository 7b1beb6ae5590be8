package com.dormelor.sdk.library;

import android.content.Context;

/** Ad slot whose events go to eventChannel; reportParam is the ad being shown. */
public class SdkBase<T> extends ReportModule<T> {
    public VideoAdParam reportParam;
    public Context eventTarget;
    public T eventChannel;

    public void dispatchEvent(Context target, T channel, int event, Object data) {
        sendEvent(target, channel, event, data);
    }

    public void onRequestFailed(String requestId, String orderId, String thAppId, String thAdsId, int code, String msg) {
        dispatchEvent(eventTarget, eventChannel, 9, new AdRequestError(requestId, code, msg));
    }
}
