/* Stand-in for Android-PickerView (com.contrarywind, not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** Up to three independent option wheels; submit reports the chosen index of each. */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] mPickers = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        List<?>[] items = {options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            if (items[i] == null || items[i].isEmpty() || mPickers[i] != null) continue;
            String[] values = new String[items[i].size()];
            for (int j = 0; j < values.length; j++) values[j] = String.valueOf(items[i].get(j));
            mPickers[i] = addColumn(0, values.length - 1, null);
            mPickers[i].setDisplayedValues(values);
        }
    }

    public void setSelectOptions(int option1, int option2) {
        select(0, option1);
        select(1, option2);
    }

    private void select(int column, int value) {
        NumberPicker p = mPickers[column];
        if (p != null) p.setValue(Math.max(p.getMinValue(), Math.min(p.getMaxValue(), value)));
    }

    @Override
    protected void onSubmit(View v) {
        if (mOptions.optionsSelectListener == null) return;
        mOptions.optionsSelectListener.onOptionsSelect(value(0), value(1), value(2), v);
    }

    private int value(int column) {
        return mPickers[column] == null ? 0 : mPickers[column].getValue();
    }
}
