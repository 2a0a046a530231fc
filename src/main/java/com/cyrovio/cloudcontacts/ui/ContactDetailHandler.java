/*
 * Handler for contact detail changes. Message 10001 acts only while the activity is still
 * attached: it clears the contact list cache, repopulates the contact and the ringtone title, and
 * sets an OK result carrying the display name.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.cache.ContactListCache;

import net.solradex.lib.utils.LogUtil;

class ContactDetailHandler extends Handler {
	
	final ContactDetailActivity activity;
	
	ContactDetailHandler(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10001: {
			LogUtil.i("info", "联系人属性更改");
			if (activity.getActivity() != null) {
				ContactListCache.clearCache();
				activity.populateContact();
				activity.updateRingtoneTitle();
				
				Intent data = new Intent();
				data.putExtra("key_contact_name", activity.displayName);
				// The result is set here, but the activity is not finished.
				activity.setResult(Activity.RESULT_OK, data);
			}
			break;
		}
		default:
			break;
		}
	}
}
