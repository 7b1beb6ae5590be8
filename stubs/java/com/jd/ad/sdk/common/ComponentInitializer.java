/* Stand-in for the JD ad SDK's ad components (the JD ad service is not rebuilt): there is nothing to set up. */
package com.jd.ad.sdk.common;

public final class ComponentInitializer {
    public static void initialize() {
    }
}
