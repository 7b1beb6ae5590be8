/* Stand-in for the JD ad SDK's crash upload (the JD ad service is not rebuilt): collects and sends nothing. */
package com.jd.ad.sdk.common;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void start() {
    }
}
