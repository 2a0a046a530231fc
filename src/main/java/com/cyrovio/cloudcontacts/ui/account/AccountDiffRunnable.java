/*
 * Compares the shared address-book groups fetched from the server with the groups saved locally
 * for the same account, decides which server groups start selected, and posts the server list to
 * the fragment's handler as message 1003 when anything changed. It runs off the main thread and
 * reads only the fragment's activity, accountName and handler. The list it posts is the same list
 * whose selected flags it has just set.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Message;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactCache2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.share.ShareContactsClient;
import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.ArrayList;
import java.util.List;

class AccountDiffRunnable implements Runnable {

	final ContactListFragment fragment;
	
	AccountDiffRunnable(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		try {
			List<ContactGroup2> sharedGroups = new ShareContactsClient(fragment.activity).getShareAddressBook(fragment.accountName, 0);
			List<ContactGroup2> groups = ContactSaver.getInstance(fragment.activity).loadGroups(fragment.accountName);
			boolean updated = false;
			boolean deleted = false;
			List<Contact> removedContacts = new ArrayList<Contact>();
			// A null server list leaves both flags false, so no message is posted. An empty list
			// still counts as an update, so the handler receives the empty list.
			if (sharedGroups == null) {
				
			}
			else if (sharedGroups.size() == 0) {
				updated = true;
			} 
			else if(sharedGroups != null && (groups == null || groups.size() == 0)) {
				updated = true;
				for (ContactGroup2 g : sharedGroups) {
					g.setSelected(true);
				}
			} 
			else if(sharedGroups != null && groups != null) {
				final int sharedCount = sharedGroups.size();
				final int size = groups.size();
				// A server group matched by id to a saved group keeps the saved selection unless
				// its rank rose, in which case it is selected; a server group with no saved match
				// is selected as new. For example, a saved group at rank 2 that is unselected
				// becomes selected and updated against server rank 3, but stays unselected with no
				// update against server rank 2.
				for (int i = 0; i < sharedCount; i++) {
					ContactGroup2 g2 = sharedGroups.get(i);
					boolean removed = false;
					for (int j = 0; j < size; j++) {
						ContactGroup2 g1 = groups.get(j);
						if (g1.getId() == g2.getId()) {
							removed = true;
							if (g2.getRank() > g1.getRank()) {
								updated = true;
								g2.setSelected(true);
							} else {
								if (g1.isSelected()) {
									g2.setSelected(true);
									updated = true;
								} else {
									g2.setSelected(false);
								}
							}	
						}
					}
					if (!removed) {
						updated = true;
						g2.setSelected(true);
					}
				}
				// Any saved group whose id is missing from the server list marks a deletion; one
				// such group is enough, hence the break.
				for (int i = 0; i < size; i++) {
					ContactGroup2 g1 = groups.get(i);
					boolean removed = true;
					for (int j = 0; j < sharedCount; j++) {
						ContactGroup2 g2 = sharedGroups.get(j);
						if (g1.getId() == g2.getId()) {
							removed = false;
							break;
						}
					}
					if (removed) {
						deleted = true;
						break;
					}
				}
			}
			// The contact cache is cleared whenever the comparison finishes without an exception,
			// whether or not a message follows.
			ContactCache2.getInstance().clearContacts();
			if (updated || deleted) {
				Message message = new Message();
				message.what = 1003;
				message.obj = sharedGroups;
				fragment.handler.sendMessage(message);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
