/* Stand-in for SuperTextView (not served by any registry): only the members this app calls. A TextView that paints a
 * solid (or, with the shader on, a vertical gradient) fill and a stroke behind its text. */
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private int mSolid = Color.TRANSPARENT;
    private int mStrokeColor = Color.BLACK;
    private int mStrokeWidth;
    private boolean mShaderEnable;
    private int mShaderStartColor;
    private int mShaderEndColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(null);
        if (mShaderEnable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), mShaderStartColor, mShaderEndColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
            mPaint.setShader(null);
        } else if (mSolid != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSolid);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        if (mStrokeWidth > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(mStrokeColor);
            float h = mStrokeWidth / 2f;
            canvas.drawRect(h, h, getWidth() - h, getHeight() - h, mPaint);
        }
        super.onDraw(canvas);
    }

    public int getSolid() {
        return mSolid;
    }

    public void setSolid(int solid) {
        mSolid = solid;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setShaderEnable(boolean shaderEnable) {
        mShaderEnable = shaderEnable;
        invalidate();
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    public int getShaderStartColor() {
        return mShaderStartColor;
    }

    public void setShaderStartColor(int color) {
        mShaderStartColor = color;
        invalidate();
    }

    public int getShaderEndColor() {
        return mShaderEndColor;
    }

    public void setShaderEndColor(int color) {
        mShaderEndColor = color;
        invalidate();
    }
}
