package com.fn.sdk.api.reward;

/** Events of a reward video ad; onError also stands for "no ad". */
public interface FnRewardAdListener {
    void onReward(String data);

    void onCached();

    void onComplete();

    void onClose();

    void onError(int code, String msg, String detail);

    void onClick();

    void onShow();

    void onExpose();

    void onLoaded();
}
