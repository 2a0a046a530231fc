package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles list messages: 11001 redraws the loaded list and 11002 reloads the contacts.
 */
class ContactListHandler extends Handler {
    final ContactListActivity activity;

    ContactListHandler(ContactListActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	switch(msg.what) {
    	case 11001:
    		// An empty or null list shows the empty view; the index is built only when there are
    		// entries.
    		if(this.activity.contactList != null && this.activity.contactList.size() > 0) {
    			this.activity.emptyLayout.setVisibility(View.GONE);
    			this.activity.buildIndex();
    			this.activity.contactAdapter.setContacts(this.activity.contactList);
    		} else {
    			this.activity.emptyLayout.setVisibility(View.VISIBLE);
    			this.activity.contactAdapter.setContacts(this.activity.contactList);
    		}
    		break;
    	case 11002:
    		// Reloads without the progress dialog.
    		this.activity.loadContacts(false);
    		break;
    	default:
    		break;
    	}
    }
}
