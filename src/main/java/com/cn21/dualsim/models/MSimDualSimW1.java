/*
 * Adapts dual-SIM operations to multi-SIM telephony devices, addressing each SIM by slot index
 * through three lazily cached handles. The phone_msim binder (ITelephonyMSim) serves radio and
 * call control. The reflectively fetched MSimTelephonyManager and MSimSmsManager serve SIM state,
 * identity and SMS. detect accepts the device only if the parent accepts it and slot 0's
 * subscriber id can be queried. Model checks tune the behaviour: models containing "m35c" get a
 * per-slot MMS feature and fixed mobile types, and call-log slots are "1"/"2" except on jsr d10
 * models. Most failures are logged and mapped to defaults instead of propagating.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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

public class MSimDualSimW1 extends AbstractDualSim {
	/**
	 * Cached MSimTelephonyManager instance. It stays null until getDefault succeeds, so failures
	 * are retried on later calls.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * Cached phone_msim binder proxy, reused by the radio, call and missed-call methods.
	 */
	private ITelephonyMSim mTelephonyMSim = null;

	/**
	 * Cached MSimSmsManager singleton, filled on the first successful lookup.
	 */
	private Object mMSimSmsManager = null;

	@Override
	public DualSimInterface detect(Context context, boolean isExtract) {
		// The parent decides first. If it returns null, the MSim probe is skipped and null is
		// returned.
		DualSimInterface dualSimInter = super.detect(context, isExtract);
		if (null != dualSimInter) {
			int simSlotPos = 0;
			Object mSimTM = getMSimTelephonyManager(simSlotPos);
			// a missing manager or per-slot getSubscriberId means this is not an MSim device
			try {
				ReflecterHelper.invokeMethod(mSimTM,
						"getSubscriberId",
						new Object[] { simSlotPos });
			} catch (NoSuchMethodException | NullPointerException e) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, e);
				dualSimInter = null;
			} catch (Throwable e) {
				// Errors other than a missing method or null manager are only logged, so the
				// parent's result still stands.
				Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, e);
			}
		}
		return dualSimInter;
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean flag = false;
		// False when the binder cannot be obtained or when isRadioOn throws.
		ITelephonyMSim itelephonyMSim = getITelephonyMSim(simSlotPos);
		if (null != itelephonyMSim) {
			try {
				flag = itelephonyMSim.isRadioOn(simSlotPos);
			} catch (Throwable e) {
				Log.w("log", e);
			}
		}
		return flag;
	}

	public boolean cancelMissedCallsNotification() {
		boolean ret = true;
		try {
			// Both subscriptions are cleared through the one cached binder, because the slot
			// argument is ignored there. A throw on slot 0 skips slot 1 and returns false.
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean call(Context context, String telephoneNumber, int simSlotPos) {
		boolean ret = true;
		Uri uri = Uri.fromParts("tel", telephoneNumber, null);
		Intent intent = new Intent("android.intent.action.CALL", uri);
		// The slot is passed in the subscription extra. FLAG_ACTIVITY_NEW_TASK allows starting
		// from a non-Activity context.
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// True only reports that the CALL activity launched. Any exception turns it into
			// false.
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.w("log", "call", e);
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		if (mSimTelephonyManager != null) {
			try {
				Object value = ReflecterHelper.invokeMethod(
						mSimTelephonyManager, "getSimState",
						new Object[] { simSlotPos });
				// A null or non-Integer result throws here and lands in the catch, giving false.
				Integer simStateInt = ((Integer) value).intValue();
				if (TelephonyManager.SIM_STATE_READY == simStateInt) {
					return true;
				}
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, e);
			}
		}
		return false;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		String mLModel = DualSimUtils.getModel();
		// The model is matched case-insensitively, so "XYZ-M35C" qualifies. On such models any
		// positive slot gets enableMMSExt and slot 0 gets enableMMS. All other models always get
		// enableMMS.
		if (mLModel != null && mLModel.toLowerCase().indexOf("m35c") > -1) {
			if (simSlotPos > 0) {
				return "enableMMSExt";
			} else {
				return "enableMMS";
			}
		} else {
			return "enableMMS";
		}
	}

	@Override
	public boolean endCall(int simSlotPos) {
		boolean ret = false;
		try {
			ITelephonyMSim phone = getITelephonyMSim(simSlotPos);
			// A null binder short-circuits to false. A RemoteException also leaves false.
			ret = phone != null && phone.endCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public int getPhoneState(Context context, int pos) {
		// Idle is the fallback whenever the manager is missing or the reflective getCallState
		// throws.
		int ret = TelephonyManager.CALL_STATE_IDLE;
		Object mSimTM = getMSimTelephonyManager(pos);
		try {
			Object value = ReflecterHelper.invokeMethod(mSimTM,
					"getCallState", new Object[] { pos });
			ret = (Integer) value;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState", pos, e);
		}
		return ret;
	}

	@Override
	protected Object getmMSimSmsManager(int pos) {
		if (null == mMSimSmsManager) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault",
						null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", pos, e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		int result = 0;
		// Answers -1 when the address is null or empty, parts is empty, or the slot is negative.
		if (!TextUtils.isEmpty(destinationAddress) && parts.size() != 0 && simSlotPos >= 0) {
			Object manager = getmMSimSmsManager(simSlotPos);
			if (manager != null) {
				try {
					// A null service-center address becomes an empty string before the reflective
					// send.
					ReflecterHelper.invokeMethod(
							manager,
							"sendMultipartTextMessage",
							new Object[] { destinationAddress, scAddress == null ? "" : scAddress, parts, sentIntents,
									deliveryIntents, simSlotPos });
					// 0 means only that the send call returned without throwing.
					return result;
				} catch (Throwable e) {
					Log.w("DaulSim", TAG, "sendMultipartTextMessage", simSlotPos, e);
				}
			}
			
			// send service unavailable
			result = -4;

		} else {
			// invalid request parameters
			result = -1;
		}
		return result;
	}
	
	@Override
	public int getMobileType(int simSlotPos) {
		String mLModel = DualSimUtils.getModel();
		// On m35c models, slots 0 and below map to 2 and positive slots map to 14. Other models
		// use the parent's value.
		if (mLModel != null && mLModel.toLowerCase().indexOf("m35c") > -1) {
			if (simSlotPos <= 0) {
				return 2;
			} else {
				return 14;
			}
		} else {
			return super.getMobileType(simSlotPos);
		}
	}

	@Override
	protected void init() {
		
 		// for sms
 		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
 		
 		// for mms
 		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		
		// for call
		mCallLogExtraField = "subscription";
		// Call-log slot values default to "1" and "2", unlike the "0"/"1" used for SMS and MMS.
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
 		
		// JSR D10 numbers call log slots from 0
 		String mLManufaturer = DualSimUtils.getManufaturer();
 		String mLModel = DualSimUtils.getModel();
		// Both strings must be non-null and contain their tokens case-insensitively for the
		// override to apply.
		if (mLManufaturer != null && mLModel != null) {
			if (mLManufaturer.toLowerCase().indexOf("jsr") > -1
					&& mLModel.toLowerCase().indexOf("d10") > -1) {
				mCallNetwork1 = "0";
				mCallNetwork2 = "1";
			} 
		}
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int pos) {
		if (null == mTelephonyMSim) {
			try {
				// Wraps the binder registered as phone_msim. On failure the field stays null, so
				// the next call tries again.
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService(
						"phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}

		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int pos) {
		if (null == mMSimTelephonyManager) {
			try {
				// Static getDefault is invoked reflectively without arguments. pos is used only
				// for logging.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", pos, e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getIMSI(int pos, Context context) {
		
		String result = null;
		
		Object mSimTM = getMSimTelephonyManager(pos);
		try {
			// Returns null when the manager is missing or getSubscriberId throws.
			result = (String) ReflecterHelper.invokeMethod(
					mSimTM, "getSubscriberId",
					new Object[] { pos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI", pos, e);
		}
		
		return result;
	}
	
	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		// The empty string survives only if the lookup throws. A null from getLine1Number is
		// passed through as null.
		String phoneNumber = "";
		try {
			Object manager = getMSimTelephonyManager(simSlotPos);
			Object value =ReflecterHelper.invokeMethod(manager,
					"getLine1Number", new Object[] { simSlotPos });
			phoneNumber = (String) value;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}

		return phoneNumber;
	}
	

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// A missing subscription extra reads as 0, so the result is "0".
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}	

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Positive values map to slot 1, and zero, negative or missing map to slot 0. For example,
		// 3 gives 1.
		int pos = intent.getIntExtra("subscription", 0);
		if (pos > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getPushReceiverFromString() {
		// Names the extra that holds the slot, matching the key the incoming-intent methods read.
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int pos) {
		// Positive slots use the second SIM's ADN contacts. Slot 0 and negative values use the
		// first SIM's.
		if (pos > 0) {
			return Uri.parse("content://iccmsim/adn_sub2");
		}else {
			return Uri.parse("content://iccmsim/adn_sub1");			
		}
	}

}
