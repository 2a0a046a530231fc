/*
 * Applies a date chosen in a picker to one contact detail. It writes the date into the activity's
 * shared calendar, formats it with the given format, and stores the text on both the detail and
 * its label. It then keeps the activity's selectedDetails in step with whether the detail now has
 * text.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.Calendar;

import net.simonvt.widget.DatePicker;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class DetailDateSetListener implements com.cyrovio.cloudcontacts.listener.DateSetListener {
    final ContactMergerEditActivity activity;
    final ContactDetail contact;
    final java.text.SimpleDateFormat format;
    final TextView dateView;
    
    DetailDateSetListener(ContactMergerEditActivity activity,
            ContactDetail contact, java.text.SimpleDateFormat format,
            TextView dateView) {
        this.activity = activity;
        this.contact = contact;
        this.format = format;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // Only year, month and day are set, so the shared calendar keeps any other fields from
        // earlier use. Calendar.MONTH counts from zero, and monthOfYear is stored unchanged.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String oldText = this.contact.getContentText();
        String newText = this.format.format(activity.calendar.getTime());
        // A date that formats to the same text as before returns early, leaving the detail, the
        // label and the selection untouched.
        if (newText.equals(oldText)) {
            return;
        }
        this.contact.setContentText(newText);
        this.dateView.setText(newText);
        String text = this.contact.getContentText();
        // An empty formatted text drops the detail from the selection; otherwise the contains
        // check keeps it from being added twice.
        if (TextUtils.isEmpty(text)) {
            if (activity.selectedDetails.contains(this.contact)) {
                activity.selectedDetails.remove(this.contact);
            }
        } else {
            this.contact.setContentText(text);
            if (!activity.selectedDetails.contains(this.contact)) {
                activity.selectedDetails.add(this.contact);
            }
        }
    }
}
