package com.dormelor.sdk.api;

/**
 * Receives the ad events of one ad (1 request, 4 exposure, 6 click, 7 ready, 8 close, 9 error) on the main thread.
 */
public interface FnBaseListener {
    void onEvent(int event, Object data);
}
