/*
 * Implements the dual-SIM abstraction for phones whose stock TelephonyManager, ITelephony and SMS
 * manager accept a slot argument on their usual method names, calling those overloads by
 * reflection. The telephony manager, phone stub and SMS manager are each created on first use and
 * cached for all slots. Failures are logged and mapped to defaults such as null, false, -1 or
 * idle. detect keeps the base result only when getSubscriberId(int) exists; init sets the
 * slot-tagging columns and, when the call log has no subtype column, switches to nettype and
 * refines its values from the two slots' phone types.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class HisenseDualSim extends AbstractDualSim {
	private ITelephony mTelephonyMSim = null;
	private TelephonyManager mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	/**
	 * Reads the phone type of slots 0 and 1 from the same manager and replaces init's "2"/"1" only
	 * when both are non-negative and differ, e.g. types 1 and 2 give mCallNetwork1 "1" and
	 * mCallNetwork2 "2".
	 */
	private void updateCallNetwork() {
		try {
			int slot0 = (Integer)ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getPhoneType", new Object[] { Integer.valueOf(0) });
			int slot1 = (Integer)ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getPhoneType", new Object[] { Integer.valueOf(1) });
			if ((slot0 >= 0) && (slot1 >= 0) && (slot0 != slot1)) {
				mCallNetwork1 = String.valueOf(slot0);
				mCallNetwork2 = String.valueOf(slot1);
			}
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "updateCallNetwork", t);
		}
	}
	
	@Override
	public int beginMmsConnectivity(int simPos) {
		int ret = -1;
		try {
			// The slot is written to the multi_sim_data_call system setting before delegating; if
			// that write throws, the base method is not called and -1 is returned.
			Settings.System.putInt(DualSimUtils.APPLICATION_CONTEXT.getContentResolver(), "multi_sim_data_call", simPos);
			return super.beginMmsConnectivity(simPos);
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "beginMmsConnectivity", simPos, t);
			ret = -1;
		}

		return ret;
	}

	@Override
	public boolean call(Context context, String phonenum, int slot) {
		boolean result = true;
		Intent intent = new Intent(
				"android.intent.action.CALL", Uri
						.fromParts("tel", phonenum, null));
				// Without FLAG_ACTIVITY_NEW_TASK, starting the activity from a non-activity
				// context would throw; any failure here returns false.
				intent.putExtra("Subscription", slot);// 可能是hisense机的跳转参数
				intent.putExtra("subscription", slot);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					context.startActivity(intent);
				} catch (Throwable t) {
					Log.w("DaulSim", TAG, "call:simSlotPos", slot, t);
					result = false;
				}

		return result;
	}

	@Override
	public DualSimInterface detect(Context context,
			boolean deep) {
		DualSimInterface com = super.detect(context, deep);

		if ( com != null ){
			TelephonyManager MSimTelMgr = getMSimTelephonyManager(0);
			try {
				// Probes the int overload with slot 1; NoSuchMethodException rejects the model,
				// other throwables keep it.
				ReflecterHelper.invokeMethod(MSimTelMgr, "getSubscriberId", new Object[] { Integer.valueOf(1) });
			} catch (NoSuchMethodException e) {
				Log.w("DaulSim", new Object[] { "detect NoSuchMethodException e=" + e });
				com = null;
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { "detect exception e=" + e });
			}

		}
		return com;
	}

	@Override
	public String getIMSI(int simPos, Context context) {
		String imsi = null;
		TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simPos);
		try {
			// Passing an int selects the per-slot overload; null is returned on any failure.
			imsi = (String)ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSubscriberId", new Object[]{simPos});
		} catch (Throwable t){
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simPos, t);
		}

		return imsi;
	}

	@Override
	public ITelephony getITelephonyMSim(int simPos) {
		if (mTelephonyMSim == null){
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		}
		return mTelephonyMSim;
	}

	@Override
	public TelephonyManager getMSimTelephonyManager(int simPos) {
		// Only the first successful lookup is cached; simPos plays no part in which manager is
		// returned.
		if (mMSimTelephonyManager == null)
			try {
				mMSimTelephonyManager = ((TelephonyManager)DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone"));
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", t);
			}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simPos) {

		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);

		// Defaults to idle, so a failed query reads as no call in progress.
		int callState = TelephonyManager.CALL_STATE_IDLE;
		try {
			callState = (Integer)ReflecterHelper.invokeMethod(mSimTelephonyManager, "getCallState", new Object[]{simSlotPos});
		} catch (Throwable t){
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, t);
		}

		return callState;
	}

	@Override
	public String getPushReceiverFromString() {
		return "sub_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		TelephonyManager MSimTelMgr = getMSimTelephonyManager(simSlot);
		StringBuilder sb = new StringBuilder();
		sb.append("content://icc/");
		boolean adn_usim = false;
		try {
			if (MSimTelMgr != null) {
				adn_usim = ((Boolean)ReflecterHelper.invokeMethod(MSimTelMgr, "isUsimCard", new Object[]{simSlot})).booleanValue();
				if (!adn_usim) {
					sb.append("adn_sim?sub=");
				}
				else {
					sb.append("adn_usim?sub=");
				}
				sb.append(simSlot);
				return Uri.parse(sb.toString());

			}
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getSimContactUriBySimslot:simSlot", simSlot, t);
		}

		return null;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive Subscription maps to slot 1 and anything else to 0, so values above 1 also
		// collapse to slot 1.
		return intent.getIntExtra("Subscription", 0) > 0 ? 1 : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Takes the larger of the sub_id and subscription extras, e.g. sub_id 0 and subscription 1
		// give "1", matching mMsgNetwork2.
		int stateMM = intent.getIntExtra("sub_id", 0);
        int state = intent.getIntExtra("subscription", 0);
		return String.valueOf(state > stateMM ? state : stateMM);
	}

	@Override
	public Object getmMSimSmsManager(int simPos) {
		if (mMSimSmsManager == null){
			// Below ICE_CREAM_SANDWICH the default SmsManager is used, otherwise MSimSmsManager
			// through reflection; once non-null it is cached and simPos is ignored.
			if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				try {
					mMSimSmsManager = SmsManager.getDefault();
				} catch (Throwable t) {
					Log.w("DaulSim", TAG, "getmMSimSmsManager", t);
				}
			else {
				try {
					mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mCallLogExtraField = "subtype";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		// A non-zero hasField result is treated as the subtype column being absent, which switches
		// call-log tagging to nettype.
		boolean noSubtype = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "subtype") != 0;
		if (noSubtype) {
			mCallLogExtraField = "nettype";
			mCallNetwork1 = "2";
			mCallNetwork2 = "1";
			updateCallNetwork();
		}
	}

	@Override
	public boolean isServiceAvaliable(int simPos) {
		boolean available = false;
		ITelephony mTeleMSim = getITelephonyMSim(simPos);

		if (mTeleMSim == null){
			return available;
		}
		try {
			// false when the stub is null or the reflective call fails.
			available = (Boolean)ReflecterHelper.invokeMethod(mTeleMSim, "isRadioOnOnSubscription", new Object[]{simPos});
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simPos, t);
		}

		return available;

	}

	@Override
	public boolean isSimStateIsReady(int simPos) {
		Object telephonyManager = getMSimTelephonyManager(simPos);
		boolean isReady = false;
		if (telephonyManager != null){
			try {
				// true only for SIM_STATE_READY; a null manager or any failure leaves it false.
				int ret = ((Integer)ReflecterHelper.invokeMethod(telephonyManager, "getSimState", new Object[]{simPos})).intValue();
				if (TelephonyManager.SIM_STATE_READY == ret){
					isReady = true;
				}
			} catch(Throwable t) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simPos, t);
			}

		}
		return isReady;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simPos) {
		int result = 0;
		// Returns -1 for an empty address, no parts or a negative slot, 0 once the send call
		// returns, and -4 when no SMS manager exists or the call throws.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simPos < 0) {
			return -1;
		}
		Object smsMgr = getmMSimSmsManager(simPos);
		if (smsMgr != null ){
			try {
				ReflecterHelper.invokeMethod(smsMgr, "sendMultipartTextMessage", new Object[] { destinationAddress, scAddress, parts, sentIntents, deliveryIntents, Integer.valueOf(simPos) });
				return result;
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simPos, t);
			}
		}
		result = -4;
		return result;
	}

}
