/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.widget.popup;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.popup.base.BaseBubblePopup;

public class BubblePopup extends BaseBubblePopup<BubblePopup> {
    private final View mWrappedView;

    public BubblePopup(Context context, View wrappedView) {
        super(context);
        mWrappedView = wrappedView;
    }

    @Override
    public View onCreateBubbleView() {
        return mWrappedView;
    }
}
