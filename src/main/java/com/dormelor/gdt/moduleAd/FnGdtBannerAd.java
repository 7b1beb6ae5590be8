/*
 * Wraps a banner ad view from the ad SDK behind the ModuleAdBase chain of init, exec and show. It
 * relays each SDK banner callback to an optional FnUnifiedBannerADListener. init builds the
 * UnifiedBannerView once, through a constructor found by reflection under packageName, and passes
 * it the activity, thirdAdsId and the internal relay listener. exec reports onRequest and starts
 * loading, and destroy releases the view and clears the field so a later init builds a fresh one.
 * init must run before exec, because exec does nothing while banner is null.
 */
package com.dormelor.gdt.moduleAd;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.dormelor.gdt.listener.FnUnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FnGdtBannerAd extends ModuleAdBase<FnGdtBannerAd> {
    private Activity context;
    private String packageName;
    /**
     * Null until init succeeds and null again after destroy; exec and destroy skip their work
     * while it is null.
     */
    public UnifiedBannerView banner;
    private String thirdAdsId;
    private FnGdtBannerAd() {

    }

    public FnGdtBannerAd(Activity context, String packageName, String thirdAdsId, FnUnifiedBannerADListener fnUnifiedBannerADListener  ) {
        this.context = context;
        this.packageName = packageName;
        this.thirdAdsId = thirdAdsId;
        this.fnUnifiedBannerADListener = fnUnifiedBannerADListener;
    }
    private FnUnifiedBannerADListener fnUnifiedBannerADListener;
    /**
     * Relay handed to the SDK view: each callback forwards to fnUnifiedBannerADListener only when
     * one was given, so a null listener is allowed and its events are dropped.
     */
    private final UnifiedBannerADListener unifiedBannerADListener = new UnifiedBannerADListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onNoAD(AdError adError) {
            if (fnUnifiedBannerADListener != null) {
                // The SDK AdError is reduced to its code and message, so the outer listener needs
                // no SDK type.
                fnUnifiedBannerADListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADReceive() {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onADReceive();
            }
        }

        @Override
        public void onADExposure() {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onADExposure();
            }
        }

        @Override
        public void onADClosed() {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onADClosed();
            }
        }

        @Override
        public void onADClicked() {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onADClicked();
            }
        }

        @Override
        public void onADLeftApplication() {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onADLeftApplication();
            }
        }
    };
    @Override
    public FnGdtBannerAd init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Repeated init calls reuse the existing view instead of building another; only after
        // destroy clears the field is a new view created.
        if (banner == null) {
            // the SDK class is loaded from the configured package by reflection
            Constructor<?> unifiedBannerView = getInstanceConstructor(
                    String.format("%s.%s", packageName, "banner2.UnifiedBannerView"),
                    Activity.class,
                    String.class,
                    UnifiedBannerADListener.class
            );
            // The arguments must match the Activity, String, listener parameter order looked up
            // above. With packageName "com.qq.e.ads" the looked-up class is
            // "com.qq.e.ads.banner2.UnifiedBannerView", and the cast throws ClassCastException if
            // the loaded class is not that type.
            banner = (UnifiedBannerView) unifiedBannerView.newInstance(
                    context,
                    thirdAdsId,
                    unifiedBannerADListener);
        }
        return this;
    }

    @Override
    public FnGdtBannerAd show() {

        return this;
    }

    @Override
    public FnGdtBannerAd exec() {
        // onRequest fires before loadAD is called, so the listener hears of the request ahead of
        // anything the load triggers; with no banner, neither happens and nothing is reported.
        if (banner != null) {
            if (fnUnifiedBannerADListener != null) {
                fnUnifiedBannerADListener.onRequest();
            }
            banner.loadAD();
        }
        return this;
    }
    public void destroy() {
        // Nulling the field after destroying the view makes a second destroy a no-op and lets init
        // create a new view.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

}
