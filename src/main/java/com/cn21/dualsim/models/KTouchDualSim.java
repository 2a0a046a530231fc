/*
 * Adapts calling, SMS, MMS data setup and SIM queries to KTouch handsets: per-slot queries go by
 * reflection to MSimTelephonyManager, sending to MSimSmsManager or SmsManager, while answering,
 * ending and missed-call clearing use TelecomManager without a slot. Three lazily filled fields
 * cache the phone binder, the telephony manager and the SMS manager, each shared by both slots.
 * init picks call-log field values from a DetectorUtils.hasField probe, and detect confirms the
 * base result by probing getSubscriberId(int), with isMultiSimEnabled as a fallback. Errors are
 * logged and mapped to default results.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CallLog;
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

/**
 * KTouch双卡
 */
public class KTouchDualSim extends AbstractDualSim {
	/**
	 * Phone binder used in this class only by isServiceAvaliable, since answering and ending calls
	 * go through TelecomManager.
	 */
	private ITelephony mTelephonyMSim = null;

	/**
	 * Result of the static MSimTelephonyManager.getDefault(); if that class or method is absent it
	 * stays null and the next getter call retries.
	 */
	private Object mMSimTelephonyManager = null;

	/**
	 * Either an MSimSmsManager or SmsManager, typed Object so both fit and sending goes by
	 * reflection.
	 */
	private Object mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int simSlot) {
		try {
			// The slot is unused because acceptRingingCall takes none; only RuntimeException is
			// caught.
			DualSimUtils.getTelecomManager().acceptRingingCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.w("DaulSim", "answerRingingCall:simSlotPos", simSlot, e);
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlot) {
		int result = -1;
		try {
			Object telephonyManager = getMSimTelephonyManager(simSlot);
			// The preferred data subscription is moved to simSlot only when it differs, then the
			// MMS feature is requested; any exception leaves -1 and the earlier preference stays
			// changed.
			int preDataSub = ((Integer) ReflecterHelper
					.invokeMethod(telephonyManager, "getPreferredDataSubscription")).intValue();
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
		boolean result = true;
		Intent callIntent = new Intent("android.intent.action.CALL",
				Uri.fromParts("tel", number, null));
		// The slot is written under Subscription, subscription and Sub_ID, so a dialer reading any
		// of these keys sees it; e.g. simSlot 1 sets all three to 1.
		callIntent.putExtra("Subscription", simSlot);
		callIntent.putExtra("subscription", simSlot);
		callIntent.putExtra("Sub_ID", simSlot);
		callIntent.putExtra("Bluetooth", "true");
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(callIntent);
			result = true;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlot, e);
			result = false;
		}
		return result;
	}

	/**
	 * 清除2个SIM卡对应未接通知
	 */
	public boolean cancelMissedCallsNotification() {
		boolean result = true;
		try {
			// Both calls go to the TelecomManager; if the first throws, the second is skipped
			// and false is returned.
			DualSimUtils.getTelecomManager().cancelMissedCallsNotification();
			DualSimUtils.getTelecomManager().cancelMissedCallsNotification();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
			result = false;
		}
		return result;
	}

	@Override
	public DualSimInterface detect(Context context, boolean checkAllField) {
		DualSimInterface dualSim = super.detect(context, checkAllField);
		if (dualSim != null) {
			// Declared outside the try so the catch block can probe the same manager with
			// isMultiSimEnabled.
			Object telephonyManager = null;
			try {
				telephonyManager = getMSimTelephonyManager(0);
				// A missing manager or getSubscriberId(int) rejects the model unless
				// isMultiSimEnabled reports true; other failures keep the result.
				ReflecterHelper.invokeMethod(telephonyManager, "getSubscriberId",
						new Object[] { 0 });
			} catch (NoSuchMethodException | NullPointerException e) {
				Object[] objects1 = new Object[1];
				objects1[0] = (new StringBuilder("detect NoSuchMethodException e=")).append(e)
						.toString();
				Log.w(TAG, objects1);
				try {
					Boolean exists = (Boolean) ReflecterHelper.invokeMethod(telephonyManager,
							"isMultiSimEnabled", null);
					// A null Boolean throws on unboxing, which the inner catch turns into
					// rejection.
					if (exists)
						return dualSim;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				dualSim = null;
			} catch (Throwable e1) {
				Object[] objects1 = new Object[1];
				objects1[0] = (new StringBuilder("detect exception e=")).append(e1).toString();
				Log.w(TAG, objects1);
			}
		}
		return dualSim;
	}

	@Override
	public boolean endCall(int simSlot) {
		boolean result = false;
		try {
			// TelecomManager.endCall takes no slot, so simSlot is ignored; only RuntimeException
			// is caught, leaving false.
			result = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getIMSI(int simSlot, Context context) {
		String result = null;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			// A null or empty slot answer is retried with the no-argument getSubscriberId, whose
			// result is not tied to simSlot.
			result = (String) ReflecterHelper
					.invokeMethod(telephonyManager, "getSubscriberId", new Object[] { simSlot });
			if (TextUtils.isEmpty(result)) {
				result = (String) ReflecterHelper.invokeMethod(telephonyManager, "getSubscriberId", null);
			}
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
				// Both null arguments mean a static call with no parameters.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Exception t) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", t);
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
		// Uses the iccmsim authority: any positive slot reads adn_sub2, zero or negative reads
		// adn.
		return simSlot > 0 ? Uri.parse("content://iccmsim/adn_sub2") : Uri
				.parse("content://iccmsim/adn");
	}

	@Override
	public String getSimPhoneNumber(int simSlot) {
		// Starts empty, so a failed lookup returns "" rather than null.
		String phoneNum = "";
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			phoneNum = (String) ReflecterHelper
					.invokeMethod(telephonyManager, "getLine1Number", new Object[] { simSlot });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", t);
		}
		return phoneNum;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Takes the larger of SUBSCRIPTION and subscription, then folds it to 0 or 1; e.g.
		// SUBSCRIPTION 0 and subscription 1 give 1, both missing give 0.
		int sub_id = intent.getIntExtra("SUBSCRIPTION", 0);
		int subscription = intent.getIntExtra("subscription", 0);
		sub_id = subscription > sub_id ? subscription : sub_id;

		return sub_id > 0 ? 1 : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Also takes the larger of sub_id and subscription but returns it unfolded as text; e.g.
		// sub_id 0 and subscription 2 give "2".
		int sub_id = intent.getIntExtra("sub_id", 0);
		int subscription = intent.getIntExtra("subscription", 0);
		sub_id = subscription > sub_id ? subscription : sub_id;

		return String.valueOf(sub_id);
	}

	@Override
	protected Object getmMSimSmsManager(int simSlot) {
		if (mMSimSmsManager == null) {
			try {
				// MSimSmsManager is used from Ice Cream Sandwich (API 14) up; older versions get
				// the platform SmsManager.getDefault().
				if (DualSimUtils.getSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
							"android.telephony.MSimSmsManager", "getDefault", null, null);
				} else {
					mMSimSmsManager = SmsManager.getDefault();
				}
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Defaults to the simtype column with "1" and "2"; when hasField returns nonzero for
		// simtype on the call-log URI, it switches to sub_id with "0" and "1", matching the SMS
		// and MMS values.
		mCallLogExtraField = "simtype";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI,
				"simtype") != 0) {
			mCallLogExtraField = "sub_id";
			mCallNetwork1 = "0";
			mCallNetwork2 = "1";
		}
	}

	@Override
	public boolean isServiceAvaliable(int simSlot) {
		boolean result = false;
		Object iTelephony = getITelephonyMSim(simSlot);
		if (iTelephony == null) {
			result = false;
		} else {
			try {
				// Calls isRadioOn with the slot as argument; a null binder or any failure gives
				// false.
				result = (Boolean) ReflecterHelper.invokeMethod(iTelephony, "isRadioOn",
						new Object[] { simSlot });
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlot, t);
			}
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean result = false;
		Object telephonyManager = getMSimTelephonyManager(simSlot);
		try {
			// True only for SIM_STATE_READY from getSimState(slot); a null manager or failing call
			// gives false.
			if (telephonyManager != null)
				result = (TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(telephonyManager, "getSimState",
						new Object[] { simSlot }));
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlot, t);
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
		// Validation returns -1 before any service lookup; text must be non-null because size() is
		// called on it.
		if (TextUtils.isEmpty(destAddr) || text.size() == 0 || simSlot < 0) {
			return errorCode;
		}
		Object manager = getmMSimSmsManager(simSlot);
		if (manager != null) {
			try {
				// No parameter types are given here, only the six arguments with the slot last; 0
				// means the call returned without throwing, and any throw maps to -4.
				ReflecterHelper.invokeMethod(
						manager,
						"sendMultipartTextMessage",
						new Object[] { destAddr, scAddr, text, sentIntents, deliverIntents,
								simSlot });
				errorCode = 0;
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos",
						simSlot, t);
				errorCode = -4;
			}
		} else {
			errorCode = -4;
		}
		return errorCode;
	}

}
