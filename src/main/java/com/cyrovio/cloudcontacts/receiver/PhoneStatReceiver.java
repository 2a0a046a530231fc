/*
 * Shows and removes a ReminderPopWindow around phone calls. An outgoing-call broadcast attaches
 * the window for the dialed number with 0 as the second argument; any other broadcast is handled
 * by the live call state: ringing attaches it with 1 for a non-empty number not found among the
 * cached contacts, idle detaches it, and off-hook only logs. Static fields keep the ringing flag
 * and the incoming number from one broadcast to the next.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.widget.ReminderPopWindow;

public class PhoneStatReceiver extends BroadcastReceiver {

	private static final String TAG = PhoneStatReceiver.class.getSimpleName();
	/**
	 * Static so the ringing flag and number outlive any single receiver instance and reach the
	 * next broadcast's idle or off-hook handling; an outgoing call resets ringing.
	 */
	private static boolean ringing = false;
	private static String incomingNumber = null;
	
	// looks the number up as given and in normalized form
	private boolean isContactNumber(Context context, String phoneNumber) {
		// The second lookup normalizes the number with ContactsUtils and then CommonUtils, so a
		// contact cached in another format still matches.
		return ContactListCache.getContactByPhone(phoneNumber) != null
				|| ContactListCache.getContactByPhone(CommonUtils.normalizePhone(ContactsUtils.normalizePhone(phoneNumber))) != null;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// handle the action of result to dial
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			ringing = false;
			String phoneNubmer = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			DebugLog.info(">>", "call OUT:" + phoneNubmer);

			// Uses the application context, not the receiver's, so the window is not tied to this
			// broadcast.
			ReminderPopWindow.getInstance(CloudContactsApplication.getContext()).attachWindow(phoneNubmer, 0);
		} else {
			// The call state comes from TelephonyManager at the moment of the broadcast, not from
			// a state extra in the intent.
			switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (ringing) {
					DebugLog.info(">>", "incoming IDLE");
				}
				DebugLog.writeTestLog("onReceive CALL_STATE_IDLE  begin detachWindow");
				// Idle always detaches the window, whether the call was incoming or outgoing.
				ReminderPopWindow.getInstance(CloudContactsApplication.getContext()).detachWindow();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (ringing) {
					DebugLog.info(">>", "incoming ACCEPT :" + incomingNumber);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				
					ringing = true;
					// Kept so the off-hook branch can log the number once the call is answered.
					incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					DebugLog.writeTestLog("onReceive CALL_STATE_RINGING  incoming_number = " + incomingNumber);
					DebugLog.info(">>", "RINGING :" + incomingNumber);
					// Known contacts get no window; an empty number skips both the lookup and the
					// window.
					if (!TextUtils.isEmpty(incomingNumber)
							&& !isContactNumber(context, incomingNumber)) {
						ReminderPopWindow.getInstance(CloudContactsApplication.getContext())
								.attachWindow(incomingNumber, 1);
					}
					
				break;
			}
		}
	}

}
