/*
 * Drives dual-SIM calls, messaging and SIM queries on this model family by reaching the platform's
 * multi-SIM classes through reflection. MSimTelephonyManager and MSimSmsManager are fetched
 * through their static getDefault and kept in two fields, while the ITelephonyMSim binder is
 * looked up from the phone_msim service on each use. Every per-SIM call passes the slot position
 * as an argument. init picks the extra column names and calls updateDbData, which fills the
 * inherited per-slot values from each SIM's ICC ID and IMSI. The call and SMS lookups refresh
 * those values again before deferring to the base class.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class LGDualSim extends AbstractDualSim{
	/**
	 * Reflected MSimSmsManager, created on the first getmMSimSmsManager call; it stays null while
	 * the lookup fails, so the lookup is retried on the next call.
	 */
	private Object mMSimSmsManager = null;
	/**
	 * Reflected MSimTelephonyManager shared by both slots; it stays null until
	 * getMSimTelephonyManager first succeeds, so a failed lookup is retried on the next call.
	 */
	private Object mMSimTelephonyManager = null;
	
	
	
	/**
	 * Builds the SMS/MMS key for a slot as ICC ID followed by IMSI, so an ICC ID X and an IMSI Y
	 * give XY. An empty ICC ID skips the IMSI and yields an empty string, which keeps updateDbData
	 * retrying.
	 */
	private String getIccDataValue(int simSlotPos) {
		StringBuilder iccData = new StringBuilder("");
		iccData.append(getSimIccId(simSlotPos));
		
		if (!TextUtils.isEmpty(iccData)) {
			iccData.append(getIMSI(simSlotPos, DualSimUtils.APPLICATION_CONTEXT));
		}

		Log.d("DaulSim", TAG, "getIccDataValue", simSlotPos, iccData);
		return iccData.toString();
	}
	
	/**
	 * get sim card icc id
	 * 
	 * @param simSlotPos
	 * @return
	 */
	private String getSimIccId(int simSlotPos) {
		String iccid = "";
		try {
			// If the manager is null or the method is missing, the throw is caught and the empty
			// default stays, so callers never receive null from this method.
			iccid = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "getSimSerialNumber", new Object[]{simSlotPos});
			Log.d("DaulSim", TAG, "getSimIccId", simSlotPos, iccid);

			if (iccid == null) {
				iccid = "";
			}
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimIccId:simPos", simSlotPos, e);
		}
		return iccid;
	}
	
	/**
	 * Refreshes a pair of inherited values only while one of the pair is empty, and then reloads
	 * both. Because an unreadable SIM leaves an empty value, every later DB lookup reads the SIMs
	 * again until both slots give data.
	 */
	private void updateDbData() {
		if (TextUtils.isEmpty(mCallNetwork1) || TextUtils.isEmpty(mCallNetwork2)) {
			this.mCallNetwork1 = getSimIccId(0);
			this.mCallNetwork2 = getSimIccId(1);
		}
		if (TextUtils.isEmpty(mMsgNetwork1) || TextUtils.isEmpty(mMsgNetwork2)) {
			// SMS and MMS share the same ICC ID plus IMSI value for each slot.
			String sim1Data = getIccDataValue(0);
			this.mMsgNetwork1 = sim1Data;
			this.mMMsNetwork1 = sim1Data;
			String sim2Data = getIccDataValue(1);
			this.mMsgNetwork2 = sim2Data;
			this.mMMsNetwork2 = sim2Data;
		}
		Log.d(TAG, "updateDbData mCallLogExtraField:", this.mCallLogExtraField, this.mCallNetwork1, this.mCallNetwork2, 
				"mMsgExtraField:", this.mMsgExtraField, this.mMsgNetwork1, this.mMsgNetwork2,
				"mMmsExtraField:", this.mMmsExtraField, this.mMMsNetwork1, this.mMMsNetwork2);
	}

	
	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			// Only RemoteException is handled here, and the binder is fetched again for each call.
			getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int result = -1;
		try {
			// Switches the preferred data subscription to the slot only when it differs, then
			// requests the enableMMS feature on the mobile network. A null result unboxes in the
			// comparison and throws, which lands in the catch.
			Integer sub = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "getPreferredDataSubscription");
			if (sub != simSlotPos) {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "setPreferredDataSubscription", new Object[]{simSlotPos});
			}

			ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			// Any throw in the steps above, including a missing connectivity service, returns -1.
			result = -1;
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", result);
		}

		return result;
	}

	@Override
	public boolean call(Context context, String phoneNumber, int simSlotPos) {
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
		// The subscription extra names the slot for the dialer. FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context start the call.
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.w("DaulSim", "directCall", e);
			// False only when startActivity throws; true does not mean the call connected.
			return false;
		}
		return true;
	}

	@Override
	public DualSimInterface detect(Context context, boolean forceLower4_1) {
		DualSimInterface dualsimInterface = super.detect(context, forceLower4_1);
		int simSlotPos = 0;
		// The base detection is accepted only if the manager also has getSubscriberId(int). A
		// missing manager or method rejects this model. Any other error keeps the base result.
		Object manager = dualsimInterface != null ? getMSimTelephonyManager(simSlotPos) : null;
		try {
			ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[]{simSlotPos});
		} catch (NoSuchMethodException | NullPointerException e) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, e);
			dualsimInterface = null;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, e);
		}

		return dualsimInterface;
	}
	
	@Override
	public boolean endCall(int simSlotPos) {
		// Stays false when the phone_msim binder is unavailable or the remote call fails.
		boolean endCallStatus = false;
		try {
			ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
			if (iTelephonyMSim != null) {
				endCallStatus = iTelephonyMSim.endCall(simSlotPos);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return endCallStatus;
	}


	@Override
	public String getCallDbAddedFieldValue(int simSlot) {
		// Refreshes the cached per-slot values first, so the base class reads them once they are
		// available.
		updateDbData();
		return super.getCallDbAddedFieldValue(simSlot);
	}

	@Override
	public String getIMSI(int simSlotPos,Context context) {
		Object manager = getMSimTelephonyManager(simSlotPos);
		// Null when the manager is unavailable or reflection fails; otherwise whatever
		// getSubscriberId returns.
		String imsi = null;
		try {
			imsi = (String) ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[]{simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI", simSlotPos, e);
		}
		return imsi;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		ITelephonyMSim iTelephonyMSim = null;

		try {
			// The slot is not used: one phone_msim binder serves both SIMs, and it is looked up on
			// every call rather than cached. A failed lookup returns null.
			iTelephonyMSim = (ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim")));
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			iTelephonyMSim = null;
		}

		return iTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", simSlotPos, e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		// Same feature name for both slots; beginMmsConnectivity selects the SIM through the
		// preferred data subscription.
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object manager = getMSimTelephonyManager(simSlotPos);
		// 0 is kept on failure. That equals TelephonyManager.CALL_STATE_IDLE, so an unreadable
		// slot reads as idle.
		int phoneStatus = 0;
		try {
			phoneStatus = (Integer) ReflecterHelper.invokeMethod(manager, "getCallState", new Object[]{simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState", simSlotPos, e);
		}
		return phoneStatus;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}
	
	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Slot 0, or any negative value, reads the adn table; any positive slot reads adn_sub2.
		Uri uri = Uri.parse("content://iccmsim/adn");
		if (simSlotPos > 0){
			uri = Uri.parse("content://iccmsim/adn_sub2");
		}
		
		return uri;
	}
	
	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		// Empty on reflection failure; a null from getLine1Number is passed through unchanged.
		String phoneNumber = "";
		try {
			phoneNumber = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "getLine1Number", new Object[]{simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return phoneNumber;
	}

	@Override
	public String getSmsDbAddedFieldValue(int simSlot) {
		updateDbData();
		return super.getSmsDbAddedFieldValue(simSlot);
	}
	
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		String mSimType;
		// A missing subscription extra defaults to 0 and, like any value of 0 or below, maps to
		// SIM 1. This reads the cached value without calling updateDbData.
		int slotPos = intent.getIntExtra("subscription", 0);
		if (slotPos <= 0) {
			mSimType = mMsgNetwork1;
		} else {
			mSimType = mMsgNetwork2;
		}

		return mSimType;
	}

	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", simSlotPos, e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Default column names. The call log name is swapped below to subscription when hasField
		// returns 0 for that column.
		mCallLogExtraField = "iccid";
		mMsgExtraField = "sms_imsi_data";
		mMmsExtraField = "imsi_data";	
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "subscription") == 0) {
			this.mCallLogExtraField = "subscription";
		}
		// Primes the per-slot values so that lookups that skip updateDbData, such as
		// getSmsSimCardTypeByIntent, have data.
		updateDbData();
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean isAvaliable = false;
		ITelephonyMSim iTelepony = getITelephonyMSim(simSlotPos);
		if (iTelepony != null) {
			try {
				// Availability means the radio is on for the slot; any binder error reads as
				// unavailable.
				isAvaliable = iTelepony.isRadioOn(simSlotPos);
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[]{t});
			}
		}

		return isAvaliable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object manager = getMSimTelephonyManager(simSlotPos);
		if (manager != null) {
			try {
				int simState = ((Integer) ReflecterHelper.invokeMethod(manager, "getSimState", new Object[]{simSlotPos})).intValue();
				// Every other state, and any reflection failure, counts as not ready.
				return simState == TelephonyManager.SIM_STATE_READY;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, e);
			}
		}

		return false;
	}
	
	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, final ArrayList<String> parts,
			final ArrayList<PendingIntent> sentIntents, final ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// Returns 0 as soon as any send call succeeds, and -4 when the manager is missing or every
		// attempt throws.
		Object manager = getmMSimSmsManager(simSlotPos);
		if (manager == null) {
			return -4;
		}
		// Zero or one part uses the single-part method. Larger lists use the multipart method.
		// An empty list throws on get(0) and ends in the fallback.
		if (parts.size() <= 1) {
			try {
				// The single-part method takes one intent of each kind, so only the first of each
				// list is passed: with three sent intents, only sentIntents.get(0) is used.
				PendingIntent sentIntent = null;
				PendingIntent deliveryIntent = null;
				if (sentIntents != null && sentIntents.size() > 0) {
					sentIntent = sentIntents.get(0);
				}
				if (deliveryIntents != null && deliveryIntents.size() > 0) {
					deliveryIntent = deliveryIntents.get(0);
				}
				ReflecterHelper.invokeMethod(manager, "sendTextMessage", new Object[]{destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent, simSlotPos});
				return 0;
			} catch (Throwable e) {
				Log.w(TAG, TAG, "sendText:simSlotPos", simSlotPos, e);
				// If the single-part method is missing or throws, the whole list is retried
				// through the multipart method.
				try {
					ReflecterHelper.invokeMethod(manager, "sendMultipartTextMessage", new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simSlotPos});
					return 0;
				} catch (Throwable t) {
					Log.w(TAG, TAG, "sendMultipartTextMessage", simSlotPos, t);
				}
			}
		} else {
			try {
				ReflecterHelper.invokeMethod(manager, "sendMultipartTextMessage", new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simSlotPos});
				return 0;
			} catch (Throwable t) {
				Log.w(TAG, TAG, "sendMultipartTextMessage", simSlotPos, t);
			}
		}

		return -4;
	}


}
