package com.cyrovio.cloudcontacts.dialog;

/**
 * Answer of an InputDialog: onConfirm with the text typed (or the dialog's message when it takes
 * no input), onComplete when it is closed without confirming.
 */
public interface InputListener {

    void onConfirm(String text);

    /**
     * Never called after onConfirm in the same showing.
     */
    void onComplete();
}
