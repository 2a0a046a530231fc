/*
 * Adapts the dual-SIM abstraction to a stack whose per-slot telephony, SMS and connectivity
 * methods carry an "MSMS" suffix and take the slot as a trailing argument. These methods are
 * reached by reflection on cached "phone" service, ITelephony binder and default SmsManager
 * handles. Answering, ending calls and the radio check use the plain single-SIM ITelephony
 * methods, so the slot appears there only in log output. MMS connectivity tries the MSMS
 * ConnectivityManager variants first and falls back to the standard start and stop calls when
 * reflection fails. The slot travels in "linkID" on call and incoming intents, while init keys
 * stored data by "sim_id".
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class LenovoDualSimW1  extends AbstractDualSim{
    private ITelephony mTelephonyMSim = null;
    private Object mMSimTelephonyManager = null;
    private Object mMSimSmsManager = null;

    @SuppressWarnings("deprecation")
	protected void answerRingingCall(int simSlotPos) {
		// answerRingingCall takes no slot, so whichever call the phone service treats as ringing
		// is answered. A null binder or a failure does nothing beyond a log entry.
		ITelephony iTelephony = getITelephonyMSim(simSlotPos);
		if (iTelephony != null) { 
			try {
				ReflecterHelper.invokeMethod(iTelephony, "answerRingingCall");
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "answerRingingCall:simSlotPos", simSlotPos, e);
			}
    	}
    }

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		// Any Throwable from the MSMS variant, including a missing method, switches to the
		// standard startUsingNetworkFeature. Exceptions from that fallback are not caught here and
		// reach the caller.
		Object result ;
		int ret = -1;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		try {
			result = ReflecterHelper.invokeMethod(cm,
			                                    "startUsingNetworkFeatureMSMS", new Object[] { Integer
			                                    .valueOf(getMobileType(simSlotPos)), getMmsNetworkFeature(simSlotPos),
			                                    simSlotPos });

			ret = ((Integer) result).intValue();
		} catch (Throwable e){
			Log.w("DaulSim", TAG, "beginMmsConnectivity simPos=" + simSlotPos, e);
			ret = cm.startUsingNetworkFeature(getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos));
		}

		return ret;
	}
    
    @Override
	public boolean call(Context context, String number, int simSlotPos) {
		Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
		// The slot is carried in the "linkID" extra, the same key getSimPosByInComingIntent reads.
		intent.putExtra("linkID", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean ret = true;
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
			ret = false;
		}
		return ret;
	}
    
	@SuppressWarnings("deprecation")
	public boolean endCall(int simSlotPos) {
		// Ends the current call through the single-SIM endCall, returning false when the binder is
		// missing or the call fails.
		ITelephony iTelephony = getITelephonyMSim(simSlotPos);
		if (iTelephony != null) { 
			try {
				return ((Boolean) ReflecterHelper.invokeMethod(iTelephony, "endCall")).booleanValue();
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "endCall:simSlotPos", simSlotPos, e);
			}
    	}
		return false;
    }
	@Override
	public int endMmsConnectivity(int simSlotPos) {
		// Mirrors beginMmsConnectivity: the stopUsingNetworkFeatureMSMS variant first, then the
		// uncaught standard stopUsingNetworkFeature as the fallback.
		int ret = -1;
		Object result ;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		try {
			result = ReflecterHelper.invokeMethod(cm,
			                                    "stopUsingNetworkFeatureMSMS", new Object[] { Integer
			                                    .valueOf(getMobileType(simSlotPos)), getMmsNetworkFeature(simSlotPos),
			                                    simSlotPos });
				
			ret = ((Integer) result).intValue();
		} catch (Throwable e){
			Log.w("DaulSim", TAG, "endMmsConnectivity simPos=" + simSlotPos, e);
			ret = cm.stopUsingNetworkFeature(getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos));
		}

		return ret;
	}

	@Override
	public int getDataState(int simSlotPos) {
		Object telephonyManager = getMSimTelephonyManager(simSlotPos);
		// Falls back to 0, which equals TelephonyManager.DATA_DISCONNECTED, when getDataStateMSMS
		// fails.
		int state = 0;
		try {
			state = ((Integer)ReflecterHelper.invokeMethod(telephonyManager,
			                                          "getDataStateMSMS", new Object[] { simSlotPos}))
			                                          .intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getDataState:simPos", simSlotPos, e);
		}
		return state;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object telephonyManager = getMSimTelephonyManager(simSlotPos);
		String imsi = null;
		try {
			imsi = (String) ReflecterHelper.invokeMethod(telephonyManager,
			                                          "getSubscriberIdMSMS", new Object[] { simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return imsi;
	}

	@SuppressWarnings("deprecation")
	protected ITelephony getITelephonyMSim(int simSlotPos) {
		if (mTelephonyMSim == null) {
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager
			                                             .getService("phone"));
		}

		return mTelephonyMSim;
	}

	protected Object getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone");
			} catch (Throwable e) {
    			Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
    		}
		}

		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos){
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		// A failed getCallStateMSMS leaves 0, the idle call state.
		Object telephonyManager = getMSimTelephonyManager(simSlotPos);
		int state = 0;
		try {
			state = ((Integer) ReflecterHelper.invokeMethod(telephonyManager, "getCallStateMSMS", new Object[] {simSlotPos}))
			                               .intValue();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return state;
	}

	public String getPushReceiverFromString() {
		return "sim_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		if (simSlotPos <= 0) {
			return Uri.parse("content://icc/adn");
		}
		return Uri.withAppendedPath(Uri.parse("content://icc/adn"), "#");
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		String number = "";
		try {
			number = (String) ReflecterHelper.invokeMethod(
			                                          getMSimTelephonyManager(simSlotPos), "getLine1NumberMSMS",
			                                          new Object[] {simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return number;
	}
	
	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// A positive "linkID", such as 1, maps to slot 1, and a missing extra or 0 maps to slot 0.
		return intent.getIntExtra("linkID", 0) > 0 ? 1 : 0;
	}
	
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returns the raw "linkID" value as text ("0" when absent), even though init keys stored
		// messages by "sim_id".
		return String.valueOf(intent.getIntExtra("linkID", 0));
	}
	
	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = SmsManager.getDefault();
			} catch (Throwable e) {
    			Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
    		}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Unlike MMS and messages, which number slots "0" and "1", call-log entries identify slots
		// as "1" and "2".
		mMmsExtraField = "sim_id";
    	mMMsNetwork1 = "0";
    	mMMsNetwork2 = "1";
    	mMsgExtraField = "sim_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
    	mCallLogExtraField = "sim_id";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";
	}

    @Override
    public boolean isServiceAvaliable(int simSlotPos) {
        ITelephony iTelephony = getITelephonyMSim(simSlotPos);
        // isRadioOn takes no slot, so both slots report the same radio state.
        if (iTelephony == null){
            return false;
        }
        boolean service = false;
		try {
			service = ((Boolean)ReflecterHelper
			     .invokeMethod(iTelephony, "isRadioOn")).booleanValue();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
		}
		return service;
    }
    
    @Override
    public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        // Uses the same guards and return codes as the other model: -1 for bad input, -4 for a
        // missing manager or a failed send, and 0 when sendMultipartTextMessageMSMS does not
        // throw.
        if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlotPos < 0){
            return -1;
        }
        int ret = 0;
        Object smsManager = getmMSimSmsManager(simSlotPos);
        if (smsManager != null) {
        	try {
        		ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessageMSMS", new Object[]{destinationAddress, scAddress, 
                        parts, sentIntents, deliveryIntents, simSlotPos});
        	} catch (Throwable e) {
    			Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
    			ret = -4;
    		}
        } else {
        	ret = -4;
        }
        return ret;
    }
}
