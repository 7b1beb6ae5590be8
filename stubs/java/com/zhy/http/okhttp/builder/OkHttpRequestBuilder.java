/* Replacement for okhttputils (com.zhy:okhttputils, not served by any registry): only the members this app calls; real requests with OkHttp 3, callbacks on the main thread. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> params;
    private final Headers.Builder headers = new Headers.Builder();

    public T url(String url) { this.url = url; return (T) this; }

    public T params(Map<String, String> params) { this.params = params; return (T) this; }

    public T addHeader(String key, String val) {
        if (val != null) headers.set(key, val);
        return (T) this;
    }

    public RequestCall build() { return new RequestCall(this); }

    /** The OkHttp request; callback (null for a synchronous call) gets upload progress. */
    public abstract Request request(Callback callback);

    protected Request.Builder newRequest() { return new Request.Builder().url(url).headers(headers.build()); }
}
