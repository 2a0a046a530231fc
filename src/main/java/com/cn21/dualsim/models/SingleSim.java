/*
 * Implements the dual-SIM interface for a phone treated as having one SIM. Most slot arguments are
 * ignored, and calls go straight to the default TelephonyManager, ConnectivityManager or
 * AudioManager, or to the ITelephony binder from DualSimUtils, through its shared application
 * context. As a detector, detect reads the call log's column names and keeps the first one that
 * matches a known set of per-SIM field names, which getCallDbAddedField later returns. Many
 * database and SMS getters return fixed null, empty, 0 or -1 values. Placing a call works through
 * a chain of intents, moving to the next one when a step throws.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SingleSim implements DualSimInterface, IDualDetector {
	
	/**
	 * getClass() is evaluated per instance, so a subclass logs under its own simple name rather
	 * than SingleSim.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Lowercase call-log column names that mark a per-SIM column; detect only tests keys with
	 * containsKey, so the Byte values are not read in this class.
	 */
	private final HashMap<String, Byte> mCallLogExtraFields;
	/**
	 * Column name, in its original case, found by detect; it stays empty until detect finds a
	 * match.
	 */
	private String mCallLogExtraField;
	private boolean isDualSimPhone = false;
	public SingleSim() {
		
		mCallLogExtraField = "";
		
		mCallLogExtraFields = new HashMap<String, Byte>();
		
		mCallLogExtraFields.put("moduletype", (byte)0);
		mCallLogExtraFields.put("iteminfoid", (byte)0);
		mCallLogExtraFields.put("sub_id", (byte)0);
		mCallLogExtraFields.put("subtype", (byte)0);
		mCallLogExtraFields.put("phone_type", (byte)0);
		mCallLogExtraFields.put("sim_slot", (byte)0);
		mCallLogExtraFields.put("subscription", (byte)0);
		mCallLogExtraFields.put("simtype", (byte)0);
		mCallLogExtraFields.put("phoneid", (byte)0);
		mCallLogExtraFields.put("phone_id", (byte)0);
		mCallLogExtraFields.put("sim_slot_type", (byte)0);
		mCallLogExtraFields.put("network", (byte)0);
		mCallLogExtraFields.put("mode", (byte)0);
		mCallLogExtraFields.put("simid", (byte)0);
		mCallLogExtraFields.put("sim_id", (byte)0);
		mCallLogExtraFields.put("simnum", (byte)0);
		mCallLogExtraFields.put("band", (byte)0);
		mCallLogExtraFields.put("phonetype", (byte)0);
		mCallLogExtraFields.put("mode_id", (byte)0);
		
	}
	
	/**
	 * Answers by faking a headset hook press. If no wired headset is plugged in, it first
	 * broadcasts a headset-plug intent, then sends KEYCODE_HEADSETHOOK down and up as media-button
	 * broadcasts, then broadcasts an unplug. It returns true whatever the broadcasts achieve.
	 */
	public boolean answerRingingCall() {

		boolean wiredHeadsetOn = ((AudioManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
		Intent headsetIntent;
		// Simulate a plugged-in headset so the hook key event is accepted
		if (!wiredHeadsetOn) {
			headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headsetIntent.putExtra("state", 1);
			headsetIntent.putExtra("name", "headset_mic");
			headsetIntent.putExtra("microphone", 1);
			DualSimUtils.APPLICATION_CONTEXT.sendOrderedBroadcast(headsetIntent, null);
			// The 10 ms pause gives the plug broadcast a head start before the key events;
			// sendOrderedBroadcast returns at once, so this is a delay, not a wait for delivery.
			SystemClock.sleep(10);
		}

		headsetIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_HEADSETHOOK);
		headsetIntent.putExtra("android.intent.extra.KEY_EVENT",downEvent);
		// The receiver permission limits delivery to receivers that hold CALL_PRIVILEGED; the up
		// event below goes out with the same restriction.
		DualSimUtils.APPLICATION_CONTEXT.sendOrderedBroadcast(headsetIntent,"android.permission.CALL_PRIVILEGED");
		SystemClock.sleep(10);

		headsetIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_HEADSETHOOK);
		headsetIntent.putExtra("android.intent.extra.KEY_EVENT",upEvent);
		DualSimUtils.APPLICATION_CONTEXT.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");

		// The unplug is sent only when the plug was faked, so a real headset's state is left
		// alone; state 0 reports removal.
		if (!wiredHeadsetOn) {
			SystemClock.sleep(10);
			headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headsetIntent.putExtra("status", 0);
			headsetIntent.putExtra("state", 0);
			headsetIntent.putExtra("name", "Headset");
			headsetIntent.putExtra("microphone", 1);
			DualSimUtils.APPLICATION_CONTEXT.sendOrderedBroadcast(headsetIntent, null);
		}
		return true;
	}

	/**
	 * Requests the MMS feature on the mobile network: for any slot, getMobileType and
	 * getMmsNetworkFeature give TYPE_MOBILE and "enableMMS", and the ConnectivityManager result
	 * code is passed back unchanged.
	 */
	public int beginMmsConnectivity(int simSlot) {
		ConnectivityManager manager = (ConnectivityManager)DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.startUsingNetworkFeature(getMobileType(simSlot), getMmsNetworkFeature(simSlot));
	}

	/**
	 * Tries three ways to place the call and moves on only when a step throws: a CALL activity
	 * with a tel: URI, then an explicit broadcast to the phone app's outgoing-call receiver with
	 * slot extras, then a broadcast with a custom action. It returns true as soon as a step does
	 * not throw, and false only when all three throw; true means an intent was handed off, not
	 * that a call connected.
	 */
	public boolean call(Context context, String phoneNumber, int simSlotPos) {
		boolean bCallSuccess = true;
		Intent callintent = new Intent("android.intent.action.CALL");
		callintent.setData(Uri.fromParts("tel", phoneNumber, null));
		// NEW_TASK lets startActivity work when the context is not an Activity.
		callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(callintent);
			return bCallSuccess;
		} catch (Throwable callThrowable) {
			Intent receiverIntent = new Intent("com.android.phone.OutgoingCallReceiver");
			receiverIntent.putExtra("com.android.phone.extra.slot", simSlotPos);
			receiverIntent.putExtra("simId", simSlotPos);
			receiverIntent.putExtra("com.android.phone.force.slot", true);
			receiverIntent.setClassName("com.android.phone", "com.android.phone.OutgoingCallReceiver");
			receiverIntent.setData(Uri.fromParts("tel", phoneNumber, null));
			try {
				context.sendBroadcast(receiverIntent);
				return bCallSuccess;
			} catch (Throwable call2Throwable) {
				Intent call2Intent = new Intent();
				call2Intent.setAction("out_going_call_to_phone_app");
				call2Intent.putExtra("number", phoneNumber);
				call2Intent.putExtra("simId", simSlotPos);
				call2Intent.putExtra("com.android.phone.extra.slot", simSlotPos);
				call2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.sendBroadcast(call2Intent);
				} catch (Throwable call3Throwable) {
					Log.w("DaulSim", new Object[]{TAG, "call2:simSlotPos", Integer.valueOf(simSlotPos), call3Throwable});
					bCallSuccess = false;
				}
			}
			return bCallSuccess;
		}
	}

	/**
	 * Counts the positions from getAvailableSimPosList; a null list counts as 0.
	 */
	public int countAvailableSim() {
		List<Integer> simList = getAvailableSimPosList();
		if (simList != null)
			return simList.size();
		return 0;
	}

	/**
	 * Returns null only when the call-log query yields no cursor; otherwise it returns this. When
	 * there is at least one row, each column name is lowercased and looked up in
	 * mCallLogExtraFields, and the first hit sets the dual-SIM flag and records the name as it
	 * appears. For example, a column "SIM_ID" matches key "sim_id", and mCallLogExtraField becomes
	 * "SIM_ID". An empty call log returns this without checking any columns.
	 */
	@SuppressLint("DefaultLocale")
	public DualSimInterface detect(Context context, boolean isDebug) {
		Cursor cursor = null;
		try {
			// The sort-order argument carries a limit clause, so at most one row is fetched; only
			// the column names are needed.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "_id limit 0,1");
			if (null == cursor)
				return null;
			if (!cursor.moveToFirst())
				return this;
			
			String[] columnNames = cursor.getColumnNames();
			for (String columnName : columnNames) {
				if (mCallLogExtraFields.containsKey(columnName.toLowerCase())) {
					isDualSimPhone = true;
					mCallLogExtraField = columnName;
					return this;
				}
			}
		} finally {
			// The finally block closes the cursor on every path, including the early returns
			// above.
			if (cursor != null)
				cursor.close();
		}
		return this;
	}

	/**
	 * Returns false if the TelecomManager call throws; the error is logged, not rethrown.
	 */
	public boolean endCall() {
		boolean success = false;
		try {
			success = DualSimUtils.getTelecomManager().endCall();
		} catch (Throwable throwable) {
			Log.w("DaulSim", new Object[]{TAG, "endCall", throwable});
		}
		return success;
	}

	/**
	 * The slot is ignored; this ends the current call through endCall().
	 */
	public boolean endCall(int simSlotPos) {
		return endCall();
	}

	public int endMmsConnectivity(int simSlot) {
		ConnectivityManager manager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.stopUsingNetworkFeature(getMobileType(simSlot), getMmsNetworkFeature(simSlot));
	}

	/**
	 * Asks the ITelephony binder for the active phone type; -1 means there is no binder or the
	 * call threw a RemoteException.
	 */
	public int getActivePhoneType() {
		ITelephony phone = DualSimUtils.getITelephony();
		if (phone == null)
			return -1;
		try {
			return phone.getActivePhoneType();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
		
	}

	/**
	 * Keeps the slots that pass both isServiceAvaliable and isSimStateIsReady. The slot count
	 * comes from getSimSlotNum, which returns 0 in this class, so here the loop body does not run
	 * and the list comes back empty.
	 */
	public List<Integer> getAvailableSimPosList() {
		int simSlotNum = getSimSlotNum();
		List<Integer> simList = new ArrayList<Integer>();
		for (int i = 0; i < simSlotNum; i++) {
			if (isServiceAvaliable(i) && isSimStateIsReady(i)) {
				simList.add(i);
			}
		}
		return simList;
	}

	/**
	 * Returns the column name recorded by detect, or the empty string if nothing matched.
	 */
	public String getCallDbAddedField() {
		return mCallLogExtraField;
	}

	public String getCallDbAddedFieldValue(int simSlotPos) {
		return null;
	}

	public String getCallLogDbAddedField() {
		return null;
	}

	public String getCallLogDbAddedFieldValue(int simSlotPos) {
		return null;
	}

	public String getCallLogDbAddedTable() {
		return null;
	}

	public String getCallLogDbAddedTableField() {
		return null;
	}

	public Uri getCallLogDbAddedTableUri() {
		return null;
	}

	/**
	 * Every slot gets the same carriers table.
	 */
	@SuppressLint("NewApi")
	public Uri getCarriersUri(int simSlot) {
		return Telephony.Carriers.CONTENT_URI;
	}

	/**
	 * Reads the data state of the default TelephonyManager, whatever the slot.
	 */
	public int getDataState(int simSlot) {
		TelephonyManager manager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDataState();
	}

	public String getFilterAPNName(String apnName) {
		return apnName;
	}

	public String getGsmSmsReceivedAction() {
		return "";
	}

	@Override
	public String getIMEI(int simSlotPos) {
		// Returns the device ID of the default TelephonyManager, whatever the slot.
		TelephonyManager manager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}
	
	@Override
	public String getIMSI(int simSlotPos, Context context) {
		return DualSimUtils.getImsi();
	}

	public String getMmsDbAddedField() {
		return null;
	}

	public String getMmsDbAddedFieldValue(int simSlotPos) {
		return null;
	}

	@Override
	public int getMmsMobileType(int simSlotPos) {
		return ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	/**
	 * Returns the NetworkInfo's type only when the argument is a NetworkInfo that is connected and
	 * whose type name contains "mms"; every other case, including a thrown error, gives -1.
	 */
	@Override
	public int getMmsNetworkType(Object mcpProp) {
		if (!(mcpProp instanceof NetworkInfo)) {
			return -1;
		}
		try {
			NetworkInfo info = (NetworkInfo) mcpProp;
			// indexOf is case-sensitive, so only lowercase "mms" in the type name counts; a name
			// with "MMS" in capitals gives -1.
			if (info == null || info.getTypeName().indexOf("mms") < 0 || !info.isConnected()) {
				return -1;
			}
			return info.getType();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[]{TAG, "getMmsNetworkType", e});
			return -1;
		}
	}

	@Override
	public String getMmsSimCardTypeByIntent(Intent intent) {
		return null;
	}

	/**
	 * Below FROYO this returns TYPE_MOBILE; from FROYO on it returns TYPE_MOBILE_MMS.
	 */
	@Override
	public int getMmsType(int simSlotPos) {
		if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO) {
			return ConnectivityManager.TYPE_MOBILE;
		} else {
			return ConnectivityManager.TYPE_MOBILE_MMS;
		}
	}

	@Override
	public int getMobileType(int simSlotPos) {
		return ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public NetworkInfo getNetworkInfo(int type) {
		ConnectivityManager manager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getNetworkInfo(type);
	}

	/**
	 * Drops the slot and passes a null intent; the two-argument form ignores the intent and reads
	 * the call state from TelephonyManager.
	 */
	public int getPhoneState(Context context, int simSlotPos) {
		return getPhoneState(context, (Intent) null);
	}

	public int getPhoneState(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getCallState();
	}

	/**
	 * Same lookup as getActivePhoneType, with the slot ignored.
	 */
	public int getPhoneType(int simSlotPos) {
		ITelephony phone = DualSimUtils.getITelephony();
		if (phone == null)
			return -1;
		try {
			return phone.getActivePhoneType();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public String getPushReceiverFromString() {
		return null;
	}

	/**
	 * Every slot gets the same SIM contacts URI.
	 */
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		return Uri.parse("content://icc/adn");
	}

	public String getSimOperator(int simSlotPos) {
		TelephonyManager manager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimOperator();
	}

	/**
	 * Maps the default SIM's operator code to one of three fixed display names: two codes share
	 * the second name, one code gets the third, and any other code keeps the first name as the
	 * default.
	 */
	public String getSimOperatorName(int simSlotPos) {
		String operator = "中国电信";
		TelephonyManager tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		if (simOperator.equals("46000") || simOperator.equals("46002")) {
			operator = "中国移动";
		} else if (simOperator.equals("46001")){
			operator = "中国联通";
		} 
		return operator;
	}

	public String getSimPhoneNumber(int simSlotPos) {
		TelephonyManager tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public int getSimPosByCallAddedFiledValue(String value) {
		return -1;
	}

	/**
	 * Every incoming intent maps to slot 0.
	 */
	public int getSimPosByInComingIntent(Intent intent) {
		return 0;
	}

	public int getSimPosByMmsAddedFiledValue(String value) {
		return -1;
	}

	public int getSimPosBySmsAddedFiledValue(String value) {
		return -1;
	}

	public int getSimSlotNum() {
		return 0;
	}

	public int getSimState(int simSlotPos) {
		TelephonyManager manager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimState();
	}

	public String getSmsDbAddedField() {
		return "";
	}

	public String getSmsDbAddedFieldValue(int simSlotPos) {
		return null;
	}

	public String getSmsDbAddedTable() {
		return null;
	}

	public String getSmsDbAddedTableField() {
		return null;
	}

	public Uri getSmsDbAddedTableUri() {
		return null;
	}

	/**
	 * Delegates to getIMSI, which ignores the slot and returns DualSimUtils.getImsi().
	 */
	public String getSubscriberId(int simSlotPos) {
		return getIMSI(simSlotPos, DualSimUtils.APPLICATION_CONTEXT);
	}

	public boolean isDualSimPhone() {
		return false;
	}

	/**
	 * Looks up the NetworkInfo for getMobileType's type, which is TYPE_MOBILE for any slot. It
	 * returns true only when that info exists and isAvailable(); connection state is not checked.
	 */
	public boolean isMmsNetworkAvailable(int simSlot) {
		int subId = getMobileType(simSlot);
		ConnectivityManager manager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(subId);
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Treats service as available when the radio is on. The slot is ignored, and a missing binder
	 * or any thrown error gives false.
	 */
	public boolean isServiceAvaliable(int slotPos) {
		boolean flag = false;
		ITelephony phone = DualSimUtils.getITelephony();
		if (phone != null) {
			try {
				flag = phone.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			} catch (Throwable throwable) {
				Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable", throwable});
			}
		}
		return flag;
	}

	/**
	 * Reads the default SIM state, ignoring the slot; only SIM_STATE_READY counts as ready.
	 */
	public boolean isSimStateIsReady(int simSlotPos) {
		TelephonyManager manager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = manager.getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	public boolean isSmsSlotRevert() {
		return false;
	}

	/**
	 * Registers the listener with the default TelephonyManager for the given event mask.
	 */
	public void listenPhoneStateChange(PhoneStateListener listener, int events) {
		((TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, events);
	}

	public int sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		return 0;
	}

	public int sendTextMessage(String destinationAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent, int simSlotPos) {
		return 0;
	}



}
