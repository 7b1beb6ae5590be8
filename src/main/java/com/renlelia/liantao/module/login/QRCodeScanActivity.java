/*
 * Camera QR scanner screen that sorts each decoded string by its prefix. Order and group-order
 * codes are sent to the server to be checked and open the order detail screen. Store codes post a
 * staff request and open the assistant screen. Any other text goes back to the caller as the
 * activity result. Decoded text reaches onScanQRCodeSuccess through the ZXingView delegate, from
 * the live camera or from a gallery image. Server replies come through the base activity's
 * callbacks, which finish the screen on success and restart recognition after a failure, either
 * from a dialog or from a three-second timer kept in mDisposable.
 */
package com.renlelia.liantao.module.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.renlelia.liantao.R;
import com.renlelia.liantao.business.model.Response;
import com.renlelia.liantao.business.model.store.CheckOrderBean;
import com.renlelia.liantao.business.util.FileUtil;
import com.renlelia.liantao.business.util.Glide4Engine;
import com.renlelia.liantao.business.util.ViewExKt;
import com.renlelia.liantao.business.view.CommonDialog;
import com.renlelia.liantao.module.aide.AssistantScanActivity;
import com.renlelia.liantao.module.base.THZBaseActivity;
import com.renlelia.liantao.module.verify.StoreOrderDetailActivity;
import com.quanetra.common.network.THZRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class QRCodeScanActivity extends THZBaseActivity implements QRCodeView.Delegate {
    private static final String TAG = QRCodeScanActivity.class.getSimpleName();
    public static final int REQUEST_CODE = 103;
    /**
     * Extra key under which the raw scan text goes back to the caller when it matches none of the
     * known prefixes.
     */
    public static final String DATA = "data";
    /**
     * onActivityResult decodes a picked image only when this code returns with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE = 666;

    /**
     * The response and failure handlers pass these same strings to matchPost to tell replies
     * apart, so each path must match the one used when the request was built.
     */
    String mCheckOrderApi = "/street/order/checkCompleteOrder";
    String mCheckGroupOrderApi = "/street/order/group/checkCompleteOrder";
    String mAddAssistantApi = "/lt/store/addStaff";

    private ZXingView mZXingView;
    /**
     * Holds the latest retry timer so onDestroy can dispose it; each new failure overwrites it, so
     * only the newest timer is kept.
     */
    private Disposable mDisposable;

    /**
     * Tracks the flashlight state locally; each press of the toggle flips it instead of querying
     * the camera.
     */
    public boolean isOpenFlash = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        BarUtils.setStatusBarLightMode(this, true);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.getScanBoxView().setTipTextBelowRect(false);
        // Sends decode results, brightness changes and camera-open errors from the view to this
        // activity.
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpot();        // 开始识别

        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view, then disposes any pending retry timer so its callback cannot
        // call startSpot after teardown.
        mZXingView.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration as feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Nothing here restarts recognition: the server branches rely on the failure handlers to
        // call startSpot, and the success handlers finish the screen.
        vibrate();
        Log.e(TAG, "onScanQRCodeSuccess: scan:" + result);
        //对结果进行筛选
        if (result != null && result.startsWith("orderId=")) {
            // replace removes every occurrence of the prefix, not only the leading one; for
            // example orderId=A12 is sent as code A12.
            result = result.replace("orderId=", "");
            THZRequest thzRequest = buildRequest(mCheckOrderApi);
            thzRequest.addParam("code", result);
            thzRequest.executePostRequest();
            // The loading bar shown here is dismissed in whichever response, failure or error
            // callback handles this request.
            showLoadingBar();
        } else if (result != null && result.startsWith("groupId=")) { //拼团
            // Group-order codes are handled like order codes but go to the group endpoint, whose
            // success opens the detail screen in VERIFY_GROUP mode.
            result = result.replace("groupId=", "");
            THZRequest thzRequest = buildRequest(mCheckGroupOrderApi);
            thzRequest.addParam("code", result);
            thzRequest.executePostRequest();
            showLoadingBar();
        } else if (result != null && result.startsWith("storeId=")) {
            //跳转到添加助理界面
            result = result.replace("storeId=", "");
            THZRequest thzRequest = buildRequest(mAddAssistantApi);
            // The store id is sent under the parameter name storeId, not code.
            thzRequest.addParam("storeId", result);
            thzRequest.executePostRequest();
            showLoadingBar();
        } else {
            // Any other text, null included, goes back unchanged under DATA with RESULT_OK, and
            // the screen closes without a server call.
            Intent data = new Intent();
            data.putExtra(DATA, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResponseSuccess(@NonNull THZRequest request, @NonNull Response response) {
        super.onResponseSuccess(request, response);
        // Each of the three handled endpoints parses or routes, then finishes the screen without
        // calling setResult, so the caller gets RESULT_CANCELED and no DATA.
        if (request.matchPost(mCheckOrderApi)) { //普通链接
            LogUtils.e("**********scan code 链接");
            dismissLoadingBar();
            CheckOrderBean orderBean = response.parseObject(CheckOrderBean.class);
            // The mode string passed to the detail screen tells an ordinary order (VERIFY) apart
            // from a group order (VERIFY_GROUP).
            StoreOrderDetailActivity.Companion.actionStart(this, orderBean.getOrderId(), "VERIFY");
            finish();
        } else if (request.matchPost(mCheckGroupOrderApi)) { //拼团链接
            LogUtils.e("**********scan code 拼团");
            dismissLoadingBar();
            CheckOrderBean orderBean = response.parseObject(CheckOrderBean.class);
            StoreOrderDetailActivity.Companion.actionStart(this, orderBean.getOrderId(), "VERIFY_GROUP");
            finish();
        } else if (request.matchPost(mAddAssistantApi)) { //添加员工
            dismissLoadingBar();
            AssistantScanActivity.Companion.actionStart(this);
            finish();
        }
    }

    @Override
    protected void onRequestFailed(THZRequest request, Response response) {
        super.onRequestFailed(request, response);
        // A failed order check shows the server message in a dialog, and both dialog actions
        // restart recognition so the user can scan again.
        if (request.matchPost(mCheckOrderApi) || request.matchPost(mCheckGroupOrderApi)) {
            CommonDialog.Companion.showDialog(this, "温馨提示!", response.getMsg(), null, "确认", () -> {
                mZXingView.startSpot();
                return null;
            }, () -> {
                mZXingView.startSpot();
                return null;
            }, null, null, null);
        } else {
            // intervalRange(0, 1, 3, 3, SECONDS) emits a single value after three seconds, so
            // recognition resumes once, on the main thread because of observeOn; the staff request
            // falls into this branch.
            mDisposable = Observable.intervalRange(0, 1, 3, 3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(index -> {
                        //定时后的操作
                        mZXingView.startSpot();
                    });
        }
        // Runs after both branches, so the loading bar closes right away and does not wait for the
        // dialog or the timer.
        dismissLoadingBar();
    }

    @Override
    public void onError(THZRequest request, Exception e) {
        super.onError(request, e);
        // Errors always take the delayed retry path with no dialog, whatever the endpoint, and
        // replace any earlier timer in mDisposable.
        mDisposable = Observable.intervalRange(0, 1, 3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(index -> {
                    //定时后的操作
                    mZXingView.startSpot();
                });
        dismissLoadingBar();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The darkness warning is appended at most once. When light returns, everything from its
        // first occurrence onward is cut off; for example, a tip Scan becomes Scan plus the
        // warning, then plain Scan again.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Any view id other than the two handled here throws IllegalStateException.
        switch (v.getId()) {
            case R.id.open_flashlight:
                if (isOpenFlash) {
                    mZXingView.closeFlashlight(); // 关闭闪光灯
                } else {
                    mZXingView.closeFlashlight(); // 关闭闪光灯
                    mZXingView.openFlashlight(); // 打开闪光灯
                }
                // The flag flips after either branch, so the next press does the opposite action.
                isOpenFlash = !isOpenFlash;
                break;
            case R.id.choose_qrcde_from_gallery:
                // The picker opens only once read-storage permission is granted; the rationale
                // step always asks again, and a denial shows a warning dialog instead.
                PermissionUtils.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // A single image can be picked, and its URI comes back in
                                // onActivityResult under REQUEST_CODE_CHOOSE.
                                Matisse.from(QRCodeScanActivity.this)
                                        .choose(MimeType.ofImage())
                                        .countable(true)
                                        .theme(R.style.Matisse_Dracula)
                                        .maxSelectable(1)
                                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new Glide4Engine())
                                        .forResult(REQUEST_CODE_CHOOSE);
                            }

                            @Override
                            public void onDenied() {
                                ViewExKt.showWarnDialog(QRCodeScanActivity.this, "请打开读写手机存储", "读写手机存储");
                            }
                        }).rationale((activity, shouldRequest) -> shouldRequest.again(true)).request();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognition and the scan box restart on every activity result, including a cancelled
        // pick.
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            List<Uri> uris = Matisse.obtainResult(data);
            // Only the first URI is used, which matches maxSelectable(1). It is turned into a file
            // path and decoded, and the delegate reports the result as it does for a camera scan.
            Uri uri = uris.get(0);
            String filePath = FileUtil.getRealFilePath(this, uri);
            mZXingView.decodeQRCode(filePath);
        }
    }

    /**
     * Opens the scanner for a result; the caller receives text under DATA only for codes with no
     * known prefix.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

}
