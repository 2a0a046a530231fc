// Stand-in for the outside widget library's NumberPicker (net.simonvt.widget, not served under
// this package): a field showing one value in a range, with the members the project's files use.
package net.simonvt.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {

    /** The text field showing the value. */
    final EditText f;

    private int mMin;
    private int mMax;
    private int mValue;
    private OnValueChangeListener mListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        f = new EditText(context);
        f.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(f);
    }

    public void setMinValue(int min) {
        mMin = min;
        setValue(mValue);
    }

    public void setMaxValue(int max) {
        mMax = max;
        setValue(mValue);
    }

    public int getValue() {
        return mValue;
    }

    /** Clamps the value to the range and tells the listener when it changed. */
    public void setValue(int value) {
        int old = mValue;
        mValue = Math.max(mMin, Math.min(mMax, value));
        f.setText(String.valueOf(mValue));
        // Unlike the library's picker, whose setValue does not call the listener, this stub calls
        // it whenever the clamped value changes.
        if (old != mValue && mListener != null) {
            mListener.onValueChange(this, old, mValue);
        }
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mListener = listener;
    }
}
