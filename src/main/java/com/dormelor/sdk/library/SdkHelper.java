package com.dormelor.sdk.library;

import android.content.Context;

/** The one device data collector of the SDK. */
public class SdkHelper extends DeviceInfoLoader {
    public static SdkHelper instance;
    public Context context;

    public interface Callback extends OnLoadedListener {
    }
}
