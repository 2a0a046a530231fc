/*
 * Adapts a device that exposes a single multi-SIM telephony binder ("phone_msim") plus
 * MSimTelephonyManager and MSimSmsManager singletons reached by reflection. Instead of choosing a
 * per-slot service, it passes the slot index as an argument to each call. Each of the three
 * handles is fetched on first use and cached, and a failed lookup leaves it null so the next call
 * tries again. detect narrows the base class match by probing a slot-aware getSubscriberId. init
 * chooses call-log column names from a DetectorUtils.hasField probe of the call log. Intents carry
 * the slot as an int "subscription" extra.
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

public class KTouchDualSimV2 extends AbstractDualSim {

	/**
	 * Holds the MSimSmsManager singleton, typed as Object because it is only reached by
	 * reflection.
	 */
	private Object mMSimSmsManager = null;
	/*
	 * 或取电话属性类
	 */
	private Object mMSimTelephonyManager = null;
	/*
	 * 电话操作类
	 */
	private ITelephonyMSim mTelephonyMSim = null;

	public KTouchDualSimV2() {
		mTelephonyMSim = null;
		mMSimTelephonyManager = null;
		mMSimSmsManager = null;
	}

	/**
	 * Only RemoteException is caught, so a null binder lets a NullPointerException reach the
	 * caller.
	 */
	protected void answerRingingCall(int simSlot) {
		try {
			ITelephonyMSim itelephonyMSim = getITelephonyMSim(simSlot);
			itelephonyMSim.answerRingingCall(simSlot);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the preferred data subscription differs from the slot, it is switched first so the MMS
	 * feature comes up on that SIM; for example, preferred 0 with slot 1 calls
	 * setPreferredDataSubscription(1). Any failure returns -1 and is logged at debug level.
	 */
	public int beginMmsConnectivity(int simSlotPos) {
		int result = -1;
		String enableMMS = "startUsingNetworkFeature";
		try {
			Object mMSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
			int preferredDataSubscription = ((Integer) ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getPreferredDataSubscription")).intValue();
			if (preferredDataSubscription != simSlotPos) {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "setPreferredDataSubscription", new Object[] { simSlotPos });
			}
			ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = connMgr.startUsingNetworkFeature(getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			result = -1;
			Log.d("DaulSim", TAG, "beginMmsConnectivity", enableMMS, result);
		}
		return result;
	}

	public boolean call(Context context, String phoneNum, int simSlotPos) {
		boolean result = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
		// The slot goes as an int "subscription" extra, the key returned by
		// getPushReceiverFromString and read by both incoming-intent methods.
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			result = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
		}
		return result;
	}

	/**
	 * Cancels the notifications for subscriptions 0 and 1 through the one shared binder. It
	 * returns false if either call throws, and a failure on 0 skips 1.
	 */
	public boolean cancelMissedCallsNotification() {
		boolean result = true;
		try {
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			result = false;
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
		}
		return result;
	}

	@Override
	public DualSimInterface detect(Context context, boolean ignoreModel) {
		// The base detection is narrowed further. A device that lacks the manager or its
		// slot-aware getSubscriberId(int) is rejected, while any other failure keeps the match.
		DualSimInterface mDualSim = super.detect(context, ignoreModel);
		if (mDualSim != null) {
			try { // 测试 slot1的imsi avaliable
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getSubscriberId", new Object[] { 0 });
			} catch (NoSuchMethodException | NullPointerException e) {
				Log.w(TAG, "detect NoSuchMethodException e=" + e);
				mDualSim = null;
			} catch (Throwable e) {
				Log.w(TAG, "detect exception e=" + e);
			}
		}
		return mDualSim;
	}

	public boolean endCall(int simSlotPos) {
		boolean result = true;
		try {
			ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
			// A null binder gives false rather than an exception.
			result = iTelephonyMSim != null && iTelephonyMSim.endCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public String getIMSI(int simSlotPos, Context context) {
		String result = null;
		try {
			Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
			// The slot is passed to getSubscriberId(int); any failure, including a missing
			// manager, returns null.
			result = (String) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSubscriberId", new Object[] { simSlotPos });
		} catch (Throwable e) {
			result = null;
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return result;
	}

	/**
	 * The argument is not used, because one binder serves both slots and each call names its slot
	 * itself.
	 */
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		if (mTelephonyMSim == null) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	/**
	 * A single reflective getDefault() result serves every slot; on failure it stays null and is
	 * fetched again on the next call.
	 */
	protected Object getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	public int getPhoneState(Context context, int simSlotPos) {
		int result = 0;
		// The lookup sits outside the try because it catches its own errors; a null manager then
		// fails inside the try and gives 0.
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		try {
			result = (Integer) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getCallState", new Object[] { simSlotPos });
		} catch (Throwable e) {
			result = 0;
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return result;
	}

	public String getPushReceiverFromString() {
		return "subscription";
	}

	/**
	 * Both slots share the "iccmsim" authority: slot 0 or below uses "adn" and other slots use
	 * "adn_sub2".
	 */
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		Uri result = null;
		if (simSlotPos <= 0) {
			 result = Uri.parse("content://iccmsim/adn");
		} else {
			 result = Uri.parse("content://iccmsim/adn_sub2");
		}

		return result;
	}

	public String getSimPhoneNumber(int simSlotPos) {
		String result = "";
		try {
			Object mMSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
			// Unlike getIMSI, a failure here gives an empty string, not null.
			result = (String) ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getLine1Number", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
			result = "";
		}
		return result;
	}

	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive subscription maps to slot 1, so 2 also gives 1; a missing or negative value
		// gives 0.
		int intExtra = intent.getIntExtra("subscription", 0);
		if (intExtra > 0) {
			return 1;
		}
		return 0;
	}

	public String getSmsSimCardTypeByIntent(Intent intent) {
		// The raw subscription is returned as text: 1 gives "1", and a missing extra gives "0".
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {

		// By default the call log keeps the slot in "simtype" as "1"/"2", while MMS and SMS use
		// "sub_id" with "0"/"1".
		mCallLogExtraField = "simtype";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";

		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0"; // SIM1
		mMMsNetwork2 = "1"; // SIM2

		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0"; // SIM1
		mMsgNetwork2 = "1"; // SIM2

		// A nonzero hasField result switches the call log to "sub_id" with "0"/"1", matching the
		// message records.
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "simtype") != 0) {
			mCallLogExtraField = "sub_id";
			mCallNetwork1 = "0";
			mCallNetwork2 = "1";
		}

	}

	public boolean isServiceAvaliable(int simSlotPos) {
		boolean result = false;
		ITelephonyMSim itelepMSim = getITelephonyMSim(simSlotPos);
		if (itelepMSim != null) {
			try {
				// The binder takes the slot directly; a null binder or a throwing query leaves
				// false.
				result = itelepMSim.isRadioOn(simSlotPos);
			} catch (Throwable e) {
				result = false;
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
			}
		}
		return result;
	}

	public boolean isSimStateIsReady(int simSlotPos) {
		boolean result = false;
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		if (mSimTelephonyManager != null) {
			try {
				// The reflective getSimState(slot) is compared with SIM_STATE_READY; a missing
				// manager or a failed call gives false.
				int simstate = (Integer) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSimState", new Object[] { simSlotPos });
				result = (TelephonyManager.SIM_STATE_READY == simstate);
			} catch (Throwable e) {
				result = false;
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
			}
		}
		return result;
	}

	public int sendMultipartTextMessage(String destAddr, String scAddr, ArrayList<String> parts, ArrayList<PendingIntent> sentPendingIntent, ArrayList<PendingIntent> deliveredPendingIntent,
			int simSlotPos) {
		// It returns -1 for an empty destination, no parts or a negative slot. It returns 0 once
		// the parts are handed to MSimSmsManager, and -4 when the manager is missing or the
		// reflective send throws.
		if (TextUtils.isEmpty(destAddr) || parts.size() == 0 || simSlotPos < 0) {
			return -1;
		}
		int result = 0;
		Object mMSimSmsManager = getmMSimSmsManager(simSlotPos);
		if (mMSimSmsManager != null) {
			try {
				ReflecterHelper.invokeMethod(mMSimSmsManager, "sendMultipartTextMessage", new Object[] { destAddr, scAddr, parts, sentPendingIntent, deliveredPendingIntent, simSlotPos });
			} catch (Throwable e) {
				result = -4;
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
			}
		} else {
			result = -4;
		}
		return result;
	}

}
