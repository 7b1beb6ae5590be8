package com.dormelor.sdk.library;

/**
 * Outcome of loading an ad page (BaseWebActivity.loadPage).
 */
public interface EventCallback {
    void onPageLoaded(String requestId, String orderId, String thAppId, String thAdsId);

    void onPageLoadFailed(String requestId, String orderId, String thAppId, String thAdsId);
}
