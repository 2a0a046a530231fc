/*
 * Adapts calls, SMS, SIM queries and data-state lookups to a two-slot phone by reaching hidden
 * platform services through reflection and named binder services. Slot 1 is routed to the
 * secondary services ("phone2", "isms2", icc2), and other slots go to the primary ones.
 * getMSimTelephonyManager lazily builds and caches a pair of per-slot managers that the IMSI,
 * phone-number and SIM-state lookups share. Most methods catch failures, log them, and return a
 * fallback such as null, 0, false or a negative code. init fills the inherited extra-field names
 * and slot values used to tag messages and call logs.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class SamsungDualSim1 extends AbstractDualSim{
	/** 多卡对应的类 */
	private TelephonyManager[] mMSimTelephonyManager = null;
	
	public SamsungDualSim1() {
		this.mMSimTelephonyManager = null;
	}
	
	/**
	 * Zero or negative slots map to SIM1 and any positive slot to SIM2, so slot 5 also gives SIM2.
	 * The result is whatever the reflective lookup yields; call treats null as the enum being
	 * unavailable.
	 */
	private Enum getSimCardID(int simId) {
		if (simId <= 0){
			return (Enum) ReflecterHelper.getStaticProperty("com.android.internal.telephony.PhoneConstants$SimId", "SIM1");
		} else{
			return (Enum) ReflecterHelper.getStaticProperty("com.android.internal.telephony.PhoneConstants$SimId", "SIM2");
		}
	}

	/**
	 * Only runtime exceptions are caught; the accept goes through the telecom manager, which takes
	 * no slot.
	 */
	public void answerRingingCall(int simSlotPos) {
		try {
			ITelephony phonemultiSim = getITelephonyMSim(simSlotPos);
			DualSimUtils.getTelecomManager().acceptRingingCall();
    	} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public boolean call(Context context, String phoneNumber,int slotId) {
		
		boolean result = false;
		
		try {
			Uri uri = Uri.fromParts("tel", phoneNumber, null);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			// When the SimId enum resolves, the enum is sent as "simId"; otherwise the raw slot
			// number is sent as an int extra, e.g. slot 1 gives simId=1.
			Enum simId = getSimCardID(slotId);
			if(simId != null){
				intent.putExtra("simId", simId);
			}else{
				intent.putExtra("simId", slotId);
			}
			// NEW_TASK is needed when the context is not an Activity, or startActivity throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// True only means the intent was dispatched, not that the call connected.
			result = true;
		}catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		

		return result;
	}

	public boolean endCall(int simSlotPos) {
		try {
			return DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getDataState(int slotId) {
		try {
			// 0 is returned when the service lookup or the call fails, which reads as
			// TelephonyManager.DATA_DISCONNECTED.
			return getITelephonyMSim(slotId).getDataState();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getDataState", e);
		}
		return 0;
	}

	public String getIMSI(int simSlotPos,Context context) {
		String imsi = null;
		
		try {
			TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
			try {
				// The per-slot getSubscriberIdDs is tried first; if it throws, the single-SIM
				// getSubscriberId is used on the same manager. A null manager makes that fallback
				// throw too, and the outer catch yields null.
				imsi = (String) ReflecterHelper.invokeMethod(tm, "getSubscriberIdDs", simSlotPos);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getIMSI:simSlotPos d", simSlotPos, e);
				
				imsi = tm.getSubscriberId();
			}

		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
			imsi = null;
		}

		return imsi;
	}

	/**
	 * Only slot 1 uses "phone2"; 0, negative and larger values all get "phone".
	 */
	protected ITelephony getITelephonyMSim(int simSlotPos) {
		if (simSlotPos == 1)
			return ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		else
			return ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
	}

	public TelephonyManager getMSimTelephonyManager(int simId) {
		
		// The array is created before the reflective calls, so a failure leaves null entries and
		// the non-null array prevents any retry on later calls.
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = new TelephonyManager[2];
				mMSimTelephonyManager[0] = (TelephonyManager)ReflecterHelper.invokeStaticMethod("android.telephony.MultiSimTelephonyManager", "getDefault", 0);
				mMSimTelephonyManager[1] = (TelephonyManager)ReflecterHelper.invokeStaticMethod("android.telephony.MultiSimTelephonyManager", "getDefault", 1);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		if (mMSimTelephonyManager != null) {

			// Slots 0 and 1 index the array directly.
			if (mMSimTelephonyManager.length > simId) {
				return mMSimTelephonyManager[simId];
			}
			// Slots 10 and 11 are reduced by modulo, e.g. 11 % 10 = 1 returns the second manager.
			if (simId == 10 || simId == 11) {
				android.util.Log.w(TAG, "simId="+simId);
				return mMSimTelephonyManager[simId % 10];
			}
		}

		return null;
	}

	public String getMmsNetworkFeature(int simId) {
		return "enableMMS";
	}

	/**
	 * Returns 20 only on SDK FROYO or later for a non-primary slot on a model containing "8558" or
	 * "g3502" (case-insensitive), e.g. "G3502" with slot 1; otherwise 0.
	 */
	public int getMobileType(int simId) {
		if (DualSimUtils.getSDKVersion() >= Build.VERSION_CODES.FROYO) {

			String model = DualSimUtils.getModel().toLowerCase();
			if ((model.indexOf("8558") > -1 || model.indexOf("g3502") > -1) && simId > 0) {
				return 20;
			}
		}
		return 0;
	}


	public int getPhoneState(Context context, int simSlotPos) {
		try {
		    // 0 on failure matches TelephonyManager.CALL_STATE_IDLE.
		    return getITelephonyMSim(simSlotPos).getCallState();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return 0;
	}


	public String getPushReceiverFromString() {
		return "subscription";
	}

	/**
	 * Slot 0 or below reads the first SIM's ADN contacts, any positive slot the second.
	 */
	public Uri getSimContactUriBySimslot(int simSlot) {

		if (simSlot <= 0) {
			return Uri.parse("content://icc/adn");
		} else {
			return Uri.parse("content://icc2/adn");
		}
	}

	public String getSimOperator(int simslot) {
		   
		TelephonyManager tm = null;
		// Only slot 1 uses the "phone2" system service; this method has no catch, so failures
		// reach the caller.
		if (1 == simslot) {
			tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone2");
		} else {
			tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone");
		}

		return tm.getSimOperator();
	}

	public String getSimPhoneNumber(int simSlotPos) {
		String phoneNumber = null;
		try {
			// getLine1NumberDs is called with the slot on the cached per-slot manager.
			phoneNumber = (String)ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "getLine1NumberDs", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
			// This fallback runs outside any try block, so it is skipped when the slot has no
			// manager and the result stays null.
			TelephonyManager tm = getMSimTelephonyManager(simSlotPos);
			if (tm != null) {
				phoneNumber = tm.getLine1Number();
			}
		}
		return phoneNumber;
	}

	public String getSmsSimCardTypeByIntent(Intent intent) {
		// A missing "simSlot" extra gives "0".
		return String.valueOf(intent.getIntExtra("simSlot", 0));
	}

	protected ISms getmMSimSmsManager(int simSlotPos) {
		
		// Slot 0 uses "isms" and slot 1 "isms2"; any other slot gets null, which
		// sendMultipartTextMessage reports as -4.
		if (simSlotPos == 0)
			return ISms.Stub.asInterface(ServiceManager.getService("isms"));
		if (1 == simSlotPos)
			try {
				return ISms.Stub.asInterface(ServiceManager.getService("isms2"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		
		return null;
	}

	protected void init() {
		// The same "sim_id" key with values "0" and "1" tags MMS, SMS and call-log entries for the
		// two slots.
		mMmsExtraField = "sim_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mMsgExtraField = "sim_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		mCallLogExtraField = "sim_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
	}

	public boolean isServiceAvaliable(int simSlotPos) {
		try {
			ITelephony service = getITelephonyMSim(simSlotPos);
			if (service != null) {
				// Reports whether the radio is on, passing the package name; a null service or any
				// error gives false.
				return service.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			}

		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlot", simSlotPos, e);
		}
		return false;
	}
	
	
	
	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean isSimReady = false;
		
		TelephonyManager mt = getMSimTelephonyManager(simSlot);
		if (mt != null) {
			Object[] args = new Object[1];
			args[0] = simSlot;
			try {
				// The per-slot getSimStateDs is tried first, and the single-SIM getSimState is used only
				// when that reflective call throws.
				isSimReady = (TelephonyManager.SIM_STATE_READY == ((Integer)ReflecterHelper.invokeMethod(mt, "getSimStateDs", args)).intValue());			
			} catch (Exception e) {
				e.printStackTrace();
				isSimReady = (TelephonyManager.SIM_STATE_READY == mt.getSimState());
			}
		}
		
		return isSimReady;
	}	
	  
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> entities, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// An empty destination or no message parts returns -1 before any service is touched.
		if (TextUtils.isEmpty(destinationAddress) || (entities.size() == 0)) {
			return -1;
		}
		try {
			ISms smsME = getmMSimSmsManager(simSlotPos);
			if (smsME != null) {
				// The slot is converted to a subscription id before the binder call.
				smsME.sendMultipartTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlotPos), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, destinationAddress, scAddress, entities, sentIntents, deliveryIntents, true, 0L);
				return 0;
			}
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
		}
		// -4 covers both a missing SMS service and any failure during the send; 0 means the send
		// was handed off.
		return -4;
	}
}
