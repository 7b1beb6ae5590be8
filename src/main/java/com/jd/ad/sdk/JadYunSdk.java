/*
 * Static entry point that sets up the ad SDK inside the host application. init checks its
 * arguments, sets the logging switches, stores the app id and any custom controller, and loads the
 * config. It then starts components, crash reporting, activity lifecycle tracking, statistics and
 * a connectivity receiver, and finally reports how long setup took. The app id, the controller and
 * the receiver sit in static fields shared by the whole process. getAppId prefers the id given to
 * init and reads stored settings when that id is empty.
 */
package com.jd.ad.sdk;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jd.ad.sdk.common.AppInitializer;
import com.jd.ad.sdk.common.ComponentInitializer;
import com.jd.ad.sdk.common.CrashReporter;
import com.jd.ad.sdk.common.DebugSwitch;
import com.jd.ad.sdk.common.Logger;
import com.jd.ad.sdk.common.NetworkChangeReceiver;
import com.jd.ad.sdk.config.SdkConfigLoader;
import com.jd.ad.sdk.monitor.TimingReporter;
import com.jd.ad.sdk.monitor.lifecycle.ActivityLifecycleHelper;
import com.jd.ad.sdk.settings.SettingsHolder;
import com.jd.ad.sdk.startup.SdkStarter;
import com.jd.ad.sdk.stats.StatisticsReporter;
import com.jd.ad.sdk.stats.VersionInfo;
import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdk {

    /**
     * A single receiver instance is created up front, and register hands this same object to the
     * application.
     */
    public static NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Volatile, so a controller written by init or setCustomController is seen by threads that
     * call getController.
     */
    public static volatile JadCustomController mCustomController;

    /**
     * Empty until init runs, and getAppId treats empty as "not set".
     */
    public static String KEY_APP_ID = "";

    /**
     * jad crash 注册
     */
    public static void crashInit() {
        CrashReporter.getInstance().init();
        CrashReporter.getInstance().start();
    }

    /**
     * 获取初始化配置的App Id
     */
    public static String getAppId() {
        if (!TextUtils.isEmpty(KEY_APP_ID)) {
            return KEY_APP_ID;
        } else {
            // Reached before init, or when the config gave an empty id.
            return SettingsHolder.AppSettings.SettingsReader.getString("AppId");
        }
    }

    /**
     * 返回用于初始化sdk 时传进的controller
     */
    @NonNull
    public static JadCustomController getController() {
        // Returns null until init or setCustomController has supplied a controller.
        return mCustomController;
    }

    /**
     * 获取当前接入SDK的版本号
     */
    public static String getSDKVersion() {
        return VersionInfo.SDK_VERSION;
    }

    /**
     * 初始化SDK
     *
     * @param mApplication 上下文
     * @param config       包含初始化所需的所有信息，必须传否则无效
     */
    public static void init(@NonNull Application mApplication, @NonNull JadYunSdkConfig config) {
        // Logging is forced on here so the error is printed even though no config gave a log
        // switch.
        if (mApplication == null || config == null) {
            Logger.enabled = true;
            Logger.error("ERROR FOR INIT JAD SDK, Please check input parameters Application or " +
                    "JadYunSdkConfig is null");

            return;
        }

        // Taken before any setup step, so the reported time covers the whole of init.
        long start = System.currentTimeMillis();

        AppInitializer.init(mApplication);
        Logger.enabled = config.isEnableLog();
        DebugSwitch.enabled = config.isEnableLog();
        KEY_APP_ID = config.getAppId();

        // A null controller in the config keeps any controller set earlier through
        // setCustomController.
        if (config.getCustomController() != null) {
            mCustomController = config.getCustomController();
        }

        SdkConfigLoader.load(config);
        /**
         * 初始化组件
         */
        ComponentInitializer.initialize();
        SdkStarter.start(mApplication);
        //注册crash
        crashInit();

        ActivityLifecycleHelper.INSTANCE.register(mApplication);
        StatisticsReporter.report(config.getAppId());

        register(mApplication);

        // Elapsed milliseconds: a start of 1000 and an end of 1250 report 250.
        TimingReporter.reportInitTime(System.currentTimeMillis() - start);
    }

    /**
     * 动态注册网络监听广播设置
     *
     * @param mApplication 上下文
     */
    public static void register(Application mApplication) {
        // Registration errors are logged, not thrown, so init still reaches the timing report.
        try {
            Logger.debug("[net] register");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mApplication.registerReceiver(mNetworkChangeReceiver, intentFilter);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 设置自定义的状态控制器
     */
    @Deprecated
    public static void setCustomController(JadCustomController controller) {
        // Writes the same field as init, and a later init with a non-null controller replaces it.
        mCustomController = controller;
    }
}
