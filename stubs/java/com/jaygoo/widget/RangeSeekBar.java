/* Stand-in for RangeSeekBar (not served by any registry): only the members this app calls. A bar over a value range
 * filled up to the progress, with the progress written above the thumb in the indicator format. */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private float mMin, mMax = 100, mProgress;
    private DecimalFormat mFormat = new DecimalFormat("0");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        mFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public void setProgress(float value) {
        mProgress = Math.max(mMin, Math.min(mMax, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mPaint.getTextSize() * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mPaint.getTextSize() / 2, left = radius, right = getWidth() - radius, y = getHeight() - radius * 2;
        float x = mMax > mMin ? left + (right - left) * (mProgress - mMin) / (mMax - mMin) : left;
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, mPaint);
        mPaint.setColor(Color.parseColor("#FFD09E43"));
        canvas.drawLine(left, y, x, y, mPaint);
        canvas.drawCircle(x, y, radius, mPaint);
        String text = mFormat.format(mProgress);
        canvas.drawText(text, Math.max(0, Math.min(getWidth() - mPaint.measureText(text), x - mPaint.measureText(text) / 2)), y - radius * 1.5f, mPaint);
    }
}
