/*
 * Toggles a tapped contact in FlockInviteLocalFragment's adapter, asking the host
 * InviteBaseActivity's canSelect before selecting. It then reports the whole selection to the
 * fragment's listener.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.view.View;
import android.widget.AdapterView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.ui.InviteBaseActivity;

import java.util.Map;

class LocalItemClickListener implements AdapterView.OnItemClickListener {

	final FlockInviteLocalFragment fragment;

	LocalItemClickListener(FlockInviteLocalFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Contact contact = (Contact) parent.getAdapter().getItem(position);
		// Deselecting is always allowed; only selecting needs canSelect.
		if (fragment.adapter.isContactSelected(contact)) {
			fragment.adapter.setContactSelected(contact, false);
		} else {
			InviteBaseActivity activity = (InviteBaseActivity) fragment
					.getActivity();
			if (activity.canSelect(contact)) {
				fragment.adapter.setContactSelected(contact, true);
			} else {
				// On refusal, initTopBar is called and the method returns before the selection or
				// listener is touched.
				activity.initTopBar();
				return;
			}
		}
		Map<String, Contact> contacts = fragment.adapter.getSelectedContacts();
		// The fragment's list is refilled from the adapter's map values, in the map's iteration
		// order.
		fragment.selectedContacts.clear();
		fragment.selectedContacts.addAll(contacts.values());
		// An unset listener is skipped here, so taps before setListener are still recorded.
		if (fragment.listener != null) {
			fragment.listener.onContactsLoaded(fragment.selectedContacts);
		}
	}

}
