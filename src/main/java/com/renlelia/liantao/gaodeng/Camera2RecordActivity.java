package com.renlelia.liantao.gaodeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.renlelia.liantao.business.model.gaodeng.GaoDengRequest;

/**
 * 高灯 H5 的拍照/录像页。本应用不带相机录制：只提示不可用，返回 RESULT_CANCELED
 */
public class Camera2RecordActivity extends Activity {

    public static void startActivityForResult(Activity activity, GaoDengRequest request, int requestCode) {
        Intent intent = new Intent(activity, Camera2RecordActivity.class);
        intent.putExtra("REQUEST_DATA", request);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("当前设备不支持拍摄，点击返回");
        textView.setOnClickListener(v -> finish());
        setContentView(textView);
        setResult(RESULT_CANCELED);
    }
}
