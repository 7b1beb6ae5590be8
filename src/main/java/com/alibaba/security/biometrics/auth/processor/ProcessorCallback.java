package com.alibaba.security.biometrics.auth.processor;

/** End of a liveness check: 0 success, else an error code. */
public interface ProcessorCallback {
    void onResult(int resultCode);
}
