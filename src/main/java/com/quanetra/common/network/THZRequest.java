package com.quanetra.common.network;

import android.widget.EditText;

import java.io.File;

import okhttp3.Response;

/**
 * 一次网络请求：参数、执行、结果匹配
 */
public interface THZRequest {
    String getHost();

    void setHost(String host);

    String api();

    THZRequest addParam(String key, String value);

    void addParam(String key, EditText editText);

    String getParam(String key);

    /** 请求体对象，executePostJsonRequest() 时转为 JSON 提交 */
    void setBodyJson(Object body);

    void executeGetRequest();

    void executePostRequest();

    void executePutRequest();

    void executeDeleteRequest();

    void executeRequest(String method);

    Response executeSynRequest(String method);

    void executePostJsonRequest(String paramsJSON);

    void executePostJsonRequest();

    void uploadFile(File file);

    void downloadFile(String destFileDir, String destFileName);

    THZRequestListener getRequestListener();

    void setRequestListener(THZRequestListener listener);

    void setDownloadBitmapListener(THZDownloadBitmapListener listener);

    void setDownloadFileListener(THZDownloadFileListener listener);

    void setUploadListener(THZUploadListener listener);

    boolean matchAPI(String method, String api);

    boolean matchPost(String api);

    boolean matchGet(String api);

    boolean matchPostJson(String api);
}
