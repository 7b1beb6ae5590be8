package com.fn.sdk.api.splash;

/** Events of a splash ad; onError also stands for "no ad". */
public interface FnSplashAdListener {
    void onError(int code, String msg, String detail);

    void onClose();

    void onClick();

    void onExposure();

    void onLoaded();
}
