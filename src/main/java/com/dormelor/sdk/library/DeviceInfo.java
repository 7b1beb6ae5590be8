package com.dormelor.sdk.library;

/** Device data sent with ad requests; first..fourth hold the location (longitude, latitude, altitude, accuracy). */
public class DeviceInfo {
    public String reservedId = "", oaid = "", androidId = "", imei = "", subscriberId = "", adid = "", mac = "",
            timeZone, screenWidth, screenHeight, networkType, carrier, sdkVersion, appName, appVersion, packageName,
            os, osVersion, model, brand, kernelVersion, manufacturer, densityDpi, device, density, totalMemory, totalStorage,
            first, second, third, fourth, loadedInfo, loadedDetail, loadedExtra, loadedState, loadedData;
}
