package com.dormelor.sdk.library;

import android.os.Handler;

/** Device data being collected and the handler told when it is done. */
public class InfoCollector {
    public DeviceInfo info = new DeviceInfo();
    public Handler handler;
}
