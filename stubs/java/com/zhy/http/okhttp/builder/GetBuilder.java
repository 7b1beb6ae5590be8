/* Replacement for okhttputils (com.zhy:okhttputils, not served by any registry): only the members this app calls; real requests with OkHttp 3, callbacks on the main thread. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final String method;

    public GetBuilder(String method) { this.method = method; }

    @Override
    public Request request(Callback callback) {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return newRequest().url(u.build()).method(method, null).build();
    }
}
