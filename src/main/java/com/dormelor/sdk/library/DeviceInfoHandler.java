/*
 * Receives a DeviceInfo on the given looper's thread and copies its five loaded fields into the
 * shared DormeLorConf.deviceInfo, so anything reading that shared object afterwards sees them. The
 * initializeSkd flag is set only when a listener was passed in; the listener itself is not called
 * here.
 */
package com.dormelor.sdk.library;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dormelor.sdk.DormeLorConf;

/**
 * Runs on the given looper and copies the loaded fields from the message into the shared
 * DormeLorConf.deviceInfo.
 */
public class DeviceInfoHandler extends Handler {

    public final DeviceInfoLoader.OnLoadedListener listener;

    public DeviceInfoHandler(DeviceInfoLoader loader, Looper looper, DeviceInfoLoader.OnLoadedListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must hold a DeviceInfo: another type throws ClassCastException and null throws
        // on the first field read.
        DeviceInfo deviceInfo = (DeviceInfo) msg.obj;

        DormeLorConf.deviceInfo.loadedInfo = deviceInfo.loadedInfo;
        DormeLorConf.deviceInfo.loadedDetail = deviceInfo.loadedDetail;
        DormeLorConf.deviceInfo.loadedExtra = deviceInfo.loadedExtra;
        DormeLorConf.deviceInfo.loadedState = deviceInfo.loadedState;
        DormeLorConf.deviceInfo.loadedData = deviceInfo.loadedData;

        if (listener != null) {
            DormeLorConf.initializeSkd = true;
        }
    }
}
