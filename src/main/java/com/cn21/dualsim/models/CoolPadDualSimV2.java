/*
 * Implements the dual-SIM abstraction for phones whose telephony, connectivity and SMS objects
 * expose per-slot methods ending in "Gemini", and reaches all of them through reflection. The
 * phone-service stub and the telephony manager are each created on first use, cached in fields and
 * shared by the call, state, number and IMSI methods; the slot index is passed as an argument to
 * every Gemini call. The reflective calls catch their failures and return a fallback such as -1,
 * false, null, 0 or an empty string. detect narrows the base detection by probing
 * getSubscriberIdGemini, and init fills the column names and values that tag message, MMS and
 * call-log rows by slot.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

public class CoolPadDualSimV2 extends AbstractDualSim{
	
	/**
	 * Set on first use by getITelephonyMSim and reused for every slot, since each Gemini method
	 * receives the slot as an argument.
	 */
	private Object mTelephonyMSim = null;
	/**
	 * Set on first use by getMSimTelephonyManager; holds either the context's phone service or,
	 * when that lacks getSubscriberIdGemini, the object returned by TelephonyManager.getDefault.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * Set by init when the SMS provider reports an itemInfoid column; getSmsDbAddedTableUri
	 * returns null while this is false.
	 */
	private boolean mIsItemInfoidExist = false;
	
	@Override
	protected void answerRingingCall(int simPos) {
		Object itelephonyMSim = getITelephonyMSim(simPos);
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(simPos);
		try {
			// Failures are only printed, so the caller gets no sign that the call was not
			// answered.
			ReflecterHelper.invokeMethod(itelephonyMSim, "answerRingingCallGemini", arrayOfObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int beginMmsConnectivity(int simPos) {
		ConnectivityManager cm = (ConnectivityManager)DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		int result = -1;
		try {
			// Passes the network type (TYPE_MOBILE here), the feature name "enableMMS" and the
			// slot; a null return fails the Integer unboxing inside the try, so the result stays
			// -1.
			result = (Integer)ReflecterHelper.invokeMethod(cm, "startUsingNetworkFeatureGemini", new Object[] { getMobileType(simPos), getMmsNetworkFeature(simPos), Integer.valueOf(simPos) });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "beginMmsConnectivity", t);
		}
		return result;
	}

	@Override
	public boolean call(Context context, String phoneNum, int simSlotPos) {
		boolean bool = true;
		// Only slots 0 and 1 start a CALL activity here, slot 0 tagged "nettype2" and slot 1
		// "nettype1"; any other slot falls through to the broadcast paths below.
		if (DualSimUtils.isSDKVersionMore4_1()) {
			Intent mIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNum, null));
			mIntent.putExtra("simId", simSlotPos);
			mIntent.putExtra("com.android.phone.extra.slot", simSlotPos);
			if (simSlotPos == 0) {
				mIntent.putExtra("netmode", "nettype2");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				return bool;
			} else if (simSlotPos == 1) {
				mIntent.putExtra("netmode", "nettype1");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				return bool;
			}
		}
		// Second tier sends a forced-slot broadcast straight to the phone app's
		// OutgoingCallReceiver; if sendBroadcast throws, the error is logged and the last path is
		// tried.
		if (DualSimUtils.isSDKVersionMore4_0()) {
			Intent mIntent = new Intent("com.android.phone.OutgoingCallReceiver");
			mIntent.putExtra("com.android.phone.extra.slot", simSlotPos);
			mIntent.putExtra("simId", simSlotPos);
			mIntent.putExtra("com.android.phone.force.slot", true);
			mIntent.setClassName("com.android.phone", "com.android.phone.OutgoingCallReceiver");
			mIntent.setData(Uri.fromParts("tel", phoneNum, null));
			try {
				context.sendBroadcast(mIntent);
				return bool;
			} catch (Exception e) {
				android.util.Log.w(TAG, "call:simSlotPos: "+e.getMessage());
			}
		}
		// Last path; it is the only one that can make the method return false, when sendBroadcast
		// throws.
		try {
			Intent mIntent = new Intent();
			mIntent.setAction("out_going_call_to_phone_app");
			mIntent.putExtra("number", phoneNum);
			mIntent.putExtra("simId", simSlotPos);
			mIntent.putExtra("com.android.phone.extra.slot", simSlotPos);
			mIntent.putExtra("launch_from_dialer", 1);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.w(TAG, "call:simSlotPos: "+e.getMessage());
			bool = false;
		}
		return bool;
	}

	@Override
	public DualSimInterface detect(Context context, boolean callDetail) {
		// A non-null base result is kept only if the cached telephony manager answers
		// getSubscriberIdGemini; NoSuchMethodException rejects the model, while any other
		// exception keeps it.
		DualSimInterface dualSim = super.detect(context, callDetail);
	    if (dualSim != null){
	    	// getMSimTelephonyManager may already have swapped in TelephonyManager.getDefault, in
	    	// which case the probe tests that object instead.
	    	Object mMSimTelManager = getMSimTelephonyManager(0);
			try {
				ReflecterHelper.invokeMethod(mMSimTelManager, "getSubscriberIdGemini", new Object[]{0});
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
		        android.util.Log.w(TAG, "detect:simSlotPos:"+e.getMessage());
				dualSim = null;
			} catch (Exception e) {
	            e.printStackTrace();
	        	android.util.Log.w(TAG, e.getMessage());
			}
	    }
		return dualSim;
	}

	@Override
	public boolean endCall(int simPos) {
		Object itelephonyMSim = getITelephonyMSim(simPos);
		Object[] arrayOfObject = new Object[1];
		arrayOfObject[0] = Integer.valueOf(simPos);
		// Stays false when the lookup fails or the method returns null, since the unboxing error
		// is caught too.
		boolean bool = false;
		try {
			bool = (Boolean)ReflecterHelper.invokeMethod(itelephonyMSim, "endCallGemini", arrayOfObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	@Override
	public int endMmsConnectivity(int simPos) {
		ConnectivityManager connectivityManager = (ConnectivityManager)DualSimUtils.APPLICATION_CONTEXT.getSystemService("connectivity");
		int endfeature = -1;
		try {
			// Uses the same type and feature pair as beginMmsConnectivity so the stop request
			// matches the start request.
			int mobiletype = getMobileType(simPos);
			String mMMSFeature = getMmsNetworkFeature(simPos);
			endfeature = (Integer)ReflecterHelper.invokeMethod(connectivityManager, "stopUsingNetworkFeatureGemini", new Object[] {mobiletype, mMMSFeature, simPos });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "beginMmsConnectivity", t);
		}
		return endfeature;
	}

	@SuppressLint("NewApi") 
	@Override
	public Uri getCarriersUri(int pos) {
		if(DualSimUtils.isSDKVersionEqual4_2()){
			return pos == 0? Uri.parse("content://telephony/carriers_sim1") :  Uri.parse("content://telephony/carriers_sim2");
		}else{
			return pos == 0? Telephony.Carriers.CONTENT_URI : Uri.parse("content://telephony/carriers_gemini");
		}
	}

	@Override
	public int getDataState(int simPos) {
		int state = -1;
		try {
			// -1 is returned when the manager is null or the reflective call fails.
			state = (Integer)ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getDataStateGemini", new Object[]{simPos});
		} catch (Exception e) {
			android.util.Log.w(TAG, "getDataState: "+e.getMessage());
		}
		 return state;
	 }

	@Override
	public String getIMSI(int position, Context context) {
		// Throwable is caught, so even errors surface to the caller only as a null IMSI.
		String imsi = null;
		Object mSimTelephonyManager = getMSimTelephonyManager(position);
		try {
			imsi = (String) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSubscriberIdGemini", new Object[]{position});
		} catch (Throwable e){
	        android.util.Log.w(TAG, "getIMSI:simSlotPos " + position + " "+e.getMessage());
		}
		return imsi;
	}

	@Override
	protected Object getITelephonyMSim(int simPos) {
		// simPos is ignored; the single stub built on the first call is returned for both slots.
		if (mTelephonyMSim == null)
			mTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
		return mTelephonyMSim;
	}

	@Override
	public Object getMSimTelephonyManager(int simPos) {
		// simPos is ignored for caching, so the object chosen on the first call is kept for the
		// life of this instance.
		if (mMSimTelephonyManager == null){
			mMSimTelephonyManager = DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone");
			try {
				// Probe only; the result is discarded. If getDefault also throws, the field keeps
				// the context's phone service, so later calls still get a non-null object.
				ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getSubscriberIdGemini", new Object[] { 0 });
			} catch (Exception e1) {
					// Fall back to the default TelephonyManager when the Gemini API is missing
					try {
						mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault", null, null);
						android.util.Log.w(TAG, "getMSimTelephonyManager: "+e1.getMessage());
					} catch (Exception e) {
				        android.util.Log.w(TAG, "getMSimTelephonyManager:simPos " + simPos + " "+e.getMessage());
					}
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
		return ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int phoneState = 0;
		Object mMSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		try {
			// Returns 0 on failure, the value of TelephonyManager.CALL_STATE_IDLE, so a failed
			// query reads as idle.
			phoneState = (Integer)ReflecterHelper.invokeMethod(mMSimTelephonyManager, "getCallStateGemini", new Object[]{simSlotPos});
		} catch (Exception e) {
	        android.util.Log.w(TAG, "getPhoneState:simSlotPos"+simSlotPos+" "+e.getMessage());
		}
		return phoneState;
	}

	@Override
	public String getPushReceiverFromString() {
		// The same "simId" key is read back by getSimPosByInComingIntent and
		// getSmsSimCardTypeByIntent.
		return "simId";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		try {
			// Asks a provider helper class for the slot's URI; if it cannot be loaded or throws,
			// fixed URIs follow: slot 0 or below gives adn1, any higher slot adn2.
			return (Uri) ReflecterHelper.invokeStaticMethod("com.mediatek.providers.contacts.SimCardUtils", "getSimUri", new Object[]{simSlot});
		} catch (Exception e) {
            e.printStackTrace();
	        android.util.Log.w(TAG, "getSimContactUriBySimslot:simSlot: "+e.getMessage());
		}
		if(simSlot <= 0){
			return Uri.parse("content://icc/adn1");
		}
		return Uri.parse("content://icc/adn2");
	}

	@Override
	public String getSimPhoneNumber(int simSlot) {
		// Empty string on failure, though null can still come back if the reflected method returns
		// null.
		String sPNumber = "";
		try {
			sPNumber = (String)ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlot), "getLine1NumberGemini", new Object[]{simSlot});
		} catch (Exception e) {
			e.printStackTrace();
	        android.util.Log.w(TAG, "getSimPhoneNumber: "+e.getMessage());
		}
		return sPNumber;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// A missing extra maps to slot 0.
		return intent.getIntExtra("simId", 0);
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
		if (!mIsItemInfoidExist) return null;
		return Uri.parse("content://mms-sms/itemInfo");
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		int simState = intent.getIntExtra("simId", 0);
		// A simId of 0, below 0 or missing gives mMsgNetwork1 ("1" after init); any positive value
		// gives mMsgNetwork2 ("2").
		return simState <= 0? mMsgNetwork1 : mMsgNetwork2;
	}

	@Override
	public ISms getmMSimSmsManager(int simPos) {
		ISms sms = null;
		// -1 is served like slot 0 by the "isms" service and slot 1 by "isms2"; any other value
		// returns null.
		if (simPos == 0 || -1 == simPos) {
			try {
				sms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
			} catch (Exception e) {
		        android.util.Log.w(TAG, "getmMSimSmsManager:simSlotPos: "+e.getMessage());
			}
		} else if (1 == simPos){
	        try {
	        	sms = ISms.Stub.asInterface(ServiceManager.getService("isms2"));
	        } catch (Exception e) {
		        android.util.Log.w(TAG, "getmMSimSmsManager:simSlotPos: "+e.getMessage());
	        }
		}
		return sms;
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void init() {
		// A hasField result of 0 is treated as the itemInfoid column being present.
		if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "itemInfoid") == 0){
			mIsItemInfoidExist = true;
			mMsgExtraField = "itemInfoid";
			mMmsExtraField = "itemInfoid";
		}
		// These assignments run unconditionally, so after init both extra fields read "sim_id"
		// whichever branch ran; only mIsItemInfoidExist keeps the outcome of the check.
		mMmsExtraField = "sim_id";
		mMMsNetwork1 = "1";
		mMMsNetwork2 = "2";
		// Call-log rows are told apart by the moduletype column, with "1" for the first slot and
		// "2" for the second.
		mCallLogExtraField = "moduletype";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";

		mMsgExtraField = "sim_id";
        mMsgNetwork1 = "1";
        mMsgNetwork2 = "2";
	}
	
	
	@Override
	public boolean isServiceAvaliable(int position) {
		boolean available = false;
		// false when no stub can be obtained or the reflective call fails.
		Object mTeleMSim = getITelephonyMSim(position);
		if (mTeleMSim == null){
			return available;
		}
		try {
			available = (Boolean)ReflecterHelper.invokeMethod(mTeleMSim, "isRadioOnGemini", new Object[]{position});
		} catch (Exception e) {
	        android.util.Log.w(TAG, "isServiceAvaliable:simSlotPos "+e.getMessage());
		}
		return available;
	  }
  
	@Override
	public boolean isSimStateIsReady(int simPos) {
		Object tmMSimObj = getMSimTelephonyManager(simPos);
		boolean res = false;
		if (tmMSimObj != null){
			try {
				// true only when getSimStateGemini returns SIM_STATE_READY; a null manager or any
				// failure yields false.
				int state = ((Integer)ReflecterHelper.invokeMethod(tmMSimObj, "getSimStateGemini", new Object[]{simPos})).intValue();
				res = (TelephonyManager.SIM_STATE_READY == state);
			} catch (Exception e) {
		        android.util.Log.w(TAG, e.getMessage());
			} 
		}
		return res;
	}
}
