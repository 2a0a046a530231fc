/*
 * Passes the list loaded by LoadContactsTask2 to FlockInviteCloudFragment.showContacts; only
 * messages with what equal to 520, the code that task sends, are handled.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.List;

class FlockInviteHandler extends Handler {

	final FlockInviteCloudFragment fragment;

	FlockInviteHandler(FlockInviteCloudFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 联系人加载完成
		if (msg.what == 520) {
			// The cast is unchecked, so obj must hold a List of Contact.
			List<Contact> contacts = (List<Contact>) msg.obj;
			fragment.showContacts(contacts);
		}
	}

}
