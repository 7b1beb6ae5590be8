package com.dormelor.sdk.library;

/** Device data sent with ad requests; longitude, latitude, altitude and accuracy hold the location. */
public class DeviceInfo {
    public String reservedId = "", oaid = "", androidId = "", imei = "", subscriberId = "", adid = "", mac = "",
            timeZone, screenWidth, screenHeight, networkType, carrier, sdkVersion, appName, appVersion, packageName,
            os, osVersion, model, brand, kernelVersion, manufacturer, densityDpi, device, density, totalMemory, totalStorage,
            longitude, latitude, altitude, accuracy, loadedInfo, loadedDetail, loadedExtra, loadedState, loadedData;
}
