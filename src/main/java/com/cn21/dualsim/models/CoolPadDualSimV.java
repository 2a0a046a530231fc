/*
 * Places calls, ends or answers calls, sends texts, sets up MMS and reads SIM state for a dual-SIM
 * device by reaching the one "phone" binder and "phone" system service and calling subscription
 * methods on them by reflection, with the slot index as an argument. Three handles (telephony
 * binder, telephony manager, SmsManager) are made lazily on first use and then shared by all later
 * calls and both slots. Every operation catches its own failures and returns a default (false, 0,
 * empty string, -1 or -4) rather than throwing. Slots are numbered 0 and 1.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class CoolPadDualSimV extends AbstractDualSim {
	/**
	 * Null until getITelephonyMSim first runs; after that one binder serves both slots.
	 */
	private ITelephony mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;


	@Override
	protected void answerRingingCall(int index) {
		ITelephony msim = getITelephonyMSim(index);
		if (msim != null) {
			try{
				// Failures are only logged, so the caller gets no sign that the call was not
				// answered.
				ReflecterHelper.invokeMethod(msim, "answerRingingCallOnSubscription", new Object[] {index});
			} catch(Throwable e){
				Log.w("DaulSim",new Object[] {TAG,"answerRingingCall:simSlotPos",index,e});
			}
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int resultGlobal = -1;
		try {

			// Before requesting the MMS feature, the preferred data subscription is moved to this
			// slot if it points elsewhere.
			int currentSubscription = (Integer) ReflecterHelper
					.invokeMethod(
							getMSimTelephonyManager(simSlotPos),
							"getPreferredDataSubscription");
			if (currentSubscription != simSlotPos) {
				ReflecterHelper
						.invokeMethod(getMSimTelephonyManager(simSlotPos),
								"setPreferredDataSubscription",
								new Object[] { simSlotPos });

			}
			// Returns the value from startUsingNetworkFeature; if any earlier step throws,
			// including unboxing a null reflective result, -1 is returned.
			resultGlobal = ((ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity"))
					.startUsingNetworkFeature(getMobileType(simSlotPos),
							getMmsNetworkFeature(simSlotPos));

		} catch (Throwable e) {
			Log.d("DaulSim",new Object[] {TAG,"beginMmsConnectivity",
					"startUsingNetworkFeature",resultGlobal});
		}
		return resultGlobal;
	}

	@Override
	public boolean call(Context context, String number, int slotPosition) {
		boolean result = true;
		Uri uri = Uri.fromParts("tel", number, null);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// The capitalised "Subscription" key is the same one getSimPosByInComingIntent reads.
		intent.putExtra("Subscription", slotPosition);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The setting is written before the activity starts, so if the write throws, the call
			// is never placed and false is returned.
			Settings.System.putInt(DualSimUtils.APPLICATION_CONTEXT.getContentResolver(),
					"callback_priority_enabled", 1);
			context.startActivity(intent);
	
		} catch (Exception e) {
			result = false;
			android.util.Log.w(TAG, e.getMessage());
		}
		return result;
	}

	@Override
	public boolean endCall(int index) {
		boolean isSuccess = false;
		ITelephony msim = getITelephonyMSim(index);
		if (msim != null) {
			try {
				// A null reflective result fails on unboxing, is caught, and leaves isSuccess
				// false.
				isSuccess = (Boolean)ReflecterHelper.invokeMethod(msim, "endCallOnSubscription", new Object[] {index});
				
			} catch (Throwable e) {
				Log.w("DaulSim",new Object[] {TAG,"endCall:simSlotPos",index,e});
			}
		}
		return isSuccess;
	}

	@Override
	protected ITelephony getITelephonyMSim(int index) {
		// The index is ignored; if the service lookup gives null, the lookup is repeated on the
		// next call.
		if (this.mTelephonyMSim == null) {
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int index) {

		// A failed lookup leaves the field null, so the next call tries again.
		if (this.mMSimTelephonyManager == null) {
			try {
				this.mMSimTelephonyManager = DualSimUtils.APPLICATION_CONTEXT
						.getSystemService("phone");
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.w(TAG, e.getMessage());
			}
		}
		return this.mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int index) {
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int index) {
		Object telephonyMgr = getMSimTelephonyManager(index);
		int type = 0;

		try {
			// On failure this returns 0, the same value as TelephonyManager.CALL_STATE_IDLE.
			type = (Integer) ReflecterHelper.invokeMethod(telephonyMgr,
					"getCallState", new Object[] { index });

		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
		}
		return type;
	}

	@Override
	public String getPushReceiverFromString() {
		return "sub_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simslot) {
		// Slot 0 or any negative slot reads the first SIM's ADN table; any positive slot reads the
		// second.
		if (simslot <= 0)
			return Uri.parse("content://icc/adn");
		return Uri.parse("content://icc/adn_sub2");
	}

	@Override
	public String getSimPhoneNumber(int index) {
		String callStatus = "";
		try {
			Object telephonyMgr = getMSimTelephonyManager(index);
			callStatus = (String)ReflecterHelper.invokeMethod(telephonyMgr, "getLine1Number", new Object[] {index});
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
		}
		return callStatus;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive value maps to slot 1, and a missing extra maps to 0; for example 2 gives 1.
		int slotId = intent.getIntExtra("Subscription", 0);
		if (slotId > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returns the raw extra as text, "0" when it is absent, without clamping it to 0 or 1.
		return ""
				+ intent.getIntExtra(getPushReceiverFromString(), 0);
	}

	@Override
	protected Object getmMSimSmsManager(int index) {
		if (this.mMSimSmsManager == null) {
			try {
				// The default SmsManager is shared; the slot is passed only when a message is
				// sent.
				this.mMSimSmsManager = SmsManager.getDefault();
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.w(TAG, e.getMessage());
			}
		}
		return this.mMSimSmsManager;
	}

	@Override
	protected void init() {

		// All three extra keys become "sub_id", and the network labels "0" and "1" stand for slots
		// 0 and 1.
		mMsgExtraField = getPushReceiverFromString();
		mMmsExtraField = getPushReceiverFromString();
		mCallLogExtraField = getPushReceiverFromString();

		mMsgNetwork1 = "0";
		mMMsNetwork1 = "0";
		mCallNetwork1= "0";
		mMsgNetwork2 = "1";
		mMMsNetwork2 = "1";
		mCallNetwork2= "1";
	}

	@Override
	public boolean isServiceAvaliable(int simslot) {
		boolean callStatus = false;

		ITelephony msim = getITelephonyMSim(simslot);
		if (msim == null) {
			return callStatus;
		}

		try {
			// Any exception, including unboxing a null result, reports the radio as off.
			callStatus = (Boolean)ReflecterHelper.invokeMethod(msim, "isRadioOnOnSubscription", new Object[] {simslot});
		} catch (Exception e) {
			callStatus = false;
			android.util.Log.w(TAG, e.getMessage());
		}
		return callStatus;
	}

	@Override
	public boolean isSimStateIsReady(int simslot) {
		Object telephonyMgr = getMSimTelephonyManager(simslot);
		boolean isReady = false;
		if (telephonyMgr != null) {
			try {
				// Only SIM_STATE_READY counts as ready; every other state, a null manager or an
				// exception gives false.
				int simState = (Integer)ReflecterHelper.invokeMethod(telephonyMgr, "getSimState", new Object[] {simslot});

				isReady = (simState == TelephonyManager.SIM_STATE_READY);
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.w(TAG, e.getMessage());
			}
		}
		return isReady;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {

		// Returns -1 for an empty address, an empty parts list or a negative slot.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0
				|| simSlotPos < 0) {
			return -1;
		}

		Object smsManager = getmMSimSmsManager(simSlotPos);
		if (smsManager != null) {
			try {
				// The slot goes in as the sixth argument; success returns 0, while a null manager
				// or a thrown call returns -4.
				ReflecterHelper.invokeMethod(
						smsManager, "sendMultipartTextMessage", new Object[] {
								destinationAddress, scAddress,
								parts, sentIntents, deliveryIntents,
								simSlotPos });
				return 0;
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] {TAG,
						"sendMultipartTextMessage:simSlotPos", simSlotPos,e });
			}
		}
		return -4;
	}

}
