package com.dormelor.sdk.library;

/** Collector of device data whose end is signalled to an OnLoadedListener. */
public class DeviceInfoLoader extends InfoCollector {
    public interface OnLoadedListener {
    }
}
