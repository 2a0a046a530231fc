/*
 * Drives a dual-SIM phone through one shared binder service ("phone_msim") and the
 * MSimTelephonyManager and MSimSmsManager classes, passing the SIM slot as an argument to each
 * call rather than holding one object per slot. The three handles are fetched lazily by
 * getITelephonyMSim, getMSimTelephonyManager and getmMSimSmsManager, then reused by the methods
 * that answer or end calls, read IMSI, number, call state and SIM state, open MMS connectivity and
 * send SMS. Manager classes are reached by reflection, and most failures are caught and turned
 * into a neutral return value. init sets the inherited extra-field names and slot values for SMS,
 * MMS and call-log records.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class ChanghongDualSim2 extends AbstractDualSim {
	
	/**
	 * Lazily filled caches shared by every slot; they stay null while the lookup keeps failing, so
	 * each later call tries the lookup again.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			ITelephonyMSim phone = this.getITelephonyMSim(simSlotPos);
			phone.answerRingingCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int result = -1;
		try {
			// The preferred data subscription is switched to the requested slot before the MMS
			// feature is started, so the request goes out on that SIM's connection; any failure
			// along the way leaves result at -1.
			int currentPID = ((Integer) ReflecterHelper.invokeMethod(this.getMSimTelephonyManager(simSlotPos), "getPreferredDataSubscription")).intValue();
            if(currentPID != simSlotPos)
            	ReflecterHelper.invokeMethod(this.getMSimTelephonyManager(simSlotPos), "setPreferredDataSubscription", new Object[] {simSlotPos});
            
            ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network feature is always "enableMMS" here (see getMmsNetworkFeature), whatever
            // the slot.
            result = connMgr.startUsingNetworkFeature(this.getMobileType(simSlotPos), getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", result);
		}
		return result;
	}

	@Override
	public boolean call(Context context, String aNumber, int simSlotPos) {
		boolean ret = true;
		// The slot travels in the "subscription" extra. The return value only reports whether
		// startActivity threw; false means the activity could not be started.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", aNumber, null));
		intent.putExtra("subscription", simSlotPos);
		intent.putExtra("Bluetooth", "true");
		intent.putExtra("Cdma_Supp", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			ret = false;
			Log.w("log","call", e);
		}
		return ret;
	}

	public boolean cancelMissedCallsNotification() {
		boolean ret = true;
		try {
			ITelephonyMSim phone = this.getITelephonyMSim(0);
			phone.cancelMissedCallsNotification(0);
			phone = this.getITelephonyMSim(0);
			phone.cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			ret = false;
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
		}
		return ret;
	}

	@Override
	public DualSimInterface detect(Context context,boolean log) {
		// A positive base detection is still rejected when there is no manager or it has no
		// getSubscriberId(int) overload, which means these reflective calls would not match. Other
		// failures keep the detected interface.
		DualSimInterface dualSimInterface = super.detect(context,log);
		if (null != dualSimInterface) {
			Object manager = this.getMSimTelephonyManager(0);
			try {
				ReflecterHelper.invokeMethod(manager, "getSubscriberId",
						new Object[] {Integer.valueOf(0)});
			} catch (NoSuchMethodException | NullPointerException e) {
				dualSimInterface = null;
				Log.w("DaulSim", TAG, "detect:simSlotPos", Integer.valueOf(0), e);
			} catch (Throwable exception) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", Integer.valueOf(0),
						exception);
			}
		}
		return dualSimInterface;
	}

	@Override
	public boolean endCall(int simSlotPos) {
		boolean ret = false;
		try {
			ITelephonyMSim phone = this.getITelephonyMSim(simSlotPos);
			// A null binder gives false rather than throwing; a RemoteException also yields false.
			ret = phone != null && phone.endCall(simSlotPos);
		} catch (RemoteException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object manager = this.getMSimTelephonyManager(simSlotPos);
		String ret = null;
		try {			
			// Returns null when the manager is missing or the reflective call fails.
			ret = (String) ReflecterHelper.invokeMethod(manager, "getSubscriberId", new Object[] {simSlotPos});
		} catch (Throwable e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		// Cached once the lookup succeeds. If it fails, the field stays null: endCall then returns
		// false, and answerRingingCall throws NullPointerException, on which its caller answers
		// through the TelecomManager.
		if(mTelephonyMSim == null) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
        Object ret = null;
        if(mMSimTelephonyManager == null){
        	try {
        		// getDefault is called with no arguments, since one manager serves both slots; on
        		// failure the field stays null and the lookup is retried next time.
        		mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null,null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
        ret = mMSimTelephonyManager;
        return ret;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object manager = this.getMSimTelephonyManager(simSlotPos);
		int ret = 0;
		try {			
			// A failure returns 0, the same value as TelephonyManager.CALL_STATE_IDLE, so an error
			// reads as an idle line.
			ret = (Integer) ReflecterHelper.invokeMethod(manager, "getCallState", new Object[] {simSlotPos});
		} catch (Throwable e) {
			ret = 0;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Any slot above 0 maps to the second SIM's "adn_sub2" phonebook; 0 and negative slots use
		// "adn".
		return simSlotPos>0?Uri.parse("content://iccmsim/adn_sub2"):Uri.parse("content://iccmsim/adn");
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		// Returns "" when the lookup throws, but whatever getLine1Number returns, null included,
		// is passed through unchanged.
		String result ="";
		try {			
			Object manager = this.getMSimTelephonyManager(simSlotPos);
			result = (String) ReflecterHelper.invokeMethod(manager, "getLine1Number", new Object[] {simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return result;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		int ret = 0;
		// Collapses the "subscription" extra to slot 0 or 1: missing or 0 gives 0, negative also
		// gives 0, and any positive value such as 2 gives 1.
		ret = intent.getIntExtra("subscription", 0);
		return (ret<=0)?0:1;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}
	
	@Override
	protected Object getmMSimSmsManager(int i) {
		Object ret = null;
		if(mMSimSmsManager == null){
			try{
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager","getDefault", null, null);
			}catch (Throwable throwable1) {
				throwable1.printStackTrace();
			}
		}	
		ret = mMSimSmsManager;
		return ret;
	}

	@Override
	protected void init() {
		// All three record kinds are keyed by the "sub_id" column, with "0" for the first slot and
		// "1" for the second.
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
        mMMsNetwork2 = "1";
        // 短消息扩展字段和值
		mMsgExtraField = "sub_id";
		mMsgNetwork1   = "0";
		mMsgNetwork2   = "1";
		// 通讯记录扩展字段和值
		mCallLogExtraField = "sub_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean result = false;
		ITelephonyMSim itelephony = this.getITelephonyMSim(simSlotPos);
		try {
			if(null != itelephony) {
				// isRadioOn takes the slot directly; without a binder the result stays false.
				result = itelephony.isRadioOn(simSlotPos);
			}
		} catch (Throwable e) {
			Log.w("log", e);
			result = false;
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object manager = this.getMSimTelephonyManager(simSlotPos);
		boolean ret = false;
		try {
			if(manager != null) {
				int simState = (Integer) ReflecterHelper.invokeMethod(manager,"getSimState", new Object[] {simSlotPos});
				// Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
				ret = (TelephonyManager.SIM_STATE_READY == simState)?true:false;
			}
		} catch (Throwable e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// Return codes: 0 when the send was handed off, -1 for an empty address, no parts or a
		// negative slot, -4 when no SMS manager is available or the reflective send throws.
		int result = 0;
		if(TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlotPos < 0) 
			result = -1;
		else {
			Object smsManager = this.getmMSimSmsManager(simSlotPos);
			if(smsManager != null) {
				try {
					// A null service-centre address is replaced with an empty string before the
					// reflective call.
					scAddress = null == scAddress?"":scAddress;
					ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simSlotPos});
				} catch(Throwable throwable){
					throwable.printStackTrace();
					result = -4;
				}
			} else
				result = -4;
		}
		return result;
	}
}
