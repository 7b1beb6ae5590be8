/* Stand-in for the camera preview view of the Alibaba liveness SDK (no camera here): shows nothing; only its callback type is used. */
package com.alibaba.security.biometrics.face.auth.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    public CameraSurfaceView(Context context) { super(context); }

    public interface SurfaceCallback {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();

        void onCameraOpened();

        void onCameraError(int code);

        void onPreviewFrame(byte[] data, Camera camera);
    }
}
