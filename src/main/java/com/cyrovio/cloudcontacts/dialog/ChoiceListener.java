package com.cyrovio.cloudcontacts.dialog;

/** Answer of a ChoiceDialog: which of the two choices was taken, or that it was closed. */
public interface ChoiceListener {

    void onFirstChoice();

    void onSecondChoice();

    /**
     * Only when the dialog closes without a choice. It never follows onFirstChoice or
     * onSecondChoice.
     */
    void onDismiss();
}
