/* Stand-in for the Tencent GDT ad SDK (com.qq.e.union:union, not served by any registry): only the members this app calls; there is never an ad, reported through the listener. */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
