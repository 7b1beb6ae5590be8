/* Replacement for okhttputils (com.zhy:okhttputils, not served by any registry): only the members this app calls; real requests with OkHttp 3, callbacks on the main thread. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public OkHttpClient getOkHttpClient() { return okHttpClient; }

    /** Runs r on the main thread. */
    public void runOnMain(Runnable r) { handler.post(r); }

    public static GetBuilder get() { return new GetBuilder("GET"); }
    public static GetBuilder head() { return new GetBuilder("HEAD"); }
    public static PostFormBuilder post() { return new PostFormBuilder(); }
    public static PostStringBuilder postString() { return new PostStringBuilder(); }
    public static OtherRequestBuilder put() { return new OtherRequestBuilder("PUT"); }
    public static OtherRequestBuilder patch() { return new OtherRequestBuilder("PATCH"); }
    public static OtherRequestBuilder delete() { return new OtherRequestBuilder("DELETE"); }
}
