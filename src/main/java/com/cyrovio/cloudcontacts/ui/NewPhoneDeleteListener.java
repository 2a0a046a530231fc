/*
 * Delete button handler for a phone row added while editing. Dropping the field from
 * changedEntries keeps SaveContactTask from inserting it, and removing the row view takes it off
 * the phone container.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactDetail;

class NewPhoneDeleteListener implements View.OnClickListener {
    final ContactDetail field;
    final View view;
    final ContactEditActivity activity;

    NewPhoneDeleteListener(ContactEditActivity activity, ContactDetail field, View view) {
        this.activity = activity;
        this.field = field;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // 移除该输入行的数据和视图
        activity.changedEntries.remove(field);

        activity.phoneContainer.removeView(view);
    }
}
