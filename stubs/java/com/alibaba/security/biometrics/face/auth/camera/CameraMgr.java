/* Stand-in for the camera of the Alibaba liveness SDK (no camera here): no preview, size 0. */
package com.alibaba.security.biometrics.face.auth.camera;

public class CameraMgr {
    private static final CameraMgr INSTANCE = new CameraMgr();

    public static CameraMgr getInstance() { return INSTANCE; }

    public int getPreviewWidth() { return 0; }

    public int getPreviewHeight() { return 0; }
}
