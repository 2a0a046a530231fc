/*
 * Forwards a click on a group header to the adapter's group click listener, passing the contact
 * list stored as the header's tag; with no listener set, the click does nothing.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.List;

/**
 * 搜索列表分组点击监听类 
 */
class GroupClickListener implements View.OnClickListener {
    
    final GroupedContactAdapter adapter;
    
    GroupClickListener(GroupedContactAdapter adapter) {
	this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
	if (adapter.groupClickListener != null) {
	    @SuppressWarnings("unchecked")
	    List<Contact> contacts = (List<Contact>) v.getTag();
	    adapter.groupClickListener.onGroupClick(contacts);
	}
    }
    
}
