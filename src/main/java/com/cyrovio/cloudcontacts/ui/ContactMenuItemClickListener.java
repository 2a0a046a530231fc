/*
 * Carries out the contact pop-up menu's choice by position. Position 0 places a call to the
 * conversation address. Position 1 opens the edit screen for an unknown number or the detail
 * screen for a known contact. Position 2 opens contact selection with the number. The cache lookup
 * is repeated at click time rather than reused from when the menu was built.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.net.Uri;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class ContactMenuItemClickListener implements OnPopMenuItemClickListener {

	final ContactMenuClickListener menuClick;

	ContactMenuItemClickListener(ContactMenuClickListener menuClick) {
		this.menuClick = menuClick;
	}

	@Override
	public void onPopMenuItemClick(int position) {

		switch (position) {
		case 0:
			// 拨打电话
			final String phone = menuClick.activity.address;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// For example, an address of 12345 becomes the URI tel:12345.
			intent.setData(Uri.parse("tel:" + phone));
			menuClick.activity.startActivity(intent);
			break;

		case 1:
			Contact contact = ContactListCache
					.getContactByPhone(menuClick.activity.address);
			// With no cached contact, the edit screen is started for a result with request code
			// 8870, so the activity receives its answer under that code.
			if (contact == null) {
				Intent editIntent = new Intent(menuClick.activity.getActivity(),
						ContactEditActivity.class);
				editIntent.putExtra("key_phone_number",
						menuClick.activity.address);
				editIntent.putExtra("key_contact_mode", 12);
				menuClick.activity.startActivityForResult(editIntent, 8870);
			} else {
				Intent detailIntent = new Intent(menuClick.activity.getActivity(),
						ContactDetailActivity.class);
				// Long.parseLong throws NumberFormatException if the contact id is not a decimal
				// number.
				detailIntent.putExtra("key_raw_contact_id",
						Long.parseLong(contact.getContactId()));
				menuClick.activity.startActivity(detailIntent);
			}
			break;

		case 2:
			Intent selectIntent = new Intent(menuClick.activity.getActivity(),
					ContactSelectActivity.class);
			selectIntent.putExtra("key_phone_number",
					menuClick.activity.address);
			menuClick.activity.startActivity(selectIntent);
			break;

		// Any other position does nothing.
		default:
			break;
		}
	}
}
