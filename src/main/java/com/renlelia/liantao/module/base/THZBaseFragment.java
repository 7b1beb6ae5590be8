/*
 * Wraps a subclass layout inside a shared frame with a hidden, centered loading indicator, builds
 * network requests that report back to this fragment, and sorts their results into success and
 * failure handling. Two lazy-load tracks run side by side. In the first, isInit and isLoad drive
 * lazyLoadV2 and stopLoad on every visibility change once onCreateView has run. In the second,
 * isViewCreated, isVisibleToUser and isDataLoaded drive a single call to lazyLoadData. Responses
 * from HostContext.HTTP_HOST whose body looks like a JSON object are parsed into Response; code 1
 * goes to onResponseSuccess, and any other code goes to onRequestFailed.
 */
package com.renlelia.liantao.module.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.renlelia.liantao.R;
import com.renlelia.liantao.business.config.ProjectEventPostUtils;
import com.renlelia.liantao.business.model.Response;
import com.renlelia.liantao.business.util.ActivityHelper;
import com.renlelia.liantao.module.THZApplication;
import com.renlelia.liantao.module.UserManager;
import com.renlelia.liantao.utils.MyUtils;
import com.renlelia.liantao.widget.MyWhirlpool;
import com.renlelia.liantao.widget.PddAuthDialog;
import com.quanetra.common.HostContext;
import com.quanetra.common.base.THZFragment;
import com.quanetra.common.network.THZRequest;
import com.quanetra.common.network.THZRequestListener;
import com.quanetra.common.network.THZResponse;
import com.quanetra.common.network.impl.THZRequestImpl;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import com.renlelia.liantao.module.WebViewActivity;

public abstract class THZBaseFragment extends THZFragment implements THZRequestListener {
    public final static String TAG = "THZBaseFragment";
    public Activity mActivity;
    private View rootView;
    private FrameLayout contentLayout;
    protected View loadingBar;

    /**
     * onCreateView 已执行，视图已创建
     */
    protected boolean isInit = false;
    /**
     * 已经执行了懒加载
     **/
    protected boolean isLoad = false;
    /**
     * Nothing in this class resets isDataLoaded, so lazyLoadData runs at most once per fragment
     * instance, even after the view is recreated.
     */
    private boolean isDataLoaded;
    private boolean isVisibleToUser;
    /**
     * This class never assigns isViewCreated; until a subclass sets it to true, tryLoadData never
     * calls lazyLoadData.
     */
    protected boolean isViewCreated;


    /**
     * 使用时注意：
     * 加载数据：和fragment的生命周期保持一致。
     * 不可见时：需要做停止加载数据的操作。可以选择戛然而止或者收尾回调。
     */
    protected void lazyLoadV2(){

    }
    protected void stopLoad(){

    }
    protected void onResponseSuccess(@NonNull THZRequest request, @NonNull Response response) {

    }
    public THZRequest buildRequest(String api) {
        // Delegates with an empty params map, so the request carries only request_time.
        return buildRequest(api, new HashMap());
    }

    protected THZRequest buildRequest(String api, Map params) {
        THZRequest request = new THZRequestImpl(HostContext.HTTP_HOST, api, params, THZApplication.getInstance());
        // The current time in milliseconds is added to every request built here, whatever params
        // the caller passed.
        request.addParam("request_time", "" + System.currentTimeMillis());
        // Registering this fragment as listener is what routes onStart, onError and onResponse
        // back into the handlers below.
        request.setRequestListener(this);
        return request;
    }

    private MyWhirlpool myWhirlpool;
    private MKLoader mkLoader;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Both lazy-load tracks are given a chance on each visibility change; each applies its own
        // guards.
        tryLoadData();
        isCanLoadData();
    }

    /**
     * Does nothing before onCreateView sets isInit. The first call that finds the fragment visible
     * runs lazyLoadV2 and sets isLoad. After that, every call takes the else branch and calls
     * stopLoad, whether the fragment is now visible or hidden, until onDestroyView clears isLoad.
     */
    private void isCanLoadData() {
        if (!isInit) return;
        if (getUserVisibleHint() && !isLoad) {
            //列表当前是可见状态 && 没有加载过
            lazyLoadV2();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means that when the retained rootView is handed out again,
        // onCreateView sets isInit and lazyLoadV2 can run once more.
        isInit = false;
        isLoad = false;
        if (myWhirlpool != null) {
            myWhirlpool.cancelAnimator();
            myWhirlpool = null;
        }
        if (loadingBar != null) {
            // The loading bar is removed and nulled so that the reuse branch in onCreateView adds
            // a fresh one; rootView and contentLayout are kept.
            contentLayout.removeView(loadingBar);
            loadingBar = null;
        }
        if (mkLoader != null) {
            mkLoader = null;
        }
    }

    protected void lazyLoadData() {

    }

    /**
     * Called from both setUserVisibleHint and onViewCreated, because either of them may be the
     * last condition to become true.
     */
    public void tryLoadData() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            lazyLoadData();
            isDataLoaded = true;
        }
    }

    /**
     * 布局文件的资源id，需要自己定义
     */
    protected abstract int getContentViewRecsId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView survives onDestroyView, so only the first call inflates the frame and content.
        // Later calls reuse it and re-add the loading bar only when content exists, since
        // onDestroyView removed the old bar.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.common_fragment_bar, container, false);
            contentLayout = rootView.findViewById(R.id.layout_content);
            loadContentView(getContentViewRecsId());
        } else if (loadingBar == null && contentLayout.getChildCount() > 0) {
            addLoadingBar();
        }
        // isInit is set before the check, so a fragment that is already visible when its view is
        // created loads at once.
        isInit = true;
        isCanLoadData();

        return rootView;
    }

    public void setStatusBarPadding(View view) {
        int statusHeight = BarUtils.getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), statusHeight + view.getPaddingBottom(), view.getPaddingRight(), view.getPaddingBottom());
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity is first set here; onRequestFailed relies on it in the authorization branch.
        mActivity = requireActivity();
        tryLoadData();
    }

    private void loadContentView(int resourceId) {
        View contentView = null;
        try {
            // If inflation throws, contentView stays null and neither content nor loading bar is
            // added. contentLayout then has no children, so later onCreateView calls never add a
            // bar, and showLoadingBar does nothing.
            contentView = LayoutInflater.from(getActivity()).inflate(resourceId, null);
        } catch (InflateException e) {

        }
        if (null != contentView) {
            contentLayout.addView(contentView);
            addLoadingBar();
        }
    }

    private void addLoadingBar() {
        loadingBar = View.inflate(requireContext(), R.layout.loading_bar, null);
        // The bar is added after the content so it draws above it, centered and starting as GONE
        // until showLoadingBar is called.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        loadingBar.setLayoutParams(lp);
        loadingBar.setVisibility(View.GONE);
        contentLayout.addView(loadingBar);
        myWhirlpool = new MyWhirlpool();
        mkLoader = loadingBar.findViewById(R.id.loader);
        // onDestroyView later cancels myWhirlpool's animator and drops both references.
        MyUtils.hookLoadBar(mkLoader, myWhirlpool);
    }


    @Override
    public void onStart(THZRequest request) {
        super.onStart(request);
    }

    @Override
    public void onError(THZRequest request, Exception e) {
        super.onError(request, e);
        dismissLoadingBar();
    }

    @Override
    public void onResponse(THZRequest request, THZResponse response) {
        super.onResponse(request, response);
        if (null != loadingBar) {
            // The bar is hidden for every response, including those from other hosts that return
            // early below.
            loadingBar.setVisibility(View.GONE);
        }
        if (!request.getHost().equalsIgnoreCase(HostContext.HTTP_HOST)) {
            //如果非本项目的服务端请求返回来了，则不处理特殊的code如1003
            return;
        }
        // Only bodies that start with { and end with } are parsed. Anything else becomes a
        // synthetic code 404 with the message 请求异常 and goes straight to onRequestFailed.
        if (response.getResult().startsWith("{") && response.getResult().endsWith("}")) {
            Response resp = new Gson().fromJson(response.getResult(), Response.class);
            // When the host activity is gone, the parsed result is dropped. This check exists only
            // on the JSON path.
            if (interceptByDestroy(request, resp)) return;
            if (resp.getCode() == 1) {
                onResponseSuccess(request, resp);
            } else {
                onRequestFailed(request, resp);
            }
        } else {
            Response resp = new Response();
            resp.setCode(404);
            resp.setMsg("请求异常");
            onRequestFailed(request, resp);
        }
    }

    protected boolean interceptByDestroy(@NonNull THZRequest request, @NonNull Response response) {
        // Below API 17 the isDestroyed check is unavailable, so the method returns false there.
        // Both arguments are ignored.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (getActivity() == null || getActivity().isDestroyed());
    }

    protected void onRequestFailed(THZRequest request, Response resp) {
        // The six listed codes show the message, log the user out, open the login screen and post
        // MainTabBean(0). Code 1003 also reports a count event carrying the request api.
        if (resp.getCode() == 996
                || resp.getCode() == 997
                || resp.getCode() == 999
                || resp.getCode() == 1003
                || resp.getCode() == 1004
                || resp.getCode() == 1028) {
            ToastUtils.showShort(resp.getMsg());
            if (resp.getCode() == 1003) {
                HashMap<String, String> params = new HashMap<>(1);
                params.put("url", request.api());
                ProjectEventPostUtils.onCountEvent(getContext(), ProjectEventPostUtils.EVENT_ID_TOKEN_FEILD, params);
            }
            UserManager.INSTANCE.logout();
            ActivityHelper.openLoginActivity(getContext());
            EventBus.getDefault().post(new MainTabBean(0));
        } else if (resp.getCode() == 20020) {
            //需要拼多多授权，弹出授权对话框
            String flag = mActivity.getClass().getName();
            Gson gson = new Gson();
            // resp.getData() is parsed as a JSON string to get the URL. The dialog's first
            // callback opens that URL in WebViewActivity. The second finishes the current activity
            // unless its class name equals the literal.
            String authUrl = gson.fromJson(resp.getData(), String.class);
            PddAuthDialog mDialog = new PddAuthDialog(mActivity, authUrl, url -> {
                ActivityHelper.startWebViewActivity(mActivity, WebViewActivity.ACTION_URL, null, null, url);
                return null;
            }, () -> {
                if (!"com.renlelia.liantao.module.home.activity.MainActivity".equals(flag)) {
                    mActivity.finish();
                }
                return null;
            });
            mDialog.show();
        } else {
            // Any other code reports EVENT_SERVICE_FAILED with the api and code, then shows the
            // server message.
            HashMap<String, String> params = new HashMap<>(2);
            params.put("url", request.api());
            params.put("code", "" + resp.getCode());
            ProjectEventPostUtils.onCountEvent(getContext(), ProjectEventPostUtils.EVENT_SERVICE_FAILED, params);
            ToastUtils.showShort(resp.getMsg());
        }
    }

    /**
     * loadingBar is null when no content view was inflated or after onDestroyView; both show and
     * dismiss are then no-ops.
     */
    protected void dismissLoadingBar() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void showLoadingBar() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
