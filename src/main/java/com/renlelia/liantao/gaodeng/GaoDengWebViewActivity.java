/*
 * Hosts a web page whose scripts can ask the app for gallery images or camera captures and receive
 * the results. onCreate reads the page URL from the launching intent, configures the WebView, and
 * installs a chrome client whose file-chooser callback starts either a capture intent or the
 * Matisse image picker; it also requests camera and storage permissions if they are missing.
 * onActivityResult is where every result returns. Capture results become base64 data URLs or file
 * references that are pushed into the page through javascript: URLs. Chooser and picker results go
 * to the chrome client's upload message, and a picked image is compressed by Luban first. mIntent
 * is shared by the chooser callback, the capture launch and the result fallback.
 */
package com.renlelia.liantao.gaodeng;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renlelia.liantao.R;
import com.renlelia.liantao.business.model.gaodeng.GaoDengRequest;
import com.renlelia.liantao.business.util.Glide4Engine;
import com.renlelia.liantao.gaodeng.common.Camera2Config;
import com.renlelia.liantao.gaodeng.core.BridgeInterfaces;
import com.renlelia.liantao.gaodeng.core.CustomWebChromeClient;
import com.renlelia.liantao.gaodeng.core.CustomWebViewClient;
import com.renlelia.liantao.gaodeng.core.UploadMessage;
import com.renlelia.liantao.gaodeng.utils.Tools;
import com.quanetra.common.utils.QMUIStatusBarHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GaoDengWebViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code used by every EasyPermissions request here; the granted and denied callbacks
     * below never inspect it.
     */
    private static final int RC_PERMISSIONS = 20003;

    /**
     * Checked as a whole: hasPermissions is true only when both are granted, and both the picker
     * and the capture path require that.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Kept as a field so onActivityResult can reach its upload message after initView has created
     * it.
     */
    private CustomWebChromeClient fileChooserWebChromeClient;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Taken from the LOAD_URL extra and loaded once at the end of initView.
     */
    private String mLoadUrl;
    /**
     * Compared in onActivityResult to tell picker results apart from chooser-intent results, which
     * use UploadMessage.FILE_CHOOSER_RESULT_CODE.
     */
    private static int REQUEST_CODE_CHOOSE = 0x29A;
    /**
     * Last intent passed by the page's file chooser; startActivityCore launches it, and
     * onActivityResult reuses it as data when the chooser result has no intent.
     */
    private Intent mIntent;

    public static void startActivity(Context context, String loadUrl){
        Intent intent = new Intent(context,GaoDengWebViewActivity.class);
        intent.putExtra("LOAD_URL",loadUrl);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Must be read before initView, because initView ends by loading this URL.
        mLoadUrl = getIntent().getStringExtra("LOAD_URL");
        initView();
        //申请拍照权限
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_permissions), RC_PERMISSIONS, PERMISSIONS);
        }
    }

    private void initView() {
        mProgressBar = findViewById(R.id.progress_bar);
        // The ID comes from another package's R class, so the inflated layout must contain a view
        // with that ID.
        mWebView = findViewById(com.fn.sdk.R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //如果需要用到H5的交互功能 需要设置为true
        webSettings.setJavaScriptEnabled(true);
        //如果H5端有用到localstorage 需要设置为true 否则H5的localstorage.setItem不会生效，下次localstorage.getItem获取不到
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);//允许加载网络图片
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);//开启H5调试
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Page scripts see BridgeInterfaces as window.client; on API 17 and later only its
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(new BridgeInterfaces(this), "client");

        fileChooserWebChromeClient = CustomWebChromeClient.createBuild(this, new CustomWebChromeClient.OnProgressListener() {
            @Override
            public void onProgress(int newProgress) {
                // 100 means loading finished, so the bar is hidden; any lower value, for example
                // 40, shows the bar at that value.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        }, new CustomWebChromeClient.ActivityCallBack() {
            @Override
            public boolean FileChooserBack(Intent intent) {
                if (intent != null) {
                    mIntent = intent;
                    String capture_type = intent.getStringExtra("CAPTURE_TYPE");
                    // Only a CAPTURE_TYPE of exactly "camera" leads to the capture intent; a
                    // missing or different value opens the gallery picker.
                    if (!TextUtils.isEmpty(capture_type) && "camera".equals(capture_type)) {
                        //启动拍摄
                        return startTask();
                    } else {
                        return startMatisse();
                    }
                } else {
                    return false;
                }
            }
        });
        mWebView.setWebChromeClient(fileChooserWebChromeClient);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.loadUrl(mLoadUrl);

    }

    /**
     * 选图
     */
    public boolean startMatisse() {
        // Opens a picker limited to images, with one selectable item and no camera tile, so
        // onActivityResult reads only the first path. The captureStrategy authority is the
        // application ID plus ".fileProvider".
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(false)
                    .capture(false)
                    .showSingleMediaType(true)
                    .captureStrategy(new CaptureStrategy(true, com.renlelia.liantao.BuildConfig.APPLICATION_ID + ".fileProvider"))
                    .maxSelectable(1)
                    .gridExpectedSize(getResources()
                            .getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(REQUEST_CODE_CHOOSE);
            return true;
        } else {
            // Returns false without opening anything, so the page has to trigger the chooser again
            // once permission is granted.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_permissions), RC_PERMISSIONS, PERMISSIONS);
            return false;
        }
    }

    public boolean startTask() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            return startActivityCore();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_permissions), RC_PERMISSIONS, PERMISSIONS);
            return false;
        }
    }

    private boolean startActivityCore() {
        // mIntent is launched only if some activity resolves it, yet true is returned either way.
        if (mIntent != null && mIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(mIntent, UploadMessage.FILE_CHOOSER_RESULT_CODE);
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture results need non-null data and result code 200; request code 50002 is sent to
        // the video handler and 50001 to the picture handler.
        if(data != null){
            if(requestCode == 50002 && resultCode == 200){
                videoResponse(data);
            }else if(requestCode == 50001 && resultCode == 200){
                picResponse(data);
            }
        }
        // The chooser result is forwarded even when data is null, with mIntent substituted, so the
        // upload message always receives a call.
        if (requestCode == UploadMessage.FILE_CHOOSER_RESULT_CODE) {
            //文件选择结果
            fileChooserWebChromeClient.getUploadMessage().onActivityResult(requestCode, resultCode, data != null ? data : mIntent);
        }
        // Null data from the picker means nothing was chosen, and quiteResultByCustom is called
        // instead of passing a URI.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            //选图结果
            if (data != null) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && !mSelected.isEmpty()) {
                    // Compression runs asynchronously; ignoreBy(100) leaves images of 100 KB or
                    // less uncompressed. The listener reports the resulting file's URI together
                    // with the original request and result codes.
                    Luban.with(this)
                            .load(new File(mSelected.get(0)).getPath())                     //传入要压缩的图片
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Uri uri = Uri.fromFile(file);
                                    fileChooserWebChromeClient.getUploadMessage().onActivityResultByCustom(requestCode, resultCode, uri);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    fileChooserWebChromeClient.getUploadMessage().quiteResultByCustom();
                                }
                            })
                            .launch();    //启动压缩

                }
            } else {
                fileChooserWebChromeClient.getUploadMessage().quiteResultByCustom();
            }
        }
    }



    private void videoResponse(Intent data){
        String videoPath = data.getStringExtra("VIDEO_PATH");
        GaoDengRequest gaoDengRequest = (GaoDengRequest) data.getSerializableExtra("REQUEST_DATA");

        if(gaoDengRequest != null){
            if(gaoDengRequest.getLoadtDataFrom().equals("local")){
                if (gaoDengRequest.getResponse().getDataFormat().equals("base64")){
                    cameraRecordCallBack(Tools.fileBase64String(videoPath,"data:video/mp4;base64,"));
                }else if(gaoDengRequest.getResponse().getDataFormat().equals("local-path")){
                    cameraRecordCallBack("file://"+videoPath);
                }
            }else if(gaoDengRequest.getLoadtDataFrom().equals("remote")){
                if (gaoDengRequest.getResponse().getDataFormat().equals("base64")){
                    // 远程数据,返回base64
                    cameraRecordCallBack(Tools.fileBase64String(videoPath,"data:video/mp4;base64,"));
                }else if(gaoDengRequest.getResponse().getDataFormat().equals("local-path")){
                    // 远程数据,返回本地文件路径
                    cameraRecordCallBack("local://"+videoPath+"?origin=native");
                }
            }
        }else{
            cameraRecordCallBack(Tools.fileBase64String(videoPath,"data:video/mp4;base64,"));
        }
    }

    /**
     * Follows the same source and format rules as videoResponse, but reads PICTURE_PATH, uses the
     * data:image/jpeg;base64 prefix and reports through cameraPhotoCallBack.
     */
    private void picResponse(Intent data){
        String picPath = data.getStringExtra("PICTURE_PATH");
        GaoDengRequest gaoDengRequest = (GaoDengRequest) data.getSerializableExtra("REQUEST_DATA");
        if(gaoDengRequest != null){
            if(gaoDengRequest.getLoadtDataFrom().equals("local")){
                if (gaoDengRequest.getResponse().getDataFormat().equals("base64")){
                    cameraPhotoCallBack(Tools.fileBase64String(picPath,"data:image/jpeg;base64,"));
                }else if(gaoDengRequest.getResponse().getDataFormat().equals("local-path")){
                    cameraPhotoCallBack("file://"+picPath);
                }
            }else if(gaoDengRequest.getLoadtDataFrom().equals("remote")){
                if (gaoDengRequest.getResponse().getDataFormat().equals("base64")){
                    // 远程数据,返回base64
                    cameraPhotoCallBack(Tools.fileBase64String(picPath,"data:image/jpeg;base64,"));
                }else if(gaoDengRequest.getResponse().getDataFormat().equals("local-path")){
                    // 远程数据,返回本地文件路径
                    cameraPhotoCallBack("local://"+picPath+"?origin=native");
                }
            }
        }else{
            cameraPhotoCallBack(Tools.fileBase64String(picPath,"data:image/jpeg;base64,"));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void cameraRecordCallBack(String imgBase64){
        // Wraps the value in a double-quoted script string and calls the page's global
        // cameraRecordCallBack, so the page must define a function with that name.
        mWebView.loadUrl("javascript:cameraRecordCallBack(\""+imgBase64+"\")");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void cameraPhotoCallBack(String imgBase64){
        // Same mechanism as cameraRecordCallBack, but calls the page's global cameraPhotoCallBack.
        mWebView.loadUrl("javascript:cameraPhotoCallBack(\""+imgBase64+"\")");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The condition is true exactly when ENABLE_RECORD is true. In that case the video
        // permission set is checked; otherwise the picture set is checked if capture is enabled,
        // and PERMISSIONS is checked if not. The toast appears only when the whole set for that
        // mode is now granted.
        if (Camera2Config.ENABLE_CAPTURE && Camera2Config.ENABLE_RECORD || Camera2Config.ENABLE_RECORD) {
            if (EasyPermissions.hasPermissions(this, Camera2Config.PERMISSIONS_VIDEO)) {
                Toast.makeText(this, R.string.successful_authorization, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Camera2Config.ENABLE_CAPTURE) {
                if (EasyPermissions.hasPermissions(this, Camera2Config.PERMISSIONS_PIC)) {
                    Toast.makeText(this, R.string.successful_authorization, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                    Toast.makeText(this, R.string.successful_authorization, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // No dialog is shown while finishing. In every mode the settings dialog appears only if
        // some denied permission is permanently denied; otherwise nothing happens and a later
        // chooser call asks again.
        if (!isFinishing()) {
            if (Camera2Config.ENABLE_CAPTURE && Camera2Config.ENABLE_RECORD || Camera2Config.ENABLE_RECORD) {
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    new AppSettingsDialog.Builder(this)
                            .setTitle("提示:")
                            .setRationale(R.string.rationale_video_permissions)
                            .build()
                            .show();
                }
            } else {
                // The capture-only branch and the fallback branch below show the same camera
                // rationale; only the record mode uses the video rationale.
                if (Camera2Config.ENABLE_CAPTURE) {
                    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                        new AppSettingsDialog.Builder(this)
                                .setTitle("提示:")
                                .setRationale(R.string.rationale_camera_permissions)
                                .build()
                                .show();
                    }
                } else {
                    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                        new AppSettingsDialog.Builder(this)
                                .setTitle("提示:")
                                .setRationale(R.string.rationale_camera_permissions)
                                .build()
                                .show();
                    }
                }
            }
        }
    }
}
