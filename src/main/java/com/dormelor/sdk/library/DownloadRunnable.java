package com.dormelor.sdk.library;

/** Download ad: opens the landing page; a download it starts is handed to the system. */
public class DownloadRunnable implements Runnable {
    public final WebViewController<?> controller;

    public DownloadRunnable(WebViewController<?> controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final WebViewController<?> c = controller;
        c.webView.setDownloadListener((url, userAgent, disposition, mimeType, length) ->
                c.launcher.launchWakeUpWithUrl(c.activity, c.downloadListener, url));
        c.webView.loadUrl(c.videoParam.landingPage);
    }
}
