/*
 * Adapts dual-SIM operations such as calls, SMS, MMS connectivity, SIM state and IMSI to a
 * multi-SIM telephony API. That API is reached only through reflection and the "phone_msim" binder
 * service. The binder proxy and the two manager objects are cached on first successful lookup and
 * shared by both slots, because every call passes the slot index to the remote method. init sets
 * the per-slot identifiers written into call, SMS and MMS extras, replacing the "0"/"1" defaults
 * with each slot's mSimId when SIM info exists. Most methods catch failures and return a default
 * (null, idle, false, -1 or -4) instead of throwing.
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

public class BaiduDualSimV1 extends AbstractDualSim {
	/**
	 * Each cached handle stays null while lookup fails, so its getter retries on every later call
	 * until one succeeds.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	public BaiduDualSimV1() {
		mTelephonyMSim = null;
		mMSimTelephonyManager = null;
		mMSimSmsManager = null;
	}

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			// The slot only matters to the remote call; the proxy lookup ignores it.
			getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		// The preferred data subscription is switched to the requested slot before the MMS feature
		// is requested. A failure here is only logged, and the feature request still runs.
		try {
			int preferDataSub = (Integer) ReflecterHelper.invokeMethod(
					getMSimTelephonyManager(simSlotPos),
					"getPreferredDataSubscription");
			if (preferDataSub != simSlotPos) {
				ReflecterHelper.invokeMethod(
						getMSimTelephonyManager(simSlotPos),
						"setPreferredDataSubscription", simSlotPos);
			}
		} catch (Throwable e) {
			Log.d(TAG, TAG, "beginMmsConnectivity",
					"setPreferredDataSubscription", simSlotPos);
		}

		// Stays -1 when the connectivity service or its vendor-specific start method cannot be
		// invoked.
		int result = -1;
		try {
			Object connMgr = DualSimUtils.APPLICATION_CONTEXT
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			// The arguments are the slot's mobile network type, the "enableMMS" feature and the
			// slot index. The return value of the reflective call is passed through unchanged.
			result = (Integer) ReflecterHelper.invokeMethod(connMgr,
					"startUsingNetworkFeatureBaidu", new Object[] {
							getMobileType(simSlotPos),
							getMmsNetworkFeature(simSlotPos), simSlotPos });
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", e);
			return result;

		}
		return result;
	}

	@Override
    public boolean call(Context context, String toPhone, int simSlotPos) {
		boolean isOk = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				toPhone, null));
		// The slot index goes under the same "subscription" key that getPushReceiverFromString
		// reports and getSimPosByInComingIntent reads.
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		// Required because the context may not be an activity, and starting an activity from such
		// a context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			isOk = false;
			Log.w("log", "call", e);
		}
		return isOk;
	}

	public boolean cancelMissedCallsNotification() {
		boolean isOk = true;
		try {
			// Both slots are cleared through the one shared proxy. An exception on slot 0 skips
			// slot 1 and makes the result false.
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
			isOk = false;
		}
		return isOk;
	}

	@Override
	public DualSimInterface detect(Context context, boolean isDebug) {
		DualSimInterface result = super.detect(context, isDebug);
		if (result == null) {
			return null;
		}

		// The device counts as supported only if the slot-aware getSubscriberId method exists. A
		// missing method or manager rejects the device, but any other failure still accepts it.
		Object mTelephonyMgrMSim = getMSimTelephonyManager(0);
		try {
			ReflecterHelper.invokeMethod(mTelephonyMgrMSim, "getSubscriberId",
					0);
		} catch (NoSuchMethodException | NullPointerException e) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
			return null;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
		}
		return result;
	}

	@Override
	public boolean endCall(int simSlotPos) {
		boolean r = false;
		try {
			ITelephonyMSim phone = getITelephonyMSim(simSlotPos);
			// A null proxy gives false instead of a NullPointerException.
			r = phone != null && phone.endCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object mTelephonyMgrMSim = getMSimTelephonyManager(simSlotPos);
		String result = null;
		try {
			result = (String) ReflecterHelper.invokeMethod(mTelephonyMgrMSim,
					"getSubscriberId", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI", simSlotPos, e);
		}
		return result;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		// The slot is not used for the lookup; one proxy serves both SIMs.
		if (mTelephonyMSim == null) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub
						.asInterface(ServiceManager.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", simSlotPos, e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	@Override
    public int getPhoneState(Context context, int simSlotPos) {
		// Idle is returned when the manager is missing or the reflective getCallState call fails.
		int result = TelephonyManager.CALL_STATE_IDLE;
		Object mTelephonyMgrMSim = getMSimTelephonyManager(simSlotPos);
		try {
			result = (Integer) ReflecterHelper.invokeMethod(mTelephonyMgrMSim,
					"getCallState", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState", simSlotPos, e);
		}
		return result;
	}
	
	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Slot 0 and any negative value map to the first SIM's ADN provider; every other value,
		// including 2 or more, maps to the second.
		if (simSlotPos <= 0)
			return Uri.parse("content://iccmsim/adn");
		else
			return Uri.parse("content://iccmsim/adn_sub2");
	}

	@Override
    public String getSimPhoneNumber(int simSlotPos) {
		// An empty string is returned only when the reflective call throws. A null returned by
		// getLine1Number is passed through.
		String result = "";
		try {
			Object mTelephonyMgrMSim = getMSimTelephonyManager(simSlotPos);
			result = (String) ReflecterHelper.invokeMethod(mTelephonyMgrMSim,
					"getLine1Number", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return result;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// A missing extra counts as 0, and any positive subscription maps to slot 1. For example,
		// subscription 3 gives 1 and -1 gives 0.
		int subscription = intent.getIntExtra("subscription", 0);
		if (subscription > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		int subscription = intent.getIntExtra("subscription", 0);
		// The returned strings are whatever init left in the SMS network fields, either the
		// "0"/"1" defaults or a SIM id.
		if (subscription <= 0)
			return mMsgNetwork1;
		else
			return mMsgNetwork2;
	}

	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", simSlotPos, e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Defaults: the slot index as a string under "sub_id" for MMS, SMS and call log. They are
		// kept when SIM info cannot be read.
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";

		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";

		mCallLogExtraField = "sub_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		// getSIMInfoBySlot takes (Context, int). The same type array is reused for the slot 1
		// lookup with a new value array.
		Class[] clazzArray = new Class[] { Context.class, int.class };
		Object[] valueArray = new Object[] {
				DualSimUtils.APPLICATION_CONTEXT, 0 };

		Object object_bec = null;
		try {
			object_bec = ReflecterHelper
					.invokeStaticMethod(
							"android.telephony.BaiduTelephonyUtils$SIMInfo",
							"getSIMInfoBySlot", valueArray, clazzArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the slot 0 lookup failed or returned null, the slot 0 defaults stay. Slot 1 is still
		// tried independently below.
		if (object_bec != null) {

			try {
				// mSimId is read as a Long and turned into decimal text, so 7L becomes "7" for all
				// three slot 0 network fields.
				String simId = String
						.valueOf((Long) ReflecterHelper.getProperty(
								object_bec, "mSimId"));
				mMsgNetwork1 = simId;
				mCallNetwork1 = simId;
				mMMsNetwork1 = simId;
			} catch (Throwable e) {
				Log.d("DaulSim", TAG, "init", 0, e);
			}
		}

		try {
			Object sim2 = ReflecterHelper.invokeStaticMethod(
					"android.telephony.BaiduTelephonyUtils$SIMInfo",
					"getSIMInfoBySlot", new Object[] {
							DualSimUtils.APPLICATION_CONTEXT, 1 },
					clazzArray);
			// No SIM info for the second slot leaves its "1" defaults in place.
			if (sim2 == null)
				return;
			String simId = String.valueOf((Long) ReflecterHelper.getProperty(
					sim2, "mSimId"));
			mMsgNetwork2 = simId;
			mCallNetwork2 = simId;
			mMMsNetwork2 = simId;
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "init", 1, e);
		}
	}

	@Override
	public boolean isMmsNetworkAvailable(int simSlotPos) {
		// No check is made; every slot is reported as able to carry MMS.
		return true;
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean result = false;
		ITelephonyMSim telephony = getITelephonyMSim(simSlotPos);
		if (telephony != null) {
			try {
				// "Available" here means the slot's radio is on. The result stays false when there
				// is no proxy or the call fails.
				result = telephony.isRadioOn(simSlotPos);
			} catch (Throwable e) {
				Log.w("log", e);
			}
		}
		return result;
	}

	@Override
    public boolean isSimStateIsReady(int simSlotPos) {
		Object mTelephonyMgrMSim = getMSimTelephonyManager(simSlotPos);
		if (mTelephonyMgrMSim != null) {
			try {
				int a = (Integer) ReflecterHelper.invokeMethod(
						mTelephonyMgrMSim, "getSimState", simSlotPos);
				// Only SIM_STATE_READY counts; any other state, or any failure, gives false.
				if (TelephonyManager.SIM_STATE_READY == a) {
					return true;
				} else
					return false;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, e);
			}
		}
		return false;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// Result codes: 0 when the reflective send did not throw, -1 for an empty address, an
		// empty parts list or a negative slot, and -4 when the SMS manager is missing or the send
		// threw.
		int result = 0;
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0
				|| simSlotPos < 0) {
			result = -1;
			return result;
		}
		Object mSMSMgrMSim = getmMSimSmsManager(simSlotPos);
		if (mSMSMgrMSim != null) {
			try {
				// A null service-center address is sent as an empty string.
				ReflecterHelper.invokeMethod(mSMSMgrMSim,
						"sendMultipartTextMessage", destinationAddress,
						scAddress == null ? "" : scAddress, parts, sentIntents,
						deliveryIntents, simSlotPos);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage", simSlotPos, e);
				result = -4;
			}
		} else {
			result = -4;
		}
		return result;
	}
}
