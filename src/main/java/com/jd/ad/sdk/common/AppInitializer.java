package com.jd.ad.sdk.common;

import android.app.Application;

/** Keeps the application the SDK was started with. */
public final class AppInitializer {
    public static Application app;

    public static void init(Application application) {
        app = application;
    }
}
