/*
 * Custom view that fills its bounds with a vertical two-colour gradient clipped to a very large
 * circle, so the bottom edge is a shallow downward arc. onSizeChanged sizes and places the circle
 * and builds the rect and gradient from the current size. onDraw composites them on an offscreen
 * layer. The start and end colours come from the ArcView styleable attributes and both default to
 * white.
 */
package com.renlelia.liantao.module.security.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renlelia.liantao.R;

public class ArcView extends View {

    private float mRadius;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private RectF mRect = new RectF();

    private LinearGradient mLinearGradient;
    private int mStartColor;
    private int mEndColor;
    private Point mCircleCenter;

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttr(context, attrs);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mCircleCenter = new Point();

    }

    private void readAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
        mStartColor = typedArray.getColor(R.styleable.ArcView_startColor, ContextCompat.getColor(context, R.color.white));
        mEndColor = typedArray.getColor(R.styleable.ArcView_endColor, ContextCompat.getColor(context, R.color.white));
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();
        mWidth = getWidth();
        // The radius is twice the width, and the centre sits that far above the bottom, so the
        // circle touches the bottom edge at mid-width. For width 1000, the radius is 2000 and the
        // side edges end about 64 px above the bottom.
        mRadius = mWidth * 2;
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;
        mCircleCenter.x = mWidth / 2;
        mCircleCenter.y = mHeight - (int) mRadius;
        // The gradient runs from the start colour at the top to the end colour at the bottom along
        // the centre line; MIRROR applies only outside 0..height, which the rect never reaches.
        mLinearGradient = new LinearGradient((float) mCircleCenter.x, 0, (float) mCircleCenter.x, (float) mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn first on a fresh layer. SRC_IN then keeps the gradient rect only
        // where the circle is, and restoreToCount merges the result into the canvas.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mRadius, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setShader(mLinearGradient);
        canvas.drawRect(mRect, mPaint);
        // Clearing the xfermode keeps the next frame's circle pass a plain draw; SRC_IN against
        // the empty new layer would produce nothing.
        mPaint.setXfermode(null);
        canvas.restoreToCount(count);
    }

}
