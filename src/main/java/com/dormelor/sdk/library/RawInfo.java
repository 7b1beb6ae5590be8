package com.dormelor.sdk.library;

/** Four numbers copied into DeviceInfo.longitude..accuracy. */
public class RawInfo {
    public double longitude, latitude, altitude, accuracy;
}
