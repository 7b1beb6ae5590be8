/*
 * Button that, after setCountDown, stays disabled and dimmed and shows the remaining seconds while
 * a Timer ticks each second, then restores its earlier text, enabled state and alpha. Each tick
 * runs on the Timer thread and is posted to the UI thread through the Context, which must be an
 * Activity.
 */
package com.quanetra.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends AppCompatButton {
    //倒计时按钮：倒计时期间禁用并显示剩余秒数，结束后恢复原文字
    private Context mContext;
    private Timer timer;
    private int mSurplusSecond;
    private int mSecond;
    private String mtext;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (mSurplusSecond > 0) {
            setCountDown(mSurplusSecond);
        }
    }

    /**
     * Example: setCountDown(3) shows "3 S", then "2 S" and "1 S" a second apart, and a second
     * later restores the saved text. Any running timer is cancelled first so two countdowns never
     * tick at once.
     */
    public void setCountDown(int second) {
        mSecond = second;
        mtext = getText().toString();
        setEnabled(false);
        setText(mSecond + " S");
        setAlpha(0.4f);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = newTask();
        // First run after one second, then one run per second.
        timer.schedule(task, 1000, 1000);//每间隔一秒执行一次，用来改变界面

    }

    //设置定时器
    private TimerTask task = newTask();

    private TimerTask newTask() {
        return new TimerTask() {

        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(() -> {
                mSecond--;
                mSurplusSecond = mSecond;
                if (mSecond < 1) {
                    setEnabled(true);
                    setText(mtext);
                    setAlpha(1.0f);
                    //取消该定时任务
                    cancel();
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    setText(mSecond + " S");
                }
            });
        }
    };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
