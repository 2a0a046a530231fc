/*
 * Click handler for a call button: it reads the phone number from the tag of the view given at
 * construction, logs a dial event whose name depends on the activity's open type, and dials
 * through the dual-SIM interface from SimManager.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.View;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;

class CallButtonClickListener implements View.OnClickListener {

	CallButtonClickListener(ContactDetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	final ContactDetailActivity activity;
	final View view;
	
	@Override
	public void onClick(View v) {
		// The number comes from the view bound at construction, not from the clicked one.
		String phoneNumber = (String) view.getTag();
		if (activity.openType == 1011) {
			EventTracker.trackEvent(activity.getActivity(),
					"Dial_ShareContact", "key", "value");
		} else {
			EventTracker.trackEvent(activity.getActivity(),
					"Dial_Contact", "key", "value");
		}
		DualSimInterface multiSimInterface = SimManager
				.getMultiSimInterface(activity.getActivity());
		ContactsUtils.callWithDualSim(activity.getActivity(), phoneNumber,
				multiSimInterface, -1);
	}
}
