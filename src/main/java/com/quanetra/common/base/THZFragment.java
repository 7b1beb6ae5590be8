package com.quanetra.common.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quanetra.common.network.THZRequest;
import com.quanetra.common.network.THZResponse;

/**
 * 所有 Fragment 的基类，请求回调默认不做处理
 */
public abstract class THZFragment extends Fragment {

    /** The fragment's view, which the fragments ask for after onCreateView (support Fragment 28 lacks it). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    public void onStart(THZRequest request) {
    }

    public void onError(THZRequest request, Exception e) {
    }

    public void onResponse(THZRequest request, THZResponse response) {
    }
}
