/*
 * Draws the text itself, centered, with a horizontal two-color linear gradient shader, choosing
 * the "on" color pair or the "off" color pair. XML attributes supply the four colors and the
 * starting flag, but no gradient exists until setIsOnOff runs. setIsOnOff builds the gradient
 * across the last measured width and redraws. onDraw rebuilds it whenever the measured width
 * changes, but only once a gradient already exists. setColor only stores new colors, so it must be
 * followed by setIsOnOff to show them.
 */
package com.renlelia.liantao.module.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renlelia.liantao.R;

/**
 * @Description:可设置渐变色
 */
public class GradientColorTextView extends AppCompatTextView {
    /**
     * Width the current gradient was built for; starting at 0 makes the first draw with a real
     * width register as a change.
     */
    private int mViewWidth = 0;
    //设置字体渐变色
    private LinearGradient mLinearGradient;
    //字体的属性集合
    private Rect mTextBound = new Rect();
    //是否为开状态
    private Boolean isOnOff = false;

    /**
     * Boxed colors stay null under the one-argument constructor, so setColor must run before
     * setIsOnOff there, or unboxing them into the int array throws.
     */
    private Integer mOnStartColor, mOnEndColor, mOffStartColor, mOffEndColor;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientColorTextView);
        // Every missing color falls back to white.
        mOnStartColor = typedArray.getColor(R.styleable.GradientColorTextView_onStartColor, ContextCompat.getColor(context, R.color.white));
        mOnEndColor = typedArray.getColor(R.styleable.GradientColorTextView_onEndColor, ContextCompat.getColor(context, R.color.white));
        mOffStartColor = typedArray.getColor(R.styleable.GradientColorTextView_offStartColor, ContextCompat.getColor(context, R.color.white));
        mOffEndColor = typedArray.getColor(R.styleable.GradientColorTextView_offEndColor, ContextCompat.getColor(context, R.color.white));
        isOnOff = typedArray.getBoolean(R.styleable.GradientColorTextView_isOnOff, false);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds through setIsOnOff so the gradient spans exactly 0 to the new width; otherwise
        // a width of 300 would keep colors stretched over the old width.
        if (getMeasuredWidth() != mViewWidth) {
            mViewWidth = getMeasuredWidth();
            if (mLinearGradient != null)
                setIsOnOff(isOnOff);
        }
        Paint tp = getPaint();
        String mTextValue = getText().toString();
        tp.getTextBounds(mTextValue, 0, mTextValue.length(), mTextBound);
        if (mLinearGradient != null)
            tp.setShader(mLinearGradient);
        // Centers the text by its bounds using integer division; width 200 and text width 80 give
        // x = 100 - 40 = 60, and the baseline sits half the text height below the middle.
        canvas.drawText(mTextValue, getMeasuredWidth() / 2 - mTextBound.width() / 2, getMeasuredHeight() / 2 + mTextBound.height() / 2, tp);
    }

    /**
     * Does not rebuild the shader or redraw; call setIsOnOff afterwards to apply these colors.
     */
    public void setColor(Integer startOnColor, Integer endOnColor, Integer startOffColor, Integer endOffColor) {
        mOnStartColor = startOnColor;
        mOnEndColor = endOnColor;
        mOffStartColor = startOffColor;
        mOffEndColor = endOffColor;
    }

    public void setIsOnOff(boolean isOnOff) {
        this.isOnOff = isOnOff;
        if(isOnOff){
            // REPEAT tiling makes the gradient start over past mViewWidth, so text wider than the
            // view cycles through the colors again.
            mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{mOnStartColor, mOnEndColor}, null, Shader.TileMode.REPEAT);
        }else{
            mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{mOffStartColor, mOffEndColor}, null, Shader.TileMode.REPEAT);
        }
        invalidate();
    }
}
