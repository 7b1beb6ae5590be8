/* Stand-in for TagTextView (not served by any registry): only the members this app calls. A TextView that shows a
 * small coloured tag in front of its content. */
package com.xiaozhiguang.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TagTextView extends TextView {
    private int mTagTextColor = Color.WHITE;
    private int mTagsBackgroundStyle;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagTextColor(String color) {
        mTagTextColor = Color.parseColor(color);
    }

    public void setTagsBackgroundStyle(int drawableRes) {
        mTagsBackgroundStyle = drawableRes;
    }

    /** Shows the tag, drawn as a small label image, followed by the content. */
    public void setSingleTagAndContent(String tag, String content) {
        TextView label = new TextView(getContext());
        label.setText(tag);
        label.setTextColor(mTagTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * 0.75f);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (getResources().getDisplayMetrics().density * 3);
        label.setPadding(pad, 0, pad, 0);
        if (mTagsBackgroundStyle != 0) label.setBackgroundResource(mTagsBackgroundStyle);
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, label.getMeasuredWidth()),
                Math.max(1, label.getMeasuredHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        label.draw(new android.graphics.Canvas(bitmap));
        Drawable d = new android.graphics.drawable.BitmapDrawable(getResources(), bitmap);
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        SpannableStringBuilder text = new SpannableStringBuilder(tag);
        text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(" ").append(content == null ? "" : content);
        setText(text);
    }
}
