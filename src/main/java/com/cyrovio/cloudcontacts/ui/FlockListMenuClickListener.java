package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The flock screen's right button: drops down the menu (create, search, personal messages with the
 * unread count); the activity handles the chosen item.
 */
class FlockListMenuClickListener implements View.OnClickListener {

	final FlockListActivity activity;

	FlockListMenuClickListener(FlockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// icons and items are parallel lists, so the same index in both forms one menu row.
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.flock_menu_create);
		icons.add(R.drawable.flock_menu_search);
		icons.add(R.drawable.flock_menu_message);
		List<String> items = new ArrayList<String>();
		items.add(activity.getString(R.string.flock_menu_create));
		items.add(activity.getString(R.string.flock_menu_search));
		items.add(activity.getString(R.string.flock_menu_message));
		// A new menu is built on every click, and a negative unread count is shown as 0. The
		// activity receives the item clicks.
		activity.popMenu = new PopMenu(activity, "", icons, items, activity,
				Math.max(activity.unreadFlag, 0), true);
		activity.popMenu.showAsDropDown(v);
	}
}
