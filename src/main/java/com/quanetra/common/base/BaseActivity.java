package com.quanetra.common.base;

import android.support.v7.app.AppCompatActivity;

import com.quanetra.common.network.THZRequest;
import com.quanetra.common.network.THZResponse;

/**
 * 所有页面的基类，请求回调默认不做处理
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void onStart(THZRequest request) {
    }

    public void onError(THZRequest request, Exception e) {
    }

    public void onResponse(THZRequest request, THZResponse response) {
    }
}
