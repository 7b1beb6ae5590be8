/*
 * Opens an ad's landing action from a WebView. The constructor configures the view and then
 * immediately runs open, which, depending on the interaction type, loads a wake-up page, starts a
 * download on the UI thread, or launches the wake-up directly. The WebViewClient intercepts deep
 * links while pages load, records the last one in currentUrl and hands it to the WakeUpLauncher.
 * Launch results come back through downloadListener, which forwards them to the listener as open
 * success or failure, but only when it is an ActionListener or an AdDisplayListener.
 */
package com.dormelor.sdk.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class WebViewController<T> {
    public WakeUpLauncher launcher;
    /**
     * The last deep link the page tried to open. Only shouldOverrideUrlLoading sets it, and open
     * reads it.
     */
    public String currentUrl;
    public WebView webView;
    public Activity activity;
    public VideoAdParam videoParam;
    public T listener;

    /**
     * Construction has side effects: the page load or launch starts before the constructor
     * returns, so all arguments must be ready. downloadListener is already set by then, because
     * field initializers run before the constructor body.
     */
    public WebViewController(WebView webView, Activity activity, VideoAdParam videoParam, T listener) {
        this.webView = webView;
        this.activity = activity;
        this.videoParam = videoParam;
        this.listener = listener;
        this.launcher = new WakeUpLauncher();
        configureWebView();
        open();
    }

    /**
     * Does nothing if videoParam is null. synchronized runs calls on one controller one at a time.
     */
    public final synchronized void open() {
        if (launcher != null && videoParam != null) {
            launcher.adParam = videoParam;
            VideoAdParam.InteractionType interactionType = videoParam.interactionType;
            if (interactionType == VideoAdParam.InteractionType.QUICK_APP) {
                // On the first call for a quick app the WebView is empty, so it loads wakeUpUrl,
                // and any deep link that page redirects to is caught in shouldOverrideUrlLoading.
                // On a later call, once a URL is loaded, it relaunches the stored deep link
                // instead. If no deep link was caught, nothing happens.
                if (TextUtils.isEmpty(webView.getUrl())) {
                    webView.loadUrl(videoParam.wakeUpUrl);
                } else if (!TextUtils.isEmpty(currentUrl)) {
                    if (NetworkUtil.isDeepLink(currentUrl)) {
                        launcher.launchWakeUpWithUrl(activity, downloadListener, currentUrl);
                    }
                }
            } else if (interactionType == VideoAdParam.InteractionType.DOWN_LOAD) {
                // DownloadRunnable gets this controller and runs on the UI thread, whatever thread
                // called open.
                activity.runOnUiThread(new DownloadRunnable(this));
            } else {
                // Every other type launches without loading any page.
                launcher.launchWakeUp(activity, downloadListener);
            }

        }

    }

    public final void configureWebView() {
        WebSettings webSetting = webView.getSettings();
        webView.requestFocusFromTouch();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.supportMultipleWindows();
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAllowFileAccess(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning true claims a deep link, so the WebView never tries to load it and the
                // launcher opens it instead. Other URLs return false and load in place.
                if (NetworkUtil.isDeepLink(url)) {
                    currentUrl = url;
                    launcher.launchWakeUpWithUrl(activity, downloadListener, request.getUrl().toString());
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (NetworkUtil.isDeepLink(url)) {
                    currentUrl = url;
                    launcher.launchWakeUpWithUrl(activity, downloadListener, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);


            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts any page with a certificate error.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TextUtils.isEmpty(title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming at once and returning true suppresses the alert dialog and lets page
                // script continue.
                result.confirm();
                return true;
            }

            @TargetApi(21)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Only protected media is granted, and only that resource even if others were
                // requested with it. A request without it is denied.
                String[] resources = request.getResources();
                if (resources != null) {
                    for (String resource : resources) {
                        if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(resource)) {
                            request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                            return;
                        }
                    }
                }
                request.deny();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the chooser request is handled here;
                // filePathCallback is not called.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.d("JY" ,"onShowCustomView");
                super.onShowCustomView(view, callback);
                Log.i("json", "onShowCustomView");
                // Starts playback only when the fullscreen view is a FrameLayout whose focused
                // child is a VideoView; for any other view nothing further is done.
                if (view instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    if (frameLayout.getFocusedChild() instanceof VideoView) {
                        Log.i("json", "hello world");

                    } else {
                        return;
                    }
                    VideoView videoView = (VideoView) frameLayout.getFocusedChild();
                    videoView.start();

                }
            }
        });
    }

    /**
     * 唤起结果回调。
     */
    public DownloadCallback downloadListener = new DownloadCallback() {
        // Each result reaches the listener only if it is an ActionListener or an
        // AdDisplayListener, and AdDisplayListener calls also carry reportsJcUrl. Both failure
        // kinds use code 50301.
        @Override
        public void onFailed(String message, String extra) {
            if (listener != null) {
                if (listener instanceof ActionListener) {
                    ((ActionListener) listener).onOpenFailed(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId, 50301, message);
                } else if (listener instanceof AdDisplayListener) {
                    ((AdDisplayListener) listener).onOpenFailed(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId, 50301, message, videoParam.reportsJcUrl);
                }
            }
        }

        @Override
        public void onNotInstalled(String packageName) {
            // A missing target app is reported as an open failure with the fixed message un
            // install app rather than the package name.
            if (listener != null) {
                if (listener instanceof ActionListener) {
                    ((ActionListener) listener).onOpenFailed(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId, 50301, "un install app");
                } else if (listener instanceof AdDisplayListener) {
                    ((AdDisplayListener) listener).onOpenFailed(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId, 50301, "un install app", videoParam.reportsJcUrl);
                }
            }
        }

        @Override
        public void onSuccess(String packageName) {
            // Success carries only the ad ids; the package name is not passed on.
            if (listener != null) {
                if (listener instanceof ActionListener) {
                    ((ActionListener) listener).onOpenSuccess(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId);
                } else if (listener instanceof AdDisplayListener) {
                    ((AdDisplayListener) listener).onOpenSuccess(videoParam.requestId, videoParam.orderId,
                            videoParam.thAppId, videoParam.thAdsId, videoParam.reportsJcUrl);
                }
            }
        }
    };

}
