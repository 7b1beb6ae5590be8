/* Stand-in for the licence check of the Alibaba liveness SDK (no licence here): always refuses. */
package com.alibaba.security.biometrics.face.auth.util;

public final class LicenseUtil {
    public static boolean check() { return false; }
}
