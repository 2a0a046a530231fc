/*
 * Turns the dialog's two outcomes into SaveCardThread runs: onConfirm logs a tracking event and
 * saves both remotely and locally, while onComplete confirms without a local save. Both dismiss
 * the dialog first.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.util.EventTracker;

class SaveDialogCallback implements InputListener {
    final CardSaver saver;
    final InputDialog dialog;

    SaveDialogCallback(CardSaver saver, InputDialog dialog) {
        this.saver = saver;
        this.dialog = dialog;
    }

    @Override
    public void onComplete() {
        dialog.dismiss();
        new SaveCardThread(saver,false).start();
    }

    @Override
    public void onConfirm(String remark) {
        dialog.dismiss();
        EventTracker.trackEvent(saver.context,
                "CloudCard_Save",
                "key",
                "value");
        new SaveCardThread(saver,true).start();
    }
}
