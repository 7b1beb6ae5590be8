/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.dialog.utils.CornerUtils;

/** A BasePopup whose onCreateBubbleView() content sits on a rounded bubble of bubbleColor. */
@SuppressWarnings("unchecked")
public abstract class BaseBubblePopup<T extends BaseBubblePopup<T>> extends BasePopup<T> {
    private int mBubbleColor = Color.WHITE;

    public BaseBubblePopup(Context context) {
        super(context);
    }

    public abstract View onCreateBubbleView();

    @Override
    public View onCreatePopupView() {
        FrameLayout bubble = new FrameLayout(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        bubble.setBackground(CornerUtils.cornerDrawable(mBubbleColor, 5 * density));
        int pad = (int) (4 * density);
        bubble.setPadding(pad, pad, pad, pad);
        View content = onCreateBubbleView();
        bubble.addView(content, content.getLayoutParams() != null ? content.getLayoutParams()
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return bubble;
    }

    @Override
    public void setUiBeforShow() {
    }

    public T bubbleColor(int bubbleColor) {
        mBubbleColor = bubbleColor;
        return (T) this;
    }
}
