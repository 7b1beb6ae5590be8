package com.dormelor.sdk.library;

/** Result of opening a feed ad's target, with the ad's report address. */
public interface AdDisplayListener {
    void onOpenSuccess(String requestId, String orderId, String thAppId, String thAdsId, String reportsUrl);

    void onOpenFailed(String requestId, String orderId, String thAppId, String thAdsId, int code, String msg, String reportsUrl);
}
