/*
 * Adapts a dual-SIM phone's call, data and SMS functions to the shared AbstractDualSim API by
 * calling slot-specific methods through reflection. Every method shares three handles that are
 * created on first use and then cached: an ITelephony binder for call control and radio checks,
 * the object returned by TelephonyManager.getDefault for IMSI, number, call state and SIM state,
 * and an ISms binder for sending texts. Slot-taking methods pass the slot index, 0 or 1, as the
 * subscription argument, while the cached handles ignore it. Reflection failures are logged and
 * mapped to a default result. detect runs the parent check first and then probes for a per-slot
 * getSubscriberId.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.List;

public class ZTEDualSimW2 extends AbstractDualSim{

	/**
	 * Fetched once from the service manager by getITelephonyMSim and reused for both slots.
	 */
	private ITelephony mTelephonyMSim = null;
	/**
	 * Stays null if getDefault fails, so each later getter call tries again.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * Built on first use by getmMSimSmsManager.
	 */
	private Object mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int subscription) {
		try {
			// The slot index selects the handle and is also the argument of
			// answerRingingCallOnSubscription, and failures are only logged.
			ReflecterHelper.invokeMethod(getITelephonyMSim(subscription),"answerRingingCallOnSubscription", new Object[] { subscription });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "answerRingingCall", e);
		}
	}

	@Override
	public int beginMmsConnectivity(int subscription) {
		// Stays -1 when the reflection calls or startUsingNetworkFeature throw.
		int rst = -1;
		try {
			// Moves the preferred data subscription to the requested slot first, so MMS data uses
			// that SIM. A null result from getPreferredDataSubscription throws on unboxing in the
			// comparison and yields -1.
			Integer dataSubId = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(subscription), "getPreferredDataSubscription");
			if (dataSubId != subscription) {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(subscription), "setPreferredDataSubscription",	new Object[] { subscription });
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The result is what startUsingNetworkFeature returns for this slot's mobile type and
			// the "enableMMS" feature.
			rst = connectivityManager.startUsingNetworkFeature(getMobileType(subscription),	getMmsNetworkFeature(subscription));
		}catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", rst);
		}
		return rst;
	}

	@Override
	public boolean call(Context context, String simNumber, int simSlotPos) {
		// Stays true unless startActivity throws, for example when no activity handles the call
		// intent.
		boolean isSuccess = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", simNumber, null));
		// The "Subscription" extra carries the slot index to the dialer.
		intent.putExtra("Subscription", simSlotPos);
		// NEW_TASK lets a context that is not an activity start the call screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, t);
			isSuccess = false;
		}
		return isSuccess;
	}
	
	public boolean cancelMissedCallsNotification() {
		boolean isSuccess = true;
		try {
			// Clears slot 0 and then slot 1. If slot 0 throws, slot 1 is never tried and false is
			// returned.
			ReflecterHelper.invokeMethod(getITelephonyMSim(0), "cancelMissedCallsNotificationOnSubscription", new Object[] { 0 });
			ReflecterHelper.invokeMethod(getITelephonyMSim(1), "cancelMissedCallsNotificationOnSubscription", new Object[] { 1 });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	public DualSimInterface detect(Context context, boolean tryTime) {

		// Only a non-null result from the parent check is probed further.
		DualSimInterface tmp = super.detect(context, tryTime);

		// Not applicable when the per-slot getSubscriberId method is missing
		if (tmp != null) {
			// A null manager or a missing per-slot getSubscriberId(int) rejects this adapter,
			// while any other failure, such as a runtime error, keeps it.
			Object simManager0 = getMSimTelephonyManager(0);
			try {
				// Only whether the method exists matters, and the returned IMSI is discarded.
				ReflecterHelper.invokeMethod(simManager0, "getSubscriberId", new Object[] { 0 });
			} catch (java.lang.NoSuchMethodException | NullPointerException nsme) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, nsme);
				tmp = null;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
			}
		}
		return tmp;
	}

	@Override
	public boolean endCall(int subscription) {
		// Stays false if the call throws, which includes a null Boolean failing to unbox.
		boolean rst = false;
		try {
			rst = (Boolean) ReflecterHelper.invokeMethod(getITelephonyMSim(subscription), "endCallOnSubscription", new Object[] { subscription});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "endCall", e);
		}
		return rst;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object telephonyManager = getMSimTelephonyManager(simSlotPos);
		// Stays null when the manager is missing or the call fails.
		String imsi = null;
		try {
			imsi = (String) ReflecterHelper.invokeMethod(telephonyManager, "getSubscriberId", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}

		return imsi;
	}

	@Override
	protected ITelephony getITelephonyMSim(int subscription) {
		// Created on first use. The subscription argument is not used because one binder serves
		// both slots.
		if (mTelephonyMSim == null) {
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int subscription) {
		// This is retried on every call while the field is null, because a failed getDefault
		// leaves it unset.
		if (mMSimTelephonyManager == null) {
			try {
				// The static TelephonyManager.getDefault is looked up by reflection with no
				// parameter types or arguments.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int subscription) {
		// Both slots use the same feature name.
		return "enableMMS" ;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object msimTM = getMSimTelephonyManager(simSlotPos);

		// 0 is returned on failure, which equals TelephonyManager.CALL_STATE_IDLE.
		int rst = 0;
		try {
			rst = (Integer) ReflecterHelper.invokeMethod(msimTM, "getCallState", new Object[] { simSlotPos });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, t);
		}
		return rst;
	}

	@Override
	public String getPushReceiverFromString() {
		// This is the same key that init sets for message and MMS extras.
		return "sub_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int subscription) {
		// Slot 1 maps to adn_sub2. Every other value, including 0 and negatives, maps to adn_sub1.
		if (subscription == 1) {
			return Uri.parse("content://icc/adn_sub2");
		} else {
			return Uri.parse("content://icc/adn_sub1");
		}
	}

	@Override
	public String getSimPhoneNumber(int subscription) {
		// An empty string is returned when the lookup throws, while a null from getLine1Number
		// passes through unchanged.
		String number = "";
		try {
			number = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(subscription), "getLine1Number", new Object[] { subscription });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return number;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive SUBSCRIPTION extra, such as 1 or 2, means slot 1. A missing extra defaults
		// to 0 and means slot 0.
		if (intent.getIntExtra("SUBSCRIPTION", 0) > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// A missing sub_id yields "0".
		return String.valueOf(intent.getIntExtra("sub_id", 0));
	}

	@Override
	protected Object getmMSimSmsManager(int subscription) {
		if (mMSimSmsManager == null) {
			try {
				// The binder is looked up by the service name "isms".
				mMSimSmsManager = ISms.Stub.asInterface(ServiceManager.getService("isms"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// These are the extra names and values that tell the two SIMs apart. Call log records use
		// "1" and "2", while MMS and SMS use "0" and "1".
		mCallLogExtraField = "mode_id";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";

		mMmsExtraField = "sub_id";
		// Network 2 is assigned before network 1, but the mapping is still slot 0 to "0" and slot
		// 1 to "1".
		mMMsNetwork2 = "1";
		mMMsNetwork1 = "0";

		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
	}

	@Override
	public boolean isServiceAvaliable(int subscription) {

		boolean rst = false;
		ITelephony phone = getITelephonyMSim(subscription);
		if (phone == null) {
			rst = false;
		} else {
			try {
				// The radio-on result decides availability, and an exception leaves it false.
				rst = (Boolean) ReflecterHelper.invokeMethod(phone, "isRadioOnOnSubscription", new Object[] { subscription });
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", subscription, t);
			}
		}
		return rst;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		Object msimTelephonyManager = getMSimTelephonyManager(simSlot);
		if (msimTelephonyManager != null) {
			try {
				// Only SIM_STATE_READY counts. Any other state, a null manager or an exception
				// gives false.
				int simStat = (Integer) ReflecterHelper.invokeMethod(msimTelephonyManager, "getSimState", new Object[] { simSlot });
				if (TelephonyManager.SIM_STATE_READY == simStat) {
					return true;
				}
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlot, t);
			}
		}
		return false;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, 
			ArrayList<PendingIntent> deliveryIntents, int subscription){
		// Result codes are -1 for an empty address, no parts or a negative slot, -4 when the SMS
		// binder is missing or sending throws, and 0 on success.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || subscription < 0) {
			return -1;
		} else {
			Object smsManager = getmMSimSmsManager(subscription);
			if (smsManager != null) {
				try {
					// A single part goes through sendTextOnSubscription with only the first sent
					// and delivery intents, each null when its list is null or empty.
					if (parts.size() <= 1) {
						PendingIntent sentIntent = null;
						PendingIntent deliveryIntent = null;
						if (sentIntents != null && sentIntents.size() > 0) {
							sentIntent = sentIntents.get(0);
						}
						if (deliveryIntents != null && deliveryIntents.size() > 0) {
							deliveryIntent = deliveryIntents.get(0);
						}
						ReflecterHelper.invokeMethod(smsManager,
								"sendTextOnSubscription", new Object[] { destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent, subscription });
					} else {
						// Parameter types are passed explicitly, declaring the three list
						// parameters as List and the slot as primitive int.
						ReflecterHelper.invokeMethod(smsManager,"sendMultipartTextOnSubscription", new Class<?>[] { String.class, String.class,List.class, List.class, List.class,int.class },
									        								new Object[] { destinationAddress,scAddress, parts, sentIntents, deliveryIntents, subscription });
					}
					// 0 means the request reached the binder. Send and delivery outcomes arrive
					// later through the pending intents.
					return 0;
				} catch (Throwable t) {
					Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", subscription, t);
				}
			}
			return -4;
		}
	}

}
