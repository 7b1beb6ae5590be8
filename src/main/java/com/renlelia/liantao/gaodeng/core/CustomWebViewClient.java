/*
 * Serves device files directly to a WebView page. Both shouldInterceptRequest overloads pass the
 * URL to interceptRequest, and the default network loading runs only when that method returns
 * null. A request qualifies when its path contains "/storage/" and its origin query parameter
 * equals "native". The file is then read from that path and returned with the permissive CORS
 * headers built in the constructor.
 */
package com.renlelia.liantao.gaodeng.core;

import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlelia.liantao.gaodeng.utils.MimeTypeMapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * CustomWebViewClient
 * describe：拦截处理WebViewClient
 */
public class CustomWebViewClient extends WebViewClient {

    private static final String TAG = "CustomWebViewClient";

    /**
     * Sent with every intercepted response, so pages loaded from other origins can read these
     * local files through script requests.
     */
    Map<String, String> header = new HashMap<>();

    public CustomWebViewClient() {

        // 设置跨域
        header.put("Access-Control-Allow-Origin", "*");
        header.put("Access-Control-Allow-Headers", "Content-Type");
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


        Uri uri = Uri.parse(url);
        // The string-URL overload and the WebResourceRequest overload share the same logic, so
        // both behave the same way.
        WebResourceResponse response = interceptRequest(uri);
        if(response!=null){
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        Uri uri = request.getUrl();

        WebResourceResponse response = interceptRequest(uri);
        if(response!=null){
            return response;
        }
        return super.shouldInterceptRequest(view, request);

    }

    /**
     * 拦截网络请求  加载文件资源
     */
    @RequiresApi(api = 21)
    private WebResourceResponse interceptRequest(Uri uri) {

        // getQueryParameter throws on opaque URIs such as "mailto:a", so those are skipped up
        // front.
        if (!uri.isHierarchical()) {
            return null;
        }
        String fileName = uri.getQueryParameter("origin");
        FileInputStream fis = null;
        if (uri.getPath().contains("/storage/") && !TextUtils.isEmpty(fileName) && "native".equals(fileName)) {
            try {
                String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(uri.toString());
                // Canonicalising resolves ".." segments, so "/storage/../data/x" becomes "/data/x"
                // and the check below refuses it.
                File file = new File(uri.getPath()).getCanonicalFile();
                if (!file.getPath().startsWith("/storage/")) {
                    return null;
                }
                fis = new FileInputStream(file);
                // Encoding is empty, and the status, reason and headers form needs API 21, which
                // explains the annotation. The open stream is handed to the WebView, which reads
                // it.
                return new WebResourceResponse(mimeType
                        , "", 200, "resource response 200", header, fis);
            } catch (FileNotFoundException e) {
                // A missing file and any other error both end in null, so the request falls back
                // to normal loading.
                Log.e("WebResourceResponse", "在手机中找不到路径为: " + uri.getPath() + " 的资源");
            } catch (Throwable e) {
            }
        }

        return null;
    }




}
