package com.cyrovio.cloudcontacts.dialog;

import android.content.Context;

/** The date dialog of the contact editors. */
public class EventDateDialog extends DatePickerDialog {

    /**
     * The same picker as ContactDatePickerDialog, with the month counted from 0.
     */
    public EventDateDialog(Context context, DateSetListener listener, String title, int year, int month, int day) {
        super(context, listener, title, year, month, day);
    }
}
