/*
 * Provides the dual-SIM operations for devices that expose the second card through services named
 * "phone2" and "isms2", the "icc2" contacts provider and the "android.phone.extra.slot2" intent
 * extra. Slot 0 uses the default telephony, SMS and contacts objects, and slot 1 uses the
 * second-card ones. The telephony-manager objects are looked up once and cached in a two-element
 * array. Methods on managers and binders are called by name through ReflecterHelper, and most
 * callers log a failure and return a default value such as null, 0, false or an empty string.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.lang.reflect.Method;

public class CommonDualSimW2 extends AbstractDualSim {
	private final String TAG = "CommonDualSimW2";
	
    /**
     * 获取TelephonyManager,注意,返回的数组长度为2, 1号卡对应index=0 , 2号卡对应index=1
     */
    private Object[] mMSimTelephonyManager = null;
    /**
     * Fills the cache on the first call only, with index 0 for the default phone service and index
     * 1 for "phone2". The array is assigned before the lookups, so if one lookup throws, the
     * partly filled array stays cached and later calls return it as it is.
     */
    private Object[] getMSimTelephonyManager(){
        if (mMSimTelephonyManager == null) {
        	try {
        		mMSimTelephonyManager = new Object[2];
				mMSimTelephonyManager[0] = DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
				mMSimTelephonyManager[1] = DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone2");
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager e=", e);
			}
        }
    	return mMSimTelephonyManager;
    }
    
    @Override
    protected void answerRingingCall(int simSlotPos){
        // The binder is looked up twice: once for the null check and again for the call itself.
        if(getITelephonyMSim(simSlotPos) != null){
            try {
                ReflecterHelper.invokeMethod(getITelephonyMSim(simSlotPos),"answerRingingCall");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		return super.beginMmsConnectivity(simSlotPos);
	}

    @Override
    public boolean call(Context context, String phoneNumber, int simSlotPos) {
		boolean success = true;
		String uriParam = "tel";
		Uri uri = Uri.fromParts(uriParam, phoneNumber, null);
		Intent dialIntent = new Intent(Intent.ACTION_CALL, uri);

		// 其他卡槽值不指定卡,使用默认卡
		if (simSlotPos == 0) {
			dialIntent.putExtra("android.phone.extra.slot2", false);
		} else if (1 == simSlotPos) {
			dialIntent.putExtra("android.phone.extra.slot2", true);
		}

		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(dialIntent);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
			success = false;
		}
		return success;
    }

    /**
     * Both slots are cleared in one try block, so if slot 0 throws, slot 1 is not attempted and
     * the method returns false.
     */
    public boolean cancelMissedCallsNotification(){
        boolean success = true;
        try {
            ReflecterHelper.invokeMethod(getITelephonyMSim(0), "cancelMissedCallsNotification");
            ReflecterHelper.invokeMethod(getITelephonyMSim(1), "cancelMissedCallsNotification");
        } catch (Throwable e) {
        	Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
            success = false;
        }
        return success ;
    }

    @Override
    public boolean endCall(int simSlotPos){
        boolean success ;
        if(getITelephonyMSim(simSlotPos) != null){
            try {
                // A null result from the reflective call fails on unboxing, and that failure is
                // caught below as false.
                success = (Boolean) ReflecterHelper.invokeMethod(getITelephonyMSim(simSlotPos),"endCall");
            } catch (Exception e) {
                e.printStackTrace();
                success = false ;
            }
        }else{
            success = false ;
        }
        return success;
    }

    @Override
    public int endMmsConnectivity(int simSlotPos) {
	    ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
			    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    int ret = -1;
	    if (connMgr != null) {
		    connMgr.stopUsingNetworkFeature(getMobileType(0),
				    getMmsNetworkFeature(0));
		    ret = connMgr.stopUsingNetworkFeature(
				    getMobileType(1), getMmsNetworkFeature(1));
	    }
	    return ret;
    }

    @Override
    public String getIMSI(int simSlotPos, Context context) {
    	String ret = null;
    	Object manage =  getMSimTelephonyManager(simSlotPos);
        try
        {
    	    ret = (String)ReflecterHelper.invokeMethod(manage, "getSubscriberId");
        } 
        catch (Throwable e) 
        {
            Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
        }
    	return ret ;
    }

    @Override
    protected ITelephony getITelephonyMSim(int simPos){
        ITelephony result = null;
        if (simPos == 0) {
            result = DualSimUtils.getITelephony();
        }else if (simPos == 1) {
        	result = ITelephony.Stub.asInterface(ServiceManager.getService("phone2"));
        }else{
        	Log.w("DaulSim", TAG, "getITelephonyMSim is null");
        }
        return result;
    }

    @Override
    protected Object getMSimTelephonyManager(int simPos){
    	Object result = null ;
        Object[] objs = getMSimTelephonyManager();
        if(objs != null){
            // Out-of-range slots are clamped, so -3 reads index 0 and 5 reads index 1.
            simPos = (simPos < 0) ? 0 : simPos ;
            simPos = (simPos > 1) ? 1 : simPos ;
            result = objs[simPos];
        }else{
        	Log.w("DaulSim", TAG, "getMSimTelephonyManager null,simPos="+simPos);
        }
    	return result ;
    }

    @Override
    public String getMmsNetworkFeature(int simPos) {
        return simPos == 1 ? "enableMMS2" : "enableMMS";
    }

    @Override
    public int getMmsType(int simPos) {
        // Slot 0 and negative slots give 2, and every other slot gives 19.
        return simPos < 1 ? 2 : 19;
    }

    @Override
    public int getPhoneState(Context context,int simSlotPos){
        // Returns 0 if the manager is missing or the reflective call fails.
        int result = 0;
        Object manage =  getMSimTelephonyManager(simSlotPos);
        try
        {
        	result = (Integer)(ReflecterHelper.invokeMethod(manage, "getCallState"));
        } 
        catch (Throwable e) 
        {
            Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
        }

        return result;
    }

    @Override
    public String getPushReceiverFromString() {
        // This is the same extra key that call writes and getSimPosByInComingIntent reads.
        return "android.phone.extra.slot2";
    }

    @Override
    public Uri getSimContactUriBySimslot(int simPos){
        // Zero and negative slots map to the "icc" provider, and every larger slot maps to "icc2".
        return simPos <= 0 ? Uri.parse("content://icc/adn") : Uri.parse("content://icc2/adn");
    }

    @Override
    public String getSimPhoneNumber(int simPos) {
       String phoneNumber ;
        try {
            phoneNumber = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getLine1Number");
        } catch (Throwable e) {
        	Log.w("DaulSim", TAG, "getLine1Number", e);
            phoneNumber = "" ;
        }
        return phoneNumber ;
    }

    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        int pos = 0 ;
        // An intent without this extra is treated as slot 0.
        boolean isSIM2 = intent.getBooleanExtra("android.phone.extra.slot2", false);
        if(isSIM2){
            pos = 1 ;
        }else{
            pos = 0 ;
        }
        return pos ;
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent){
        String type = null ;
        if(intent != null){
            // Any non-null "from" value is reported as "2", and a missing value gives null.
            type = intent.getStringExtra("from");
            if(type != null){
                type = "2" ;
            }

        }
        return type;
    }

	@Override
	public ISms getmMSimSmsManager(int simSlot) {
		// Zero and negative slots use "isms", and any larger slot uses "isms2". The platform
		// ServiceManager is reached through reflection here instead of the imported helper.
		String serviceName = (simSlot <= 0 ? "isms" : "isms2");
		ISms isms = null;
		try {
			Method method;
			Class<?> servicemanager = Class
					.forName("android.os.ServiceManager");
			method = servicemanager.getMethod("getService", String.class);
			isms = method == null ? null : ISms.Stub
					.asInterface((IBinder) method.invoke(null, serviceName));

		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getmMSimSmsManager t="
					+ t + " simslot=" + simSlot);
		}
		return isms;
	}

    @Override
    protected void init(){
        mCallLogExtraField = "sim_id";
        mCallNetwork2 = "2";
        mCallNetwork1 = "1";
        mMsgExtraField = "slot";
        mMsgNetwork1 = "1";
        mMsgNetwork2 = "2";
        mMmsExtraField = "slot";
        mMMsNetwork1 = "1";
        mMMsNetwork2 = "2";
    }

    @Override
    public boolean isServiceAvaliable(int simSlotPos){
        boolean isAvailable ;
        ITelephony telephony = getITelephonyMSim(simSlotPos);
        if(telephony == null){
            isAvailable = false ;
        }else{
            try {
                // A failed lookup or a null result counts as the radio being off.
                isAvailable = (Boolean) ReflecterHelper.invokeMethod(telephony, "isRadioOn");
            } catch (Throwable e) {
            	Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
                isAvailable = false ;
            }
        }
        return isAvailable ;
    }
    
    @Override
    public boolean isSimStateIsReady(int simSlotPos) {
    	Object manage =  getMSimTelephonyManager(simSlotPos);
    	if (manage != null)
    	{
    		try 
    		{
            	Object simState = ReflecterHelper.invokeMethod(manage, "getSimState");
            	int  ret = (Integer)simState;
            	// Only SIM_STATE_READY counts as ready. A missing manager or a failed call gives
            	// false.
            	return (TelephonyManager.SIM_STATE_READY == ret);
			} 
    		catch (Throwable e)
			{
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
			}
    	}
    	return false;
    }
	 
	 public void listenPhoneStateChange(PhoneStateListener callback, int events) {

		try {
			// If the slot 0 registration throws, the slot 1 registration is skipped as well.
			ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "listen",
					new Object[] { callback, events });
			if(getMSimTelephonyManager(0)!=getMSimTelephonyManager(1))//两张卡的管理对象不同时再注册2号卡
			{
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(1),
						"listen", new Object[] { callback, events });
			}

		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "listenPhoneStateChange", e);
		}
	}

}
