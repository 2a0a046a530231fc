package com.cyrovio.cloudcontacts.listener;

/** The date listener of the merge editor: a date dialog's listener. */
public interface DateSetListener extends com.cyrovio.cloudcontacts.dialog.DateSetListener {
}
