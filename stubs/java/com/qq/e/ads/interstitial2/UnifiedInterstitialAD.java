/* Stand-in for the Tencent GDT ad SDK (com.qq.e.union:union, not served by any registry): only the members this app calls; there is never an ad, reported through the listener. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() { listener.onNoAD(AdError.noAd()); }

    /** Nothing was loaded, so nothing shows. */
    public void show() {}

    public void destroy() {}
}
