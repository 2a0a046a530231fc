/*
 * Copies the name box's text into activity.bizCard and marks the card edited whenever the text
 * changes to a non-empty value, comparing against the text captured in beforeTextChanged.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class BizCardNameTextWatcher implements TextWatcher {
    final BizCardEditActivity activity;
    String lastText;

    BizCardNameTextWatcher(BizCardEditActivity activity) {
        this.activity = activity;
        this.lastText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = String.valueOf(s);

        // An emptied box is skipped, so the card keeps its last non-empty name and clearing sets
        // no edited flag.
        if (!TextUtils.isEmpty(text) && !text.equals(lastText)) {
            activity.edited = true;
            activity.bizCard.setName(text);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        lastText = "" + s.toString();
    }
}
