/*
 * Removes a recipient chip when it is clicked. The view's tag holds the recipient key, which is
 * normalized and dropped from contactAddresses and contactMap before the chip leaves
 * contactViewGroup. The search box then gets a fixed width, the group scrolls to its last child
 * and a layout update is scheduled.
 */
package com.cyrovio.cloudcontacts.ui;

import android.util.Log;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

class RecipientRemoveListener implements View.OnClickListener {

	final NewMessageActivity activity;

	RecipientRemoveListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String key = (String) v.getTag();
		String number = ContactsUtils.normalizePhone(key);
		activity.contactAddresses.remove(number);
		activity.contactMap.remove(number);
		Log.i(">>", "number ------> " + number);
		// Logs each remaining recipient; nothing is changed here.
		for (String contactKey : activity.contactMap.keySet()) {
			Contact c = activity.contactMap.get(contactKey);
			DebugLog.info(">>", "contact ------> key=" + contactKey + ", name=" + c.getName());
		}
		activity.contactViewGroup.removeView(v);// 从界面上删除
		// setWidth takes pixels, so the box is reset to 200 px.
		activity.searchContactEdit.setWidth(200);
		activity.scrollToChild(activity.contactViewGroup.getChildAt(activity.contactViewGroup.getChildCount() - 1));
		activity.scheduleLayoutUpdate();
	}
}
