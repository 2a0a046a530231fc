/*
 * Adapts the dual-SIM abstraction to handsets whose two-slot telephony, SMS and connectivity calls
 * exist only on vendor classes, reached through ReflecterHelper by method name. Callers pass a
 * zero-based slot, and every vendor call that takes a slot number receives it plus one, so slot 0
 * becomes 1 and slot 1 becomes 2. The vendor telephony and SMS managers are fetched once through a
 * static getDefault and cached in fields, while ITelephony is looked up again on each use. init
 * chooses which SMS column identifies the slot, and the flag it sets later decides how
 * getSmsDbAddedTableUri and getSimPosBySmsAddedFiledValue behave. MMS connectivity and
 * availability go through ConnectivityManager, using the network type from getMobileType.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CoolPadDualSim extends AbstractDualSim{

	private final String TAG = "CoolPadDualSim";
	/**
	 * Starts true and is cleared only by init when the SMS provider lacks the itemInfoid column.
	 * When false, a message row holds network_type directly and no itemInfo table lookup is made.
	 */
	private boolean mIsItemInfoidExist = true;
	/**
	 * Cached SMS manager, null until a getDefault lookup succeeds; a failed lookup leaves it null,
	 * so the next call tries again.
	 */
	private Object mMSimSmsManager = null;
	/**
	 * Cached telephony manager with the same lazy, retry-on-null rule as mMSimSmsManager.
	 */
	private Object mMSimTelephonyManager = null;
	
	@Override
	@SuppressLint("NewApi")
	protected void init() {
		mMmsExtraField = "itemInfoid";
		mMMsNetwork1 = "1";
		mMMsNetwork2 = "2";
		mCallLogExtraField = "moduletype";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
		mMsgExtraField = "itemInfoid";
		mMsgNetwork1 = "1";
		mMsgNetwork2 = "2";
		// A nonzero result from hasField for itemInfoid on the SMS provider switches both SMS and
		// MMS to the network_type column. Call log fields keep moduletype either way.
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "itemInfoid") != 0) {
			mMsgExtraField = "network_type";
			mMmsExtraField = "network_type";
			mIsItemInfoidExist = false;
		}
	}

	@Override
	protected void answerRingingCall(int simPos) {
		ITelephony itelephony = getITelephonyMSim(simPos);
		// Zero-based slot to the vendor's one-based number, so simPos 1 sends 2.
		Object[] params = new Object[] { Integer.valueOf(simPos + 1) };
		try{
			ReflecterHelper.invokeMethod(itelephony, "answerDualRingingCall", params);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int beginMmsConnectivity(int simPos) {
		int result = -1;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The feature call takes two arguments when isSDKVersionMore4_0 is false and three,
			// with a 0 in the middle, otherwise.
			if (!DualSimUtils.isSDKVersionMore4_0()) {
				Object returnValue = ReflecterHelper.invokeMethod(cm, "startUsingDualNetworkFeature",
						new Object[] { Integer.valueOf(getMobileType(simPos)), getMmsNetworkFeature(simPos) });
				result = ((Integer) returnValue).intValue();
			} else {
				Object returnValue = ReflecterHelper.invokeMethod(cm,
						"startUsingDualNetworkFeature",
						new Object[] { Integer.valueOf(this.getMobileType(simPos)), Integer.valueOf(0),
								getMmsNetworkFeature(simPos) });
				result = ((Integer) returnValue).intValue();
			}

		} catch (Throwable t) {
			com.cn21.dualsim.util.Log.w("DaulSim",
					new Object[] { TAG, "beginMmsConnectivity1 simPos=" + simPos, t });

			// Only the older-SDK path gets a retry, using the three-argument form; on the newer
			// path a first failure leaves -1.
			try {
				if (!DualSimUtils.isSDKVersionMore4_0()) {
					Object returnValue = ReflecterHelper.invokeMethod(cm, "startUsingDualNetworkFeature",
							new Object[] { Integer.valueOf(getMobileType(simPos)), Integer.valueOf(0),
									getMmsNetworkFeature(simPos) });
					result = ((Integer) returnValue).intValue();
				}
			} catch (Throwable retryFailure) {
				com.cn21.dualsim.util.Log.w("DaulSim",
						new Object[] { TAG, "beginMmsConnectivity2 simPos=" + simPos, retryFailure });
			}
		}
		// -1 when every attempt threw, otherwise the integer the vendor method returned.
		return result;
	}

	@Override
	public boolean call(Context context, String number, int simPos) {
		boolean result = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		// The mapping is crossed: slot 0 sends nettype2 and slot 1 sends nettype1, matching
		// getSimPosByInComingIntent, which reads nettype1 as slot 1. Any other simPos adds no
		// extra.
		if (simPos == 0) {
			intent.putExtra("netmode", "nettype2");
		}
		if (simPos == 1) {
			intent.putExtra("netmode", "nettype1");
		}
		// Needed because startActivity from a non-Activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, e.getMessage());
			result = false;
		}
		return result;
	}

	@Override
	public DualSimInterface detect(Context context, boolean isSimSelectFunctionEnable) {
		DualSimInterface dualSim = super.detect(context, isSimSelectFunctionEnable);
		if (dualSim != null) {
			try {
				// Probe for the vendor method getDualSubscriberId. Only its absence, or that of
				// the manager, rejects this model and makes the result null. Other errors keep the
				// detection result.
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getDualSubscriberId",
						new Object[] { Integer.valueOf(1) });

			} catch (NoSuchMethodException | NullPointerException e) {
				e.printStackTrace();
				com.cn21.dualsim.util.Log.w(TAG, new Object[] { "detect NoSuchMethodException e=" + e });
				dualSim = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, e.getMessage());
			}
		}
		return dualSim;
	}
	
	@Override
	public boolean endCall(int simPos) {
		boolean result = false;
		ITelephony itelephony = getITelephonyMSim(simPos);
		Object[] param = new Object[] { Integer.valueOf(simPos + 1) };
		try {
			Object returnValue = ReflecterHelper.invokeMethod(itelephony, "endDualCall", param);
			// A null return, or any exception, leaves the result false.
			if(returnValue != null){
				result = ((Boolean) returnValue).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int endMmsConnectivity(int simPos) {
		int result = -1;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (!DualSimUtils.isSDKVersionMore4_0()) {
				Object returnValue = ReflecterHelper.invokeMethod(cm, "stopUsingDualNetworkFeature",
						new Object[] { Integer.valueOf(getMobileType(simPos)), getMmsNetworkFeature(simPos) });
				result = ((Integer) returnValue).intValue();
			} else {
				Object returnValue = ReflecterHelper.invokeMethod(cm, "stopUsingDualNetworkFeature",
						new Object[] { Integer.valueOf(getMobileType(simPos)), Integer.valueOf(0),
								getMmsNetworkFeature(simPos) });
				result = ((Integer) returnValue).intValue();
			}
		} catch (Throwable e1) {
			com.cn21.dualsim.util.Log.w("DaulSim",
					new Object[] { TAG, "endMmsConnectivity1 simPos=" + simPos, e1 });
			try {
				// Same fallback as in beginMmsConnectivity: the three-argument form is retried
				// only on the older-SDK path.
				if (!DualSimUtils.isSDKVersionMore4_0()) {
					Object returnValue = ReflecterHelper.invokeMethod(cm, "stopUsingDualNetworkFeature",
							new Object[] { Integer.valueOf(getMobileType(simPos)), Integer.valueOf(0),
									getMmsNetworkFeature(simPos) });
					result = ((Integer) returnValue).intValue();
				}
			} catch (Throwable e2) {
				com.cn21.dualsim.util.Log.w("DaulSim",
						new Object[] { TAG, "endMmsConnectivity2 simPos=" + simPos, e2 });
			}
		}
		return result;
	}
	
	@Override
	public int getDataState(int simPos) {
		// 0 is returned on any failure, so callers cannot tell it from a real state of 0.
		int dataState = 0;
		Object phoneService = getMSimTelephonyManager(simPos);
		try {
			Object returnValue = ReflecterHelper.invokeMethod(phoneService, "getDualDataState",
					new Object[] { Integer.valueOf(simPos + 1) });
			dataState = ((Integer) returnValue).intValue();
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return dataState;

	}
	
	@Override
	public String getGsmSmsReceivedAction() {
		return "yulong.provider.Telephony.DUAL_SMS_RECEIVED";
	}

	@Override
	public String getIMSI(int simPos, Context context) {
		Object telephonyManager = getMSimTelephonyManager(simPos);
		String imsi = null;
		try {
			Object returnValue = ReflecterHelper.invokeMethod(telephonyManager, "getDualSubscriberId",
					new Object[] { Integer.valueOf(simPos + 1) });
			if (returnValue != null) {
				imsi = (String) returnValue;
			}
		} catch (Throwable t) {
			// Any Throwable, including a failed cast of a non-String result, is logged and gives
			// null.
			com.cn21.dualsim.util.Log.w("DaulSim",
					new Object[] { TAG, "getIMSI:simSlotPos", Integer.valueOf(simPos), t });
		}
		return imsi;
	}
	
	@Override
	protected ITelephony getITelephonyMSim(int simPos) {
		// simPos is not used; both slots share the one phone service, and the slot is chosen by
		// the argument passed to each vendor method.
		return ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
	}
	
	/**
	 * 对于酷派手机，使用的是CPTelephonyManager，该类在SDK里面无
	 * @param simPos
	 * @return
	 */
	@Override
	protected Object getMSimTelephonyManager(int simPos) {
		// The vendor class name is resolved at run time, so on other handsets this stays null, and
		// callers such as isSimStateIsReady check for that.
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = ReflecterHelper
						.invokeStaticMethod("com.yulong.android.telephony.CPTelephonyManager", "getDefault");
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}
		}
		return mMSimTelephonyManager;	
	}

	@Override
	public String getMmsNetworkFeature(int simPos) {
		return "enableMMS";
	}

	@Override
	public int getMobileType(int simPos) {
		int mobileType = -1;
		// A model containing 9900 or 9970 gets 1 for slot 0 and 2 for slot 1. Otherwise slot 0 is
		// 0 and slot 1 is 6, 7 or 1, depending on which SDK check fails first.
		if (isCoolpad9900() || isCoolpad9970()) {
			mobileType = (simPos == 0) ? 1 : 2;
		} else if (!DualSimUtils.isSDKVersionMoreOrEqual2_2()) {
			mobileType = (simPos == 0) ? 0 : 6;
		} else if (!DualSimUtils.isSDKVersionMore4_0()) {
			mobileType = (simPos == 0) ? 0 : 7;
		} else {
			mobileType = (simPos == 0) ? 0 : 1;
		}

		return mobileType;

	}
	
	@Override
	public int getPhoneState(Context context, int simPos) {
		int phoneState = 0;
		Object phoneService = getMSimTelephonyManager(simPos);
		try {
			Object returnValue = ReflecterHelper.invokeMethod(phoneService, "getDualCallState",
					new Object[] { Integer.valueOf(simPos + 1) });
			phoneState = ((Integer) returnValue).intValue();
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return phoneState;
	}

	@Override
	public String getPushReceiverFromString() {
		return "phoneIdKey";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simPos) {
		Uri result = null;
		// Negative slots also take the first URI, and any slot above 0 takes the gsm path.
		if (simPos <= 0) {
			result = Uri.parse("content://icc/adn");
		} else {
			result = Uri.parse("content://icc/adn/gsm/");
		}
		return result;
	}

	@Override
	public String getSimOperatorName(int simPos) {
		return super.getSimOperatorName(simPos);
	}

	@Override
	public String getSimPhoneNumber(int simPos) {
		String phoneNumber = "";
		Object phoneService = getMSimTelephonyManager(simPos);
		Object[] param = new Object[] { Integer.valueOf(simPos + 1) };
		try {
			Object returnValue;
			returnValue = ReflecterHelper.invokeMethod(phoneService, "getDualLine1Number", param);
			// The vendor result is used as is, so the number can be null even though the default
			// is an empty string.
			phoneNumber = (String) returnValue;
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, e.getMessage());
		}
		return phoneNumber;
	}
	
	private boolean isCoolpad9900() {
		try {
			// Matches 9900 anywhere in the lowercased model string; an exception from getModel is
			// logged and gives false.
			int index = DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("9900");
			if (index > -1) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return false;
	}

	private boolean isCoolpad9970() {
		try {
			int index = DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("9970");
			if (index > -1) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return false;
	}

	private boolean isCoolpadT1() {
		try {
			int index = DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("t1");
			if (index > -1) {
				return true;
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return false;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		int result = 0;
		// With no netmode, phoneIdKey decides and defaults to 1, so only 2 maps to slot 1. With
		// netmode present, only nettype1 maps to slot 1, and every other value gives slot 0.
		String mode = intent.getStringExtra("netmode");
		if (mode == null) {
			int value = intent.getIntExtra("phoneIdKey", 1);
			if (value == 2) {
				result = 1;
			}
		} else if (mode.equals("nettype1")) {
			result = 1;
		}
		return result;
	}
	
	@Override
	public int getSimPosBySmsAddedFiledValue(String value) {
		String netvalue = null;
		int result = 0;

		// A null value always gives slot 0.
		if (value != null) {
			if (!mIsItemInfoidExist) {
				// Here value is the network_type itself, so "2" gives slot 1 and anything else
				// gives 0.
				if (this.mMsgNetwork2.equals(value)) {
					result = 1;
				}
			} else {
				// Here value is an _id in the itemInfo table, and that row's network_type column
				// is read as an int and compared with "2". For example, a row holding 2 gives slot
				// 1.
				Uri uri = this.getSmsDbAddedTableUri();
				String[] projection = new String[] { this.getSmsDbAddedTableField() };
				ContentResolver resolver = DualSimUtils.APPLICATION_CONTEXT.getContentResolver();

				Cursor cur = resolver.query(uri, projection, "_id=?", new String[] { value }, null);
				if (cur != null) {
					try {
						if (cur.moveToFirst()) {
							int value2 = cur.getInt(0);
							netvalue = String.valueOf(value2);

							Log.w(TAG, "getSimPosBySmsAddedFiledValue:netvalue " + netvalue);
						}
					} catch (Exception e) {
						Log.w(TAG, e.getMessage());
					} finally {
						cur.close();
					}

				}
				// No row, a null cursor or a read error leaves netvalue null, which gives slot 0.
				if (netvalue != null && netvalue.equals(this.mMsgNetwork2)) {
					result = 1;
				}
			}
		}
		return result;
	}
	
	@Override
	public String getSmsDbAddedTable() {
		return "itemInfo";
	}
	
	@Override
	public String getSmsDbAddedTableField() {
		return "network_type";
	}
	
	@Override
	public Uri getSmsDbAddedTableUri() {
		// Null when init found no itemInfoid column, the same case in which
		// getSimPosBySmsAddedFiledValue skips the query.
		if (!mIsItemInfoidExist) {
			return null;
		}
		return Uri.parse("content://mms-sms/itemInfo");
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returns the phoneIdKey extra as a string, "1" when it is missing, so it can be compared
		// with the "1"/"2" network values set in init.
		int value = intent.getIntExtra("phoneIdKey", 1);
		return String.valueOf(value);
	}
	
	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		// Resolved and cached like mMSimTelephonyManager; it stays null if the vendor SMS class
		// cannot be loaded.
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper
						.invokeStaticMethod("com.yulong.android.telephony.CPSmsManager", "getDefault");
			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}
		}
		return mMSimSmsManager;
	}

	@Override
	public boolean isMmsNetworkAvailable(int simPos) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = null;
		try {
			// The vendor lookup takes the one-based slot and the mobile type. If it throws or
			// returns null, the standard getNetworkInfo for the same mobile type is tried next.
			Object returnValue = ReflecterHelper.invokeMethod(cm, "getDualNetworkInfo",
					new Object[] { Integer.valueOf(simPos + 1), Integer.valueOf(getMobileType(simPos)) });
			networkinfo = (NetworkInfo) returnValue;
		} catch (Throwable e) {
			networkinfo = null;
			com.cn21.dualsim.util.Log.w("DaulSim", new Object[] { TAG, "isMmsNetworkAvailable", e });
		}
		if (networkinfo != null) {
			result = networkinfo.isAvailable();
		} else {
			networkinfo = cm.getNetworkInfo(getMobileType(simPos));

			if (networkinfo != null) {
				result = networkinfo.isAvailable();
			} else {
				result = false;
				com.cn21.dualsim.util.Log.w("DaulSim",
						new Object[] { TAG, "isMmsNetworkAvailable networkinfo is null" });
			}
		}
		return result;
	}

	@Override
	public boolean isServiceAvaliable(int simPos) {
		boolean result = false;
		ITelephony itelephony = getITelephonyMSim(simPos);
		// A null service gives false without any reflective call.
		if (itelephony == null) {
			result = false;
		} else {
			try {
				Object returnValue = ReflecterHelper.invokeMethod(itelephony, "isDualRadioOn",
						new Object[] { Integer.valueOf(simPos + 1) });
				result = ((Boolean) returnValue).booleanValue();
			} catch (Exception e) {
				e.printStackTrace();
				Log.w("DaulSim", e.getMessage());
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simPos) {
		boolean result = false;
		Object phoneservice = getMSimTelephonyManager(simPos);

		if (phoneservice != null) {
			int simState = 0;
			try {
				Object returnValue = ReflecterHelper.invokeMethod(phoneservice, "getDualSimState",
						new Object[] { Integer.valueOf(simPos + 1) });

				simState = ((Integer) returnValue).intValue();
				// Only SIM_STATE_READY counts as ready. Every other value, or a failure, gives
				// false.
				result = simState == TelephonyManager.SIM_STATE_READY ? true : false;

			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, e.getMessage());
				result = false;
			}
		}
		return result;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> texts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simPos) {
		int result = 0;
		// Result codes: -1 for an empty address, no text parts or a negative slot; -3 when the SIM
		// is not ready; -4 when the SMS manager is missing or sending throws; 0 after the vendor
		// call returns.
		if (TextUtils.isEmpty(destinationAddress) || texts.size() == 0 || simPos < 0) {
			result = -1;
		} else if (!isSimStateIsReady(simPos)) {
			result = -3;
		} else {
			Object msimsmsmanager = getmMSimSmsManager(simPos);
			if (msimsmsmanager == null) {
				result = -4;
			} else {
				try {
					ReflecterHelper.invokeMethod(msimsmsmanager, "sendDualMultipartTextMessage",
							new Object[] { destinationAddress, scAddress, texts, sentIntents, deliveryIntents,
									Integer.valueOf(simPos + 1) });
				} catch (Throwable e) {
					e.printStackTrace();
					com.cn21.dualsim.util.Log.w("DaulSim",
							new Object[] { TAG, "sendMultipartTextMessage:simSlotPos", Integer.valueOf(simPos), e });
					result = -4;
				}
			}
		}
		return result;
	}
}
