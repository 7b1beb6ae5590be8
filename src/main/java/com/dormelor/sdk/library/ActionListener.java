package com.dormelor.sdk.library;

/** Result of opening an ad's target (app, deep link or page). */
public interface ActionListener {
    void onOpenSuccess(String requestId, String orderId, String thAppId, String thAdsId);

    void onOpenFailed(String requestId, String orderId, String thAppId, String thAdsId, int code, String msg);
}
