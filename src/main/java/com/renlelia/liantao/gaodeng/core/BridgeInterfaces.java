/*
 * Starts the in-app camera for an H5 page in either photo or video mode. Each mode has a
 * no-argument entry point and one that takes a JSON string, which transform turns into a
 * GaoDengRequest. Every entry point sets the static capture and record flags on Camera2Config and
 * then launches Camera2RecordActivity with a request code: 50001 for photos, 50002 for video. The
 * constructor points the static save folders at the external storage directory, so those paths
 * change for the whole process whenever an instance is built.
 */
package com.renlelia.liantao.gaodeng.core;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.renlelia.liantao.business.model.gaodeng.GaoDengRequest;
import com.renlelia.liantao.business.model.gaodeng.GaoDengResponse;
import com.renlelia.liantao.gaodeng.Camera2RecordActivity;
import com.renlelia.liantao.gaodeng.common.Camera2Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BridgeInterfaces
 * describe：代理接口，所有通过WebView提供给H5页面调用的接口必须写在该类中
 */
public class BridgeInterfaces {

    private final static String TAG = "AndroidtoJs";

    /**
     * The activity that results are delivered to and launches are started from; every entry point
     * checks it for null or finishing first.
     */
    private final Activity mActivity;

    public BridgeInterfaces(Activity activity) {

        mActivity = activity;

        // Overwrites the static paths on every construction, for example giving
        // "<external>/golden_data/video/" and "<external>/golden_data/pic/".
        Camera2Config.PATH_SAVE_VIDEO = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/golden_data" + "/video/";
        Camera2Config.PATH_SAVE_PIC = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/golden_data" + "/pic/";
    }


    /**
     * 方法java方法  调用图片
     */
    @JavascriptInterface
    public void cameraPhoto() {

        // Methods marked @JavascriptInterface run on a WebView thread, so the page may call them
        // after the activity has started finishing; in that case nothing is launched and the flags
        // are left untouched.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        //图片模式
        Camera2Config.ENABLE_RECORD = false;
        // Both flags are set before the launch call so that the mode is already decided when
        // Camera2RecordActivity starts; the two flags are always set to opposite values.
        Camera2Config.ENABLE_CAPTURE = true;

        Camera2RecordActivity.startActivityForResult(mActivity, null,
                50001);
    }

    /**
     * 方法java方法  调用图片
     */
    @JavascriptInterface
    public void cameraPhoto(String data) {

        Log.d(TAG, data);

        // Parsing happens before the activity check, so a bad payload is only logged and the
        // launch still goes ahead with a null request.
        GaoDengRequest gaoDengRequest = transform(data);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        //图片模式
        Camera2Config.ENABLE_RECORD = false;
        Camera2Config.ENABLE_CAPTURE = true;

        Camera2RecordActivity.startActivityForResult(mActivity, gaoDengRequest,
                50001);
    }

    /**
     * 方法java方法 调用录制
     */
    @JavascriptInterface
    public void cameraRecord() {

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        //视频模式
        Camera2Config.ENABLE_RECORD = true;
        // Video mode is the mirror of photo mode: recording is on, still capture is off, and
        // request code 50002 lets the activity's result handler tell the two apart.
        Camera2Config.ENABLE_CAPTURE = false;

        Camera2RecordActivity.startActivityForResult(mActivity, null,
                50002);
    }

    /**
     * 方法java方法 调用录制
     */
    @JavascriptInterface
    public void cameraRecord(String data) {

        Log.d(TAG, data);

        GaoDengRequest gaoDengRequest = transform(data);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        //视频模式
        Camera2Config.ENABLE_RECORD = true;
        Camera2Config.ENABLE_CAPTURE = false;

        Camera2RecordActivity.startActivityForResult(mActivity, gaoDengRequest,
                50002);
    }

    /**
     * Builds a request only from a payload such as
     * {"loadtDataFrom":"a","response":{"dataFormat":"b"}}, which yields loadtDataFrom "a" and a
     * response whose dataFormat is "b". A null or empty string, malformed JSON, or a missing key
     * gives null. If a value is present but is not a string, the cast throws ClassCastException,
     * and nothing here catches it.
     */
    public GaoDengRequest transform(String requestMap) {

        if (!TextUtils.isEmpty(requestMap)) {

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(requestMap);

                String loadtDataFrom = (String) jsonObject.get("loadtDataFrom");

                JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");

                String dataFormat = (String) jsonObjectResponse.get("dataFormat");

                GaoDengRequest gaoDengRequest = new GaoDengRequest();
                gaoDengRequest.setLoadtDataFrom(loadtDataFrom);

                GaoDengResponse gaoDengResponse = new GaoDengResponse();
                gaoDengResponse.setDataFormat(dataFormat);

                gaoDengRequest.setResponse(gaoDengResponse);

                return gaoDengRequest;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }
}
