/* Stand-in for the native face liveness detector of the Alibaba liveness SDK (not served by any registry):
   there is no detector and so no face: init fails, no frame is detected, no image is kept. */
package com.alibaba.security.biometrics.liveness.face;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LivenessDetector {
    public enum DetectType {
        AIMLESS(0), KEEP_STILL(1), BLINK(2), MOUTH(3), POS_YAW(4), POS_PITCH(5), POS_PITCH_UP(6), POS_PITCH_DOWN(7),
        BLINK_STILL(8), MOUTH_STILL(9), YAW_STILL(10), PITCH_STILL(11), DONE(12);
        private final int value;

        DetectType(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum DetectFailedType {
        UNKNOWN(-1), TIMEOUT(1);
        private final int value;

        DetectFailedType(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public interface DetectListener {
        void onFrame(long timestamp, FaceFrame frame);

        void onMessage(int msgCode, Bundle message);

        void onError(int errorCode, Bundle data);

        DetectType onDetectSuccess(FaceFrame frame, DetectType lastType);

        void onDetectFailed(int reason, Bundle data);
    }

    public void setDetectListener(DetectListener listener) {}

    public boolean init(Context context, Bundle extra) { return false; }

    public boolean doDetect(byte[] data, int width, int height, int rotation) { return false; }

    public void reset() {}

    public void changeDetectType(DetectType type) {}

    public void release() {}

    public List<FaceFrame> getValidFrame() { return new ArrayList<>(); }

    public byte[] getQualityImage() { return null; }

    public byte[] getOriginImage() { return null; }

    public byte[] getGlobalImage() { return null; }

    public byte[] getLocalImage() { return null; }

    public Rect getImageFaceSize() { return null; }
}
