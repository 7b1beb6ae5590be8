/* Stand-in for Android-PickerView (com.contrarywind, not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/** A dialog with a cancel / title / submit bar above a row of wheel columns. */
public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final LinearLayout mColumns;
    private final TextView mTitle;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        Context c = options.context;
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        mDialog = new Dialog(c);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new LinearLayout(c);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = new TextView(c);
        cancel.setText("取消");
        cancel.setTextColor(options.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mOptions.cancelListener != null) mOptions.cancelListener.onClick(v);
        });
        mTitle = new TextView(c);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(options.titleText);
        TextView submit = new TextView(c);
        submit.setText("确定");
        submit.setTextColor(options.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(submit);
        mContainer.addView(bar);
        mColumns = new LinearLayout(c);
        mColumns.setGravity(Gravity.CENTER);
        mContainer.addView(mColumns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout root = new FrameLayout(c);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog.setContentView(root);
    }

    protected abstract void onSubmit(View v);

    protected NumberPicker addColumn(int min, int max, String label) {
        NumberPicker picker = new NumberPicker(mOptions.context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        mColumns.addView(picker);
        if (label != null && !label.isEmpty()) {
            TextView tv = new TextView(mOptions.context);
            tv.setText(label);
            mColumns.addView(tv);
        }
        return picker;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }
}
