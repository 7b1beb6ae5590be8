/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

/** An alert with an optional title, a content text and one to three buttons (as many as btnText names). */
public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private TextView mTvTitle;
    private View mVLineTitle;
    private TextView mTvContent;
    private View mVLineButtons;
    private LinearLayout mLlBtns;
    private final TextView[] mBtns = new TextView[3];
    private final View[] mBtnDividers = new View[2];

    private int mStyle = STYLE_ONE;
    private boolean mIsTitleShow = true;
    private final String mTitle = "温馨提示";
    private int mTitleTextColor = Color.parseColor("#61AEDC");
    private int mTitleLineColor = Color.parseColor("#61AEDC");
    private String mContent;
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mContentTextColor = Color.parseColor("#383838");
    private int mBgColor = Color.WHITE;
    private float mCornerRadius = 3;
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private String[] mBtnTexts = {"取消", "确定"};
    private int[] mBtnTextColors = {Color.parseColor("#8A000000"), Color.parseColor("#8A000000"), Color.parseColor("#8A000000")};
    private float[] mBtnTextSizes = {15f, 15f, 15f};
    private int mBtnPressColor = Color.parseColor("#E3E3E3");
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        mWidthScale = 0.88f;
    }

    @Override
    public View onCreateView() {
        Context c = mContext;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(15);
        mTvTitle = new TextView(c);
        mTvTitle.setPadding(pad, pad, pad, pad);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(mTvTitle);
        mVLineTitle = new View(c);
        root.addView(mVLineTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)));
        mTvContent = new TextView(c);
        mTvContent.setPadding(pad, pad, pad, pad);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvContent.setMinHeight(dp(68));
        root.addView(mTvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mVLineButtons = new View(c);
        root.addView(mVLineButtons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns = new LinearLayout(c);
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                mBtnDividers[i - 1] = new View(c);
                mLlBtns.addView(mBtnDividers[i - 1], new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            final int index = i;
            mBtns[i] = new TextView(c);
            mBtns[i].setGravity(Gravity.CENTER);
            mBtns[i].setOnClickListener(v -> {
                if (index < mListeners.length && mListeners[index] != null) mListeners[index].onBtnClick();
                else dismiss();
            });
            mLlBtns.addView(mBtns[i], new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(mLlBtns, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mOnCreateView.setBackground(CornerUtils.cornerDrawable(mBgColor, dp(mCornerRadius)));
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mVLineTitle.setVisibility(mIsTitleShow && mStyle == STYLE_ONE ? View.VISIBLE : View.GONE);
        mTvTitle.setGravity(mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mVLineTitle.setBackgroundColor(mTitleLineColor);
        mTvContent.setText(mContent);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setTextColor(mContentTextColor);
        mVLineButtons.setBackgroundColor(mDividerColor);
        for (int i = 0; i < 3; i++) {
            boolean shown = i < mBtnTexts.length;
            mBtns[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (i > 0) {
                mBtnDividers[i - 1].setVisibility(shown ? View.VISIBLE : View.GONE);
                mBtnDividers[i - 1].setBackgroundColor(mDividerColor);
            }
            if (!shown) continue;
            mBtns[i].setText(mBtnTexts[i]);
            mBtns[i].setTextColor(mBtnTextColors[i]);
            mBtns[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[i]);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mBtnPressColor));
            bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
            mBtns[i].setBackground(bg);
        }
    }

    private int dp(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public NormalDialog titleLineColor(int color) {
        mTitleLineColor = color;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        mContentTextColor = color;
        return this;
    }

    public NormalDialog bgColor(int color) {
        mBgColor = color;
        return this;
    }

    public NormalDialog cornerRadius(float radiusDp) {
        mCornerRadius = radiusDp;
        return this;
    }

    public NormalDialog dividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    public NormalDialog btnText(String... texts) {
        if (texts.length >= 1 && texts.length <= 3) mBtnTexts = texts;
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        System.arraycopy(colors, 0, mBtnTextColors, 0, Math.min(3, colors.length));
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        System.arraycopy(sizes, 0, mBtnTextSizes, 0, Math.min(3, sizes.length));
        return this;
    }

    public NormalDialog btnPressColor(int color) {
        mBtnPressColor = color;
        return this;
    }

    /** One listener per button, left to right; a button without one just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    public void setOnBtnClickL(OnBtnClickL listener) {
        mListeners = new OnBtnClickL[]{listener};
    }
}
