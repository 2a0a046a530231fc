/*
 * Implements the dual-SIM abstraction by calling per-slot "Gemini" variants of telephony,
 * connectivity and phone-service methods through reflection, passing the slot position as an
 * argument. One telephony-manager object is looked up lazily and reused for every slot. init fills
 * the inherited SMS, MMS and call-log field names and per-slot values, first from SIM database ids
 * found by ICCID or slot, then from overrides for particular manufacturer and model strings, and
 * finally loads the siminfo id-to-slot map. Reflection failures are caught and logged, and most
 * methods then return a fallback such as -1, false, 0, null or an empty string.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.HashMap;
import java.util.Map;

public class MTKDualSim extends AbstractDualSim {
	/**
	 * Shared by all slots: getMSimTelephonyManager fills it once and ignores the slot argument
	 * after that.
	 */
	private Object   mMSimTelephonyManager	= null;
	private ContentObserver mSimObserver = null;
	/**
	 * Keys are siminfo _id values as strings and values are their slot numbers; the map is created
	 * with capacity 5 on first load.
	 */
	private Map<String, Integer> mCallLogSimIdToSlot = null;

	/**
	 * Returns the SIM serial number for the slot from getSimSerialNumberGemini, or null when the
	 * call throws.
	 */
	private String getSimIccId(int simPos) {
		String iccid = null;
		try {
			Object mSimTelephonyManager = getMSimTelephonyManager(simPos);
			iccid = (String) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSimSerialNumberGemini", new Object[] { simPos });
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getSimIccId:simPos", simPos, e });
		}
		return iccid;
	}
	
	/**
	 * Looks the database id up by ICCID first and falls back to a lookup by slot position when the
	 * ICCID is null or that lookup gives a negative value; the result can still be negative when
	 * both miss.
	 */
	private int getSimId(int simPos) {
		String iccid = getSimIccId(simPos);
		int simId = -1;
		if (iccid != null) {
			simId = DualSimUtils.get_idInDBBySimIccId(iccid);
		}
		if (simId < 0) {
			simId = DualSimUtils.get_idInDBBySimSlotPos(simPos);
		}		
		return simId;
	}
	
	/**
	 * Adds every siminfo row, ordered by _id descending, to the map without clearing it, so
	 * earlier entries survive unless the same id appears again.
	 */
	private void initIdtoSlotMapFromSimInfo() {
		Uri uri = Uri.parse("content://telephony/siminfo");
		if (mCallLogSimIdToSlot == null) {
			mCallLogSimIdToSlot = new HashMap<String, Integer>(5);
		}
		Cursor c = null;
		String[] projection = new String[] {
			"_id", "slot"
		};
		c = DualSimUtils.APPLICATION_CONTEXT.getContentResolver().query(uri, projection, null, null, "_id desc");
		// A null or empty cursor leaves the map unchanged.
		if (c != null && c.getCount() != 0) {
			try {
				while (c.moveToNext()) {
					int id = c.getInt(0);
					int slot = c.getInt(1);
					mCallLogSimIdToSlot.put(String.valueOf(id), slot);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
	}
	
	/**
	 * Sets message, MMS and call-log values for a slot to the same string: the slot's database id,
	 * or the slot index when no id is found. Example: slot 0 resolving to id 3 and slot 1
	 * unresolved gives "3" for every first-slot value and "1" for every second-slot value.
	 */
	private void onSimIdChange() {
		int simId1 = getSimId(0);
		String mms1 = simId1 < 0 ? "0" : String.valueOf(simId1);
		String msg1 = mms1;
		String call1 = msg1;
		mMsgNetwork1 = msg1;
		mMMsNetwork1 = mms1;				
		mCallNetwork1 = call1;
		int simId2 = getSimId(1);
		String mms2 = simId2 < 0 ? "1" : String.valueOf(simId2);
		String msg2 = mms2;
		String call2 = msg2;
		mMsgNetwork2 = msg2;
		mMMsNetwork2 = mms2;						
		mCallNetwork2 = call2;
	}

	/**
	 * Runs after onSimIdChange, so the fixed values set here replace the id-based ones. Matching
	 * uses lowercase substrings of manufacturer and model, and every path, including a missing
	 * model or manufacturer, ends by loading the siminfo map.
	 */
	private void processSpecialMachines() {
		String mModel = DualSimUtils.getModel();
		String mManufaturer = DualSimUtils.getManufaturer();
		if (mModel == null || mManufaturer == null) {
			initIdtoSlotMapFromSimInfo();
			return;
		}

		String mModel_lowcase = mModel.toLowerCase();
		String mManufaturer_lowcase = mManufaturer.toLowerCase();

		if (mManufaturer_lowcase.indexOf("huawei") > -1) {
			// The listed models get the "subscription" call-log field without a check; other
			// models containing "h" or "g" get it only when the check below returns 0.
			if (mModel_lowcase.indexOf("h30-t00") <= -1 && mModel_lowcase.indexOf("g750-t00") <= -1 && mModel_lowcase.indexOf("h30-u10") <= -1 && mModel_lowcase.indexOf("g730-u00") <= -1
				&& mModel_lowcase.indexOf("g730-t00") <= -1) {
				if (mModel_lowcase.indexOf("h") > -1 || mModel_lowcase.indexOf("g") > -1) {
					// A result of 0 is taken here as the call log having a "subscription" column.
					int reFlag = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "subscription");
					if (reFlag == 0) {
						mCallLogExtraField = "subscription";
					}
				}
				// This model also switches all six per-slot values to the plain slot indices "0"
				// and "1".
				if (mModel_lowcase.indexOf("g750-t01") > -1) {
					mMsgNetwork1 = "0";
					mMsgNetwork2 = "1";
					mMMsNetwork1 = "0";
					mMMsNetwork2 = "1";
					mCallNetwork1 = "0";
					mCallNetwork2 = "1";
				}
			} else {		
				mCallLogExtraField = "subscription";
			}
		} else {
			if (mManufaturer_lowcase.indexOf("hisense") > -1 && mModel_lowcase.indexOf("hs-u970") > -1) {
				mMsgExtraField = "sub_id";
				mMsgNetwork1 = "0";
				mMsgNetwork2 = "1";
				mMmsExtraField = "sub_id";
				mMMsNetwork1 = "0";
				mMMsNetwork2 = "1";
				mCallLogExtraField = "subtype";
				mCallNetwork1 = "0";	
				mCallNetwork2 = "1";
			}
			// This check is not in an else branch, so it runs whatever the result of the check
			// above.
			if (mManufaturer_lowcase.indexOf("lenovo") > -1 && mModel_lowcase.indexOf("a360") > -1) {
				mMMsNetwork1 = "7";
				mMMsNetwork2 = "8";
				mMsgNetwork1 = "7";
				mMsgNetwork2 = "8";
			}
		}
		initIdtoSlotMapFromSimInfo();
	}

	@Override
	protected void answerRingingCall(int simSlotPos) {
		Object iteleplhony = getITelephonyMSim(simSlotPos);
		try {
			ReflecterHelper.invokeMethod(iteleplhony, "answerRingingCallGemini", new Object[] { simSlotPos });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		// Begin and end share the mobile type and "enableMMS" feature from getMobileType and
		// getMmsNetworkFeature, plus the slot. Any exception, including a null result failing to
		// unbox, gives -1.
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		try {
			return ((Integer) ReflecterHelper.invokeMethod(cm, "startUsingNetworkFeatureGemini", new Object[] { getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos), simSlotPos }))
					.intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "beginMmsConnectivity", e });
		}
		return -1;
	}

	@Override
	public boolean call(Context context, String number, int simSlotPos) {
		// Tries up to three ways to place the call, moving on when a step is skipped by SDK
		// version or throws: a CALL activity intent, an explicit broadcast to the phone app's
		// outgoing-call receiver, then a broadcast with a custom action. Returns true once one is
		// sent and false only if the last broadcast throws.
		if (DualSimUtils.isSDKVersionMore4_1()) {
			Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
			intent.putExtra("simId", simSlotPos);
			intent.putExtra("com.android.phone.extra.slot", simSlotPos);
			// FLAG_ACTIVITY_NEW_TASK is needed when the context passed in is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG, "call:simSlotPos", simSlotPos, e });
			}
		}
		if (DualSimUtils.isSDKVersionMore4_0()) {
			Intent intent = new Intent("com.android.phone.OutgoingCallReceiver");
			intent.putExtra("com.android.phone.extra.slot", simSlotPos);
			intent.putExtra("simId", simSlotPos);
			intent.putExtra("com.android.phone.force.slot", true);
			intent.setClassName("com.android.phone", "com.android.phone.OutgoingCallReceiver");
			intent.setData(Uri.fromParts("tel", number, null));
			try {
				context.sendBroadcast(intent);
				return true;
			} catch (Throwable e) {
				Log.d("DaulSim", new Object[] { TAG, "call:simSlotPos", simSlotPos, e });
			}
		}
		try {
			Intent intent = new Intent();
			intent.setAction("out_going_call_to_phone_app");
			intent.putExtra("number", number);
			intent.putExtra("simId", simSlotPos);
			intent.putExtra("com.android.phone.extra.slot", simSlotPos);
			intent.putExtra("launch_from_dialer", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(intent);
		} catch (Throwable e) {
			Log.d("DaulSim", new Object[] { TAG, "call:simSlotPos", simSlotPos, e });
			return false;
		}
		return true;
	}

	@Override
	public DualSimInterface detect(Context context, boolean bForceRedect) {
		// Adds a check to the base detection: if the Gemini IMSI method is missing for slot 0, the
		// result becomes null. Other exceptions from the probe keep the base result.
		DualSimInterface dualSim = super.detect(context, bForceRedect);
		
		Object mSimTelephonyManager = null;
		if (dualSim != null) {
			mSimTelephonyManager = getMSimTelephonyManager(0);
		}

		try {
			ReflecterHelper.invokeMethod(mSimTelephonyManager,	"getSubscriberIdGemini", new Object[] { 0 });
		} catch (NoSuchMethodException e) {
			Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos", 0, e });
			dualSim = null;
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos", 0, e });
		}

		return dualSim;
	}

	@Override
	public boolean endCall(int simSlotPos) {
		Object iteleplhony = getITelephonyMSim(simSlotPos);
		try {
			return ((Boolean) ReflecterHelper.invokeMethod(iteleplhony, "endCallGemini", new Object[] { simSlotPos })).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int endMmsConnectivity(int simSlotPos) {
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		try {
			return ((Integer) ReflecterHelper.invokeMethod(cm, "stopUsingNetworkFeatureGemini", new Object[] { getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos), simSlotPos }))
					.intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "beginMmsConnectivity", e });
		}
		return -1;
	}

	@Override
	@SuppressLint("NewApi")
	public Uri getCarriersUri(int simSlotPos) {
		// On one SDK level the carriers table is split per SIM; otherwise slot 0 uses the platform
		// carriers URI and every other slot the gemini table.
		if (DualSimUtils.isSDKVersionEqual4_2()) {
			if (simSlotPos == 0) {
				return Uri.parse("content://telephony/carriers_sim1");
			}
			return Uri.parse("content://telephony/carriers_sim2");
		}

		if (simSlotPos == 0) {
			return Telephony.Carriers.CONTENT_URI;
		}
		return Uri.parse("content://telephony/carriers_gemini");
	}

	@Override
	public int getDataState(int simSlotPos) {
		try {
			Object TelephonyManager_mt = getMSimTelephonyManager(simSlotPos);
			return ((Integer) ReflecterHelper.invokeMethod(TelephonyManager_mt, "getDataStateGemini", new Object[] { simSlotPos })).intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getDataState", e });
		}
		return -1;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object TelephonyManager_mt = getMSimTelephonyManager(simSlotPos);
		try {
			return (String) ReflecterHelper.invokeMethod(TelephonyManager_mt, "getSubscriberIdGemini", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getIMSI:simSlotPos", simSlotPos, e });
		}
		return null;
	}

	@Override
	protected Object getITelephonyMSim(int simSlotPos) {
		// The same phone-service binder is returned for every slot; callers pass the slot to the
		// Gemini methods instead.
		return ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
		// The probe decides whether the system "phone" service offers the Gemini methods. If it
		// throws, the static getDefault instance replaces it; if that also fails, the system
		// service is kept anyway.
		if (mMSimTelephonyManager == null) {
			mMSimTelephonyManager = DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone");
			try {
				// probe for the MTK Gemini API; fall back to TelephonyManager.getDefault() if absent
				ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getSubscriberIdGemini", new Object[] { 0 });
			} catch (Throwable e) {
				try {
					mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault", null, null);
					Log.w("DaulSim", new Object[] { TAG, "getMSimTelephonyManager e=", e });
				} catch (Throwable e2) {
					Log.w("DaulSim", new Object[] { TAG, "getMSimTelephonyManager:simPos", simSlotPos, e2 });
				}
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	@Override
	public int getMobileType(int simSlotPos) {
		return ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object TelephonyManager_mt = getMSimTelephonyManager(simSlotPos);
		// Stays 0, the platform's idle call state, when the reflective call fails.
		int inCallState = 0;
		try {
			inCallState = ((Integer) ReflecterHelper.invokeMethod(TelephonyManager_mt, "getCallStateGemini", new Object[] { simSlotPos })).intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getPhoneState:simSlotPos", simSlotPos, e });
		}
		return inCallState;
	}

	@Override
	public String getPushReceiverFromString() {
		return "simId";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		try {
			// Prefers the contacts provider's own SIM URI; on any failure slot 0 or below falls
			// back to adn1 and every other slot to adn2.
			return (Uri) ReflecterHelper.invokeStaticMethod("com.mediatek.providers.contacts.SimCardUtils", "getSimUri", new Object[] { Integer.valueOf(simSlot) });
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getSimContactUriBySimslot:simSlot", simSlot, e });
		}
		if (simSlot <= 0) {
			return Uri.parse("content://icc/adn1");
		}
		return Uri.parse("content://icc/adn2");
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		try {
			Object TelephonyManager_mt = getMSimTelephonyManager(simSlotPos);
			String smsCenter = (String) ReflecterHelper.invokeMethod(TelephonyManager_mt, "getLine1NumberGemini", new Object[] { simSlotPos });

			return smsCenter;
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getSimPhoneNumber", e });
		}
		// An empty string is returned only on failure; a successful call may still return null.
		return "";
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Slot 0 is assumed when the intent has no "simId" extra.
		return intent.getIntExtra("simId", 0);
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		int simId = intent.getIntExtra("simId", 0);
		// A simId of 0 or below, including a missing extra, selects the first slot's message value
		// and any positive id the second. Example: simId 1 gives mMsgNetwork2.
		return simId <= 0 ? mMsgNetwork1 : mMsgNetwork2;
	}

	@Override
	public ISms getmMSimSmsManager(int simSlotPos) {
		String name = null;
		// Slots 0 and -1 share "isms", and slot 1 uses "isms2".
		if ((simSlotPos == 0) || (-1 == simSlotPos)) {
			name = "isms";
		} else {
			if (1 == simSlotPos) {
				name = "isms2";
			}
		}

		try {
			return ISms.Stub.asInterface(ServiceManager.getService(name));
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getmMSimSmsManager:simSlotPos", simSlotPos, e });
		}
		return null;
	}

	@Override
	protected void init() {
		mCallLogExtraField = "simid";
		mMsgExtraField = "sim_id";
		mMmsExtraField = "sim_id";
		onSimIdChange();
		processSpecialMachines();
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean ret = false;
		Object phoneService = getITelephonyMSim(simSlotPos);
		if (null == phoneService) {
			return false;
		}

		try {
			// A failed call leaves the result false, the same as a radio reported off.
			ret = ((Boolean) ReflecterHelper.invokeMethod(phoneService, "isRadioOnGemini", new Object[] { simSlotPos })).booleanValue();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e });
		}

		return ret;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object TelephonyManager_mt = getMSimTelephonyManager(simSlotPos);
		if (TelephonyManager_mt != null) {
			try {
				// Only SIM_STATE_READY counts; a null manager, any other state or a failed call
				// gives false.
				if (TelephonyManager.SIM_STATE_READY == ((Integer) ReflecterHelper.invokeMethod(TelephonyManager_mt, "getSimStateGemini", new Object[] { simSlotPos })).intValue()) {
					return true;
				}
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG, "isSimStateIsReady", simSlotPos, e });
			}
		}
		return false;
	}
}
