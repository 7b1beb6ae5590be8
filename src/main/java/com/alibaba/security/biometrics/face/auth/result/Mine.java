package com.alibaba.security.biometrics.face.auth.result;

/** One failed try during an action: failure type and time. */
public class Mine {
    public final int type;
    public final long time;

    public Mine(int type, long time) {
        this.type = type;
        this.time = time;
    }
}
