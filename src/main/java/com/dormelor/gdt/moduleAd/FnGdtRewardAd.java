/*
 * Wraps a rewarded video ad from the ad SDK. init builds a RewardVideoAD once, through a
 * constructor looked up by reflection under packageName. exec reports onRequest and starts the
 * load, and show displays the ad. The internal relay listener forwards each SDK event to an
 * optional FnRewardVideoADListener, including the reward map and errors reduced to a code and
 * message. No method here clears rewardVideoAD, so once created the same SDK object stays in use
 * across exec and show calls.
 */
package com.dormelor.gdt.moduleAd;

import android.content.Context;
import android.util.Log;

import com.dormelor.gdt.listener.FnRewardVideoADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FnGdtRewardAd extends ModuleAdBase<FnGdtRewardAd> {
    private static final String TAG = FnGdtRewardAd.class.getName();
    private FnGdtRewardAd self;
    /**
     * A plain Context is enough here, matching the Context parameter of the reflected constructor.
     */
    private Context context;
    private String packageName = "";
    private String thirdAdsId = "";
    /**
     * Null until init; no code in this class sets it back to null.
     */
    public RewardVideoAD rewardVideoAD;
    private FnRewardVideoADListener fnRewardAdListener;
    private FnGdtRewardAd() {

    }

    public FnGdtRewardAd(Context context, String pckName, String thirdAdsId , FnRewardVideoADListener fnRewardAdListener) {
        this.context = context;
        this.packageName = pckName;
        this.thirdAdsId = thirdAdsId;
        this.fnRewardAdListener = fnRewardAdListener;
        self = this;
    }

    /**
     * Relay given to RewardVideoAD: each event is forwarded only when fnRewardAdListener is
     * non-null, otherwise it is dropped.
     */
    private final RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onADLoad();
            }
        }

        @Override
        public void onVideoCached() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onVideoCached();
            }
        }

        @Override
        public void onADShow() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onADShow();
            }
        }

        @Override
        public void onADExpose() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onADExpose();
            }
        }

        @Override
        public void onReward(Map<String, Object> map) {
            if (fnRewardAdListener != null) {
                // The reward map is passed on as the same object the SDK supplied.
                fnRewardAdListener.onReward(map);
            }
        }

        @Override
        public void onADClick() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onADClick();
            }
        }

        @Override
        public void onVideoComplete() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onADClose();
            }
        }

        @Override
        public void onError(AdError adError) {
            if (fnRewardAdListener != null) {
                // The SDK error is reduced to its code and message for the outer listener.
                fnRewardAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    };

    @Override
    public FnGdtRewardAd init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Repeated init calls reuse the existing object. With packageName "com.qq.e.ads" the
        // reflected class is "com.qq.e.ads.rewardvideo.RewardVideoAD", built with the context, ad
        // unit id and relay listener.
        if (rewardVideoAD == null) {
            String loadPath = String.format("%s.%s", packageName, "rewardvideo.RewardVideoAD");
            Constructor<?> rewardVideoADClazz = getInstanceConstructor(loadPath, Context.class, String.class, RewardVideoADListener.class);
            rewardVideoAD = (RewardVideoAD) rewardVideoADClazz.newInstance(context, thirdAdsId, rewardVideoADListener);
        }
        return this;
    }

    @Override
    public FnGdtRewardAd show() {
        Log.e(TAG, "onshow");
        // Without an ad object, show does nothing and reports nothing, unlike exec, which reports
        // adApiError.
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        }
        return this;
    }
    @Override
    public FnGdtRewardAd exec() {
        // onRequest is reported before loadAD is called; if init has not created the ad object,
        // adApiError is reported instead and no load starts.
        if (rewardVideoAD != null) {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.onRequest();
            }
            rewardVideoAD.loadAD();
        } else {
            if (fnRewardAdListener != null) {
                fnRewardAdListener.adApiError();
            }
        }
        return this;
    }
}
