/* Stand-in for the Fn splash ad service (the ad server is not rebuilt): there is never an ad; loadAd
   answers "no ad" through the listener's onError, posted on the main thread. */
package com.fn.sdk.api.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FnSplashAd {
    public void loadAd(Activity activity, ViewGroup container, String posId, final FnSplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(5004, "no ad", "暂无广告"));
    }
}
