package com.dormelor.gdt.listener;

public interface FnUnifiedInterstitialADListener {
    void onRequest();

    void adApiError();

    void onADReceive();

    void onVideoCached();

    void onNoAD(int code, String msg);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
