/* Stand-in for SeparatedEditText (not served by any registry): only the members this app calls. An EditText for a code
 * of fixed length (android:maxLength, else 6) that reports each change and the completed code. */
package com.kenny.separatededittext;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class SeparatedEditText extends EditText {
    private TextChangedListener mListener;

    public interface TextChangedListener {
        void textChanged(CharSequence changeText);

        void textCompleted(CharSequence text);
    }

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getFilters().length == 0) setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public void setTextChangedListener(TextChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mListener == null) return;
        mListener.textChanged(text);
        int max = 6;
        for (InputFilter f : getFilters()) if (f instanceof InputFilter.LengthFilter) max = ((InputFilter.LengthFilter) f).getMax();
        if (text.length() == max) mListener.textCompleted(text);
    }
}
