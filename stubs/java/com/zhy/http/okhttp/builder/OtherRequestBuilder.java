/* Replacement for okhttputils (com.zhy:okhttputils, not served by any registry): only the members this app calls; real requests with OkHttp 3, callbacks on the main thread. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** PUT, PATCH and DELETE. */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody body;

    public OtherRequestBuilder(String method) { this.method = method; }

    public OtherRequestBuilder requestBody(RequestBody body) { this.body = body; return this; }

    public OtherRequestBuilder requestBody(String content) {
        return requestBody(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content));
    }

    @Override
    public Request request(Callback callback) { return newRequest().method(method, body).build(); }
}
