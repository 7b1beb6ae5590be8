package com.dormelor.sdk.library;

/** Callbacks of the SDK's HTTP requests. */
public class RequestManager {
    public interface ResponseCallback {
        void onSuccess(String tag, HttpResult result);

        void onFailure(String tag, int code, String msg);

        void onError(String tag, int code, String msg);
    }
}
