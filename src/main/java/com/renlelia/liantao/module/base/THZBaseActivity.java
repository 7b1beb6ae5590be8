/*
 * Base activity that puts every subclass layout inside a shared frame with a hidden, centred
 * loading indicator, builds network requests that report back to the activity itself, and routes
 * each response to a success or failure handler. onResponse ignores other hosts, parses a JSON
 * body into Response and sends code 1 to onResponseSuccess and any other code to onRequestFailed,
 * which handles login expiry, an authorization dialog, one item-toggle error and a generic toast.
 * Clipboard events trigger a privilege lookup whose success opens one of several share dialogs.
 * Subclasses annotated with EventBusRegister are registered in onCreate and unregistered in
 * onDestroy. setContentView(int) must run after onCreate, because it needs the common layout that
 * onCreate inflates.
 */
package com.renlelia.liantao.module.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ContentFrameLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.renlelia.liantao.R;
import com.renlelia.liantao.business.config.Constant;
import com.renlelia.liantao.business.config.ProjectEventPostUtils;
import com.renlelia.liantao.business.model.Response;
import com.renlelia.liantao.business.model.event.MainClipboardEvent;
import com.renlelia.liantao.business.model.event.UpdateClipboardEvent;
import com.renlelia.liantao.business.model.goods.PrivilegeInfoBean;
import com.renlelia.liantao.business.util.ActivityHelper;
import com.renlelia.liantao.business.util.ClipboardUtils;
import com.renlelia.liantao.business.util.ProgressUtil;
import com.renlelia.liantao.business.view.CommonDialog;
import com.renlelia.liantao.module.THZApplication;
import com.renlelia.liantao.module.UserManager;
import com.renlelia.liantao.module.goods.dialog.CopyDialog;
import com.renlelia.liantao.module.goods.dialog.CopyGoodsDetailDialog;
import com.renlelia.liantao.module.home.activity.MainActivity;
import com.renlelia.liantao.module.store2.activity.LtStoreProductDetailActivity;
import com.renlelia.liantao.module.store2.activity.SelfGroupProductDetailActivity;
import com.renlelia.liantao.utils.MyUtils;
import com.renlelia.liantao.widget.MyWhirlpool;
import com.renlelia.liantao.widget.PddAuthDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.quanetra.common.HostContext;
import com.quanetra.common.base.BaseActivity;
import com.quanetra.common.base.EventBusRegister;
import com.quanetra.common.network.THZRequest;
import com.quanetra.common.network.THZRequestListener;
import com.quanetra.common.network.THZResponse;
import com.quanetra.common.network.impl.THZRequestImpl;
import com.quanetra.common.utils.QMUIStatusBarHelper;
import com.quanetra.common.utils.ToastUtil;
import com.quanetra.common.utils.Utils;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.renlelia.liantao.module.WebViewActivity;

/**
 * baseactivity
 */
@SuppressLint("Registered")
public abstract class THZBaseActivity extends BaseActivity implements THZRequestListener {

    private static final String TAG = THZBaseActivity.class.getSimpleName();

    /**
     * Frame with id layout_content inside the common layout; it holds both the subclass view and
     * the loading bar, and only setContentView(int) sets it.
     */
    private FrameLayout mFl;
    /**
     * Same object as this, set in onCreate; dialogs and event handlers use it and check it for
     * null.
     */
    public Activity mActivity;
    private ContentFrameLayout contentLayout;
    private MKLoader mkLoader;
    /**
     * Custom animation handed to the loader; onDestroy cancels it.
     */
    private MyWhirlpool myWhirlpool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        mActivity = this;
        initContentView();
        // The isRegistered check means a subclass that registered itself earlier is not registered
        // a second time, which EventBus would reject with an exception.
        if (this.getClass().isAnnotationPresent(EventBusRegister.class)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void initContentView() {
        contentLayout = (ContentFrameLayout) findViewById(android.R.id.content);
        // Attached immediately so that setContentView(int) can later find layout_content inside
        // this common layout.
        LayoutInflater.from(this).inflate(R.layout.common_activity_layout, contentLayout, true);
    }

    /**
     * Passes an empty map to the two-argument overload, which adds request_time and sets this
     * activity as listener.
     */
    public THZRequest buildRequest(String api) {
        Map<String, String> params = new HashMap<String, String>();
        return buildRequest(api, params);
    }

    /**
     * Unlike the two-argument overload, this one adds no request_time parameter and sets no
     * listener, so its response does not reach this activity's onResponse unless the caller
     * attaches one.
     */
    protected THZRequest buildRequest(String host, String api, Map<String, String> params) {
        return new THZRequestImpl(host, api, params, THZApplication.getInstance());
    }

    protected THZRequest buildRequest(String api, Map<String, String> params) {
        THZRequest request = new THZRequestImpl(HostContext.HTTP_HOST, api, params, THZApplication.getInstance());
        // Millisecond timestamp sent as a decimal string.
        request.addParam("request_time", System.currentTimeMillis() + "");
        request.setRequestListener(this);
        return request;
    }

    @Override
    public void setContentView(int layoutResID) {
        // contentLayout is passed only so that layout params are generated; the view is not
        // attached there but added to mFl.
        View view = LayoutInflater.from(this).inflate(layoutResID, contentLayout, false);
        mFl = (FrameLayout) findViewById(R.id.layout_content);
        mFl.addView(view);
        // Added after the subclass view, so the loading bar draws above it.
        loadingBar = (RelativeLayout) View.inflate(this, R.layout.loading_bar, null);
        mkLoader = loadingBar.findViewById(R.id.loader);
        // 重新设置加载动画
        myWhirlpool = new MyWhirlpool();
        MyUtils.hookLoadBar(mkLoader, myWhirlpool);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingBar.setLayoutParams(layoutParams);
        // Stays hidden until showLoadingBar is called.
        loadingBar.setVisibility(View.GONE);
        mFl.addView(loadingBar);
    }

    /**
     * Adds the status bar height on top of the existing top padding, so calling it twice on one
     * view adds the height twice.
     */
    public void setStatusBarPadding(View view) {
        view.setPadding(view.getPaddingLeft(), BarUtils.getStatusBarHeight() + view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public void onStart(THZRequest request) {
        super.onStart(request);
    }

    public void setStatusBarTranslucent() {
    }

    @Override
    public void setContentView(View view) {
        // Replaces the whole content, including the common layout, so this path has no
        // layout_content frame and adds no loading bar.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void onError(THZRequest request, Exception e) {
        super.onError(request, e);
        // Shows the exception message, reports the failure to Bugly with host, api and message,
        // then hides the loader.
        ToastUtil.showNewToast(this, "请求失败:" + e.getMessage());
        CrashReport.setUserSceneTag(this, 201306);// 设置上报本次bugly错误的场景自定义tag值
        CrashReport.postCatchedException(new Throwable("请求失败 url：" + request.getHost() + " >>>api:" + request.api() + " >>>message:" + e.getMessage()));// bugly会将这个throwable上报
        dismissLoadingBar();
    }

    @Override
    public void onResponse(final THZRequest request, THZResponse response) {
        super.onResponse(request, response);
        try {
            // Only responses from the default host are handled here; super.onResponse has already
            // run for every host.
            if (!request.getHost().equalsIgnoreCase(HostContext.HTTP_HOST)) {
                return;
            }
            // Only a body that starts with { and ends with } is parsed; any other body, such as an
            // HTML page, becomes a synthetic failure with code 404.
            if (response.getResult().startsWith("{") && response.getResult().endsWith("}")) {
                Response model = new Gson().fromJson(response.getResult(), Response.class);
                // A destroyed activity drops the response, so no handler touches its views.
                if (interceptByDestroy(request, model))
                    return;
                if (model.getCode() == 1) {
                    onResponseSuccess(request, model);
                } else {
                    onRequestFailed(request, model);
                }
            } else {
                Response model = new Response();
                model.setCode(404);
                model.setMsg("请求异常");
                onRequestFailed(request, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏为透明。
     */
    public void setStatusBarTranslucentTwo() {
        // KITKAT is API 19, the first level with translucent status flags.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 使得状态栏透明。
        }
        // Runs on every draw of the decor view and adds the translucent navigation flag again each
        // time no navigation bar is found.
        getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(() -> {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !ProgressUtil.INSTANCE.isNavigationBarExist(this)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//若需要界面布局不受导航虚拟键的高度影响。
            }
        });
    }

    /**
     * 设置导航透明
     */
    public void setToolBarTranslucent() {
        // Needs a view with id toolbar in the current layout; without one, findViewById returns
        // null and the next line throws.
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
    }

    protected void onRequestFailed(THZRequest request, Response model) {
        // Local names for server result codes; the failure branches below compare against them.
        int noLogin1 = 996;
        int noLogin2 = 997;
        int updateVersion = 999;
        int tokenFeild = 1003;
        int update_hint = 1004;
        int noBind = 1028;
        int pddNoAuth = 20020;
        // Each of these six codes shows the server message, logs out, opens login and posts
        // MainTabBean(0); tokenFeild also counts an event carrying the api path.
        if (model.getCode() == noLogin1 || model.getCode() == noLogin2 || model.getCode() == updateVersion || model.getCode() == tokenFeild || model.getCode() == update_hint || model.getCode() == noBind) {
            ToastUtils.showShort(model.getMsg());
            if (model.getCode() == tokenFeild) {
                Map<String, String> map = new HashMap<>(1);
                map.put("url", request.api());
                ProjectEventPostUtils.onCountEvent(this, ProjectEventPostUtils.EVENT_ID_TOKEN_FEILD, map);
            }
            UserManager.INSTANCE.logout();
            ActivityHelper.openLoginActivity(this);
            EventBus.getDefault().post(new MainTabBean(0));
        } else if (model.getCode() == pddNoAuth) {
            // The class name is captured now so the dismiss callback can tell whether this is
            // MainActivity.
            String name = mActivity.getClass().getName();
            Gson gson = new Gson();
            // The data field is read as a JSON string that holds the url for the dialog.
            String url = gson.fromJson(model.getData(), String.class);
            // The first callback opens a web view with the url the dialog passes back; the second
            // finishes this activity unless it is MainActivity; both return null because the
            // callbacks expect a value.
            new PddAuthDialog(mActivity, url, (directionUrl) -> {
                ActivityHelper.startWebViewActivity(mActivity, WebViewActivity.ACTION_URL, null, null, directionUrl);
                return null;
            }, () -> {
                if (!"com.renlelia.liantao.module.home.activity.MainActivity".equals(name)) {
                    mActivity.finish();
                }
                return null;
            }).show();
        } else if (request.matchPost("/street/item/setItemUpOrDown") && model.getCode() == 20041) {
            CommonDialog.Companion.showDialog(mActivity, "温馨提示", model.getMsg(), null, "确定", () -> {
                return null;
            }, null, null, null, null);
        } else {
            // Every other failure is counted with its api path and code, then the server message
            // is shown.
            Map<String, String> params = new HashMap<>(2);
            params.put("url", request.api());
            params.put("code", model.getCode() + "");
            ProjectEventPostUtils.onCountEvent(this, ProjectEventPostUtils.EVENT_SERVICE_FAILED, params);
            ToastUtils.showShort(model.getMsg());
        }
    }

    /**
     * 监听到剪切板变化
     *
     * @param event event
     */
    @Subscribe
    public void updateClipboard(UpdateClipboardEvent event) {
        // Only a foreground, logged-in activity other than MainActivity acts on this event;
        // mainClipboard covers MainActivity, so each event is handled by at most the matching
        // side.
        if (mActivity != null && Utils.Companion.isForeground(mActivity) && UserManager.INSTANCE.isLogin() && !(mActivity.getClass().getName().equals(MainActivity.class.getName()))) {
            searchByKey(ClipboardUtils.getText() != null ? ClipboardUtils.getText().toString() : null);
        }
    }

    @Subscribe
    public void mainClipboard(MainClipboardEvent event) {
        if (mActivity != null && Utils.Companion.isForeground(mActivity) && UserManager.INSTANCE.isLogin() && mActivity.getClass().getName().equals(MainActivity.class.getName())) {
            searchByKey(ClipboardUtils.getText() != null ? ClipboardUtils.getText().toString() : null);
        }
    }

    private void searchByKey(String key) {
        // Null or empty clipboard text sends no request.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        THZRequest request = buildRequest("/goods/item/copy/privilege");
        request.addParam("text", key);
        request.executePostRequest();
        // Clipboard is cleared right after the request is sent, before any response arrives.
        ClipboardUtils.clear();
    }

    protected void onResponseSuccess(@NonNull THZRequest request, @NonNull Response model) {
        // Only the privilege lookup is handled here, so a subclass that overrides this without
        // calling super stops the clipboard dialogs.
        if (request.matchPost("/goods/item/copy/privilege")) {
            PrivilegeInfoBean infoBean = model.parseObject(PrivilegeInfoBean.class);
            // Result codes pick the dialog: 0 goods detail, 3 and 5 group activity, 4 and 6 shared
            // item, anything else a copy-and-search dialog.
            if (infoBean.getCode() == 0) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    CopyGoodsDetailDialog dialog = new CopyGoodsDetailDialog(mActivity);
                    dialog.setBean(infoBean.getTaobaoItemKouLingInfo());
                    dialog.setBackCall(goodsId -> {
                        ActivityHelper.openGoodsDetailActivity(mActivity, goodsId);
                        return null;
                    });
                    dialog.show();
                }
            } else if (infoBean.getCode() == 3) {
                CommonDialog.Companion.showDialog(mActivity, "拼团活动", "来自好友分享的活动，快来参与吧！", "取消", "查看详情", () -> {
                    LtStoreProductDetailActivity.Companion.start(mActivity, infoBean, "GROUP_SHARE");
                    return null;
                },
                        null, null, null, null);
            } else if (infoBean.getCode() == 5) {
                CommonDialog.Companion.showDialog(mActivity, "超级伙拼活动", "来自好友分享的活动，快来参与吧！", "取消", "查看详情", () -> {
                    SelfGroupProductDetailActivity.Companion.start(mActivity, infoBean, "GROUP_SHARE");
                    return null;
                }, null, null, null, null);
            } else if (infoBean.getCode() == 4) {
                // Title and picture come from the street item; a null id shows a toast instead of
                // opening the detail screen.
                CommonDialog.Companion.showDialog(mActivity, "商品分享", infoBean.getStreetItemGroupDto().getItemTitle(), "取消", "查看详情", () -> {
                    if (infoBean.getStreetItemGroupDto().getId() != null) {
                        LtStoreProductDetailActivity.Companion.start(mActivity, infoBean.getStreetItemGroupDto().getId());
                    } else {
                        ToastUtil.showToast(mActivity, "商品id为空");
                    }
                    return null;
                }, null, null, infoBean.getStreetItemGroupDto().getItemPic(), null);
            } else if (infoBean.getCode() == 6) {
                // Same as code 4 but uses the mall item and its act id.
                CommonDialog.Companion.showDialog(mActivity, "商品分享", infoBean.getMallItemGroupDto().getItemTitle(), "取消", "查看详情", () -> {
                    if (infoBean.getMallItemGroupDto().getActId() != null) {
                        SelfGroupProductDetailActivity.Companion.start(mActivity, infoBean.getMallItemGroupDto().getActId());
                    } else {
                        ToastUtil.showToast(mActivity, "商品id为空");
                    }
                    return null;
                }, null, null, infoBean.getMallItemGroupDto().getItemPic(), null);
            } else {
                if (mActivity != null && !mActivity.isFinishing()) {
                    CopyDialog copyDialog = new CopyDialog(mActivity);
                    // Uses the title if it is non-empty, otherwise the clipboard text, otherwise
                    // ""; for example an empty title with clipboard "abc" shows "abc".
                    copyDialog.setCopyContent(TextUtils.isEmpty(infoBean.getTitle()) ? (ClipboardUtils.getText() != null && !TextUtils.isEmpty(ClipboardUtils.getText().toString()) ? ClipboardUtils.getText().toString() : "") : infoBean.getTitle());
                    copyDialog.setCallBack(key -> {
                        ActivityHelper.openSearchActivity(mActivity, key, Constant.Platfrom.淘宝.getNameStr());
                        return null;
                    });
                    copyDialog.show();
                }
            }
        }
    }

    protected boolean interceptByDestroy(@NonNull THZRequest request, @NonNull Response model) {
        // isDestroyed exists only from API 17, so on older devices nothing is intercepted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : false;
    }

    /**
     * Set by setContentView(int) and nulled in onDestroy; subclasses may show or hide it directly.
     */
    protected RelativeLayout loadingBar;

    /**
     * The null checks make show and dismiss do nothing before setContentView(int) and after
     * onDestroy.
     */
    protected void dismissLoadingBar() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
    }

    public void showLoadingBar() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader animation so it stops running after the activity is gone.
        if (myWhirlpool != null) {
            myWhirlpool.cancelAnimator();
            myWhirlpool = null;
        }
        // Empties the loading bar and takes it out of mFl; loadingBar is non-null only after
        // setContentView(int), which also set mFl.
        if (loadingBar != null) {
            loadingBar.removeAllViews();
            mFl.removeView(loadingBar);
            loadingBar = null;
        }
        if (mkLoader != null) {
            mkLoader = null;
        }
        // Unregisters only when the annotation is present, matching the registration in onCreate.
        if (this.getClass().isAnnotationPresent(EventBusRegister.class)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
