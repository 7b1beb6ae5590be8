/*
 * Completes a flow ad once its main image loads. On the UI thread it sets the bitmap, sends event
 * 7 through the host's report module, can start a JS WebView, and sets close-button visibility
 * from closeStatus. It then marks the host ready and reports exposure if the window is already
 * visible. Ready must be set before reportExposure runs, because FlowView.reportExposure does
 * nothing until ready is true. The report module must already be set on the host by this point.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;

public class FlowImageCallback implements ImageCallback {

    public final FlowView host;

    public FlowImageCallback(FlowView host) {
        this.host = host;
    }

    @Override
    public void onImageFailed(String str) {}

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        host.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.flowImage.setImageBitmap(bitmap);

                ReportModule reportModule = host.reportModule;
                AdBean bean = new AdBean();
                bean.setAppId(reportModule.appId);
                bean.setAdId(reportModule.adId);
                bean.setThAppId(host.flowInfo.thAppId);
                bean.setThAdsId(host.flowInfo.thAdsId);
                bean.setRequestId(host.flowInfo.requestId);
                bean.setOrderId(host.flowInfo.orderId);
                reportModule.sendEvent(reportModule.context, reportModule.adListener, 7, bean);

                // The JS WebView starts only when jsLoad equals 2 and jsSource has text.
                if (host.flowInfo.jsLoad == 2) {
                    if (host.flowInfo.jsSource != null && !TextUtils.isEmpty(host.flowInfo.jsSource)) {
                        host.bannerWebView = host.findViewById(R.id.jsWebView);
                        JsWebViewController jsWebViewController = new JsWebViewController(host.bannerWebView, host.activity, host.flowInfo, host.listener);
                    }
                }

                // A closeStatus of 2 makes the button INVISIBLE, which keeps its layout space;
                // every other value shows it.
                if (host.flowInfo.closeStatus == 2) {
                    host.closeButton.setVisibility(View.INVISIBLE);
                } else {
                    host.closeButton.setVisibility(View.VISIBLE);
                }

                FlowView.setReady(host, true);

                // If the window is not visible yet, onWindowVisibilityChanged reports exposure
                // later, once the view becomes visible.
                if (host.visible) {
                    host.reportExposure();
                }
            }
        });
    }
}
