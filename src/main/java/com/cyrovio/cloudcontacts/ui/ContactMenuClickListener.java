/*
 * Builds and shows a bottom pop-up menu for the conversation's contact. Icons and titles depend on
 * whether the activity's address matches a cached contact. Item clicks go to
 * ContactMenuItemClickListener, which reads the same address back through this listener's activity
 * field.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.Gravity;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ContactMenuClickListener implements View.OnClickListener {

	final MessageListActivity activity;

	ContactMenuClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Icons pair with titles by index, so the dial icon comes first in both menu variants.
		List<Integer> imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.sms_icon_number_dial);

		String[] menuItems;
		// The cache lookup decides the menu. An unknown number gets three icons and the not-found
		// title array, and a known contact gets two icons and the found array.
		if (ContactListCache.getContactByPhone(activity.address) == null) {
			imgs.add(R.drawable.sms_icon_number_copy);
			imgs.add(R.drawable.sms_btn_add);
			menuItems = activity.getResources().getStringArray(
					R.array.chat_contact_menu_array_notfound);
		} else {
			imgs.add(R.drawable.sms_btn_viewinfo);
			menuItems = activity.getResources().getStringArray(
					R.array.chat_contact_menu_array_found);
		}

		List<String> titles = Arrays.asList(menuItems);
		// The new menu is stored in the activity's popMenu field, overwriting any previous
		// reference.
		activity.popMenu = new PopMenu(activity,
				activity.getString(R.string.qx_button_modify), imgs, titles,
				new ContactMenuItemClickListener(this));
		activity.popMenu.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
}
