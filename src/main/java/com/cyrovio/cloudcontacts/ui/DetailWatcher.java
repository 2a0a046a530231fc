/*
 * Each instance ties one ContactDetail to one text field; after every edit it passes that detail
 * and the new text to the activity's updateDetail, which makes the change.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * Keeps one detail row of the merged-contact editor in step with its text field.
 */
class DetailWatcher implements TextWatcher {
    final ContactMergerEditActivity activity;
    final ContactDetail detail;

    DetailWatcher(ContactMergerEditActivity activity, ContactDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateDetail(detail, s);
    }

    /**
     * The before-change and on-change callbacks are empty, because only the settled text is
     * needed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
