/*
 * Resets the locally saved groups for the account id stored Base64-encoded in preferences. Each
 * group in the given list has that decoded id written into its note before it is passed to
 * deleteGroup. The fragment's sharedBookUpdated is then set to whether any group in the list is
 * selected, and message 1004 is posted. A null list does nothing.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.util.Base64;

import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.List;

class SaveAccountIdsRunnable implements Runnable {
	private List<ContactGroup2> list;
	
	final ContactListFragment fragment;

	public SaveAccountIdsRunnable(ContactListFragment fragment, List<ContactGroup2> list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void run() {
		// 重置群数据
		if (list != null) {
			String oldAccount = new String(Base64.decode(
					fragment.prefs.getStringParam("SAVE_ACCOUNTS_ID", ""), Base64.DEFAULT));
			
			ContactSaver.getInstance(fragment.activity).deleteGroupByKey(oldAccount);
			boolean selected = false;
			for (ContactGroup2 group : list) {
				if (group.isSelected()) {
					selected = true;
				}
				group.setNote(oldAccount);
				ContactSaver.getInstance(fragment.activity).deleteGroup(group);
		
			}
			if (selected) {
				fragment.sharedBookUpdated = true;
			} else {
				fragment.sharedBookUpdated = false;
			}
			fragment.handler
					.sendEmptyMessage(1004);
		}

	}
}
