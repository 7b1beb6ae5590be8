/*
 * Requests native express feed ads from the ad SDK and relays every SDK callback, including the
 * list of loaded ad views, to an optional FnNativeExpressADListener. The constructor stores the
 * activity, SDK package name, ad unit id and requested count. init looks up the NativeExpressAD
 * constructor by reflection under packageName, builds the object with the relay listener and sets
 * a muted, Wi-Fi autoplay video option. exec then clamps the count and starts the load. init has
 * to run first, because exec skips everything while nativeExpressAD is null.
 */
package com.dormelor.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;

import com.dormelor.gdt.listener.FnNativeExpressADListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class FnGdtFlowInformation extends ModuleAdBase<FnGdtFlowInformation> {
    private NativeExpressAD nativeExpressAD;
    private String packageName = "";
    private Activity context;
    /**
     * Defaults to 1, but the constructor overwrites it with size; exec clamps it into the range
     * 1..3 before loading.
     */
    private int adCount = 1;
    private String thirdAdsId = "";

    public FnGdtFlowInformation(Activity contextt, String packagenamee, String thirdAdsId, int size,FnNativeExpressADListener fnNativeExpressADListener) {
        context = contextt;
        this.thirdAdsId = thirdAdsId;
        this.packageName = packagenamee;
        this.adCount = size;
        this.fnNativeExpressADListener = fnNativeExpressADListener;
    }
    private FnNativeExpressADListener fnNativeExpressADListener;

    /**
     * Relay given to NativeExpressAD: every callback passes its argument unchanged to
     * fnNativeExpressADListener and is dropped when that listener is null.
     */
    private final NativeExpressAD.NativeExpressADListener nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if (fnNativeExpressADListener != null) {
                // The AdError is reduced to its code and message before it reaches the outer
                // listener.
                fnNativeExpressADListener.onNoAD(adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
                if (fnNativeExpressADListener != null) {
                    // The SDK's list reference is handed over as is, so the listener receives the
                    // loaded views directly.
                    fnNativeExpressADListener.onADLoaded(list);
                }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onRenderFail(nativeExpressADView);
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onRenderSuccess(nativeExpressADView);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onADExposure(nativeExpressADView);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onADClicked(nativeExpressADView);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onADClosed(nativeExpressADView);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            if (fnNativeExpressADListener != null) {
                fnNativeExpressADListener.onADLeftApplication(nativeExpressADView);
            }
        }
    };

    @Override
    public FnGdtFlowInformation show() {
        return this;
    }

    @Override
    public FnGdtFlowInformation init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException {

        // There is no null check here, so each init call constructs a new NativeExpressAD and
        // replaces the previous reference. With packageName "com.qq.e.ads" the class looked up is
        // "com.qq.e.ads.nativ.NativeExpressAD".
        Constructor<?> nativeExpressAD = getInstanceConstructor(
                String.format("%s.%s", packageName, "nativ.NativeExpressAD"),
                Context.class,
                ADSize.class,
                String.class,
                NativeExpressAD.NativeExpressADListener.class
        );
        // The arguments follow the parameter types looked up above, in order: Context, ADSize, ad
        // unit id, listener. The activity is passed where a Context is expected.
        this.nativeExpressAD = (NativeExpressAD) nativeExpressAD.newInstance(
                context,
                new ADSize(-1, -2),
                thirdAdsId,
                nativeExpressADListener);
        // 设置广告素材视频的自动播放策略
        // 在Wi-Fi网络环境下，用户进入页面后自动播放
        // 其他网络环境不会自动播放
        this.nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        return this;
    }

    @Override
    public FnGdtFlowInformation exec() {
        if (nativeExpressAD != null) {
            if (fnNativeExpressADListener != null) {
                // onRequest is reported before the count is clamped and before loadAD is called.
                fnNativeExpressADListener.onRequest();
            }
            // Worked clamp: a size of 0 or -2 becomes 1, 5 becomes 3, and 2 stays 2. The clamped
            // value is written back to adCount, so it persists for later exec calls.
            if (adCount <=0) {
                adCount = 1;
            }
            if (adCount > 3) {
                //gdt feed 模式最多支持三条广告
                adCount = 3;
            }
            nativeExpressAD.loadAD(adCount);
        }
        return this;
    }
}
