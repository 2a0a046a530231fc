/*
 * Adapts a two-slot phone to the shared dual-SIM contract by mapping slot index 0 or 1 onto
 * per-slot system services and onto the RILConstants SimCardID enum. Three two-element caches
 * (telephony binders, TelephonyManager instances, SMS binders) are filled on first use from
 * services named per slot, and slot-aware methods index into them. Outgoing calls and incoming
 * intents carry the slot as a "simId" extra naming ID_ZERO or ID_ONE. init sets the "sim_id"
 * column name and the values "0"/"1" used for MMS, call log and SMS records. Most failures are
 * logged and turned into a default result.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

public class KTouchDualSimV1 extends AbstractDualSim{
	private ITelephony[] mTelephonyMSim = null;
	private TelephonyManager[] mMSimTelephonyManager = null;
	private ISms[] mMSimSmsManager = null;

	/**
	 * Any slot at or below 0 gives ID_ZERO and any other slot gives ID_ONE, so -1 maps to ID_ZERO
	 * and 5 to ID_ONE; the constant is read reflectively from the nested RILConstants class.
	 */
	private Enum getSimCardID(int simSlot) {
		Enum simCardID;
		if (simSlot <= 0) {
			simCardID = (Enum) ReflecterHelper.getStaticProperty("com.android.internal.telephony.RILConstants$SimCardID", "ID_ZERO");
		} else {
			simCardID = (Enum) ReflecterHelper.getStaticProperty("com.android.internal.telephony.RILConstants$SimCardID", "ID_ONE");
		}
		return simCardID;
	}

	protected void answerRingingCall(int simSlot) {
		try {
			ITelephony itelephonyMSim = getITelephonyMSim(simSlot);
			DualSimUtils.getTelecomManager().acceptRingingCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches mobile data to the chosen SIM through a hidden ConnectivityManager method called by
	 * name, then requests the MMS feature on that slot's mobile type. It returns the
	 * startUsingNetworkFeature result, or -1 if either step throws.
	 */
	public int beginMmsConnectivity(int simSlot) {
		ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		String funName = "";
		if (simSlot == 0) {
			funName = "switchToSim1DataNetwork";
		} else if (simSlot == 1) {
			funName = "switchToSim2DataNetwork";
		}
		int result = -1;
		try {
			ReflecterHelper.invokeMethod(connMgr, funName);
			result = connMgr.startUsingNetworkFeature(getMobileType(simSlot), getMmsNetworkFeature(simSlot));
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "beginMmsConnectivity", e);
		}
		return result;
	}

	public boolean call(Context context, String phoneNum, int simSlot) {
		boolean result = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
		try {
			// The slot travels as the SimCardID enum under "simId", the key
			// getSimPosByInComingIntent reads back; NEW_TASK lets the call start from a context
			// that is not an activity.
			intent.putExtra("simId", getSimCardID(simSlot));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			result = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlot, e);
		}
		return result;
	}

	/**
	 * Ends the call through the system TelecomManager and returns its answer, or false when a
	 * runtime exception is raised.
	 */
	public boolean endCall(int simSlot) {
		boolean result = true;
		try {
			ITelephony iTelephonyMSim = getITelephonyMSim(simSlot);
			result = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
    public int getDataState(int simSlot) {
        // There is no null check here: a slot past the cached array makes getMSimTelephonyManager
        // return null, and this call then throws NullPointerException.
        return getMSimTelephonyManager(simSlot).getDataState();
    }

	public String getIMSI(int simSlot,Context context) {
		String result = null;
		try {
			TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simSlot);
			result = mSimTelephonyManager.getSubscriberId();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlot, e);
		}
		return result;
	}

	@Override
    protected ITelephony getITelephonyMSim(int simSlot) {
		// The "phone1" and "phone2" binders are looked up once and cached, and the slot indexes
		// the array directly, so slot 2 throws ArrayIndexOutOfBoundsException.
		if (mTelephonyMSim == null) {
			mTelephonyMSim = new ITelephony[2];
			mTelephonyMSim[0] = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
			mTelephonyMSim[1] = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
		}
		return mTelephonyMSim[simSlot];
    }

	@Override
    protected TelephonyManager getMSimTelephonyManager(int simSlot) {
        if (mMSimTelephonyManager == null){
        	try{
    			// The array is allocated before either lookup, so a lookup that throws leaves null
    			// entries that later calls do not retry.
    			mMSimTelephonyManager=new TelephonyManager[2];
    			mMSimTelephonyManager[0]=(TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone1");
    			mMSimTelephonyManager[1]=(TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone2");
    		} catch (Throwable e){
    			Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
    		}
        }
        if (mMSimTelephonyManager != null && mMSimTelephonyManager.length > simSlot)
        	return mMSimTelephonyManager[simSlot];
        return null;
    }

	@Override
    public String getMmsNetworkFeature(int simSlot) {
	     // Both slots use the same feature name; the slot is picked by the data switch in
	     // beginMmsConnectivity.
	     return  "enableMMS";
    }

	/**
	 * Returns the slot's call state, or 0 when the manager is missing (the NullPointerException is
	 * caught) or the query throws.
	 */
	public int getPhoneState(Context context, int simSlot) {
		int result = 0;
		try {
			TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simSlot);
			result = mSimTelephonyManager.getCallState();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlot, e);
		}
		return result;
	}

	public String getPushReceiverFromString() {
		return "simId";
	}

	/**
	 * Slot 0 or below reads the "icc" SIM phonebook and any other slot reads "icc2".
	 */
	public Uri getSimContactUriBySimslot(int simSlot) {
		Uri result = null;
		if (simSlot <= 0) {
			result = Uri.parse("content://icc/adn");
		} else {
			result = Uri.parse("content://icc2/adn");
		}
		return result;
	}

	public String getSimPhoneNumber(int simSlot) {
		TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simSlot);
		return mSimTelephonyManager.getLine1Number();
	}

	public int getSimPosByInComingIntent(Intent intent) {
		int result = 0;
		if (intent.getExtras() != null) {
			// String.valueOf turns an enum extra into its constant name, so ID_ONE maps to 1, and
			// anything else, including no extras, maps to 0.
			String simId = String.valueOf(intent.getExtras().get("simId"));
			if (simId != null && simId.equals("ID_ONE")) {
				result = 1;
			} else if (simId != null && simId.equals("ID_ZERO")) {
				result = 0;
			}
		}
		return result;
	}

	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Only ID_ONE yields "1"; every other value, or no extras, keeps "0".
		String result = "0";
		if (intent.getExtras() != null) {
			String simId = String.valueOf(intent.getExtras().get("simId"));
			if (simId != null && simId.equals("ID_ONE")) {
				result = String.valueOf(1);
			} else if (simId != null && simId.equals("ID_ONE")) {
				result = String.valueOf(0);
			}
		}
		return result;
	}

	/**
	 * The "isms" and "isms2" binders are cached on first use and indexed by slot like the
	 * telephony binders.
	 */
	public ISms getmMSimSmsManager(int simSlot) {
		if (mMSimSmsManager == null) {
			mMSimSmsManager = new ISms[2];
			mMSimSmsManager[0] = ISms.Stub.asInterface(ServiceManager.getService("isms"));
			mMSimSmsManager[1] = ISms.Stub.asInterface(ServiceManager.getService("isms2"));
		}
		return mMSimSmsManager[simSlot];
	}

	@Override
	protected void init() {

		// All three record kinds share the "sim_id" column, and its values "0"/"1" equal the slot
		// indices.
		mMmsExtraField="sim_id";
		mMMsNetwork1 = "0"; // SIM1的网络类型
		mMMsNetwork2 = "1"; // SIM2的网络类型

		mCallLogExtraField="sim_id";
		mCallNetwork1 = "0"; // SIM1的通话记录网络类型
		mCallNetwork2 = "1"; // SIM2的通话记录网络类型

		mMsgExtraField="sim_id";
		mMsgNetwork1 = "0"; // SIM1的短信网络类型
		mMsgNetwork2 = "1"; // SIM2的短信网络类型

	}

	/**
	 * Asks that slot's binder whether its radio is on, passing the app's package name; a null
	 * binder or any failure gives false.
	 */
	public boolean isServiceAvaliable(int simSlot) {
		boolean result = false;
		try{
			ITelephony itelepMSim = getITelephonyMSim(simSlot);
			if (itelepMSim == null) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos=" + simSlot + " itel is null");
			} else {
				result = itelepMSim.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			}
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlot, e);
		}
		return result;
	}

	/**
	 * True only when the slot's manager exists and reports SIM_STATE_READY.
	 */
	public boolean isSimStateIsReady(int simSlot) {
		boolean result = false;
		TelephonyManager mSimTelephonyManager = getMSimTelephonyManager(simSlot);
		if (mSimTelephonyManager != null && mSimTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			result = true;
		}
		return result;
	}
}
