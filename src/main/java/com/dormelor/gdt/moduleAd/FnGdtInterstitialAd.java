/*
 * Wraps an interstitial ad from the ad SDK: init builds a UnifiedInterstitialAD through a
 * reflected constructor under packageName, exec reports onRequest and loads it, and show displays
 * it. An internal relay listener forwards each SDK callback to an optional
 * FnUnifiedInterstitialADListener. On onNoAD or onADClosed it first calls destroy, which releases
 * the SDK object and nulls the field. After such a destroy, exec and show report adApiError until
 * init runs again, so each new ad needs init, exec and show in that order.
 */
package com.dormelor.gdt.moduleAd;

import android.app.Activity;

import com.dormelor.gdt.listener.FnUnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FnGdtInterstitialAd extends ModuleAdBase<FnGdtInterstitialAd> {
    private Activity context;
    private String packageName = "";
    /**
     * Set by init and cleared by destroy; show and exec report adApiError while it is null instead
     * of returning silently.
     */
    public UnifiedInterstitialAD unifiedInterstitialAD;
    private String thirdAdsId;
    private FnGdtInterstitialAd() {

    }

    public FnGdtInterstitialAd(Activity context, String packageName, String thirdAdsId,  FnUnifiedInterstitialADListener fnUnifiedInterstitialADListener) {
        this.context = context;
        this.packageName = packageName;
        this.thirdAdsId = thirdAdsId;
        this.fnUnifiedInterstitialADListener = fnUnifiedInterstitialADListener;
    }
    private FnUnifiedInterstitialADListener fnUnifiedInterstitialADListener;
    /**
     * Relay given to the SDK object: each callback forwards to the outer listener only when it is
     * non-null, and the no-ad and close callbacks also tear the ad down.
     */
    private final UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADReceive();
            }
        }

        @Override
        public void onVideoCached() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onVideoCached();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // destroy runs before the listener is told, so a listener reacting to onNoAD already
            // sees unifiedInterstitialAD as null and must call init before retrying exec.
            destroy();
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADOpened();
            }
        }

        @Override
        public void onADExposure() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADExposure();
            }
        }

        @Override
        public void onADClicked() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADClicked();
            }
        }

        @Override
        public void onADLeftApplication() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADLeftApplication();
            }
        }

        @Override
        public void onADClosed() {
            // Closing also tears the ad down first, so this instance cannot be shown again, and a
            // later show reports adApiError.
            destroy();
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onADClosed();
            }
        }

        @Override
        public void onRenderSuccess() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onRenderSuccess();
            }
        }

        @Override
        public void onRenderFail() {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onRenderFail();
            }
        }
    };


    @Override
    public FnGdtInterstitialAd init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // With packageName "com.qq.e.ads" this gives
        // "com.qq.e.ads.interstitial2.UnifiedInterstitialAD".
        String loadPath = String.format(
                "%s.%s",
                packageName,
                "interstitial2.UnifiedInterstitialAD"
        );
        // There is no null guard, so every init call builds a new SDK object and overwrites the
        // field, including after destroy has cleared it.
        Constructor<?> unifiedInterstitialADClazz = getInstanceConstructor(
                loadPath,
                Activity.class,
                String.class,
                UnifiedInterstitialADListener.class
        );
        unifiedInterstitialAD = (UnifiedInterstitialAD) unifiedInterstitialADClazz.newInstance(
                context,
                thirdAdsId,
                unifiedInterstitialADListener
        );
        return this;
    }

    @Override
    public FnGdtInterstitialAd show() {
        // Only the presence of the ad object is tested here, not whether a load has completed.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.show();
        } else {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.adApiError();
            }
        }
        return this;
    }

    @Override
    public FnGdtInterstitialAd exec() {
        // onRequest precedes loadAD; without an ad object, adApiError is reported and no load
        // starts.
        if (unifiedInterstitialAD != null) {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.onRequest();
            }
            unifiedInterstitialAD.loadAD();
        } else {
            if (fnUnifiedInterstitialADListener != null) {
                fnUnifiedInterstitialADListener.adApiError();
            }
        }
        return this;
    }

    public void destroy() {
        // A second call finds null and does nothing; the relay also reaches this method on no-ad
        // and on close.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
    }
}
