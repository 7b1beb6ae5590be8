/*
 * A draggable container that follows the finger inside its parent's bounds, treats a
 * near-stationary touch as a click, and on release after a drag animates to the nearer left or
 * right edge. onMeasure records the view's own size and, under exact specs, the parent's size;
 * onTouchEvent uses these to clamp moves and pick the snap target.
 */
package com.yd.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 浮动控件
 */

public class FloatLayout extends RelativeLayout {

    /**
     * Finger position inside the view at ACTION_DOWN, subtracted from raw coordinates so the view
     * keeps the same grip instead of jumping its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Raw down position, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Fallback parent size, used for clamping and snapping until onMeasure sees EXACTLY specs.
     */
    private int parentWidth = 1080;
    private int parentHeight = 1920;

    public FloatLayout(Context context) {
        super(context);
    }

    public FloatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Parent size is refreshed only when both specs are exact; otherwise the previous values
        // stay. The cast requires a ViewGroup parent.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            viewWidth = width;
            viewHeight = height;
            parentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
            parentHeight = ((ViewGroup) getParent()).getMeasuredHeight();
            Log.d("FloatLayout", "ParentWidth: " + parentWidth + "，ParentHeight: " + parentHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearAnimation();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: raw X 500 with a grab offset of 40 places the view's left edge at 460.
                float currentX = event.getRawX() - touchOffsetX;
                float currentY = event.getRawY() - touchOffsetY;
                if (currentX < 0) {
                    currentX = 0;
                }
                // Keeps X within 0 to parentWidth - viewWidth; with 1080 and 200 the maximum is
                // 880.
                if (currentX > parentWidth - viewWidth) {
                    currentX = parentWidth - viewWidth;
                }
                if (currentY < 0) {
                    currentY = 0;
                }
                if (currentY > parentHeight - viewHeight) {
                    currentY = parentHeight - viewHeight;
                }
                setX(currentX);
                setY(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float danceX = Math.abs(upRawX - downRawX);
                float danceY = Math.abs(upRawY - downRawY);
                // Movement under 18 px on both axes counts as a tap: a 10,5 shift clicks, a 30,0
                // shift snaps.
                if (danceX < 18 && danceY < 18) {
                    performClick();
                } else {
                    // snap to the nearer horizontal edge of the parent
                    ObjectAnimator animator;
                    // Compares the view's centre with the parent's centre using halving shifts: x
                    // 600 and width 200 give 700 > 540, so it goes to 880.
                    if (getX() + (viewWidth >> 1) > (parentWidth >> 1)) {
                        animator = ObjectAnimator.ofFloat(this, "x", getX(), parentWidth - viewWidth);
                    } else {
                        animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                    }
                    animator.setDuration(250);
                    animator.start();
                }
                break;
            default:
                // DOWN, MOVE and UP return true so the rest of the gesture keeps arriving; other
                // actions go to the superclass.
                return super.onTouchEvent(event);
        }
        return true;
    }

}
