/*
 * Draws a black filled shape hanging from the top edge on a white background; its depth is
 * eHeight, which setEHeight changes. initData fixes both end points on the top edge, 200 px beyond
 * each screen side. Each onDraw reruns calcPointsXY to place the peak and the in-between points
 * from eHeight, then builds one path through them from four quadratic segments. setEHeight adjusts
 * eHeight and calls invalidate, so the next onDraw shows the new depth.
 */
package com.quanetra.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

public class ArcView extends View {
    //的基本原理：画一个二次贝塞尔曲线就需要三个点，起始点A、终点B和一个引力作用的点C(类似磁铁，只是类似而已，它不在曲线上)。我们可以发现在我们的场景中 A和B两个点是固定的只有C点在动。从曲率的角度讲，C点越高曲线越尖;C点越低曲线越平。所以只需要给定的值就可以唯一的画出一条曲线。
    private Paint paint;
    private Paint backgroundPaint = new Paint();
    private Path path;

    private PointData startPoint;//起始点
    private PointData leftQuarterPoint;//起始点与 1/2 弧长处 构成的贝塞尔曲线引力点
    private PointData leftMidPoint;//起始点与 最高点 构成的贝塞尔曲线引力点
    private PointData leftThreeQuarterPoint;//最高点与 1/2 弧长处 构成的贝塞尔曲线引力点
    private PointData peakPoint;     //最高点
    private PointData rightQuarterPoint;//最高点与  1/2弧长处 构成的贝塞尔曲线引力点

    private PointData rightMidPoint;//1/2弧长处与  结束点 构成的贝塞尔曲线引力点
    private PointData rightThreeQuarterPoint;//结束点与 最高点 构成的贝塞尔曲线引力点
    private PointData endPoint;//结束点

    /**
     * Depth of the peak below the line joining the end points, in pixels; y grows downward, so
     * larger values move the peak further down. setEHeight keeps it within 0..maxEHeight.
     */
    private float eHeight = 200;//e的高度
    private float maxEHeight = 200;//e最大高度


    public ArcView(Context context) {
        super(context);
        initData();
    }


    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();

    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
    }

    /**
     * Called by every constructor. The end points are set only here, so the shape spans the screen
     * width read at construction, not the view's own width.
     */
    public void initData() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
        paint.setStrokeWidth(1);

        paint.setColor(Color.BLACK);
        paint.setTextSize(52);
        // The canvas is filled white first, so the black arc shows on it.
        backgroundPaint.setColor(Color.WHITE);

        startPoint = new PointData();
        leftQuarterPoint = new PointData();
        leftMidPoint = new PointData();
        leftThreeQuarterPoint = new PointData();
        peakPoint = new PointData();
        rightQuarterPoint = new PointData();
        rightMidPoint = new PointData();
        rightThreeQuarterPoint = new PointData();
        endPoint = new PointData();

        //初始化数据
        startPoint.x = -200;
        startPoint.y = 0;

        endPoint.x = ScreenUtils.getScreenWidth() + 200;
        endPoint.y = 0;
    }

    /**
     * Subtracts the argument, so a positive value makes the shape shallower and a negative one
     * deeper, then clamps to 0..maxEHeight. Example: from 200, setEHeight(50) gives 150; a
     * following setEHeight(-100) gives 250, clamped to 200.
     */
    public void setEHeight(int height) {
        eHeight -= height;
        Log.e("aaa", "eHeight====" + eHeight);
        if (eHeight > maxEHeight) {
            eHeight = maxEHeight;
            invalidate();
            return;
        }
        if (eHeight < 0) {
            eHeight = 0;
            invalidate();
            return;
        }
        invalidate();
    }

    /**
     * Writes the shared point fields from the two ends and eHeight. With screen width 1080 and
     * eHeight 200: peak (540, 200), leftMid (170, 100), leftQuarter (-15, 50). Each control point
     * is the midpoint of its segment's ends, so it lies on the straight line between them and each
     * segment draws straight.
     */
    private void calcPointsXY(PointData startPoint, PointData endPoint) {

        //根据弧度计算相关点
        peakPoint.x = (startPoint.x + endPoint.x) / 2;
        peakPoint.y = (startPoint.y + endPoint.y) / 2 + eHeight;

        leftMidPoint.x = (startPoint.x + peakPoint.x) / 2; //起始点与 最高点 的中点
        leftMidPoint.y = (startPoint.y + peakPoint.y) / 2;

        leftQuarterPoint.x = (startPoint.x + leftMidPoint.x) / 2;//起始点与 1/2 弧长处 的中点
        leftQuarterPoint.y = (startPoint.y + leftMidPoint.y) / 2;

        leftThreeQuarterPoint.x = (leftMidPoint.x + peakPoint.x) / 2;//最高点与 1/2 弧长处 的中点
        leftThreeQuarterPoint.y = (leftMidPoint.y + peakPoint.y) / 2;

        rightMidPoint.x = (peakPoint.x + endPoint.x) / 2;//最高点与 结束点 的中点
        rightMidPoint.y = (peakPoint.y + endPoint.y) / 2;

        rightQuarterPoint.x = (peakPoint.x + rightMidPoint.x) / 2;// 最高点与 1/2弧长处 的中点
        rightQuarterPoint.y = (peakPoint.y + rightMidPoint.y) / 2;

        rightThreeQuarterPoint.x = (rightMidPoint.x + endPoint.x) / 2;//1/2弧长处与  结束点 的中点
        rightThreeQuarterPoint.y = (rightMidPoint.y + endPoint.y) / 2;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the whole canvas with backgroundPaint before the shape is drawn over it.
        canvas.drawPaint(backgroundPaint);

        // Runs before the path is built because setEHeight changes only eHeight; the points are
        // derived from it here.
        calcPointsXY(startPoint, endPoint);

        // Clears the last frame's segments; without it the path would grow on every draw.
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(leftQuarterPoint.x, leftQuarterPoint.y, leftMidPoint.x, leftMidPoint.y);//绘制 起始点与 1/2 弧长处 的二阶贝塞尔曲线
        path.quadTo(leftThreeQuarterPoint.x, leftThreeQuarterPoint.y, peakPoint.x, peakPoint.y);//绘制 1/2 弧长处与 最高点 的二阶贝塞尔曲线
        canvas.drawPath(path, paint);

        path.quadTo(rightQuarterPoint.x, rightQuarterPoint.y, rightMidPoint.x, rightMidPoint.y);//绘制 最高与 一半 的二阶贝塞尔曲线
        canvas.drawPath(path, paint);

        // The path now ends back at y 0; with FILL the open path is filled as if closed along the
        // end-to-end line, so this drawPath covers the whole region up to the peak.
        path.quadTo(rightThreeQuarterPoint.x, rightThreeQuarterPoint.y, endPoint.x, endPoint.y);//绘制 一半与  结束点的二阶贝塞尔曲线
        canvas.drawPath(path, paint);


    }

    private class PointData {
        public float x;
        public float y;

        public PointData() {

        }

        public PointData(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
