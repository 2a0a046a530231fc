/*
 * Implements the AbstractDualSim operations for a multi-SIM phone, using the "phone_msim" binder
 * service and the MSimTelephonyManager and MSimSmsManager classes, which are reached by
 * reflection. Each of these three objects is created lazily by its getter and cached on the first
 * non-null result. One cached object serves every slot, so the simPos handed to a getter never
 * picks an instance; the slot is passed instead as an argument to the remote or reflected call.
 * Most methods catch every Throwable, log it and return a default such as 0, false, null, an empty
 * string or a negative code. Starting MMS connectivity can also send a broadcast and a reflected
 * WifiManager command when system properties enable that step.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.ReflecterHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 华为双/多卡手机接口
 */
public class HuaWeiDualSimW extends AbstractDualSim {

    /**
     * Binder proxy for "phone_msim", filled by getITelephonyMSim. It is reused for both slots once
     * a lookup returns non-null.
     */
    private ITelephonyMSim mTelephonyMSim = null;
    /**
     * Result of MSimTelephonyManager.getDefault. While the lookup fails or returns null, the field
     * stays null and the lookup is retried on the next call.
     */
    private Object mMSimTelephonyManager = null;
    /**
     * Cached the same way from MSimSmsManager.getDefault; only sendMultipartTextMessage uses it.
     */
    private Object mMSimSmsManager = null;

    /**
     * Calls WifiManager.sendCmd2Cpwd(String) by reflection with a null receiver, which means it is
     * called as a static method. Each listed reflective failure, including the method's absence,
     * is logged and swallowed, so the caller carries on either way.
     */
    @SuppressWarnings("unchecked")
	private void sendCmd2Cpwd(String cmd) {
        Method sendCmd2Cpwd;
		try {
			sendCmd2Cpwd = WifiManager.class.getMethod("sendCmd2Cpwd", new Class[]{String.class});  
		
			// Class.getMethod throws instead of returning null, so in practice this check always
			// passes.
			if(null != sendCmd2Cpwd) {  	
				sendCmd2Cpwd.invoke(null, cmd);	  
				Log.e("TransactionService", "sendCmd2Cpwd called");
			}
		} catch (NoSuchMethodException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} catch (SecurityException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} catch (NullPointerException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} catch (IllegalAccessException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} catch (InvocationTargetException e) {
			Log.e("TransactionService", "sendCmd2Cpwd: " + e.toString());
		} 
    }

    @Override
    protected void answerRingingCall(int simPos) {
        // Only RemoteException is handled here. The slot goes to the remote call, while the binder
        // itself is the same object for every slot.
        try {
            getITelephonyMSim(simPos).answerRingingCall(simPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the mobile network feature named by getMmsNetworkFeature; for example, slot 1
     * requests "enableMMS_sub2". It returns ConnectivityManager's code, or -1 if that call throws.
     */
    @Override
    public int beginMmsConnectivity(int simPos) {
        ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        int result;
        try {
            result = conn.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, getMmsNetworkFeature(simPos));

        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "beginMmsConnectivity", e});
            result = -1;
        }
        // When ro.config.cwenable is 1, these steps run whatever the start result was, even -1.
        // The CWAction 0 broadcast goes out only for the "dz" solution value, but
        // sendCmd2Cpwd("33") is sent for any value.
        if (SystemProperties.getInt("ro.config.cwenable", 0) == 1) {
            String cwdz = SystemProperties.get("ro.config.cplusw.solution", "unknown");
            if ("dz".equals(cwdz)) {
                Intent intent = new Intent("android.net.wifi.CW_STATE_TEMP_CHANGE");
                intent.putExtra("CWAction", 0);
                DualSimUtils.APPLICATION_CONTEXT.sendBroadcast(intent);
            }

            sendCmd2Cpwd("33");
        }

        return result;
    }

    /**
     * Dials through an ACTION_CALL activity for a tel: URI, with the slot in the "subscription"
     * extra. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. The result is true
     * unless startActivity throws; the number is not checked first.
     */
    @Override
	public boolean call(Context context, String numberDial, int simPos) {
        boolean result = true;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", numberDial, null));
        intent.putExtra("subscription", simPos);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "call:simSlotPos", simPos, e});
            result = false;
        }

        return result;
    }

	/**
	 * Clears missed-call notifications for slot 0 and then slot 1. A failure on slot 0 skips slot
	 * 1. A null binder ends in a caught NullPointerException, so the method returns false.
	 */
	public boolean cancelMissedCallsNotification() {
        boolean result = true;

        try {

            ITelephonyMSim telephonyMSim;
            telephonyMSim = getITelephonyMSim(0);
            telephonyMSim.cancelMissedCallsNotification(0);

            telephonyMSim = getITelephonyMSim(1);
            telephonyMSim.cancelMissedCallsNotification(1);

        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "cancelMissedCallsNotification", e});
            result = false;
        }

        return result;
    }

    @Override
    public DualSimInterface detect(Context context, boolean verifyCall) {
        // The base detection must pass first; this probe then rejects the device only when the
        // manager or its getSubscriberId(int) is absent, while other errors keep the match.
        DualSimInterface schemeInterface = super.detect(context, verifyCall);
        if (schemeInterface != null) {
            try {
                Object object = getMSimTelephonyManager(0);
                // The IMSI read here is thrown away; the call only shows whether
                // getSubscriberId(int) can be invoked on the manager.
                ReflecterHelper.invokeMethod(object, "getSubscriberId", 0);

            } catch (NoSuchMethodException | NullPointerException e) {
                com.cn21.dualsim.util.Log.w(TAG, new Object[]{"detect NoSuchMethodException e=" + e});

                //说明接口不吻合
                schemeInterface = null;
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w(TAG, new Object[]{"detect exception e=" + e});
            }
        }

        return schemeInterface;
    }

    @Override
    public boolean endCall(int simPos) {
        try {
            ITelephonyMSim telephonyMSim = getITelephonyMSim(simPos);
            // Returns false when the binder lookup failed, when the remote call reports false, or
            // when that call throws RemoteException.
            return telephonyMSim != null && telephonyMSim.endCall(simPos);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getDataState(int simPos) {
        int result = 0;
        try {
            // getDataState is invoked with no slot argument, so simPos never reaches it. Any
            // failure leaves 0, which is TelephonyManager.DATA_DISCONNECTED.
            result = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getDataState");
        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getDataState", e});
        }

        return result;
    }

    @Override
    public String getIMSI(int simPos, Context context) {
        String result = null;

        Object msimManagerObj = getMSimTelephonyManager(simPos);
        try {
            // The result stays null when the reflected call fails, so callers must handle a null
            // IMSI.
            result = (String) ReflecterHelper.invokeMethod(msimManagerObj, "getSubscriberId", simPos);
        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getIMSI:simSlotPos", simPos, e});
        }
        return result;
    }

    @Override
    protected ITelephonyMSim getITelephonyMSim(int simPos) {
        // The binder is cached after the first non-null lookup; if the lookup fails this returns
        // null, endCall returns false and answerRingingCall throws NullPointerException.
        if (mTelephonyMSim == null) {
            try {
                IBinder binder = ServiceManager.getService("phone_msim");
                mTelephonyMSim = ITelephonyMSim.Stub.asInterface(binder);
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e});
            }
        }
        return mTelephonyMSim;
    }

    @Override
    protected Object getMSimTelephonyManager(int simPos) {
        if (mMSimTelephonyManager == null) {
            try {
                // The class and method are resolved by name at run time. On a device without them,
                // the field stays null and every caller falls back to its default.
                mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getMSimTelephonyManager", e});
            }
        }
        return mMSimTelephonyManager;
    }

    /**
     * 按卡槽返回启用彩信网络所用的 feature 名称
	 * @param simPos
	 * @return String
	 */
	@Override
	public String getMmsNetworkFeature(int simPos){
        // Slot 0 maps to "enableMMS_sub1". Every other value, for example 1 or -1, maps to
        // "enableMMS_sub2".
        return simPos == 0 ? "enableMMS_sub1" : "enableMMS_sub2";
    }
	
	@Override
	public NetworkInfo getNetworkInfo(int simPos) {
        ConnectivityManager conn = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);

        // simPos is not used, so both slots get the same TYPE_MOBILE_MMS network info.
        return  conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
	}

    @Override
	public int getPhoneState(Context context, int simPos) {
        int result = 0;
        Object msimManagerObj = getMSimTelephonyManager(simPos);
        try {
            // A failure leaves 0, which equals TelephonyManager.CALL_STATE_IDLE, so an error reads
            // as an idle line.
            result = (Integer) ReflecterHelper.invokeMethod(msimManagerObj, "getCallState",simPos);
        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getPhoneState:simSlotPos", simPos, e});
        }

        return result;
    }

    @Override
    public String getPushReceiverFromString() {
        // This is the same extra key that call writes and that the intent parsers below read.
        return "subscription";
    }

    @Override
	public Uri getSimContactUriBySimslot(int simPos) {
        // Any positive slot selects the second card's ADN table; 0 and negative values select the
        // first.
        if (simPos > 0) {
            return Uri.parse("content://iccmsim/adn_sub2");
        } else {
            return Uri.parse("content://iccmsim/adn");
        }
    }

    @Override
    public String getSimPhoneNumber(int simPos) {
        // A failure yields "". If the reflected call itself returns null, null is returned
        // instead.
        String result = "";
        try {
            result = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getLine1Number", simPos);
        } catch (Throwable e) {
            com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getLine1Number", e});
        }
        return result;
    }

    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        // A missing extra counts as 0. Any positive value collapses to slot 1 (for example 2
        // becomes 1), and negatives become 0.
        int superId = intent.getIntExtra("subscription", 0);
        if (superId > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {
        // The raw value is kept as a string, for example 2 gives "2" and a missing extra gives
        // "0".
        String value = String.valueOf(intent.getIntExtra("subscription", 0));

        return value;
    }

    @Override
    protected Object getmMSimSmsManager(int simPos) {
        if (mMSimSmsManager == null) {
            try {
                mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "getmMSimSmsManager", e});
            }
        }
        return mMSimSmsManager;
    }

    @Override
    protected void init() {
        //彩信字段
        mMmsExtraField = "sub_id";
        // Each extra field is paired with the values for the first and second card, "0" and "1".
        // These match the strings getSmsSimCardTypeByIntent returns for slots 0 and 1.
        mMMsNetwork1 = "0";
        mMMsNetwork2 = "1";

        //通话记录的网络字段
        mCallLogExtraField = "subscription";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";
        
        //短信字段
        mMsgExtraField = "sub_id";
        mMsgNetwork1 = "0";
        mMsgNetwork2 = "1";

        // When the call log has no "subscription" column (hasField returns nonzero), the field
        // switches to "sub_id"; this check must run after the default assignment above.
        if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "subscription") != 0) {
            mCallLogExtraField = "sub_id";
        }
    }

    @Override
    public boolean isServiceAvaliable(int simPos) {
        boolean result = false;

        ITelephonyMSim telephonyMSim = getITelephonyMSim(simPos);
        if (telephonyMSim != null) {
            try {
                // Returns false when the binder is missing, when the radio reports off, or when
                // the remote call throws.
                result = telephonyMSim.isRadioOn(simPos);
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable:simSlotPos", simPos, e});
            }
        }

        return result;
    }

    @Override
    public boolean isSimStateIsReady(int simPos) {
        boolean result = false;

        Object msimManagerObj = getMSimTelephonyManager(simPos);
        if (msimManagerObj != null) {
            try {
                int state = (Integer) ReflecterHelper.invokeMethod(msimManagerObj, "getSimState",simPos);

                // Any state other than SIM_STATE_READY gives false, as does a null manager or a
                // reflective failure.
                result = (TelephonyManager.SIM_STATE_READY == state);
            } catch (Throwable e) {
                com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "isSimStateIsReady:simSlot", simPos, e});
            }
        }

        return result;
    }

    public void listenPhoneStateChange(PhoneStateListener st, int simPos) {
        try {
			// The slot is ignored, and the listener is registered through the shared manager with
			// the listener and the call-state event mask.
			ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "listen", new Class[]{PhoneStateListener.class, int.class}, new Object[]{st, PhoneStateListener.LISTEN_CALL_STATE});
		} catch (Throwable e) {
			 // Failures are only logged, so the caller cannot tell whether the listener was
			 // registered.
			 com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "listenPhoneStateChange", e});
		}
    }

    @Override
    public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simPos) {
        int result = 0;

        // parts must be non-null, because size() runs outside the try. An empty address, no parts
        // or a negative slot returns -1. A missing manager or a throwing send returns -4. A result
        // of 0 only means the reflected send did not throw.
        if (!TextUtils.isEmpty(destinationAddress) && parts.size() != 0 && simPos >= 0) {
            Object smsManager = getmMSimSmsManager(simPos);
            if (smsManager != null) {
                try {
                    ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", destinationAddress,
                            scAddress, parts, sentIntents, deliveryIntents, simPos);
                } catch (Throwable e) {
                    com.cn21.dualsim.util.Log.w("DaulSim", new Object[]{TAG, "sendMultipartTextMessage:simSlotPos", simPos, e});
                    result = -4;
                }
            } else {
                result = -4;
            }

        } else {
            result = -1;
        }

        return result;
    }
}
