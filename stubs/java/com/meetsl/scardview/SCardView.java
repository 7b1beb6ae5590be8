/* Stand-in for SCardView (not served by any registry): a card layout; here a FrameLayout on a white rounded card with a
 * small elevation. */
package com.meetsl.scardview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SCardView extends FrameLayout {
    public SCardView(Context context) {
        this(context, null);
    }

    public SCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
            setBackground(bg);
        }
        setElevation(2 * context.getResources().getDisplayMetrics().density);
    }
}
