/*
 * Adds the contact picked from the search drop-down to the message recipients, keyed by mobile
 * number.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;

/**
 * 下拉列表选择联系人时更新输入框联系人
 *
 */
class NewMessageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 写信界面
     */
    final NewMessageActivity activity;

    /**
     * 创建联系人下拉列表更新接收器
     *
     * @param activity 写信界面
     */
    NewMessageItemClickListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = (Contact)activity.contactAdapter.getItem(position);
        // contactMap is keyed by mobile number, which stops duplicates: picking the same number
        // twice adds it only once, and the search text then stays as typed.
        if(!activity.contactMap.containsKey(contact.getMobile())){
            activity.contactAddresses.add(contact.getMobile());
            activity.contactMap.put(contact.getMobile(), contact);
            activity.searchContactEdit.setText("");
            activity.refreshContactChips();
        }
        // The selection is cleared and the list redrawn whether or not the contact was new.
        activity.selectedContacts.clear();
        activity.contactAdapter.notifyDataSetChanged();
    }
}
