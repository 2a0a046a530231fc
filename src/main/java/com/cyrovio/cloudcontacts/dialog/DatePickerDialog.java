/*
 * Lays out a date picker under the window title with an OK button. OK dismisses the dialog, then
 * passes the picker's current year, month and day to the listener.
 */
package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import net.simonvt.widget.DatePicker;

/** A date picker with a title and an OK button that hands the date to its listener. */
public class DatePickerDialog extends Dialog {

    /**
     * Protected so subclasses can reach the picker.
     */
    protected final DatePicker picker;

    public DatePickerDialog(Context context, final DateSetListener listener, String title, int year,
            int month, int day) {
        super(context);
        setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        picker = new DatePicker(context);
        picker.updateDate(year, month, day);
        root.addView(picker);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        // Only OK reports a date; closing the dialog any other way calls nothing.
        ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
