/*
 * Adapts the dual-SIM abstraction to a telephony stack whose calls take the SIM slot as an extra
 * argument. It reaches them by reflection on the "phone" system service, the ITelephony binder and
 * the default SmsManager. Each of these handles is looked up lazily and cached in a field, so
 * every slot shares the same instance and the slot travels only as a method argument. Reflection
 * failures are logged or printed and turned into a neutral result (null, false, 0, "", -1 or -4)
 * instead of being thrown. init fills the inherited fields that key MMS, message and call-log data
 * by "sub_id", with slots 0 and 1 mapped to "0" and "1".
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class LenovoDualSim3  extends AbstractDualSim{
    private ITelephony mTelephonyMSim = null;
    private Object mMSimTelephonyManager = null;
    private Object mMSimSmsManager = null;

    @SuppressWarnings("deprecation")
    protected void answerRingingCall(int simSlotPos) {
        // Any exception from the reflective call, including a missing
        // answerRingingCallOnSubscription method, is only printed, so a failed answer gives the
        // caller no signal.
        ITelephony iTelephony = getITelephonyMSim(simSlotPos);
        Object[] arglist = new Object[1];
        arglist[0] = simSlotPos;
        try {
            ReflecterHelper.invokeMethod(iTelephony, "answerRingingCallOnSubscription", arglist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
	public boolean call(Context context, String number, int simSlotPos) {
		// The slot index travels in the "Subscription" extra. A failure from startActivity is
		// caught, so the method reports false instead of throwing.
		Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
		intent.putExtra("Subscription", simSlotPos);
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

	/**
     * Rejects the device when the per-slot getSubscriberId method is missing.
     */
    @Override
    public DualSimInterface detect(Context context, boolean isDSMode) {
    	// The extra probe runs only when the base detection already accepted the device and always
    	// uses slot 0. A NoSuchMethodException rejects the device, while any other error is logged
    	// and leaves it accepted.
    	DualSimInterface duel = super.detect(context, isDSMode);
    	
    	if (duel != null) {
	        Object telephonyManager = getMSimTelephonyManager(0);
	        try {
	            ReflecterHelper.invokeMethod(telephonyManager, "getSubscriberId",
	            		0);
	        } catch (NoSuchMethodException ex) {
	        	Log.w("DaulSim", TAG, "detect:simSlotPos", 0, ex);
	            duel = null;
	        } catch (Throwable ex) {
	        	Log.w("DaulSim", TAG, "detect:simSlotPos", 0, ex);
	        }
    	}
        return duel;
    }

    @Override
    public boolean endCall(int simSlotPos) {
        // Stays false when endCallOnSubscription is missing or fails, because the printed
        // exception skips the assignment.
        ITelephony iTelephony = getITelephonyMSim(simSlotPos);
        boolean result = false;
        Object[] arglist = new Object[1];
        arglist[0] = simSlotPos;
        try {
            result = ((Boolean) ReflecterHelper.invokeMethod(iTelephony, "endCallOnSubscription",
                    arglist)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
	public String getIMSI(int simSlotPos, Context context) {
		// Returns null when the reflective getSubscriberId call fails, so callers must treat null
		// as "unknown IMSI".
		Object telephonyManager = getMSimTelephonyManager(simSlotPos);
		String imsi = null;
		try {
			imsi = (String) ReflecterHelper.invokeMethod(telephonyManager, "getSubscriberId", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return imsi;
	}

    @SuppressWarnings("deprecation")
    protected ITelephony getITelephonyMSim(int simSlotPos) {
        // A null binder is not cached, so the lookup is retried on the next call. The slot
        // argument plays no part in which binder is returned.
        if (mTelephonyMSim == null) {
            mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager
                .getService("phone"));
        }
        return mTelephonyMSim;
    }

    protected Object getMSimTelephonyManager(int simSlotPos) {
        // If getSystemService throws, the error is logged and null is returned; the lookup is then
        // retried on the next call.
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
    public int getPhoneState(Context context, int simSlotPos) {
        Object telephonyManager = getMSimTelephonyManager(simSlotPos);
        // A reflective failure yields 0, which equals TelephonyManager.CALL_STATE_IDLE, so an
        // error reads as "no call".
        int state = 0;
        try {
            state = ((Integer) ReflecterHelper.invokeMethod(telephonyManager, "getCallState",
                    simSlotPos)).intValue();
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
            state = 0;
        }
        return state;
    }

    public String getPushReceiverFromString() {
        return "sub_id";
    }

    @Override
    public Uri getSimContactUriBySimslot(int simSlotPos) {
        if (simSlotPos <= 0) {
            return Uri.parse("content://icc/adn");
        }
        return Uri.parse("content://icc/adn_sub2");
    }

    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        // Starts as "" so a failed lookup returns an empty string, but a successful getLine1Number
        // call can still hand back null.
        String number = "";
        try {
            number = (String) ReflecterHelper.invokeMethod(
                    getMSimTelephonyManager(simSlotPos), "getLine1Number",
                    simSlotPos);
        } catch (Throwable e) {
        	Log.w("DaulSim", TAG, "getLine1Number", e);
        }
        return number;
    }
    
	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// Any positive "SUBSCRIPTION" value, such as 1 or 2, maps to slot 1. A missing extra or 0
		// maps to slot 0.
		return intent.getIntExtra("SUBSCRIPTION", 0) > 0 ? 1 : 0;
	}
	
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returns the raw "sub_id" value as text, giving "0" when the extra is absent.
		return String.valueOf(intent.getIntExtra("sub_id", 0));
	}
	


    protected Object getmMSimSmsManager(int simSlotPos) {
        // The default SmsManager is shared by both slots; the slot is passed to
        // sendMultipartTextMessage instead.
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
    	mMmsExtraField = "sub_id";
    	mMMsNetwork1 = "0";
    	mMMsNetwork2 = "1";
    	mCallLogExtraField = "sub_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
    }

	/**
	 * Makes the requested slot the preferred data subscription before starting the MMS network
	 * feature. For example, if the preferred subscription is 0 and slot 1 is requested,
	 * setPreferredDataSubscription(1) runs before startUsingNetworkFeature. Any failure along the
	 * way is logged and -1 is returned.
	 */
	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int ret = -1;
		try {
			int num = (Integer)ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos),"getPreferredDataSubscription");
			if(num != simSlotPos){
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos),"setPreferredDataSubscription", simSlotPos);
			}
			ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
			ret = cm.startUsingNetworkFeature(getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity","startUsingNetworkFeature", ret);
		}
		return ret;
	}

    @Override
    public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        // Rejects an empty address, an empty part list or a negative slot with -1 before any
        // manager lookup. After that, 0 only means the reflective send did not throw, and -4
        // covers both a failed send and a missing SmsManager.
        if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlotPos < 0){
            return -1;
        }
        int ret = 0;
        Object smsManager = getmMSimSmsManager(simSlotPos);
        if (smsManager != null) {
        	try {
        		ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", 
                    new Object[]{destinationAddress, scAddress, 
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
    @Override
    public boolean isServiceAvaliable(int simSlotPos) {
        // Reports false when the binder is unavailable or isRadioOnOnSubscription fails, so "no
        // service" and "error" look the same.
        ITelephony iTelephony = getITelephonyMSim(simSlotPos);
        if (iTelephony == null){
            return false;
        }
        boolean service = false;
		try {
			service = ((Boolean)ReflecterHelper.invokeMethod(iTelephony,
			        "isRadioOnOnSubscription", simSlotPos)).booleanValue();
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
		}
		return service;
    }
    
    @Override
    public boolean isSimStateIsReady(int simSlotPos) {
    	boolean ret = false;
        Object telephonyManager = getMSimTelephonyManager(simSlotPos);
        
        // Without a telephony manager the SIM is reported as not ready and no reflective call is
        // attempted.
        if (telephonyManager != null) {
        	try {
        	    // The SIM counts as ready only when getSimState returns SIM_STATE_READY; any other
        	    // value or a failure yields false.
        	    ret = TelephonyManager.SIM_STATE_READY == ((Integer) ReflecterHelper.invokeMethod(telephonyManager, "getSimState", simSlotPos)).intValue();
        	} catch (Throwable e) {
        		Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
        	}
        }
        return ret;
    }
}
