package com.fn.sdk.library;

/** Base of the ad strategy replies: the order the reply belongs to. */
public class BaseRequestResponse {
    protected String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
