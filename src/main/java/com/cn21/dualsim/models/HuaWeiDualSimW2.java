/*
 * Adapts calling, call answering and ending, SMS sending, MMS data setup and SIM queries to
 * handsets whose per-slot telephony methods take a subscription index and are reached by
 * reflection. Three lazily filled fields cache the phone binder, the telephony service object and
 * the SMS binder, and each getter ignores its slot argument, so both slots share one instance and
 * the slot travels as a method argument instead. init fills the base class's call-log, SMS and MMS
 * extra-field names and values, and detect keeps the base result only if getSubscriberId(int)
 * exists. Failures are logged and mapped to default return values.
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
import java.util.Locale;

/**
 * huawei w2 系列
 */
public class HuaWeiDualSimW2 extends AbstractDualSim {

	/**
	 * SMS binder from the "isms" service; if fetching it throws, it stays null and
	 * sendMultipartTextMessage reports -4.
	 */
	private ISms mMSimSmsManager = null;

	/**
	 * Result of getSystemService(TELEPHONY_SERVICE), typed Object because its slot-indexed methods
	 * are only invoked by reflection.
	 */
	private Object mMSimTelephonyManager = null;

	private ITelephony mTelephonyMSim = null;

	public HuaWeiDualSimW2() {
		mTelephonyMSim = null;
		mMSimTelephonyManager = null;
		mMSimSmsManager = null;
	}

	@Override
	protected void answerRingingCall(int simSlot) {
		try {
			Object iTelephony = getITelephonyMSim(simSlot);
			// Any failure, including a missing method, is only logged, so the caller gets no sign
			// that the call was not answered.
			ReflecterHelper.invokeMethod(iTelephony, "answerRingingCallOnSubscription",
					new Object[] { simSlot });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "answerRingingCall simPos=", simSlot, e);
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlot) {
		int result = -1;
		try {
			Object telephonyManager = getMSimTelephonyManager(simSlot);
			// The connectivity request has no slot argument, so the preferred data subscription is
			// first moved to simSlot when it differs; e.g. data on 0 and simSlot 1 runs
			// setPreferredDataSubscription(1). The earlier preference is not put back, and any
			// exception leaves -1.
			int preDataSub = ((Integer) ReflecterHelper.invokeMethod(telephonyManager, "getPreferredDataSubscription"))
					.intValue();
			if (preDataSub != simSlot)
				ReflecterHelper
						.invokeMethod(telephonyManager, "setPreferredDataSubscription", new Object[] { simSlot });
			ConnectivityManager connectMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = connectMgr.startUsingNetworkFeature(getMobileType(simSlot),
					getMmsNetworkFeature(simSlot));
		} catch (Throwable t) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature",
					-1);
		}
		return result;
	}

	@Override
	public boolean call(Context context, String number, int simSlot) {

		String lowerCase = DualSimUtils.getModel().toLowerCase();
		Intent intent;
		// Models containing u8661 or y210-0010 with more than one available SIM open the contacts
		// dialer with DIAL instead of placing the call with CALL; e.g. "u8661" with one SIM still
		// gets CALL.
		if ((lowerCase.indexOf("u8661") > -1 || lowerCase.indexOf("y210-0010") > -1)
				&& countAvailableSim() > 1) {
			intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", number, null));
			intent.setClassName("com.android.contacts", "com.android.contacts.DialtactsActivity");
		} else {
			intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
		}
		intent.putExtra("Subscription", simSlot);
		intent.putExtra("Bluetooth", "true");
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		boolean result = false;
		try {
			context.startActivity(intent);
			// True only means the activity started, not that the call connected.
			result = true;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlotPos", simSlot, e);
		}
		return result;
	}

	@Override
	public DualSimInterface detect(Context context, boolean checkAllField) {
		DualSimInterface dualSim = super.detect(context, checkAllField);
		if (dualSim != null) {
			// A base match is dropped when getSubscriberId(int) is missing, since getIMSI depends
			// on that form; any other exception is logged and the base result kept.
			try {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getSubscriberId",
						new Object[] { 0 });
			} catch (NoSuchMethodException e) {
				Object[] objects1 = new Object[1];
				objects1[0] = (new StringBuilder("detect NoSuchMethodException e=")).append(e)
						.toString();
				Log.w(TAG, objects1);
				dualSim = null;
			} catch (Throwable e) {
				Object[] objects1 = new Object[1];
				objects1[0] = (new StringBuilder("detect exception e=")).append(e).toString();
				Log.w(TAG, objects1);
			}
		}
		return dualSim;
	}

	@Override
	public boolean endCall(int simSlot) {
		boolean result = false;
		try {
			Object iTelephony = getITelephonyMSim(simSlot);
			// Unboxing the reflected result means a null return throws and is caught, leaving
			// false.
			result = (Boolean) ReflecterHelper.invokeMethod(iTelephony, "endCallOnSubscription",
					new Object[] { simSlot });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "endCall simPos=", simSlot, e);
		}

		return result;
	}

	@Override
	public String getIMSI(int simSlot, Context context) {
		String result = null;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			result = (String) ReflecterHelper
					.invokeMethod(telephonyManager, "getSubscriberId", new Object[] { simSlot });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlot, t);
		}
		return result;
	}

	@Override
	protected ITelephony getITelephonyMSim(int simSlot) {
		if (mTelephonyMSim == null) {
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlot) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = DualSimUtils.APPLICATION_CONTEXT
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlot) {
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlot) {
		// Defaults to idle, so a failed getCallState(int) reports the slot as idle.
		int result = TelephonyManager.CALL_STATE_IDLE;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			result = (Integer) ReflecterHelper
					.invokeMethod(telephonyManager, "getCallState", new Object[] { simSlot });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlot, e);
		}
		return result;
	}

	@Override
	public String getPushReceiverFromString() {
		return "sub_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		// Any positive slot reads adn_sub2; zero or a negative value reads adn.
		return simSlot > 0 ? Uri.parse("content://icc/adn_sub2") : Uri.parse("content://icc/adn");
	}

	@Override
	public String getSimPhoneNumber(int simSlot) {
		String result = null;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			result = (String) ReflecterHelper
					.invokeMethod(telephonyManager, "getLine1Number", new Object[] { simSlot });
		} catch (Throwable e) {
			Object objects[] = { TAG, "getSimPhoneNumber e=" + e };
			Log.d("DaulSim", objects);
		}
		return result;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive SUBSCRIPTION extra folds to slot 1, a missing or zero one to slot 0; e.g. 2
		// gives 1.
		int result = intent.getIntExtra("SUBSCRIPTION", 0);
		return result > 0 ? 1 : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returned unfolded as text, so sub_id 2 stays "2" and a missing extra gives "0".
		int result = intent.getIntExtra("sub_id", 0);
		return String.valueOf(result);
	}

	@Override
	protected ISms getmMSimSmsManager(int simSlot) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ISms.Stub.asInterface(ServiceManager.getService("isms"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}

		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Call log, SMS and MMS all use "0" and "1" as their first and second values, except that
		// s8600 models switch the call-log values to "1" and "4".
		mCallLogExtraField = "subscription";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		if (model.indexOf("s8600") > -1) {
			mCallNetwork1 = "1";
			mCallNetwork2 = "4";
		}
	}

	@Override
	public boolean isServiceAvaliable(int simSlot) {
		boolean result = false;
		Object iTelephony = getITelephonyMSim(simSlot);
		// A null binder gives false without reflection; an exception from isRadioOnOnSubscription
		// also leaves false.
		if (iTelephony == null) {
			result = false;
		} else {
			try {
				result = (Boolean) ReflecterHelper.invokeMethod(iTelephony, "isRadioOnOnSubscription",
						new Object[] { simSlot });
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlotPos", simSlot, t);
			}
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean result = false;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			// Only SIM_STATE_READY counts; a null manager, any other state or a failing call gives
			// false.
			if (telephonyManager != null)
				result = TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(telephonyManager, "getSimState",
						new Object[] { simSlot });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlot, e);
		}
		return result;
	}

	/**
	 * 发送多条短信
	 * 
	 * @param destAddr
	 *            目标地址
	 * @param scAddr
	 *            短信中心地址
	 * @param text
	 *            短信内容
	 * @param sentIntents
	 *            发送PendingIntent
	 * @param deliverIntents
	 *            发送到达PendingIntent
	 * @param simSlot
	 *            SIM卡位置
	 */
	@Override
	public int sendMultipartTextMessage(String destAddr, String scAddr, ArrayList<String> text,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliverIntents,
			int simSlot) {
		// -1: 参数错误, 0: 成功, -4: 发送失败或短信服务为空
		int errorCode = -1;
		// Validation returns -1 before the SMS service is fetched; text must be non-null because
		// size() is called on it.
		if (TextUtils.isEmpty(destAddr) || text.size() == 0 || simSlot < 0) {
			return errorCode;
		}
		ISms manager = getmMSimSmsManager(simSlot);
		if (null != manager) {
			try {
				// Parameter types are passed explicitly, List rather than ArrayList and int rather
				// than Integer, to name the exact signature; 0 then only means the call returned
				// without throwing, and delivery results arrive through the PendingIntents.
				ReflecterHelper.invokeMethod(
						manager,
						"sendMultipartTextOnSubscription",
						new Class[] { String.class, String.class, List.class, List.class,
								List.class, int.class },
						new Object[] { destAddr, scAddr, text, sentIntents, deliverIntents, simSlot });
				errorCode = 0;
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlot, t);
				errorCode = -4;
			}
		} else {
			errorCode = -4;
		}
		return errorCode;
	}

}
