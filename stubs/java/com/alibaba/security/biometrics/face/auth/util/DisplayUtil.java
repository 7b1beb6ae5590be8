/* Stand-in for the camera orientation of the Alibaba liveness SDK (no camera here): the image is not rotated. */
package com.alibaba.security.biometrics.face.auth.util;

public final class DisplayUtil {
    public static int getRotationAngle() { return 0; }
}
