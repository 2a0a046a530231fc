/*
 * Writes a date chosen in the picker into a contact detail and records the change in the edit
 * activity. onDateSet sets year, month and day on the activity's shared calendar, formats it with
 * the given SimpleDateFormat and, only when the text differs from the detail's current text,
 * updates the detail and the TextView. The mode then decides the bookkeeping: mode 0 adds the
 * detail to changedEntries at most once, and mode 1 stores it in editedEntries under its column
 * id.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.simonvt.widget.DatePicker;

import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.dialog.DateSetListener;

class BirthdayDateSetListener implements DateSetListener {
    final ContactEditActivity activity;
    final ContactDetail detail;
    final SimpleDateFormat format;
    final TextView dateView;
    final int mode;

    BirthdayDateSetListener(ContactEditActivity activity, ContactDetail detail, SimpleDateFormat format, TextView dateView, int mode) {
        this.activity = activity;
        this.detail = detail;
        this.format = format;
        this.dateView = dateView;
        this.mode = mode;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // MONTH is zero-based, so 0 is January.
        this.activity.calendar.set(Calendar.YEAR, year);
        this.activity.calendar.set(Calendar.MONTH, month);
        this.activity.calendar.set(Calendar.DAY_OF_MONTH, day);
        String oldText = this.detail.getContentText();
        String newText = this.format.format(this.activity.calendar.getTime());
        // An unchanged date returns without touching the view or either collection.
        if(!newText.equals(oldText)) {
            this.detail.setContentText(newText);
            this.dateView.setText(newText);
            String content = this.detail.getContentText();
            // mode 0: newly added detail, mode 1: existing detail being modified
            if(this.mode == 0) {
                if(!TextUtils.isEmpty(content)) {
                    this.detail.setContentText(content);
                    // The contains check keeps changedEntries free of duplicates when the user
                    // picks dates several times.
                    if(!this.activity.changedEntries.contains(this.detail)) {
                        this.activity.changedEntries.add(this.detail);
                    }
                    return;
                }
                // Reached only when the content is empty; the detail is then dropped from
                // changedEntries if present.
                if(this.activity.changedEntries.contains(this.detail)) {
                    this.activity.changedEntries.remove(this.detail);
                    return;
                }
            } else if(this.mode == 1) {
                // A detail with an empty column id is skipped, since that id is the key in
                // editedEntries.
                if(!TextUtils.isEmpty(this.detail.getColumnId())) {
                    this.activity.editedEntries.put(this.detail.getColumnId(), this.detail);
                }
            }

        }
    }
}
