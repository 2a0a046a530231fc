package com.cyrovio.cloudcontacts.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog with no content of its own. */
public class EmptyDialog extends Dialog {

    /**
     * The caller must set the content, since this dialog adds none.
     */
    public EmptyDialog(Context context) {
        super(context);
    }
}
