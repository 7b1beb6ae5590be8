/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;

/** A BaseDialog across the full width at the bottom of the screen that slides up when shown. */
public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {
    public BottomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.BOTTOM);
        if (mShowAnim == null) {
            float h = mContext.getResources().getDisplayMetrics().heightPixels;
            ObjectAnimator.ofFloat(mOnCreateView, "translationY", h, 0f).setDuration(300).start();
        }
    }
}
