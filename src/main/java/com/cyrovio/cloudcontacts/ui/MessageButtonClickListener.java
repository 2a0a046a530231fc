/*
 * Click handler for a message button: it logs a message event named by the activity's open type,
 * then opens an SMS conversation for the number stored in the bound view's tag.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

class MessageButtonClickListener implements View.OnClickListener {

	final View view;
	final ContactDetailActivity activity;
	
	MessageButtonClickListener(ContactDetailActivity a, View v) {
		activity = a;
		view = v;
	}
	@Override
	public void onClick(View v) {
		String phoneNumber = (String) view.getTag();
		if (activity.openType == 1011) {
			EventTracker.trackEvent(activity.getActivity(),
					"Message_ShareContact", "key", "value");
		} else {
			EventTracker.trackEvent(activity.getActivity(),
					"Message_ContactDetail", "key", "value");
		}
		// An empty or null number still logs the event but opens nothing; a null contact gives an
		// empty name.
		if (!TextUtils.isEmpty(phoneNumber)) {
			String contactName = activity.contact != null ? activity.contact.getName() : "";
			SmsMmsUtils.openConversation(activity, contactName, phoneNumber, "", true);
		}
	}
}
