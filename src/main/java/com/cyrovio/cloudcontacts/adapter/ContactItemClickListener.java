/*
 * Opens a detail screen for the clicked row, using the ContactCallLog stored as the clicked view's
 * tag. Rows that came from a contact open the contact detail screen by raw contact id; other rows
 * open the call-log detail screen with the number, name and original numbers.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Intent;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cyrovio.cloudcontacts.ui.CallLogDetailActivity;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;

import java.util.ArrayList;

/**
 * 云通讯录列表item点击侦听器 
 */
class ContactItemClickListener implements View.OnClickListener {
    
    final ContactListAdapter3 adapter;
    
    ContactItemClickListener(ContactListAdapter3 adapter) {
	this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
	Intent intent;
	// getView sets this tag on the row's item layout before attaching the listener, so the tag is
	// always a ContactCallLog.
	ContactCallLog info = (ContactCallLog) v.getTag();
	if (info.getFromContact()) {
	    intent = new Intent(adapter.context, ContactDetailActivity.class);
	    intent.putExtra("key_raw_contact_id", info.getRawContactId());
	} else {
	    intent = new Intent(adapter.context, CallLogDetailActivity.class);
	    intent.putExtra("key_phone_number", info.getNumber());
	    intent.putExtra("key_contact_name", info.getName());
	    intent.putStringArrayListExtra("key_original_phone_number", (ArrayList<String>) info.getOriginalNumbers());
	}
	adapter.context.startActivity(intent);
    }
    
}
