/* Stand-in for the Fn reward video ad service (the ad server is not rebuilt): there is never an ad;
   loadAd answers "no ad" through the listener's onError, posted on the main thread. */
package com.fn.sdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FnRewardAd {
    public void loadAd(Activity activity, String posId, final FnRewardAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(5004, "no ad", "暂无广告"));
    }
}
