package com.dormelor.sdk.library;

/** Outcome of one ad request: success with the parsed reply, server refusal, or network error. */
public interface AdRequestListener {
    void onSuccess(String requestId, Object bean, String msg);

    void onFailure(String requestId, int code, String msg);

    void onError(String requestId, int code, String msg);
}
