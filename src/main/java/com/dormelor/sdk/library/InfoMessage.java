package com.dormelor.sdk.library;

/** Message that device collection is done, sent to the DeviceInfoHandler (which reads it as DeviceInfo). */
public class InfoMessage extends DeviceInfo {
    public String code, message, extra;
}
