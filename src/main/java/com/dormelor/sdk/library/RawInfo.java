package com.dormelor.sdk.library;

/** Four numbers copied into DeviceInfo.first..fourth. */
public class RawInfo {
    public double first, second, third, fourth;
}
