package com.alibaba.security.biometrics.face.auth.detect;

import android.os.Bundle;

import com.alibaba.security.biometrics.util.LogUtil;

/** Logs the check's events and caught exceptions. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String id, Bundle data) {
        LogUtil.d("event " + id + " " + data);
    }

    public void reportException(Throwable t) {
        LogUtil.e(t);
    }
}
