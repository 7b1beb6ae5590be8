package com.quanetra.common.network;

import java.io.File;

/**
 * 文件下载回调
 */
public interface THZDownloadFileListener {
    void onStart(THZRequest request);

    void inProgress(THZRequest request, float progress, long total);

    void onError(THZRequest request, Exception e);

    void onResponse(THZRequest request, File file);
}
