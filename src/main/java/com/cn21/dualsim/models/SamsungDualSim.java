/*
 * Routes Samsung dual-SIM telephony operations to per-slot system services ("phone"/"phone2",
 * "isms"/"isms2") or to per-slot TelephonyManager instances. Those managers are fetched by
 * reflection and cached on first use. init sets the intent extra names and network values that
 * incoming SMS, MMS and call intents are matched against. It chooses sim_slot or band from the
 * columns reported for the SMS provider, then forces sim_slot on n9009. The isSimSlot and isBand
 * flags that init sets later choose the MMS network feature names. detect returns early for a few
 * models and otherwise defers to the superclass.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SAMSUNG 双卡适配。
 * 短信/彩信字段依次可能为 phonetype、band、sim_slot；
 * N9009 机型单独处理，短信与彩信使用 sim_slot=0/1。
 */
public class SamsungDualSim extends AbstractDualSim {

	/**
	 * Two-element cache indexed by slot, built on the first getMSimTelephonyManager call and never
	 * rebuilt, so an entry that resolved to null stays null.
	 */
	private TelephonyManager[] mMSimTelephonyManager = null;

	/**
	 * init sets exactly one of isBand and isSimSlot, and getMmsNetworkFeature checks isSimSlot
	 * first.
	 */
	private boolean isBand = false;

	private boolean isSimSlot = false;

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			// simSlotPos is ignored; TelecomManager answers whichever call is ringing.
			DualSimUtils.getTelecomManager().acceptRingingCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		ConnectivityManager connectivityManager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// Vendor-specific reflective switch; a failure is only logged, so
			// startUsingNetworkFeature is still attempted.
			ReflecterHelper.invokeMethod(connectivityManager,
					"switchDataNetworkForMMS", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "switchDataNetworkForMMS", e);
		}

		// Stays -1 when startUsingNetworkFeature throws.
		int result = -1;
		try {
			result = connectivityManager.startUsingNetworkFeature(
					ConnectivityManager.TYPE_MOBILE,
					getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "beginMmsConnectivity", e);
		}
		return result;
	}

	@Override
	public boolean call(Context context, String telephone, int simSlotPos) {
		boolean ok = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				telephone, null));
		// init sets the call networks to "1"/"2", so slot 0 sends simnum 1 and any other slot
		// sends simnum 2. A non-numeric value makes parseInt throw, and the method returns false.
		String sim = simSlotPos == 0 ? mCallNetwork1 : mCallNetwork2;

		try {
			intent.putExtra("simnum", Integer.parseInt(sim));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			ok = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
		}

		return ok;
	}

	@Override
	public DualSimInterface detect(Context context, boolean fill) {
		// i779 和 w999 直接返回本实例，i889 返回 null
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		if (null != model) {
			if(model.indexOf("i779")>-1||model.indexOf("w999")>-1){
				return this;
			} else if (model.indexOf("i889")>-1){
				return null;
			} 
		}
		// Models not listed above go through the superclass detection with the same fill flag.
		return super.detect(context, fill);
	}

	@Override
	public boolean endCall(int simSlotPos) {
		boolean result = false;
		try {
			// Like answerRingingCall, the slot is ignored and the current call is ended.
			result = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getIMEI(int simSlotPos) {
		String imei = null;
		try {
			// A null manager causes a NullPointerException here, which is caught, so the method
			// returns null.
			TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
			imei = tm.getDeviceId();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMEI:simSlotPos", simSlotPos, e);
		}
		return imei;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
			imsi = tm.getSubscriberId();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return imsi;
	}

	@Override
	protected ITelephony getITelephonyMSim(int simSlotPos) {
		// Only slot 1 uses "phone2"; every other value, including negatives, uses "phone".
		return simSlotPos == 1 ? ITelephony.Stub
				.asInterface(ServiceManager.getService("phone2")) : ITelephony.Stub
				.asInterface(ServiceManager.getService("phone"));
	}

	@Override
	protected TelephonyManager getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			mMSimTelephonyManager = new TelephonyManager[2];
			// Slot 0 tries getFirst, then TelephonyManager.getDefault, then
			// MultiSimTelephonyManager.getDefault(0), stopping at the first non-null result.
			mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper
					.invokeStaticMethod("android.telephony.TelephonyManager",
							"getFirst");
			if (mMSimTelephonyManager[0] == null)
				mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper
						.invokeStaticMethod(
								"android.telephony.TelephonyManager",
								"getDefault");
			if (mMSimTelephonyManager[0] == null)
				mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper
						.invokeStaticMethod(
								"android.telephony.MultiSimTelephonyManager",
								"getDefault", new Object[] { 0 });
			// Slot 1 tries getSecondary, then MultiSimTelephonyManager.getDefault(1).
			mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper
					.invokeStaticMethod("android.telephony.TelephonyManager",
							"getSecondary");
			if (null == mMSimTelephonyManager[1])
				mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper
						.invokeStaticMethod(
								"android.telephony.MultiSimTelephonyManager",
								"getDefault", new Object[] { 1 });
		}
		if (mMSimTelephonyManager != null) {
			// Any index below 2 indexes the array directly, so a negative slot raises
			// ArrayIndexOutOfBoundsException.
			if (mMSimTelephonyManager.length > simSlotPos)
				return mMSimTelephonyManager[simSlotPos];
			// simId 10/11 对应卡槽 0/1
			if (simSlotPos == 10||simSlotPos == 11) {
				android.util.Log.w(TAG, "simId=" + simSlotPos);
				// Example: simSlotPos 11 gives 11 % 10 = 1, the second manager.
				return mMSimTelephonyManager[simSlotPos % 10];
			}
		}
		// Other values such as 2 or 12 give null.
		return null;
	}

	@Override
	public int getMmsMobileType(int simSlotPos) {
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		// On n9009 a non-zero slot maps to network type 26; every other case uses TYPE_MOBILE_MMS.
		if(model.indexOf("n9009")>-1){
			if(simSlotPos != 0){
				return 26;
			}
		}
		return ConnectivityManager.TYPE_MOBILE_MMS;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		// Checks run in this order: the n9009 model, then isSimSlot, then isBand, then the
		// default. For example, under band layout slot 0 gives enableCDMAMMS and slot 1 gives
		// enableGSMMMS.
		if(model.indexOf("n9009")>-1){
			return simSlotPos == 0 ? "enableMMS" : "enableMMS2";
		} else if(isSimSlot){
			return simSlotPos == 0 ? "enableMMS" : "enableMMS2";
		} else if(isBand){
			return simSlotPos == 0 ? "enableCDMAMMS" : "enableGSMMMS";
		} else {
			return simSlotPos == 0 ? "enableMMS" : "enableMMSSecondary";
		}
	}

	@Override
	public String getMmsSimCardTypeByIntent(Intent intent) {
		// A simSlot extra of 1 returns "1" directly. Otherwise the action and "format" decide:
		// 3gpp and the GSM action give the second MMS network, and 3gpp2 or anything else gives
		// the first. An intent with no action throws NullPointerException at getAction().equals.
		int simId = intent.getIntExtra("simSlot", -1);
		if(simId == 1){
			return String.valueOf(simId);
		} else {
			if(intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")){
				String format = intent.getStringExtra("format");
				if("3gpp".equals(format)){
					return mMMsNetwork2;
				} else if("3gpp2".equals(format)){
					return mMMsNetwork1;
				}
			} else if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_GSM_RECEIVED")) {
				return mMMsNetwork2;
			}
			return mMMsNetwork1;
		}
	}

	@Override
	public NetworkInfo getNetworkInfo(int subId) {
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a non-zero subId on n9009 uses the model-specific type from getMmsMobileType.
		if(model.indexOf("n9009")>-1&&subId!=0){
			return cm.getNetworkInfo(getMmsMobileType(subId));
		} else {
			return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
		}
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int state = TelephonyManager.CALL_STATE_IDLE;

		try {
			// A null manager throws here, and the caught exception leaves CALL_STATE_IDLE.
			state = getMSimTelephonyManager(simSlotPos).getCallState();
		} catch (Exception e) {
			Log.w(TAG, TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}

		return state;
	}

	@Override
	public String getPushReceiverFromString() {
		return "from";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Zero or negative slots read the first ICC phonebook; any positive slot reads icc2.
		if (simSlotPos <= 0)
			return Uri.parse("content://icc/adn");
		else
			return Uri.parse("content://icc2/adn");
	}

	@Override
	public String getSimOperator(int simSlotPos) {
		// Only slot 1 uses the "phone2" service name; all other values use "phone".
		if (1 == simSlotPos)
			return ((TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService("phone2")).getSimOperator();
		else
			return ((TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService("phone")).getSimOperator();
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
		// There is no null check, so a manager that did not resolve throws NullPointerException to
		// the caller.
		return tm.getLine1Number();
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		int simSlot = 0;
		// A missing simnum becomes "-1". Then a true networkType returns slot 1 at once; otherwise
		// phoneIndex + 1 is used. For example, phoneIndex 1 becomes "2", matches mCallNetwork2 and
		// gives slot 1. A missing phoneIndex becomes "0", matches nothing and falls to slot 0.
		String network = String.valueOf(intent.getIntExtra("simnum", -1));

		if ("-1".equals(network)) {
			if (intent.getBooleanExtra("networkType", false)) {
				return 1;
			}
			network = String.valueOf(intent.getIntExtra("phoneIndex", -1) + 1);
		}

		if (mCallNetwork1.equals(network)) {
			simSlot = 0;
		} else if (mCallNetwork2.equals(network)) {
			simSlot = 1;
		} else {
			simSlot = 0;
		}
		return simSlot;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// This mirrors getMmsSimCardTypeByIntent, except that SMS_RECEIVED with a format returns
		// the MMS network values. Without a format it returns mMsgNetwork1. Both sets are "0"/"1"
		// after init.
		int simId = intent.getIntExtra("simSlot", -1);
		if(simId == 1){
			return String.valueOf(simId);
		} else {
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				String format = intent.getStringExtra("format");
				if("3gpp".equals(format)){
					return mMMsNetwork2;
				} else if("3gpp2".equals(format)){
					return mMMsNetwork1;
				}
				return mMsgNetwork1;
			}
			else if (intent.getAction().equals("android.provider.Telephony.GSM_SMS_RECEIVED")) {
				return mMsgNetwork2;
			}
			return mMsgNetwork1;
		}
	}

	@Override
	protected ISms getmMSimSmsManager(int simSlotPos) {
		// Slot 1 uses "isms2"; every other value uses "isms".
		if (simSlotPos == 1) {
			return ISms.Stub.asInterface(ServiceManager.getService("isms2"));

		} else {
			return ISms.Stub.asInterface(ServiceManager.getService("isms"));

		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void init() {
		// Defaults: messages use "0"/"1" and calls use "1"/"2"; the extra field names are
		// overwritten just below.
		mMmsExtraField = "phonetype";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";

		mMsgExtraField = "phonetype";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";

		mCallLogExtraField = "simnum";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
		// When hasField returns non-zero for both phonetype and band on the SMS content URI, the
		// sim_slot layout is used; otherwise the band layout is used.
		if(DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "phonetype") != 0
				&& DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "band") != 0){
			mMsgExtraField = "sim_slot";
			mMmsExtraField = "sim_slot";
			isSimSlot = true;
		} else {
			mMsgExtraField = "band";
			mMmsExtraField = "band";
			isBand = true;
		}
		String model = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
		// n9009 forces sim_slot whatever the column check found, but leaves isBand and isSimSlot
		// as they were. getMmsNetworkFeature tests the model first anyway.
		if(model.indexOf("n9009")>-1){
			mMsgExtraField =  "sim_slot";
			mMsgNetwork1="0";
			mMsgNetwork2="1";

			mMmsExtraField = "sim_slot";
			mMMsNetwork1 = "0";
			mMMsNetwork2 = "1";
		}
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean avaliable = false;
		try {
			ITelephony iTel = getITelephonyMSim(simSlotPos);
			// Without an ITelephony binder for the slot, the method reports false.
			if (null != iTel)
				avaliable = iTel.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos,
					e);
		}
		return avaliable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		try {
			TelephonyManager manager = getMSimTelephonyManager(simSlotPos);
			if (null != manager)
				return ((Boolean) ReflecterHelper.invokeMethod(manager,
						"isIccCardReady")).booleanValue();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
		}
		return false;
	}

	public void listenPhoneStateChange(PhoneStateListener listener, int event) {
		try {
			// The same listener is registered on both slots. If slot 0 throws, slot 1 is never
			// registered.
			getMSimTelephonyManager(0).listen(listener, event);
			getMSimTelephonyManager(1).listen(listener, event);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "listenPhoneStateChange", e);
		}
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> texts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		if ((!TextUtils.isEmpty(destinationAddress)) && (texts.size() != 0)
				&& (simSlotPos >= 0)) {
		}
		// Returns 0 on the normal path, -1 when no ISms service is bound, and -4 when sending
		// fails.
		int ret = 0;
		ISms smsManager = getmMSimSmsManager(simSlotPos);
		if (smsManager == null) {
			ret = -1;
		} else if (texts.size() > 1) {
			try {
				smsManager.sendMultipartTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlotPos), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress,
						texts, sentIntents, deliveryIntents, true, 0L);
			} catch (RemoteException e) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
				ret = -4;
			}
		} else {
			PendingIntent sendIntent = null;
			PendingIntent deliveryIntent = null;

			// A single-part send uses only the first sent and delivery intents.
			if ((sentIntents != null) && (sentIntents.size() > 0)) {
				sendIntent = sentIntents.get(0);
			}
			if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
				deliveryIntent = deliveryIntents.get(0);
			}
			try {
				// An empty texts list makes texts.get(0) throw inside this try. The fallback fails
				// the same way, so the method returns -4.
				smsManager.sendTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlotPos), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress,
						texts.get(0), sendIntent, deliveryIntent, true, 0L);
			} catch (Throwable t) {
				// 旧接口失败时，按带包名参数的签名反射调用
				try {
					// Falls back to a six-argument sendText on the same ISms binder, without a
					// subscription argument.
					ReflecterHelper.invokeMethod(smsManager, "sendText",
							new Object[] {
									DualSimUtils.APPLICATION_CONTEXT
											.getPackageName(),
									destinationAddress, scAddress,
									texts.get(0), sendIntent,
									deliveryIntent });
				} catch (Throwable e) {
					Log.w("DaulSim", TAG, "sendText:simSlotPos", simSlotPos, e);
					ret = -4;
				}
			}
		}
		return ret;
	}
}
