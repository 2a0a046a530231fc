/*
 * Does the same per-slot telephony work for devices with a separate multi-SIM stack. It calls the
 * "phone_msim" binder directly through the typed ITelephonyMSim interface. It gets
 * MSimTelephonyManager and MSimSmsManager by calling their static getDefault through reflection.
 * Each handle is made lazily, cached, and reused for both slots. detect accepts this model only if
 * the base detection succeeds and the manager has a per-slot getSubscriberId. Calls and incoming
 * intents use the lowercase "subscription" extra, while init sets "sub_id" for the message and
 * call-log fields.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class CoolPadDualSimV1 extends AbstractDualSim {
	/**
	 * A typed interface, so its methods are called directly instead of through reflection.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int index) {
		try {
			// Only RemoteException is caught here, and it is just printed.
			getITelephonyMSim(index).answerRingingCall(index);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int resultGlobal = -1;
		try {

			// Moves the preferred data subscription to this slot before starting the MMS feature;
			// -1 is kept if any step throws.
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
	public boolean call(Context context, String number, int slotPosition){
		boolean result = true;
		Uri uri = Uri.fromParts("tel", number, null);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// The lowercase "subscription" key matches getPushReceiverFromString and
		// getSimPosByInComingIntent.
		intent.putExtra("subscription", slotPosition);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			result = false;
			android.util.Log.w(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears missed-call notices for slot 0 and then slot 1 through the shared binder. If the
	 * first call throws, slot 1 is never cleared and false is returned.
	 */
	public boolean cancelMissedCallsNotification() {
		boolean result = true;
		try {
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
			result = false;
		}
		return result;
	}

	@Override
	public DualSimInterface detect(Context context, boolean cacheable) {
		// The probe runs only when the base detection accepts the model, and it tests slot 0 only.
		DualSimInterface result = super.detect(context,cacheable);
		if(result != null){
			int slot = 0;
			Object telephonyMgr = getMSimTelephonyManager(slot);
			try {
				// the per-slot method must exist for this model to apply
				ReflecterHelper.invokeMethod(
						telephonyMgr, "getSubscriberId", new Object[] { slot });
			} catch (NoSuchMethodException | NullPointerException e) {
				e.printStackTrace();
				android.util.Log.w(TAG,"detect:simSlotPos:" +e.getMessage());
				// A missing method or a null manager rejects this model; other failures keep the
				// detection result.
				result =null;
			} catch (Exception e) {

				// Any other exception, such as one thrown inside the method, keeps the detection
				// result.
				e.printStackTrace();
				android.util.Log.w(TAG, e.getMessage());
			}
		}
		return result;
	}

	@Override
	public boolean endCall(int index){
		boolean isSuccess = false;
		try {
			ITelephonyMSim phone = getITelephonyMSim(index);
			// A null binder gives false without making a call.
			isSuccess = phone != null && phone.endCall(index);
		} catch (RemoteException e) {
			isSuccess = false;
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
		}
		return isSuccess;
	}

	@Override
	public String getIMSI(int index, Context context){
		Object telephonyMgr = getMSimTelephonyManager(index);
		String id = null;
		try {
			// Returns null when the manager is missing or the call fails.
			id = (String) ReflecterHelper.invokeMethod(telephonyMgr,
					"getSubscriberId", new Object[] { index });
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
		}
		return id;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int index) {
		// The index is ignored, and a failed lookup leaves the field null so the next call retries
		// it.
		if (this.mTelephonyMSim == null) {
			try {
				this.mTelephonyMSim = ITelephonyMSim.Stub
						.asInterface(ServiceManager
								.getService("phone_msim"));
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.w(TAG, e.getMessage());
			}
		}
		return this.mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int index) {
		if (this.mMSimTelephonyManager == null) {
			try {
				// Resolves the class by name and calls its static getDefault. If that throws, the
				// field stays null and later calls try again.
				this.mMSimTelephonyManager = ReflecterHelper
						.invokeStaticMethod(
								"android.telephony.MSimTelephonyManager",
								"getDefault", null, null);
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
			// Returns 0, the idle call state, whenever the reflective call fails.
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
		// Used by getSmsSimCardTypeByIntent to read the slot from SMS intents.
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simslot) {
		// Slot 0 or below uses the "icc" authority; any positive slot uses the "iccmsim"
		// authority's second-SIM table.
		if (simslot <= 0)
			return Uri.parse("content://icc/adn");
		return Uri.parse("content://iccmsim/adn_sub2");
	}

	@Override
	public String getSimPhoneNumber(int index) {
		String phoneNumber = "";
		try {
			Object manager = getMSimTelephonyManager(index);
			phoneNumber = (String) ReflecterHelper.invokeMethod(manager,
					"getLine1Number", new Object[] { index });
		} catch (Exception e) {
			android.util.Log.w(TAG, e.getMessage());
			e.printStackTrace();
		}
		return phoneNumber;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// For example 1 gives 1, and a missing extra or 0 gives 0.
		int slotId = intent.getIntExtra("subscription", 0);
		if (slotId > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return ""
				+ intent.getIntExtra(getPushReceiverFromString(), 0);
	}

	@Override
	protected Object getmMSimSmsManager(int index) {
		if (this.mMSimSmsManager == null) {
			try {
				// Created once by reflection and shared; the slot is given only when a message is
				// sent.
				this.mMSimSmsManager = ReflecterHelper
						.invokeStaticMethod(
								"android.telephony.MSimSmsManager",
								"getDefault", null, null);
			} catch (Exception e) {
				android.util.Log.w(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return this.mMSimSmsManager;
	}

	@Override
	protected void init() {
		// These fields use "sub_id" even though the intent helpers read "subscription".
		mMsgExtraField = "sub_id";
		mMmsExtraField = "sub_id";
		mCallLogExtraField = "sub_id";

		mMsgNetwork1 = "0";
		mMMsNetwork1 = "0";
		mCallNetwork1= "0";
		mMsgNetwork2 = "1";
		mMMsNetwork2 = "1";
		mCallNetwork2= "1";
	}

	@Override
	public boolean isServiceAvaliable(int simslot){
		boolean status = false;

		ITelephonyMSim msim = getITelephonyMSim(simslot);
		if (msim == null) {
			return status;
		}

		try{
			// Any exception leaves the status false.
			status = msim.isRadioOn(simslot);
		} catch (Exception e) {
			android.util.Log.w(TAG, e.getMessage());
			e.printStackTrace();
		}
		return status;
	}

	@Override
	public boolean isSimStateIsReady(int simslot){
		Object msim = getMSimTelephonyManager(simslot);

		if (msim != null) {
			try {
				// True only for SIM_STATE_READY; a null manager or any exception falls through to
				// false.
				int simState = (Integer) ReflecterHelper.invokeMethod(
						msim,
						"getSimState", new Object[] { simslot });
				return simState == TelephonyManager.SIM_STATE_READY;
			} catch (Exception e) {
				android.util.Log.w(TAG, e.getMessage());
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {

		// Returns -1 for an empty address, no parts or a negative slot, before any manager is
		// created.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0
				|| simSlotPos < 0) {
			return -1;
		}

		Object smsManager = getmMSimSmsManager(simSlotPos);
		if (smsManager != null) {
			try {
				// The slot is appended as the last argument; success returns 0, and a missing
				// manager or a thrown call returns -4.
				ReflecterHelper
						.invokeMethod(
								smsManager,
								"sendMultipartTextMessage",
								new Object[] {
										destinationAddress, scAddress,
										parts, sentIntents, deliveryIntents,
										simSlotPos });
				return 0;
			} catch (Exception e) {
				android.util.Log.w(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return -4;
	}

}
