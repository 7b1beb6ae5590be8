package com.dormelor.gdt.listener;

import java.util.Map;

public interface FnRewardVideoADListener {
    void onRequest();

    void adApiError();

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(int code, String msg);
}
