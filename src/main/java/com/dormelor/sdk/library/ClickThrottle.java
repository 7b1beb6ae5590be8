package com.dormelor.sdk.library;

/** Drops a click that comes within 500 ms of the previous one. */
public final class ClickThrottle {
    private static long last;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - last < 500) return true;
        last = now;
        return false;
    }
}
