package com.dormelor.sdk.library;

/** Outcome of one HttpPoster request. */
public class HttpResult {
    public int code;
    public String message, body, sign;
}
