package com.cyrovio.cloudcontacts.dialog;

import android.content.Context;

/** A title and a message, closed by its button or by back. */
public class TipsDialog extends InputDialog {

    public TipsDialog(Context context, String title, String message) {
        // A null cancel text leaves only OK. OK gives onConfirm with the message, and back gives
        // onComplete.
        super(context, title, message, false, context.getString(android.R.string.ok), null);
    }
}
