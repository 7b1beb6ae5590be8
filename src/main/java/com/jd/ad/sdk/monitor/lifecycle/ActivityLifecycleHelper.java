package com.jd.ad.sdk.monitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jd.ad.sdk.common.Logger;

/** Logs the app's activities coming to and leaving the front. */
public enum ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    public void register(Application app) {
        app.unregisterActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.debug("[lifecycle] resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug("[lifecycle] paused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
