package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.os.Bundle;

/** Compares a face image with a template; status 0 ready, 10004 not initialised. */
public interface IFaceRecognizer {
    int getStatus();

    int init(Context context, Bundle params);

    FaceRecognitionResult recognize(byte[] image, int width, int height, int angle, byte[] template);
}
