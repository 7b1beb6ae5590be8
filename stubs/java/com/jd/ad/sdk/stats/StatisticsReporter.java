/* Stand-in for the JD ad SDK's statistics upload (the JD ad service is not rebuilt): sends nothing. */
package com.jd.ad.sdk.stats;

public final class StatisticsReporter {
    public static void report(String appId) {
    }
}
