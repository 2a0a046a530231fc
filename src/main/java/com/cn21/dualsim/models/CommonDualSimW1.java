/*
 * Drives a dual-SIM phone through one stock object per slot: binders named "phone0" and "phone1",
 * and TelephonyManager and SmsManager instances got by reflective getDefault(int) calls for slots
 * 0 and 1. Each kind is built lazily into a two-element array on first use and reused by the
 * query, listener and SMS methods. Answering and ending calls go through
 * DualSimUtils.getTelecomManager(), which takes no slot. init sets the extra-field names used for
 * SMS, MMS and call-log records.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CommonDualSimW1 extends AbstractDualSim {
	/**
	 * Two-element caches indexed by slot; once created they are never rebuilt, so an entry left
	 * null by a failed lookup stays null.
	 */
	private ITelephony[] mTelephonyMSim = null;
	private TelephonyManager[] mMSimTelephonyManager = null;
	private SmsManager[] mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			// The binder lookup does not pick the call; a slot outside 0..1 throws
			// ArrayIndexOutOfBoundsException here, which is caught, so nothing is answered.
			ITelephony phone = this.getITelephonyMSim(simSlotPos);
			DualSimUtils.getTelecomManager().acceptRingingCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean call(Context context, String aNumber, int simSlotPos) {
		boolean ret = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", aNumber, null));
		try {
			// The slot is sent in both "subscription" and "phone_id" extras; false means only that
			// startActivity threw.
			intent.putExtra("subscription", simSlotPos);
			intent.putExtra("phone_id", simSlotPos);
			intent.putExtra("Bluetooth", "true");
			intent.putExtra("com.android.phone.extra.SIM_SELECTED", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
			ret = false;
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
		}
		return ret;
	}

	@Override
	public boolean endCall(int simSlotPos) {
		boolean ret = false;
		try {
			ITelephony phone = this.getITelephonyMSim(simSlotPos);
			// As in answerRingingCall, the slot only matters for the bounds check; an out-of-range
			// slot or any runtime failure gives false.
			ret = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String getIMSI(int simSlotPos,Context context) {
		String ret = null;
		try {
			TelephonyManager manager = this.getMSimTelephonyManager(simSlotPos);
			ret = manager.getSubscriberId();
		} catch (Throwable e) {
			ret = null;
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return ret;
	}

	@Override
	protected ITelephony getITelephonyMSim(int simSlotPos) {
		if(this.mTelephonyMSim == null) {
			// The array is created before the lookups, so if the "phone0" lookup throws, both
			// entries remain null for the life of this object.
			this.mTelephonyMSim = new ITelephony[2];			
			try {
				this.mTelephonyMSim[0] = ITelephony.Stub.asInterface(ServiceManager.getService("phone0"));
				this.mTelephonyMSim[1] = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim", e);
			}
		}
		return this.mTelephonyMSim[simSlotPos];
	}

	@Override
	protected TelephonyManager getMSimTelephonyManager(int simSlotPos) {
        if( mMSimTelephonyManager == null) {
        	try {
            	mMSimTelephonyManager = new TelephonyManager[2];
            	mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault", new Object[] {0});
            	mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault", new Object[] {1});
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
        }
        // Slots 2 and above return null instead of throwing.
        return (mMSimTelephonyManager != null && mMSimTelephonyManager.length > simSlotPos )?mMSimTelephonyManager[simSlotPos]:null;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		String sModelName = DualSimUtils.getModel();
		String sManufaturer = DualSimUtils.getManufaturer();
		String network = "enableMMS";
		if(sModelName != null && sManufaturer != null) {
			String modelName = sModelName.toLowerCase(Locale.getDefault());
			String manufaturer = sManufaturer.toLowerCase(Locale.getDefault());
			// The second-slot feature name applies only to Lenovo A376 models: manufacturer
			// "LENOVO" and model "Lenovo A376" lower-case to match, so slot 1 gives "enableMMS1"
			// while slot 0 keeps "enableMMS".
			if(manufaturer.indexOf("lenovo") > -1 && modelName.indexOf("a376") > -1&& simSlotPos>0)   
		    {   
				network = "enableMMS1";
		    } 
		}
		return network;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int ret = 0;
		try {
			TelephonyManager manager = this.getMSimTelephonyManager(simSlotPos);
			ret = manager.getCallState();
		} catch (Throwable e) {
			ret = 0;
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return ret;
	}

	@Override
	public String getPushReceiverFromString() {
		return "phone_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Slot 0 and negative slots use the "icc" phonebook, any higher slot uses "icc2".
		return (simSlotPos<=0)?Uri.parse("content://icc/adn"):Uri.parse("content://icc2/adn");
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		return this.getMSimTelephonyManager(simSlotPos).getLine1Number();
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return String.valueOf(intent.getIntExtra("phone_id", 0));
	}

	@Override
	protected SmsManager getmMSimSmsManager(int simSlotPos) {
		if(mMSimSmsManager == null) {
			try {
				mMSimSmsManager = new SmsManager[2];
				mMSimSmsManager[0] = (SmsManager) ReflecterHelper.invokeStaticMethod("android.telephony.SmsManager", "getDefault", new Object[] {0});
				mMSimSmsManager[1] = (SmsManager) ReflecterHelper.invokeStaticMethod("android.telephony.SmsManager", "getDefault", new Object[] {1});
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
	    return (mMSimSmsManager != null && mMSimSmsManager.length > simSlotPos)?mMSimSmsManager[simSlotPos]:null;
	}
	
	@Override
	protected void init() {
		// 短消息默认sim卡查询
		mMsgExtraField = "phone_id";
		// 短消息详细网络
		mMsgNetwork1   = "0";
		mMsgNetwork2   = "1";
		// 彩信默认sim卡查询
		mMmsExtraField = "phone_id";
		// 彩信详细网络
		mMMsNetwork1   = "0";
		mMMsNetwork2   = "1";
		mCallLogExtraField = "phoneid";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		boolean result = false;
		try {
			ITelephony itelephony = this.getITelephonyMSim(simSlotPos);
			if (null != itelephony) {
				// This isRadioOn variant takes the calling package name, not a slot; the slot only
				// picks which binder is asked.
				result = itelephony.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			}
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
			result = false;
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		boolean ret = false;
		try {
			TelephonyManager manager = this.getMSimTelephonyManager(simSlotPos);
			if(manager != null)
				ret = (TelephonyManager.SIM_STATE_READY == manager.getSimState())?true:false;
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
			ret = false;
		}
		return ret;		
	}
	
	public void listenPhoneStateChange(PhoneStateListener phoneStateListener, int event) {
		try {
			// The same listener is registered on both slots; if slot 0 fails, the exception skips
			// slot 1's registration as well.
			this.getMSimTelephonyManager(0).listen(phoneStateListener, event);
			TelephonyManager manager = this.getMSimTelephonyManager(1);
			manager.listen(phoneStateListener, event);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "listenPhoneStateChange", event);
		}
	}
	
	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, final ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// Uses the same return codes as the other implementations: 0 for handed off, -1 for bad
		// input, -4 when no manager exists for the slot or the send throws; scAddress is passed on
		// unchanged, null included.
		int ret = 0;
		if(TextUtils.isEmpty(destinationAddress) || parts.size() == 0|| simSlotPos < 0)
			ret = -1;
		else
		{
			try {
				SmsManager manager = this.getmMSimSmsManager(simSlotPos);
				if(manager != null)
					manager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
				else
					ret = -4;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
				ret = -4;
			}
		}
		return ret;
	}
}
