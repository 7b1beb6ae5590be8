package com.dormelor.gdt.listener;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public interface FnNativeExpressADListener {
    void onRequest();

    void onNoAD(int code, String msg);

    void onADLoaded(List<NativeExpressADView> list);

    void onRenderFail(NativeExpressADView view);

    void onRenderSuccess(NativeExpressADView view);

    void onADExposure(NativeExpressADView view);

    void onADClicked(NativeExpressADView view);

    void onADClosed(NativeExpressADView view);

    void onADLeftApplication(NativeExpressADView view);
}
