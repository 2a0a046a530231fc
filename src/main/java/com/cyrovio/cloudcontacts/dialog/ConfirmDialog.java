package com.cyrovio.cloudcontacts.dialog;

import android.content.Context;
import android.view.View;

/**
 * A two-button confirm dialog. Built with a listener of InputListener, or with a click listener
 * that gets the button (ids ok_btn / cancle_btn) and is filled by create().
 */
public class ConfirmDialog extends InputDialog {

    public ConfirmDialog(Context context, String title, String message, boolean isInput) {
        super(context, title, message, isInput);
    }

    public ConfirmDialog(Context context, String title, String message, boolean isInput,
            String okText, String cancelText) {
        super(context, title, message, isInput, okText, cancelText);
    }

    /**
     * All clicks go to this listener instead. The dialog then neither dismisses itself nor calls
     * an InputListener.
     */
    public ConfirmDialog(Context context, View.OnClickListener clickListener) {
        super(context, "", "", false);
        this.clickListener = clickListener;
    }

    /** Fills the dialog; the description and the index are not shown by this dialog. */
    public ConfirmDialog create(String title, String content, String description, String leftText,
            String rightText, int index) {
        // leftText labels OK and rightText labels cancel. An empty text keeps the button's current
        // label.
        setTexts(title, content, leftText, rightText);
        return this;
    }
}
