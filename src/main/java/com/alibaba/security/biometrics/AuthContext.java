package com.alibaba.security.biometrics;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

/** One liveness check: its parameters, the caller's callback and the face recognizer in use. */
public class AuthContext {
    private final Context context;
    private final Bundle authParams;
    private final AuthCallback authCallback;
    private IFaceRecognizer faceRecognizer;

    public AuthContext(Context context, Bundle authParams, AuthCallback authCallback) {
        this.context = context;
        this.authParams = authParams;
        this.authCallback = authCallback;
    }

    /** Asked before a retry: 0 no retry, 1 retry, else cancel. */
    public interface AuthCallback {
        int onBeforeRetry(AuthContext context, Bundle params);
    }

    public Context getContext() {
        return context;
    }

    public Bundle getAuthParams() {
        return authParams;
    }

    public AuthCallback getAuthCallback() {
        return authCallback;
    }

    public IFaceRecognizer getFaceRecognizer() {
        return faceRecognizer;
    }

    public void setFaceRecognizer(IFaceRecognizer faceRecognizer) {
        this.faceRecognizer = faceRecognizer;
    }
}
