package com.cyrovio.cloudcontacts.dialog;

import net.simonvt.widget.DatePicker;

/** Answer of the date dialogs: the date picked (month from 0). */
public interface DateSetListener {

    /**
     * Called only from OK, so closing the dialog otherwise gives no call.
     */
    void onDateSet(DatePicker view, int year, int month, int day);
}
