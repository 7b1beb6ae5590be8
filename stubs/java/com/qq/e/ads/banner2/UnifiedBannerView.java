/* Stand-in for the Tencent GDT ad SDK (com.qq.e.union:union, not served by any registry): only the members this app calls; there is never an ad, reported through the listener. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() { listener.onNoAD(AdError.noAd()); }

    public void destroy() {}
}
