/*
 * Confirm handler for deleting call logs: it logs a delete event, passes the stored value as the
 * only id to CallLogHelper.deleteCallLogsByIds and shows a success toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

class DeleteCallLogListener implements InputListener {
	
	final String phoneNumber;
	final CallLogDetailActivity activity;
	
	DeleteCallLogListener(CallLogDetailActivity a, String number) {
		activity = a;
		phoneNumber = number;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onConfirm(String text) {
		EventTracker.trackEvent(activity.getActivity(), "Dial_Delete", "key",
				"value");
		List<String> recentIdList = new ArrayList<String>();
		recentIdList.add(phoneNumber);
		try {
			CallLogHelper.deleteCallLogsByIds(activity.getActivity(), recentIdList);
			// The toast appears only when the delete throws no ContactException; a failure is only
			// printed.
			Toast.makeText(activity.getActivity(), R.string.delete_calllog_success_tip, Toast.LENGTH_LONG).show();
		} catch (ContactException e) {
			e.printStackTrace();
		}
	}
}
