package com.quanetra.common.network;

/**
 * 文件上传回调
 */
public interface THZUploadListener {
    void onStart(THZRequest request);

    void uplodProgress(THZRequest request, float progress);

    void onError(THZRequest request, Exception e);

    void onResponse(THZRequest request, String response);
}
