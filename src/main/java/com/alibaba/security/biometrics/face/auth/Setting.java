package com.alibaba.security.biometrics.face.auth;

/** Defaults of the liveness check (timeout in seconds). */
public final class Setting {
    public static final boolean DEBUG = false;
    public static final int DEFAULT_TIMEOUT = 40;
    public static final int DEFAULT_MINES_THRESHOLD = 3;
    public static final int DEFAULT_RETRY_TIMES_THRESHOLD = 3;
    public static final int DEFAULT_NOTFACE_THRESHOLD = 5;
    public static final float DEFAULT_ACTIVE_ACTION_THRESHOLD = 0.5f;
    public static final float DEFAULT_NOTACTIVE_ACTION_THRESHOLD = 0.5f;
    public static final float DEFAULT_BRIGHTNESS_THRESHOLD = 0.2f;
}
