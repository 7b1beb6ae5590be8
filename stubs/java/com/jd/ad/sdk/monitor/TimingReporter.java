/* Stand-in for the JD ad SDK's timing upload (the JD ad service is not rebuilt): only logs the time. */
package com.jd.ad.sdk.monitor;

import com.jd.ad.sdk.common.Logger;

public final class TimingReporter {
    public static void reportInitTime(long millis) {
        Logger.debug("init " + millis + " ms");
    }
}
