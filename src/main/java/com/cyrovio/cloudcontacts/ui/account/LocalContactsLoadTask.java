/*
 * Loads local contacts for FlockInviteLocalFragment in the background. It reads from
 * ContactListCache when the cache holds any, otherwise from ContactManager.getSortedContacts, and
 * stores that fresh list in the cache. The result goes to showContacts.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.ArrayList;
import java.util.List;

class LocalContactsLoadTask extends ProgressDialogTask<Void, List<Contact>> {

	final FlockInviteLocalFragment fragment;

	LocalContactsLoadTask(FlockInviteLocalFragment fragment, Context context,
			boolean cancelable) {
		super(context, cancelable);
		this.fragment = fragment;
	}

	@Override
	protected List<Contact> doInBackground(Void... params) {
		List<Contact> contacts = new ArrayList<Contact>();
		// An empty cache is treated like a missing one and triggers a fresh load.
		if (ContactListCache.getContacts() != null
				&& ContactListCache.getContacts().size() != 0) {
			// Cached contacts are copied into a new list instead of returning the cache's own
			// list.
			contacts.addAll(ContactListCache.getContacts());
		} else {
			contacts = ContactManager.getSortedContacts(fragment.getActivity());
			ContactListCache
					.replaceContacts(fragment.getActivity(), contacts);
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(List<Contact> result) {
		super.onPostExecute(result);
		// A null or empty result shows the fragment's empty view.
		fragment.showContacts(result);
	}

}
