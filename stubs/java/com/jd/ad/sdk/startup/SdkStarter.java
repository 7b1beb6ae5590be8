/* Stand-in for the start of the JD ad service (not rebuilt): no ad is fetched, it only logs. */
package com.jd.ad.sdk.startup;

import android.app.Application;

import com.jd.ad.sdk.common.Logger;

public final class SdkStarter {
    public static void start(Application app) {
        Logger.debug("ad service not available");
    }
}
