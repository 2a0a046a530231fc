/*
 * Each watcher belongs to one field of one detail. After each edit it passes the new text to
 * updateStructuredDetail in the slot for its field, with null in the other two slots.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

/**
 * One of the three fields of a new organization row (0 title, 1 department, 2 company) in the
 * merged-contact editor.
 */
class OrgFieldWatcher implements TextWatcher {
    final ContactMergerEditActivity activity;
    final ContactDetail detail;
    final int field;

    OrgFieldWatcher(ContactMergerEditActivity activity, ContactDetail detail, int field) {
        this.activity = activity;
        this.detail = detail;
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: field 1 calls updateStructuredDetail(detail, null, s, null); a field outside 0
        // to 2 passes three nulls.
        activity.updateStructuredDetail(detail, field == 0 ? s : null, field == 1 ? s : null,
                field == 2 ? s : null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
