package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped type (its type value and name) to the editor and closes the picker. Taps on
 * the header or footer rows are ignored.
 */
class ContactTypeItemListener implements AdapterView.OnItemClickListener {
	final ContactTypeActivity activity;

	ContactTypeItemListener(ContactTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header rows. With one header, position 3 is type index 2.
		int index = position - activity.listView.getHeaderViewsCount();
		// Header rows, footer rows and positions past the list return without a result.
		if (index < 0 || index >= activity.typeNames.size()) return;
		activity.adapter.setSelectedIndex(index);
		activity.adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("typeIndex", activity.mapTypeIndex(index));
		intent.putExtra("typeName", activity.typeNames.get(index));
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
