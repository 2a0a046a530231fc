/*
 * Tracks whether the name field differs from the member's stored name. After every text change it
 * sets activity.dataChanged and switches the top bar's right button between save and edit.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyrovio.cloudcontacts.R;

class CardTextWatcher implements TextWatcher {

    final FlockMemberCardActivity activity;

    CardTextWatcher(FlockMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newname = String.valueOf(s);

        // The comparison is on the raw text with no trimming, so "abc " differs from a stored
        // "abc".
        if (!newname.equals(activity.member.getMemberName())) {
            activity.dataChanged = true;
            activity.getTopBar().getRightButton().setText(R.string.save);
        } else {
            activity.dataChanged = false;
            activity.getTopBar().getRightButton().setText(R.string.op_edit);
        }
    }
}
