package com.dormelor.sdk.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormelor.sdk.api.FnBaseListener;

/** Ids of an ad slot and the listener its events go to. */
public class ReportModule<T> {
    public String appId = "", adId = "";
    public Context context;
    public T adListener;

    /** Hands the event to the listener on the main thread when it is an FnBaseListener. */
    public void sendEvent(Context context, final T listener, final int event, final Object data) {
        if (listener instanceof FnBaseListener) {
            new Handler(Looper.getMainLooper()).post(() -> ((FnBaseListener) listener).onEvent(event, data));
        }
    }
}
