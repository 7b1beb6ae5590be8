package com.alibaba.security.biometrics.face.auth.detect;

import android.os.Handler;
import android.os.Looper;

/** Time limit of a check in seconds; counts down once a second to the listener. */
public class DetectTimer {
    public interface FaceStateListener {
        void onCountdown(int count);
    }

    private final int timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FaceStateListener listener;
    private long start;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int left = timeout - (int) ((System.currentTimeMillis() - start) / 1000);
            if (listener != null) listener.onCountdown(Math.max(left, 0));
            if (left > 0) handler.postDelayed(this, 1000);
        }
    };

    public DetectTimer(int timeout) {
        this.timeout = timeout;
    }

    public void setStateListener(FaceStateListener listener) {
        this.listener = listener;
    }

    public void startTimer() {
        start = System.currentTimeMillis();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
        start = 0;
    }

    public void resetTimer() {
        stopTimer();
    }

    public boolean isTimeOut() {
        return start > 0 && System.currentTimeMillis() - start > timeout * 1000L;
    }
}
