/*
 * Supplies the default single-card behaviour that per-device dual-SIM classes extend. It answers
 * dual-SIM queries through the default TelephonyManager, ITelephony, ConnectivityManager,
 * TelecomManager and the "isms" SMS service. Subclasses fill the call-log, SMS and MMS marker
 * fields in init(), which the base constructor runs; because that happens inside the super
 * constructor, a subclass field initializer runs afterwards and overwrites whatever init() stored
 * in that same field. The marker getters, the slot lookups by marker value and detect() all read
 * those fields. Slot-aware operations go through getAvailableSimPosList(), which depends on
 * getSimSlotNum(), isSimStateIsReady() and getIMSI(), while many per-slot methods here ignore
 * their slot and act on the default SIM.
 */
package com.cn21.dualsim.common;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：抽象单卡类，该类主要为各个机型所拥有 公共方法，和提供没有区分双卡的情况默认单卡的通用方法
 */
public abstract class AbstractDualSim implements DualSimInterface, IDualDetector {

	/**
	 * Built from the runtime class, so log lines carry the concrete subclass name rather than this
	 * class's name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Column in the call log whose value tells which card a call used; mCallNetwork1 marks slot 0
	 * and mCallNetwork2 marks slot 1. When any of the three is null, detectCallLog() passes
	 * without querying.
	 */
	protected String mCallLogExtraField;
	protected String mCallNetwork1;
	protected String mCallNetwork2;
	
	
	/**
	 * Same scheme for the SMS table: mMsgNetwork1 marks slot 0 and mMsgNetwork2 marks slot 1, and
	 * the MMS slot lookups reuse these SMS values.
	 */
	protected String mMsgExtraField;
	protected String mMsgNetwork1;
	protected String mMsgNetwork2;
	
	protected String mMMsNetwork1;
	protected String mMMsNetwork2;
	
	
	/**
	 * Starts as an empty string rather than null, so getMmsDbAddedField() returns "" when a
	 * subclass never sets it.
	 */
	protected String mMmsExtraField = "";
	
	/**
	 * 呼叫电话记录是否反转,return ture 为反转，为第一卡槽为第二卡，第二卡槽为第一卡
	 */
	protected boolean mEnableCallLogRevert = false;
	/**
	 * 短信记录是否开启反转
	 */
	protected boolean mEnableSmsLogRevert = false;
	
	/**
	 * <pre>
	 * 各个机型提供的方法，这里需要自己定义：
	 * 
	 * 如何在类构造函数中如果使用 mCallLogExtraField 等外部类方法或字段的时候，
	 * 不能通过在构造函数里面赋值，需要在实例中调用，
	 * 这里通过提供这个方法,子类方法需要在这个方法中实现具体类容
	 * </pre>
	 */
	protected abstract void init();

	/**
	 * 抽象单卡实例构造器，只是简单的调用 
	 */
	public AbstractDualSim() {
		//这里通过提供这个方法,子类方法需要在这个方法中实现具体类容
		init();
	}

	/**
	 * 接听会话
	 * @param slotNum 声明的卡槽位
	 */
	protected void answerRingingCall(int slotNum){
		// The base implementation ignores which slot it got and answers through the
		// TelecomManager. Negative slots do nothing.
		if(slotNum >= 0){
			// Runtime failures from the TelecomManager are printed and swallowed, so the caller
			// never sees them.
			try {
				DualSimUtils.getTelecomManager().acceptRingingCall();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Answers on every available slot whose call state is off-hook or ringing, trying the
	 * slot-specific answer first and the TelecomManager directly if that throws. A null slot list
	 * is treated as a single slot 0, and a failure while building the list ends the method at
	 * once. The method returns false on every path.
	 */
	@Override
	public final boolean answerRingingCall() {
		List<Integer> slotlist;
		try {
			slotlist = getAvailableSimPosList();
			if (slotlist == null) {
				slotlist = new ArrayList<Integer>();
				slotlist.add(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.w("DaulSim", new Object[]{TAG, "endCall", e});
			return false;
		}
		
		int size = slotlist.size();
		for (int i = 0; i < size; i++) {
			// In the base class getPhoneState() ignores the slot, so with slots [0,1] and one
			// ringing call both iterations see the same state and answerRingingCall(int) runs once
			// per slot.
			int phoneState = getPhoneState(DualSimUtils.APPLICATION_CONTEXT, slotlist.get(i));
			if(phoneState == TelephonyManager.CALL_STATE_OFFHOOK || phoneState == TelephonyManager.CALL_STATE_RINGING) {
				try{
					answerRingingCall(slotlist.get(i));
				}catch (Throwable e) {
					Log.w("DaulSim", new Object[]{TAG, "answerRingingCall", e});
					try {
						DualSimUtils.getTelecomManager().acceptRingingCall();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Requests the MMS feature on the mobile network type from getMobileType(); slot 0 asks for
	 * "enableCDMAMMS", slot 1 for "enableGSMMMS", and any other slot passes a null feature.
	 * endMmsConnectivity() stops the same type and feature pair when given the same slot.
	 */
	@Override
	public int beginMmsConnectivity(int slotId) {
		ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conn.startUsingNetworkFeature(getMobileType(slotId),
				getMmsNetworkFeature(slotId));
	}

	@Override
	public int countAvailableSim() {
		List<Integer> list = getAvailableSimPosList();
		return list != null ? list.size() : 0;
	}

	/**
	 * The probes run once before the check and again inside it. Detection returns this only when
	 * both ITelephony lookups and both SMS service lookups are non-null and both table checks
	 * pass; any other outcome gives null.
	 */
	@Override
	public DualSimInterface detect(Context context, boolean deep) {
		getITelephonyMSim(0);
		getITelephonyMSim(1);
		getmMSimSmsManager(0);
		getmMSimSmsManager(1);
		detectSms(context, deep);
		detectCallLog(context, deep);
		if (null == getITelephonyMSim(0) || null == getITelephonyMSim(1)
				|| null == getmMSimSmsManager(0) || null == getmMSimSmsManager(1)
				|| !detectSms(context, deep)
				|| !detectCallLog(context, deep)
				) {
			return null;
		}
		return this;
	}

	/**
	 * 检测 通话记录 是否有双卡字段,需要子类重写
	 * @param context 上下文对象
	 * @param deep 是否深度检测，意思为深入进去到通话记录表中，而不仅仅是检测sharePrefence 中设置的字段
	 * @return true 为 通话记录表中有相关双卡字段
	 */
	protected boolean detectCallLog(Context context, boolean deep){
		// A subclass that leaves any marker unset has nothing to verify, so the check counts as
		// passed.
		if(mCallLogExtraField == null
				|| mCallNetwork1 == null 
				|| mCallNetwork2 == null){
			return true;
		}
		// A deep check hands both marker values to DetectorUtils, a shallow one only the column
		// name; a returned code of -1 or 1 fails the check and any other value passes it.
		int result = -1;
		if (deep) {
			result = DetectorUtils.detectField(context, CallLog.Calls.CONTENT_URI, mCallLogExtraField, mCallNetwork1, mCallNetwork2);
		}
		else {
			result = DetectorUtils.hasField(context, CallLog.Calls.CONTENT_URI, mCallLogExtraField);
		}
		if (-1 == result) {
			android.util.Log.d(TAG, "没有通话记录数据");
			return false;
		} else if (1 == result) {
			return false;
		}
		return true;
	}
	
	/**
	 * 检测 短信内记录 是否有双卡字段,需要子类重写
	 * @param context 上下文对象
	 * @param deep 是否深度检测，意思为深入进去到短信表中，而不仅仅是检测sharePrefence 中设置的字段
	 * @return true 为 短信表中有相关双卡字段
	 */
	@SuppressLint("NewApi")
	protected boolean detectSms(Context context, boolean deep){
		if(mMsgExtraField == null
				|| mMsgNetwork2 == null 
				|| mMsgNetwork1 == null ){
			return true;
		}
		// Mirrors detectCallLog(), except that the deep check passes mMsgNetwork2 before
		// mMsgNetwork1, the reverse of the call-log order.
		int result = -1;
		if (deep) {
			result = DetectorUtils.detectField(context, Telephony.Sms.CONTENT_URI, mMsgExtraField, mMsgNetwork2, mMsgNetwork1);
		}
		else {
			result = DetectorUtils.hasField(context, Telephony.Sms.CONTENT_URI, mMsgExtraField);
		}
		if (-1 == result) {
			android.util.Log.d(TAG, "没有短信记录数据");
			return false;
		} else if (1 == result) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean endCall() {
		// A null slot list becomes a one-entry list holding slot 0, so a device with no detected
		// card still tries slot 0; an exception from the lookup returns false at once.
		List<Integer> slotlist;
		try {
			slotlist = getAvailableSimPosList();
			if (slotlist == null) {
				slotlist = new ArrayList<Integer>();
				slotlist.add(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.w("DaulSim", new Object[]{TAG, "endCall", e});
			return false;
		}

		int size = slotlist.size();
		boolean bReturn = false;
		// Only the first slot in a call state is ended, because of the break. If the per-slot
		// endCall returns false, the TelecomManager is tried once more for that slot.
		for (int i = 0; i < size; i++) {
			int phoneState = getPhoneState(DualSimUtils.APPLICATION_CONTEXT, slotlist.get(i));
			if(phoneState == TelephonyManager.CALL_STATE_OFFHOOK || phoneState == TelephonyManager.CALL_STATE_RINGING) {
				try{
					bReturn = endCall(slotlist.get(i));
					if( ! bReturn ){
						bReturn = DualSimUtils.getTelecomManager().endCall();
					}
					break;
				}catch (Throwable e) {
					// A throw while ending one slot is logged and the loop moves on to the next
					// slot instead of stopping.
					Log.w("DaulSim", new Object[]{TAG, "endCall", e});
				}
			}
		}
		return bReturn;
	}

	/**
	 * Ignores slotId and ends whatever call the TelecomManager holds; a RuntimeException gives
	 * false.
	 */
	@Override
	public boolean endCall(int slotId) {
		boolean result = false;
		try {
			result = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int endMmsConnectivity(int slotId) {
		ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conn.stopUsingNetworkFeature(getMobileType(slotId),
				getMmsNetworkFeature(slotId));
	}

	@Override
	public int getActivePhoneType() {
		// Stays -1 when ITelephony is unavailable or the remote call fails.
		int result = -1;
		ITelephony iTelephony = DualSimUtils.getITelephony();
		if (iTelephony != null) {
			try {
				result = iTelephony.getActivePhoneType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Collects slots 0 to getSimSlotNum()-1 whose state is ready or whose IMSI is valid; since
	 * isSimStateIsReady() is false here, the base class depends on the IMSI alone. The second pass
	 * drops a slot whose valid IMSI equals the previous one, so slots [0,1] that both return the
	 * same IMSI yield [0].
	 */
	@Override
	public List<Integer> getAvailableSimPosList() {
		int simCount = getSimSlotNum();
		List<Integer> slotList = new ArrayList<Integer>();
		for (int i = 0; i < simCount; i++) {
			if (isSimStateIsReady(i) || DualSimUtils.isValidIMSI(getIMSI(i, DualSimUtils.APPLICATION_CONTEXT))) {
				slotList.add(i);
			}
		}
		String preSimImsi = "";
		for (int i = 0; i < slotList.size(); i++) {
			String imsi = getIMSI(slotList.get(i), DualSimUtils.APPLICATION_CONTEXT);
			if(DualSimUtils.isValidIMSI(preSimImsi) && DualSimUtils.isValidIMSI(imsi) && preSimImsi.equals(imsi)){
				slotList.remove(i);
			}
			preSimImsi = imsi;
		}
	    return slotList;
	}
	
	@Override
	public String getCallLogDbAddedField() {
		return mCallLogExtraField;
	}

	/**
	 * Slots 0 and 1 map to their call-log marker values; any other slot gives null.
	 */
	@Override
	public String getCallLogDbAddedFieldValue(int slotId) {
		if(slotId == 0){
			return mCallNetwork1;
		}else if(slotId == 1){
			return mCallNetwork2;
		}
		return null;
	}

	@Override
	public String getCallLogDbAddedTable() {
		return null;
	}

	@Override
	public String getCallLogDbAddedTableField() {
		return null;
	}

	@Override
	public Uri getCallLogDbAddedTableUri() {
		return null;
	}
	
	@Override
	@SuppressLint("NewApi")
	public Uri getCarriersUri(int simId) {
		return Telephony.Carriers.CONTENT_URI;
	}

	/**
	 * Ignores simId and reports the data state of the default TelephonyManager.
	 */
	@Override
	public int getDataState(int simId) {
		TelephonyManager tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDataState();
	}

	/**
	 * The first entry of the available list, which is the lowest usable slot: if only slot 1 has a
	 * valid IMSI this returns 1, and with no card it returns -1.
	 */
	public int getDefaultSimPos() {
		List<Integer> list = getAvailableSimPosList();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return -1;
	}

	/**
	 * Keeps the text before the first colon, so "apn:extra" becomes "apn"; a name without a colon
	 * comes back unchanged.
	 */
	public String getFilterAPNName(String currentAPNName) {
		int idx = currentAPNName.indexOf(":");
		if (idx != -1)
			return currentAPNName.substring(0, idx);
		return currentAPNName;
	}

	public String getGsmSmsReceivedAction() {
		return "";
	}

	/**
	 * Ignores simId and returns the default device id.
	 */
	@Override
	public String getIMEI(int simId) {
		TelephonyManager telephonyManager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * Returns the same values as getCallLogDbAddedField() and getCallLogDbAddedFieldValue() under
	 * other names.
	 */
	public String getCallDbAddedField() {
		return mCallLogExtraField;
	}

	public String getCallDbAddedFieldValue(int simPos) {
		if(simPos == 0){
			return mCallNetwork1;
		}else if(simPos == 1){
			return mCallNetwork2;
		}
		return null;
	}

	/**
	 * Slot -1 or 0 reads the default IMSI through DualSimUtils. Slot 1 looks up
	 * getSubscriberId(int) on the runtime TelephonyManager class by reflection and passes 1 to it;
	 * getDeclaredMethod sees only methods declared by that exact class, not inherited ones. Any
	 * other slot, or a reflection failure, yields null.
	 */
	@Override
	public String getIMSI(int simId, Context context) {
		String result = null;
		if(simId == -1 || simId == 0){
			result = DualSimUtils.getImsi();
		}else if(simId == 1){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			Method getSubscriberIdMethod;
			try {
				getSubscriberIdMethod = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
				if(getSubscriberIdMethod != null){
					getSubscriberIdMethod.setAccessible(true);
					result = (String)getSubscriberIdMethod.invoke(telephonyManager, simId);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Ignores the slot, so detect()'s checks for slots 0 and 1 both test the same default
	 * ITelephony.
	 */
	protected Object getITelephonyMSim(int slotId) {
		return DualSimUtils.getITelephony();
	}

	/**
	 * The object getSimOperator() reflects getSimOperator(int) on; here it is the default
	 * TelephonyManager for every slot.
	 */
	protected Object getMSimTelephonyManager(int slotId) {
		return DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public String getMmsDbAddedField() {
		return mMmsExtraField;
	}

	/**
	 * MMS marker values reuse the SMS ones slot for slot.
	 */
	@Override
	public String getMmsDbAddedFieldValue(int slotId) {
		return getSmsDbAddedFieldValue(slotId);
	}

	@Override
	public int getMmsMobileType(int slotId) {
		return ConnectivityManager.TYPE_MOBILE_MMS;
	}

	@Override
	public String getMmsNetworkFeature(int slotId) {
		if(slotId == 0){
			return "enableCDMAMMS";
		}else if(slotId == 1){
			return "enableGSMMMS";
		}else{
			return null;
		}
	}

	/**
	 * Gives the network type only when the type name contains lowercase "mms" and the network is
	 * connected. A null, a non-NetworkInfo argument (the cast failure is caught) or any other case
	 * gives -1.
	 */
	@Override
	public int getMmsNetworkType(Object mmsNetworkInfo) {
		NetworkInfo networkInfo = null;
		try {
			networkInfo = (NetworkInfo) mmsNetworkInfo;
			if (networkInfo != null) {
				String typeName = networkInfo.getTypeName();
				boolean ibCallMms = false;
				if (typeName.indexOf("mms") >= 0) {
					ibCallMms = true;
				}
				if (ibCallMms && networkInfo.isConnected()) {
					return networkInfo.getType();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			android.util.Log.w(TAG, e.getMessage());
		}
		return -1;
	}

	@Override
	public String getMmsSimCardTypeByIntent(Intent intent) {
		return getSmsSimCardTypeByIntent(intent);
	}

	/**
	 * Before FROYO the plain mobile type is used, from FROYO on the dedicated MMS type;
	 * requestRouteToHost() routes through this value.
	 */
	@Override
	public int getMmsType(int slotId) {
		int mmsType = ConnectivityManager.TYPE_MOBILE;
		if (DualSimUtils.getSDKVersion() >= Build.VERSION_CODES.FROYO) {
			mmsType = ConnectivityManager.TYPE_MOBILE_MMS;
		}
		return mmsType;
	}

	@Override
	public int getMobileType(int slotId) {
		return ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * Ignores slotId and always queries the MMS network type, unlike isMmsNetworkAvailable(),
	 * which queries getMobileType().
	 */
	@Override
	public NetworkInfo getNetworkInfo(int slotId) {
		ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
	}

	/**
	 * The slot is ignored; this is the call state of the default phone, left as IDLE when
	 * ITelephony is missing or throws.
	 */
	public int getPhoneState(Context context, int slotId) {
		int result = TelephonyManager.CALL_STATE_IDLE;
		ITelephony iTelephony = DualSimUtils.getITelephony();
		if (iTelephony != null) {
			try {
				result = iTelephony.getCallState();
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[]{TAG, "getPhoneState", e});
			}
		}
		return result;
	}

	/**
	 * Translates the EXTRA_STATE string of a phone-state broadcast into the CALL_STATE constants;
	 * an unrecognised string gives -1.
	 */
	public int getPhoneState(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		int result = -1;
		if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			result =  TelephonyManager.CALL_STATE_IDLE;
		} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			result =  TelephonyManager.CALL_STATE_RINGING;
		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			result =  TelephonyManager.CALL_STATE_OFFHOOK;
		}
		return result;
	}

	@Override
	public int getPhoneType(int slotId) {
		return TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Slot 1 maps to GSM, and every other result, including -1 for no card, maps to CDMA.
	 */
	public DualSimUtils.PHONE_TYPE getPhoneTypeBySmsExtraValue(String value) {
		int simPos = getSimPosBySmsAddedFiledValue(value);
		
		DualSimUtils.PHONE_TYPE phoneType = null;
		if( simPos == 1 ){
			phoneType = DualSimUtils.PHONE_TYPE.GSM;
		}else{
			phoneType = DualSimUtils.PHONE_TYPE.CDMA;
		}
		return phoneType;
	}


	@Override
	public String getPushReceiverFromString() {
		return "from";
	}

	/**
	 * The first five IMSI digits are the MCC plus MNC, so an IMSI beginning 12345 gives "12345".
	 */
	@Override
	public String getSimOperator(int simId) {
		String match_operator = "";
		String imsi = getIMSI(simId, DualSimUtils.APPLICATION_CONTEXT);
		android.util.Log.i(TAG, "imsi=" + (TextUtils.isEmpty(imsi) ? "empty" : "obtained"));
		if (!TextUtils.isEmpty(imsi)){
			match_operator = imsi.substring(0, 5);
			if(!TextUtils.isEmpty(match_operator)){
				return match_operator;
			}
		}
		// Without an IMSI, falls back to reflecting getSimOperator(int) on the telephony object,
		// and then to the default TelephonyManager if that is empty or throws.
		Object simTM = getMSimTelephonyManager(simId);
		try {
			match_operator = (String) ReflecterHelper.invokeMethod(simTM, "getSimOperator", new Object[]{simId});
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[]{TAG, "getSimOperator", simId, e});
		}
		if(TextUtils.isEmpty(match_operator)){
			TelephonyManager telManager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.
					getSystemService(Context.TELEPHONY_SERVICE);
			match_operator = telManager.getSimOperator();
		}
		return match_operator;
	}

	/**
	 * Compares the five-digit code from getSimOperator() with fixed lists and returns the matching
	 * name, or "未知" when nothing matches.
	 */
	@Override
	public String getSimOperatorName(int simId) {
		String sim_name = "未知";
		String cardCode = getSimOperator(simId);
		if (cardCode.equals("46000") || cardCode.equals("46002") || cardCode.equals("46007")) {
			sim_name = "移动";
		} else if (cardCode.equals("46001") || cardCode.equals("46006")) {
			sim_name = "联通";
		} else if (cardCode.equals("46003") || cardCode.equals("46005")) {
			sim_name = "电信";
		}
		return sim_name;
	}

	/**
	 * Ignores simId and returns the default line number.
	 */
	@Override
	public String getSimPhoneNumber(int simId) {
		TelephonyManager telephonyManager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	/**
	 * Exact match against the two call markers; anything else falls back to getDefaultSimPos(),
	 * which can be -1.
	 */
	@Override
	public int getSimPosByCallAddedFiledValue(String value) {
		if(value.equals(mCallNetwork1)){
			return 0;
		}else if(value.equals(mCallNetwork2)){
			return 1;
		}
		return getDefaultSimPos();
	}

	/**
	 * Reads the call marker as a string extra first, then as an int, so an int extra of 2 becomes
	 * "2". With neither present the default slot is returned. Only a match with mCallNetwork1
	 * gives slot 0; every other value, even one matching neither marker, gives slot 1.
	 */
	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		String value = intent.getStringExtra(mCallLogExtraField);
		if(value == null){
			int intValue = intent.getIntExtra(mCallLogExtraField, -1);
			if(intValue == -1){
				return getDefaultSimPos();
			}else{
				value = String.valueOf(intValue);
			}
		}
		if (value != null) {
			if (value.equals(mCallNetwork1)) {
				return 0;
			}
		}
		return 1;
	}

	@Override
	public int getSimPosByMmsAddedFiledValue(String value) {
		return getSimPosBySmsAddedFiledValue(value);
	}

	/**
	 * An empty value gives the default slot. Otherwise an uppercase first letter is kept for a
	 * prefix test: "C1" gives 0 and "G2" gives 1, while a value with a lowercase first letter
	 * resolves only by equalling a marker, else the default slot. Slot 0 is tested first, so a
	 * value equal to mMsgNetwork2 that starts with 'C' still gives 0.
	 */
	@Override
	public int getSimPosBySmsAddedFiledValue(String value) {
		int simPos = 0;
		if(TextUtils.isEmpty(value)){
			simPos = getDefaultSimPos();
		}else{
			char first = '0';
			if(value.charAt(0) >= 'A' && value.charAt(0) <= 'Z' ){
				first = value.charAt(0);
			}
			if(value.equals(mMsgNetwork1) || first == 'C'){
				simPos = 0;
			}else if(value.equals(mMsgNetwork2) || first == 'G'){
				simPos = 1;
			}else{
				simPos = getDefaultSimPos();
			}
		}
		return simPos;
	}

	@Override
	public int getSimSlotNum() {
		// getAvailableSimPosList() iterates this count, so the base class always probes slots 0
		// and 1.
		return 2;
	}

	@Override
	public int getSimState(int simId) {
		return TelephonyManager.SIM_STATE_UNKNOWN;
	}

	@Override
	public String getSmsDbAddedField() {
		return mMsgExtraField;
	}

	@Override
	public String getSmsDbAddedTable() {
		return null;
	}

	@Override
	public String getSmsDbAddedTableField() {
		return null;
	}

	@Override
	public Uri getSmsDbAddedTableUri() {
		return null;
	}

	@Override
	public String getSmsDbAddedFieldValue(int slotId) {
		if(slotId == 0){
			return mMsgNetwork1;
		}else if(slotId == 1){
			return mMsgNetwork2;
		}
		
		return null;
	}
	
	/**
	 * Reads the "subscription" int extra and returns it as text, "0" when absent;
	 * getMmsSimCardTypeByIntent() reuses this.
	 */
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	@Override
	public String getSubscriberId(int simId) {
		return getIMSI(simId, DualSimUtils.APPLICATION_CONTEXT);
	}
	
	/**
	 * Ignores slotId and fetches the "isms" binder through ServiceManager by reflection, wrapping
	 * it as ISms. Any failure gives null, which makes both send methods return -4 and makes
	 * detect() return null.
	 */
	protected Object getmMSimSmsManager(int slotId) {
		ISms iSms = null;
		try {
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
			iSms = ISms.Stub.asInterface( (IBinder)getServiceMethod.invoke(null, "isms") );
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return iSms;
	}
	
	public boolean isCallSlotRevert() {
		return mEnableCallLogRevert;
	}
	
	/**
	 * Counts as dual only when both subscriber ids are non-empty and differ; two slots reporting
	 * the same IMSI count as a single card.
	 */
	@Override
	public boolean isDualSimPhone() {
		String subscriberIdSim1 = getSubscriberId(0);
		String subscriberIdSim2 = getSubscriberId(1);
		if(TextUtils.isEmpty(subscriberIdSim1)
				|| TextUtils.isEmpty(subscriberIdSim2)
				|| subscriberIdSim1.equals(subscriberIdSim2)){
			return false;
		}
		return true;
	}

	@Override
	public boolean isMmsNetworkAvailable(int slotId) {
		Context context = DualSimUtils.APPLICATION_CONTEXT;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks availability of the mobile network type, not whether it is connected.
		NetworkInfo ni = conn.getNetworkInfo(getMobileType(slotId));
		if (ni != null && ni.isAvailable()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isServiceAvaliable(int simId) {
		// Ignores simId and reports whether the default radio is on; false when ITelephony is
		// missing or throws.
		boolean result = false;
		ITelephony iTelephony = DualSimUtils.getITelephony();
		if (iTelephony != null) {
			try {
				result = iTelephony.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable", e});
			}
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simId) {
		// Always false here, which leaves IMSI validity as the only test in
		// getAvailableSimPosList().
		return false;
	}

	public boolean requestRouteToHost(int slotId, int hostIp) {
		ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Routes through getMmsType() rather than getMobileType().
		return conn.requestRouteToHost(getMmsType(slotId), hostIp);
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simId) {
		// Stays -4 unless the ISms service is found and the remote call returns normally, in which
		// case it becomes 0. An empty destination is only logged, and sending still goes ahead.
		// Null or empty parts throw IllegalArgumentException, which the RemoteException handler
		// does not catch, so it leaves the method.
		int result = -4;
		Object o = getmMSimSmsManager(simId);
		if(o instanceof com.android.internal.telephony.ISms){
			ISms sms = (ISms) o;
			if (sms != null) {
				try {
					if (TextUtils.isEmpty(destinationAddress)) {
						throw new IllegalArgumentException("Invalid destinationAddress");
					}
				} catch (Exception e) {
					e.printStackTrace();
					android.util.Log.w(TAG, e.getMessage());
				}
				
				try {
					if (parts == null || parts.size() < 1) {
						throw new IllegalArgumentException("Invalid message body");
					}

					// More than one part goes through the multipart call. A single part goes
					// through sendTextForSubscriber with the first sent and delivery intents, or
					// null for a list that is null or empty. The slot number is passed through
					// SubscriptionManager.getSubscriptionId() in both branches.
					if (parts.size() > 1) {
						sms.sendMultipartTextForSubscriber(SubscriptionManager.getSubscriptionId(simId), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress, parts, sentIntents, deliveryIntents, true, 0L);
					} else {
						PendingIntent sentIntent = null;
						PendingIntent deliveryIntent = null;
						if (sentIntents != null && sentIntents.size() > 0) {
							sentIntent = sentIntents.get(0);
						}
						
						if (deliveryIntents != null && deliveryIntents.size() > 0) {
							deliveryIntent = deliveryIntents.get(0);
						}
						
						sms.sendTextForSubscriber(SubscriptionManager.getSubscriptionId(simId), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent, true, 0L);
					}
					result = 0;
				} catch (RemoteException e) {
					e.printStackTrace();
					android.util.Log.w(TAG, e.getMessage());
					return -4;
				}

			}
		}

		return result;
	}

	@Override
	public int sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent,
			int simId) {
		// Same flow as sendMultipartTextMessage() for one text: -4 when no ISms service is found
		// or the remote call throws RemoteException, 0 on a normal return.
		int result = -4;
		Object smsManager = getmMSimSmsManager(simId);
		
		if(smsManager instanceof ISms){
			ISms sms = (ISms)smsManager;
			if (sms != null) {
				try {
					if (TextUtils.isEmpty(destinationAddress)) {
						throw new IllegalArgumentException("Invalid destinationAddress");
					}
				} catch (Exception e) {
					e.printStackTrace();
					android.util.Log.w(TAG, e.getMessage());
				}

				try {
					sms.sendTextForSubscriber(SubscriptionManager.getSubscriptionId(simId), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress, text, sentIntent, deliveryIntent, true, 0L);
					result = 0;
				} catch (RemoteException e) {
					e.printStackTrace();
					android.util.Log.w(TAG, e.getMessage());
					result = -4;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces the stored call flag, which isCallSlotRevert() reads back.
	 */
	public void setCallSlotRevert(boolean bEnable) {
		mEnableCallLogRevert = bEnable;
	}
	
	public void setSmsSlotRevert(boolean bEnable) {
		mEnableSmsLogRevert = bEnable;
	}
}
