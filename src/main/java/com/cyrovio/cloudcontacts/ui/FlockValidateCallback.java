/*
 * Input-dialog listener for FlockValidateActivity. Confirming calls finishWithResult with an empty
 * string, and the entered content is not passed on. Completion does nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import com.cyrovio.cloudcontacts.dialog.InputListener;

class FlockValidateCallback implements InputListener {
    final FlockValidateActivity activity;

    FlockValidateCallback(final FlockValidateActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onConfirm(String content) {
	this.activity.finishWithResult("");
    }

}
