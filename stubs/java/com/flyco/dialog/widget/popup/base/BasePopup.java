/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.flyco.dialog.utils.StatusBarUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/** A dialog placed at (mX, mY) in the window: below that point, or above it for Gravity.TOP; anchorView() sets the point from a view. */
@SuppressWarnings("unchecked")
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    protected View mAnchorView;
    protected int mX;
    protected int mY;
    protected int mGravity = Gravity.BOTTOM;

    public BasePopup(Context context) {
        super(context);
        mWidthScale = 0;
        mDimEnabled = false;
    }

    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        return onCreatePopupView();
    }

    public T anchorView(View anchorView) {
        if (anchorView != null) {
            mAnchorView = anchorView;
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            mX = location[0];
            mY = location[1] - StatusBarUtils.getHeight(mContext) + (mGravity == Gravity.TOP ? 0 : anchorView.getHeight());
        }
        return (T) this;
    }

    public T gravity(int gravity) {
        mGravity = gravity;
        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = mX;
        int height = 0;
        if (mGravity == Gravity.TOP && mOnCreateView != null) {
            mOnCreateView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height = mOnCreateView.getMeasuredHeight();
        }
        lp.y = mY - height;
        getWindow().setAttributes(lp);
    }
}
