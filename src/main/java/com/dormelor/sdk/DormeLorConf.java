package com.dormelor.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dormelor.sdk.library.DeviceIdHolder;
import com.dormelor.sdk.library.DeviceInfo;
import com.dormelor.sdk.library.DeviceInfoHandler;
import com.dormelor.sdk.library.IdTimeoutTask;
import com.dormelor.sdk.library.InitCallback;
import com.dormelor.sdk.library.LocationHelper;
import com.dormelor.sdk.library.LocationInfo;
import com.dormelor.sdk.library.LogUtil;
import com.dormelor.sdk.library.NetworkUtil;
import com.dormelor.sdk.library.OaidListener;
import com.dormelor.sdk.library.PhoneIdentifier;
import com.dormelor.sdk.library.ResultUpdater;
import com.dormelor.sdk.library.ScreenSize;
import com.dormelor.sdk.library.SdkHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Global SDK configuration and one-time device setup. The last built instance becomes the shared
 * config, and initializeSkd gates the device collection in loader.
 */
public class DormeLorConf {

    private static DormeLorConf config;
    public static boolean initializeSkd = false;

    public static String DataBindBytes = "1";

    public static final String sdkPackageName = "com.dormelor.sdk";

    public static DeviceInfo deviceInfo;

    public Handler mSubHandler;
    /**
     * Posts the init check with an empty parameter map, signed by NetworkUtil. It runs on every
     * loader call, even after setup has finished.
     */
    public void checkInit() {
        Context context = applicationContext;
        HashMap<String, String> hashMap = new HashMap();
        NetworkUtil.post(NetworkUtil.buildUrl("/check/init_jc"), NetworkUtil.signParams(hashMap), new InitCallback(context));
    }



    /**
     * Needs a built config, because it reads the static config rather than this instance. Both
     * branches return this; an empty appId only logs and clears initializeSkd.
     */
    public DormeLorConf init() {
        if (TextUtils.isEmpty(config.getAppId())) {
            Log.e("5.4.0" + "" + 50103, "init error appId empty");
            initializeSkd = false;
            return this;
        }
        return this;
    }

    /**
     * Collects device data at most once per process, because of the deviceInfo null check. If
     * initializeSkd is cleared again, only the handler is rebuilt.
     */
    public void loader(Context context) {
        applicationContext = context;
        if (!initializeSkd) {
            if (SdkHelper.instance == null) {
                SdkHelper.instance = new SdkHelper();
            }
            SdkHelper sdkHelper = SdkHelper.instance;
            SdkHelper.Callback callback = new SdkHelper.Callback() {
            };

            sdkHelper.context = context;
            if (deviceInfo == null) {
                LocationInfo locationInfo;
                if (LocationHelper.instance == null) {
                    LocationHelper.instance = new LocationHelper();
                }
                LocationHelper locationHelper = LocationHelper.instance;
                if (context != null) {
                    locationHelper.context = context;
                }
                locationHelper.logEnabled = true;
                if (locationHelper.manager == null) {
                    locationHelper.manager = (LocationManager) locationHelper.context.getSystemService("location");
                }
                PackageManager pm = locationHelper.context.getPackageManager();
                // A checkPermission result of 0 means granted; either fine or coarse location is
                // enough.
                boolean fineLocationGranted = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", locationHelper.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocationGranted = pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", locationHelper.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (!fineLocationGranted && !coarseLocationGranted) {
                    if (locationHelper.logEnabled) {
                        Log.e("5.4.0", "The location permission is not obtained");
                    }
                } else {
                    LogUtil.logDebug("", "isopengps=>" + locationHelper.isGpsEnabled());

                    Criteria bestCriteria = null;
                    // Criteria are built only while GPS is enabled; otherwise no location is read
                    // and locationInfo stays as it was.
                    if (locationHelper.isGpsEnabled()) {
                        List<String> providers = locationHelper.manager.getProviders(true);
                        for (String provider : providers) {
                            LogUtil.logDebug("", provider);
                        }
                        bestCriteria = new Criteria();
                        // Asks for fine accuracy and low power, and requires altitude.
                        bestCriteria.setAccuracy(Criteria.ACCURACY_FINE);
                        bestCriteria.setAltitudeRequired(true);
                        bestCriteria.setBearingRequired(false);
                        bestCriteria.setSpeedRequired(false);
                        bestCriteria.setPowerRequirement(Criteria.POWER_LOW);
                    }
                    if (bestCriteria != null) {
                        // logEnabled is set to true just above, so this takes the last known
                        // location once; updates are requested only when it is false.
                        if (locationHelper.logEnabled) {
                            String bestProvider = locationHelper.manager.getBestProvider(bestCriteria, false);
                            locationHelper.location = locationHelper.manager.getLastKnownLocation(bestProvider);
                            Location location = locationHelper.location;
                            if (location != null) {
                                locationHelper.locationInfo = new LocationInfo(location.getLongitude(), locationHelper.location.getLatitude(), locationHelper.location.getAltitude(), locationHelper.location.getAccuracy(), locationHelper.location.getBearing(), locationHelper.location.getSpeed(), locationHelper.location.getTime());
                            }
                        } else {
                            locationHelper.provider = locationHelper.manager.getBestProvider(bestCriteria, false);
                            locationHelper.listener = new LocationHelper.Listener(locationHelper.context, null);
                            locationHelper.manager.requestLocationUpdates(locationHelper.provider, 0L, 0.0f, locationHelper.listener);
                        }
                    } else if (!locationHelper.logEnabled) {
                        throw new NullPointerException();
                    }
                }
                locationInfo = locationHelper.locationInfo;
                // Falls back to an empty LocationInfo so that ResultUpdater never receives null.
                if (locationInfo == null) {
                    locationInfo = new LocationInfo(false);
                }
                PhoneIdentifier phoneIdentifier = new PhoneIdentifier(sdkHelper.context);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) sdkHelper.context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
                ScreenSize screenSize = new ScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
                LogUtil.logDebug("", screenSize.toString());
                DeviceIdHolder deviceIdHolder = new DeviceIdHolder();
                // On API 30 and above the id comes from MdidSdkHelper through OaidListener.
                // IdTimeoutTask is scheduled 300 ms later with the init code, and the deviceId
                // read below is taken before that timer fires. Below API 30, or when init throws,
                // the id is generated synchronously.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        int errCode = MdidSdkHelper.InitSdk(sdkHelper.context, false, new OaidListener(deviceIdHolder));
                        LogUtil.logDebug("", String.valueOf(errCode));
                        new Timer().schedule(new IdTimeoutTask(deviceIdHolder, errCode), 300L);
                    } catch (Exception ignored) {
                        deviceIdHolder.deviceId = deviceIdHolder.generateId();
                    }
                } else {
                    deviceIdHolder.deviceId = deviceIdHolder.generateId();
                }
                String deviceId = deviceIdHolder.deviceId;
                String imei = "";
                try {
                    // IMEI is read only with READ_PHONE_STATE granted; a missing permission, a
                    // null result or any exception leaves it empty.
                    boolean hasPermission = phoneIdentifier.context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", phoneIdentifier.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    if (hasPermission) {
                        String telephonyDeviceId = ((TelephonyManager) phoneIdentifier.context.getSystemService("phone")).getDeviceId();
                        imei = telephonyDeviceId == null ? "" : telephonyDeviceId;
                    }
                } catch (Exception ignored) {
                }
                sdkHelper.info.imei = imei;
                // Uses slot 0 and falls back to slot 1 when slot 0 is empty.
                sdkHelper.info.subscriberId = TextUtils.isEmpty(phoneIdentifier.getSubscriberId(0)) ? phoneIdentifier.getSubscriberId(1) : phoneIdentifier.getSubscriberId(0);
                sdkHelper.info.reservedId = "";
                sdkHelper.info.oaid = deviceId;
                String androidId = Settings.Secure.getString(phoneIdentifier.context.getContentResolver(), "android_id");
                if (androidId == null) {
                    androidId = "";
                }
                sdkHelper.info.androidId = androidId;
                // Short display name of the default zone, without daylight saving.
                sdkHelper.info.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                sdkHelper.info.screenWidth = String.valueOf(screenSize.width);
                sdkHelper.info.screenHeight = String.valueOf(screenSize.height);
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) sdkHelper.context.getSystemService("connectivity")).getActiveNetworkInfo();
                // 1 wifi, 4 LTE, 3 3G, 2 2G, 5 other mobile, 0 none or other
                int type = 3;
                if (activeNetworkInfo != null) {
                    int networkType = activeNetworkInfo.getType();
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        type = 1;
                    } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                        int subtype = activeNetworkInfo.getSubtype();
                        TelephonyManager telephonyManager = (TelephonyManager) sdkHelper.context.getSystemService("phone");
                        if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                            type = 4;
                        } else if (subtype != TelephonyManager.NETWORK_TYPE_UMTS && subtype != TelephonyManager.NETWORK_TYPE_HSDPA && (subtype != TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.isNetworkRoaming())) {
                            type = subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE && (subtype != TelephonyManager.NETWORK_TYPE_CDMA || telephonyManager.isNetworkRoaming()) ? 5 : 2;
                        }
                    } else {
                        // Any non-wifi, non-mobile connection, such as ethernet, reports 0, the
                        // same as no connection.
                        type = 0;
                    }
                } else {
                    type = 0;
                }
                sdkHelper.info.networkType = new StringBuilder().append("").append(type).toString();
                // The SIM operator string is MCC+MNC. Codes not listed here, or a null operator,
                // leave carrier empty.
                String simOperator = ((TelephonyManager) sdkHelper.context.getSystemService("phone")).getSimOperator();
                String carrier = "";
                if (simOperator != null) {
                    if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004") || simOperator.equals("46007")) {
                        carrier = "中国移动";
                    } else if (!simOperator.equals("46001") && !simOperator.equals("46006") && !simOperator.equals("46009")) {
                        carrier = (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) ? "中国电信" : simOperator.equals("46020") ? "中国铁通" : "";
                    } else {
                        carrier = "中国联通";
                    }
                }
                sdkHelper.info.carrier = new StringBuilder().append("").append(carrier).toString();
                // A null MAC is stored as an empty string.
                String macAddress = ((WifiManager) phoneIdentifier.context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                if (macAddress == null) {
                    macAddress = "";
                }
                sdkHelper.info.mac = macAddress;
                sdkHelper.info.sdkVersion = "5.4.0";
                String appName = "";
                // A missing label resource or package lookup failure yields an empty appName.
                synchronized (NetworkUtil.class) {
                    try {
                        PackageManager packageManager = sdkHelper.context.getPackageManager();
                        appName = sdkHelper.context.getResources().getString(packageManager.getPackageInfo(sdkHelper.context.getPackageName(), 0).applicationInfo.labelRes);
                    } catch (Exception unused) {
                        appName = "";
                    }
                }
                sdkHelper.info.appName = appName;
                String appVersion = "";
                synchronized (NetworkUtil.class) {
                    try {
                        appVersion = sdkHelper.context.getPackageManager().getPackageInfo(sdkHelper.context.getPackageName(), 0).versionName;
                    } catch (Exception unused) {
                        appVersion = "";
                    }
                }
                sdkHelper.info.appVersion = appVersion;
                String packageName = "";
                synchronized (NetworkUtil.class) {
                    try {
                        packageName = sdkHelper.context.getPackageManager().getPackageInfo(sdkHelper.context.getPackageName(), 0).packageName;
                    } catch (Exception unused) {
                        packageName = "";
                    }
                }
                sdkHelper.info.packageName = packageName;
                sdkHelper.info.os = "android";
                sdkHelper.info.osVersion = Build.VERSION.RELEASE;
                sdkHelper.info.model = Build.MODEL;
                sdkHelper.info.brand = Build.BRAND;
                String kernelVersion = "";
                // Below API 23 the kernel version is parsed from /proc/version. Example: "Linux
                // version 3.4.0-perf (build@host) ..." gives "3.4.0-perf". If either search fails,
                // the IndexOutOfBoundsException is caught and the value stays empty.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream("/proc/version");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (inputStream != null) {
                        // Lines are joined without separators, so the text after "version " runs
                        // up to the first space.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
                        String procVersion = "";
                        try {
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) {
                                    break;
                                }
                                procVersion = procVersion + readLine;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                bufferedReader.close();
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (procVersion != "") {
                            try {
                                String substring = procVersion.substring(procVersion.indexOf("version ") + 8);
                                kernelVersion = substring.substring(0, substring.indexOf(" "));
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // From API 23 on, the JVM's os.version property is used.
                    kernelVersion = System.getProperty("os.version");
                }
                sdkHelper.info.kernelVersion = kernelVersion;
                sdkHelper.info.manufacturer = Build.MANUFACTURER;
                sdkHelper.info.densityDpi = sdkHelper.context.getResources().getDisplayMetrics().densityDpi + "";
                sdkHelper.info.device = Build.DEVICE;
                sdkHelper.info.density = sdkHelper.context.getResources().getDisplayMetrics().density + "";
                ActivityManager activityManager = (ActivityManager) sdkHelper.context.getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                sdkHelper.info.totalMemory = memoryInfo.totalMem + "";
                File dataDirectory = Environment.getDataDirectory();
                StatFs statFs = new StatFs(dataDirectory.getPath());
                // The sizes are held in long before multiplying, so large partitions do not
                // overflow int. Example: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000
                // bytes.
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                statFs.getAvailableBlocks();
                sdkHelper.info.totalStorage = (blockSize * blockCount) + "";
                // Published only after every field is filled; a non-null deviceInfo is what skips
                // collection on later calls.
                deviceInfo = sdkHelper.info;
                new Thread(new ResultUpdater(sdkHelper, locationInfo)).start();
            }
            // The handler posts to the main looper of the context passed to loader.
            sdkHelper.handler = new DeviceInfoHandler(sdkHelper, sdkHelper.context.getMainLooper(), callback);
            initializeSkd = true;
        }
        checkInit();
    }

    private Context applicationContext;

    private String appId = "";

    private boolean isTest = false;

    private boolean isDebug = true;

    /**
     * SDK DEBUG log
     */
    private boolean sdkDebug = true;

    public boolean sdkDebug() {
        return sdkDebug;
    }

    /**
     * Returns null and logs 50102 until a Builder has built a config; callers must check.
     */
    public static DormeLorConf config() {
        DormeLorConf config = DormeLorConf.config;
        if (config == null) {
            Log.e("fn sdk init", String.format("sdk was not init(%d)", Integer.valueOf(50102)));
            return null;
        }

        return config;
    }

    private DormeLorConf(Builder builder) {
        this.appId = builder.appId;
        this.isTest = builder.isTest;
        this.isDebug = builder.isDebug;
        // Each construction replaces the shared config, so the latest build wins.
        config = this;
    }

    public boolean isTest() {
        return isTest;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getAppId() {
        return appId;
    }

    public boolean getIsInitializeSkd() {
        return initializeSkd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static class Builder {

        private String appId;

        private boolean isTest = false;

        private boolean isDebug = false;

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        public Builder test(boolean val) {
            isTest = val;
            return this;
        }

        public Builder debug(boolean val) {
            isDebug = val;
            return this;
        }

        public String getAppId() {
            return appId;
        }

        public boolean isTest() {
            return isTest;
        }

        public boolean isDebug() {
            return isDebug;
        }

        /**
         * Always returns a config, even with an empty appId. The empty case only logs and clears
         * initializeSkd, so a later loader call runs setup again.
         */
        public DormeLorConf build() {
            if (TextUtils.isEmpty(appId)) {
                Log.e("5.4.0" + "" + 50103, "appId was error");
                initializeSkd = false;
                return new DormeLorConf(this);
            } else {
                return new DormeLorConf(this);
            }

        }
    }

}
