/*
 * Connects a WebView's file-input and page-progress events to the hosting screen. createBuild
 * stores the context in a static field and builds an instance through the nested builder, which
 * owns a fresh UploadMessage. When the page asks for a file, the pending WebView callback is
 * stored in that UploadMessage, a camera or picker Intent is built, and the Intent goes to
 * ActivityCallBack for the host to launch. The host later returns the outcome through
 * getUploadMessage(). Progress updates are forwarded to OnProgressListener.
 */
package com.renlelia.liantao.gaodeng.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * CustomWebChromeClient
 * describe：文件选择 js 调用java 选择文件
 */

public class CustomWebChromeClient extends WebChromeClient {

    /**
     * The field is static, so the most recent createBuild call decides which context every
     * instance uses to build camera intents.
     */
    private static Context mContext;

    private CustomWebChromeClient(FileChooserWebChromeClientBuild build) {
        this.build = build;
    }

    FileChooserWebChromeClientBuild build;
    static class FileChooserWebChromeClientBuild {
        /**
         * Every builder creates its own UploadMessage, so each client keeps its own pending
         * callbacks.
         */
        private UploadMessage uploadMessage = new UploadMessage();
        private OnProgressListener onProgressListener;
        private ActivityCallBack callBack;

        FileChooserWebChromeClientBuild(OnProgressListener listener, ActivityCallBack callBack) {
            this.callBack = callBack;
            this.onProgressListener = listener;
        }

        public CustomWebChromeClient build() {
            return new CustomWebChromeClient(this);
        }
    }


    /**
     * The only public way to get an instance, because the constructor is private.
     */
    public static CustomWebChromeClient createBuild(Context context, OnProgressListener listener,  ActivityCallBack callBack) {
        mContext = context;
        return new FileChooserWebChromeClientBuild(listener, callBack).build();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before any Intent is built, so the host's later result calls can
        // answer it.
        build.uploadMessage.setUploadMessageAboveL(filePathCallback);
        if(fileChooserParams.isCaptureEnabled()){
            // This Intent is null when no image file could be created, and it is passed on to the
            // host in that state. The boolean the host returns goes back to the WebView, and true
            // tells the WebView that the callback will be invoked later.
            Intent cameraIntent = build.uploadMessage.dispatchTakePictureIntent(mContext);
            return build.callBack.FileChooserBack(cameraIntent);
        }else {
            Intent i =build.uploadMessage.openImageChooserActivity(fileChooserParams.getAcceptTypes());
            return build.callBack.FileChooserBack(i);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        build.uploadMessage.setUploadMessage(uploadMsg);
        Intent i = build.uploadMessage.openImageChooserActivity("image/*");
        build.callBack.FileChooserBack(i);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        build.uploadMessage.setUploadMessage(uploadMsg);
        Intent i = build.uploadMessage.openImageChooserActivity(acceptType);
        build.callBack.FileChooserBack(i);
    }

    /**
     * The capture argument is not used, so this always opens a picker and never the camera.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        build.uploadMessage.setUploadMessage(uploadMsg);
        Intent i = build.uploadMessage.openImageChooserActivity(acceptType);
        build.callBack.FileChooserBack(i);
    }

    /**
     * The host uses this in its activity result handling to deliver the chosen files to the
     * pending callback.
     */
    public UploadMessage getUploadMessage() {
        return build.uploadMessage;
    }


    public interface ActivityCallBack {
        boolean FileChooserBack(Intent intent);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }


    // 重写监听js 的 alert 事件
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    // 页面进度变化
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null listener is allowed, and progress is then only passed to the default handling.
        if (build.onProgressListener != null) {
            build.onProgressListener.onProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
