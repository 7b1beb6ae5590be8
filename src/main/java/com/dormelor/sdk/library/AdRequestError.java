package com.dormelor.sdk.library;

/** Error of one ad request. */
public class AdRequestError {
    public final String requestId;
    public final int code;
    public final String msg;

    public AdRequestError(String requestId, int code, String msg) {
        this.requestId = requestId;
        this.code = code;
        this.msg = msg;
    }
}
