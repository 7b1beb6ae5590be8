/* Stand-in for ArcLayout (not served by any registry): only the members this app calls. A FrameLayout whose bottom edge
 * is cut to a downward arc of the given height. */
package com.github.florent37.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {
    private int mArcHeight;
    private final Path mPath = new Path();

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcHeight = (int) (45 * context.getResources().getDisplayMetrics().density);
    }

    public void setArcHeight(int arcHeight) {
        mArcHeight = arcHeight;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), arc = Math.max(0, Math.min(mArcHeight, h));
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, h - arc);
        mPath.quadTo(w / 2f, h + arc, w, h - arc);
        mPath.lineTo(w, 0);
        mPath.close();
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
