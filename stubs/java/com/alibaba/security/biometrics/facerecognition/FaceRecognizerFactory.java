/* Stand-in for the face recognizer of the Alibaba liveness SDK (native, not served by any registry): there is none. */
package com.alibaba.security.biometrics.facerecognition;

public final class FaceRecognizerFactory {
    public static IFaceRecognizer getInstance() { return null; }
}
