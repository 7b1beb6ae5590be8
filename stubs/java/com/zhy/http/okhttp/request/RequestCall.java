/* Replacement for okhttputils (com.zhy:okhttputils, not served by any registry): only the members this app calls; real requests with OkHttp 3, callbacks on the main thread. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) { this.builder = builder; }

    private Call newCall(Callback callback) {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.request(callback));
    }

    /** Synchronous. */
    public Response execute() throws IOException { return newCall(null).execute(); }

    /** Asynchronous; onError/onResponse come on the main thread. */
    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Call call = newCall(callback);
        callback.onBefore(call.request());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) { utils.runOnMain(() -> callback.onError(call, e)); }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("request failed, response code: " + response.code());
                    Object result = callback.parseNetworkResponse(response);
                    utils.runOnMain(() -> callback.onResponse(call, result));
                } catch (Exception e) {
                    utils.runOnMain(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
