package com.quanetra.common.network;

/**
 * 请求过程回调
 */
public interface THZRequestListener {
    void onStart(THZRequest request);

    void onError(THZRequest request, Exception e);

    void onResponse(THZRequest request, THZResponse response);
}
