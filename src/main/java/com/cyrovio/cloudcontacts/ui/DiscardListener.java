/*
 * Confirm handler for deleting the contact being edited. It deletes the raw contact, marks the
 * contact list cache for refresh, and clears the name from the call logs of each of the contact's
 * phone numbers. It then shows a success dialog whose dismissal, through DiscardDismissListener,
 * returns the result and finishes the activity.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.util.EventTracker;

class DiscardListener implements InputListener {

	final ContactEditActivity activity;
	
	DiscardListener(ContactEditActivity a) {
		activity = a;
	}
	
	@Override
	public void onComplete() {
	}

	@Override
	public void onConfirm(String text) {
		// 删除联系人
		EventTracker.trackEvent(activity.getActivity(), "Contact_Delete",
				"key", "value");
		ContactManager.deleteContactsByIds(activity.getActivity(),
				new long[] { activity.rawContactId });

		ContactListCache.setRefreshId(activity.rawContactId);
		// changeType is 1 after a delete, while SaveContactTask sets 0 after an insert and 2 after
		// an update.
		ContactListCache.changeType = 1;

		for (ContactDetail phone : activity.contact.getDetails()) {
			if (phone.getMimetype().equals("vnd.android.cursor.item/phone_v2")) {
				String number = phone.getContentText();
				// Empty numbers are skipped; a ContactException for one number is printed and the
				// loop goes on.
				if (!TextUtils.isEmpty(number)) {
					try {
						CallLogHelper.updateCallLogName(activity.getActivity(), number, "");
					} catch (ContactException e) {
						e.printStackTrace();
					}
				}
			}
		}

		activity.toastDialog = null;

		activity.toastDialog = new ToastDialog(activity.getActivity(),
				activity.getString(R.string.delete_contact_success_tip));
		activity.toastDialog.show();
		activity.toastDialog
				.setOnDismissListener(new DiscardDismissListener(this));
	}
}
