/*
 * Counts down, showing a "skip ad" label with the whole seconds left in the given TextView, then
 * tells the SkipListener once at the end. clearView drops the TextView, so later ticks update
 * nothing.
 */
package com.dormelor.sdk.library;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SkipCountDownTimer extends CountDownTimer {

    public TextView textView;
    public SkipListener listener;

    public interface SkipListener {
        // 倒计时结束
        void countEnd();
    }

    public SkipCountDownTimer(TextView tv, long millisInFuture, long countDownInterval, SkipListener listener) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.listener = listener;
    }

    @Override
    public void onTick(long l) {
        try {
            // Integer division truncates: 2999 ms left shows as 2s, and any tick under 1000 ms
            // finishes early by calling onFinish directly.
            int time = (int) (l / 1000);
            if (time <= 0) {
                this.onFinish();
            } else {
                if (this.textView != null) {
                    textView.setText("跳过广告 " + l / 1000 + "s");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearView() {
        try {
            if (textView != null) {
                textView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // 倒计时结束
        try {
            clearView();
            // listener is cleared after countEnd, so when onFinish runs twice (first from the
            // early tick path, then from CountDownTimer itself) countEnd fires only once.
            if (this.listener == null) {
                return;
            }
            listener.countEnd();
            listener = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
