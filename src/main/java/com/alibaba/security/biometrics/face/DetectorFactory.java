package com.alibaba.security.biometrics.face;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.auth.detect.helper.FaceRecognitionHelper;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public final class DetectorFactory {
    public static LivenessDetector createDetector(FaceParamsHelper helper) {
        return new LivenessDetector();
    }

    public static FaceRecognitionHelper createRecognitionHelper(FaceParamsHelper helper) {
        return new FaceRecognitionHelper();
    }
}
