package com.dormelor.sdk;

import android.content.Context;
import android.util.Log;

/**
 * 初始化SDK
 */
public class DormeLorSdk {
    private static final String TAG = DormeLorSdk.class.getCanonicalName();

    public static DormeLorConf fnConfig;

    /**
     * fnConfig must be non-null; it is stored first, then init and loader run.
     */
    public static void initSDK(Context context, DormeLorConf fnConfig) {
        if (fnConfig == null) {
            Log.e("5.4.0" + "" + 50101, "init error config null");
        }

        DormeLorSdk.fnConfig = fnConfig;
        fnConfig.init().loader(context);
    }

    private DormeLorSdk() {

    }
}
