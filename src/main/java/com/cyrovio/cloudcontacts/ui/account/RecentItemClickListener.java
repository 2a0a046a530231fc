/*
 * Toggles a tapped contact in the owner's adapter, asking the InviteBaseActivity whether a new
 * selection is allowed; when refused it calls initTopBar and stops, while a deselection is always
 * allowed. After a change, the owner's selectedContacts is rebuilt from the adapter's map and
 * passed to the callback.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.Map;

class RecentItemClickListener implements AdapterView.OnItemClickListener {
	final RecentCallsFragment owner;

	RecentItemClickListener(RecentCallsFragment owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Contact contact = (Contact) parent.getAdapter().getItem(position);
		if (!this.owner.adapter.isContactSelected(contact)) {
			if (!owner.inviteActivity.canSelect(contact)) {
				owner.inviteActivity.initTopBar();
				return;
			}
			this.owner.adapter.setContactSelected(contact, true);
		} else {
			this.owner.adapter.setContactSelected(contact, false);
		}
		Map<String, Contact> selected = this.owner.adapter
				.getSelectedContacts();
		this.owner.selectedContacts.clear();
		this.owner.selectedContacts.addAll(selected.values());
		this.owner.callback.onContactsLoaded(this.owner.selectedContacts);
	}
}
