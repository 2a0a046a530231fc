/*
 * Adapts dual-SIM operations to a multi-SIM telephony API reached through reflection and the
 * "phone_msim" binder service. It caches the binder proxy and two manager objects on first
 * successful lookup. Unlike the reflective vendor call used elsewhere, MMS connectivity is
 * requested through the public ConnectivityManager after switching the preferred data
 * subscription. init fixes the slot identifiers in extras to "0"/"1", and processSpecialMachines
 * reverses the call-log pair for one model. The SMS card type is the raw subscription extra as
 * text, not a value stored in a field.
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

public class ChanghongDualSim extends AbstractDualSim {
	private ITelephonyMSim mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	/**
	 * For one manufacturer and model, matched case-insensitively as substrings, the call-log
	 * identifiers are reversed so slot 0 logs as "1". When either build value is null, the
	 * defaults are kept.
	 */
	private void processSpecialMachines() {
		String model = DualSimUtils.getModel();
		String ma = DualSimUtils.getManufaturer();
		if (model == null || ma == null) {
			return;
		}
		model = model.toLowerCase();
		ma = ma.toLowerCase();
		if (ma.indexOf("changhong") > -1) {
			if (model.indexOf("changhongc600") > -1) {
				mCallNetwork1 = "1";
				mCallNetwork2 = "0";
			}
		}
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
	public int beginMmsConnectivity(int simSlotPos) {
		// -1 is returned if switching the data subscription or requesting the feature throws.
		// Otherwise the ConnectivityManager result is returned as is.
		int rs = -1;
		try {
			int preferDataSub = (Integer) ReflecterHelper.invokeMethod(
					getMSimTelephonyManager(simSlotPos),
					"getPreferredDataSubscription");
			if (preferDataSub != simSlotPos) {
				ReflecterHelper.invokeMethod(
						getMSimTelephonyManager(simSlotPos),
						"setPreferredDataSubscription", simSlotPos);
			}
			ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

			rs = connMgr.startUsingNetworkFeature(getMobileType(simSlotPos),
					getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", -1);
			rs = -1;
		}
		return rs;
	}

	@Override
    public boolean call(Context context, String toPhone, int simSlotPos) {
		boolean isOk = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				toPhone, null));
		// The slot index is sent under both "subscription" and "sub_id" so either key can be read
		// by the dialer.
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("sub_id", simSlotPos);

		intent.putExtra("Bluetooth", "true");
		intent.putExtra("Cdma_Supp", true);
		// Needed because the context may not be an activity.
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
			// Both slots are cleared through the shared proxy. A failure on slot 0 skips slot 1.
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			isOk = false;
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
		}
		return isOk;
	}

	@Override
	public DualSimInterface detect(Context context, boolean isDebug) {
		DualSimInterface result = super.detect(context, isDebug);
		if (result == null) {
			return null;
		}

		// The device is rejected only when the manager or its slot-aware getSubscriberId method
		// does not exist. Other invocation errors still accept it.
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
			// A missing proxy yields false.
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
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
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
		// Lazy and retried while null. The slot argument does not affect which manager is
		// returned.
		if (mMSimTelephonyManager == null)
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	@Override
    public int getPhoneState(Context context, int simSlotPos) {
		// Idle is the fallback when the manager is absent or getCallState fails.
		int result = TelephonyManager.CALL_STATE_IDLE;
		Object mTelephonyMgrMSim = getMSimTelephonyManager(simSlotPos);
		try {
			result = (Integer) ReflecterHelper.invokeMethod(mTelephonyMgrMSim,
					"getCallState", simSlotPos);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Slot 0 or lower maps to the first SIM's ADN provider; any higher slot maps to the
		// second.
		if (simSlotPos <= 0)
			return Uri.parse("content://iccmsim/adn");
		else
			return Uri.parse("content://iccmsim/adn_sub2");
	}

	@Override
    public String getSimPhoneNumber(int simSlotPos) {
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
		// Any positive subscription, for example 2, maps to slot 1; a missing extra gives 0.
		int subscription = intent.getIntExtra("subscription", 0);
		if (subscription > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// The value is not clamped to a slot. Subscription 2 gives "2", and a missing extra gives
		// "0".
		int simCardType = intent.getIntExtra("subscription", 0);
		return String.valueOf(simCardType);
	}

	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null)
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";

		mCallLogExtraField = "sub_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";

		mMsgExtraField = "sub_id";
		mMsgNetwork1="0";
		mMsgNetwork2="1";
		
		// Must run after the defaults above, or they would overwrite the model-specific call-log
		// swap.
		processSpecialMachines();
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean result = false;
		ITelephonyMSim telephony = getITelephonyMSim(simSlotPos);
		if (telephony != null) {
			try {
				// The slot counts as available only if its radio is on; no proxy or a failed call
				// gives false.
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
				// Any state other than SIM_STATE_READY, and any reflective failure, gives false.
				return (TelephonyManager.SIM_STATE_READY == a) ? true : false;
			} catch (Throwable e) {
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
		// 0 means the reflective send did not throw. -1 means an empty address, an empty parts
		// list or a negative slot. -4 means the SMS manager is missing or the send threw.
		int rs = 0;
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0
				|| simSlotPos < 0) {
			rs = -1;
			return rs;
		}

		Object mSMSMgrMSim = getmMSimSmsManager(simSlotPos);
		if (mSMSMgrMSim != null) {
			try {
				ReflecterHelper.invokeMethod(mSMSMgrMSim,
						"sendMultipartTextMessage", destinationAddress,
						scAddress == null ? "" : scAddress, parts, sentIntents,
						deliveryIntents, simSlotPos);
			} catch (Throwable e) {
				e.printStackTrace();
				rs = -4;
			}
		} else
			rs = -4;
		return rs;
	}
}
