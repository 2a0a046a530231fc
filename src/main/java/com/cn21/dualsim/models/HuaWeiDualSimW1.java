/*
 * Implements the AbstractDualSim operations for a multi-SIM phone, using the "phone_msim" binder
 * and the reflected MSimTelephonyManager and MSimSmsManager. Each is cached on its first non-null
 * lookup and shared by all slots; the slot travels as a call argument rather than choosing an
 * instance. Most methods catch every Throwable, log through the library Log, and return a default
 * or error code instead of failing. Dialing and SMS sending check their inputs before doing
 * anything.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

/**
 * 华为双/多卡手机接口
 */
public class HuaWeiDualSimW1 extends AbstractDualSim {

	/**
	 * Binder proxy cached by getITelephonyMSim; it stays null, and the lookup is retried on each
	 * call, until the lookup returns non-null.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	/**
	 * Shared reflected manager from MSimTelephonyManager.getDefault, used for IMSI, number, call,
	 * SIM and data state.
	 */
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;

	@Override
	protected void answerRingingCall(int simPos) {
		try {
			// Only RemoteException is caught. The same binder serves both slots, and the slot is
			// passed to the remote call.
			getITelephonyMSim(simPos).answerRingingCall(simPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean call(Context context, String numberDial, int simPos) {
		boolean result = false;

		// Returns false without dialing when the number is empty or the slot is negative. It
		// returns true only after startActivity returns.
		if (!TextUtils.isEmpty(numberDial) && simPos >= 0) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", numberDial, null));
	        intent.putExtra("subscription", simPos);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				context.startActivity(intent);
				result = true;
			} catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "call:simSlotPos", simPos, e});
			}

		}

		return result;
	}

    /**
     * Clears slot 0 before slot 1. Any throw, including NullPointerException from a missing
     * binder, stops there and returns false.
     */
    public boolean cancelMissedCallsNotification() {
        boolean result = true;

        try {

            ITelephonyMSim telephonyMSim = getITelephonyMSim(0);
            telephonyMSim.cancelMissedCallsNotification(0);

            telephonyMSim = getITelephonyMSim(1);
            telephonyMSim.cancelMissedCallsNotification(1);

        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "cancelMissedCallsNotification", e});
            result = false;
        }

        return result;
    }

	@Override
	public DualSimInterface detect(Context context, boolean verifyCall) {
		// The device is rejected only when the manager or its getSubscriberId(int) is missing;
		// other probe errors still accept the base result.
		DualSimInterface schemeInterface = super.detect(context, verifyCall);
        if (schemeInterface != null) {
            try {
                Object object = getMSimTelephonyManager(0);
                // Only the presence of getSubscriberId(int) matters; the IMSI read here is
                // discarded.
                ReflecterHelper.invokeMethod(object, "getSubscriberId", 0);

            } catch (NoSuchMethodException | NullPointerException e) {
                Log.w(TAG, new Object[]{"detect NoSuchMethodException e=" + e});

                //说明接口不吻合
                schemeInterface = null;
            } catch (Throwable e) {
                Log.w(TAG, new Object[]{"detect exception e=" + e});
            }
        }

        return schemeInterface;
	}

	@Override
	public boolean endCall(int simPos) {
		try {
			ITelephonyMSim telephonyMSim = getITelephonyMSim(simPos);
			// Returns false for a missing binder, a false remote result, or a RemoteException.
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
			// No slot argument is passed, so simPos has no effect. On failure the result stays 0,
			// which is TelephonyManager.DATA_DISCONNECTED.
			result = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getDataState");
		} catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "getDataState", e});
		}

		return result;
	}

	@Override
	public String getIMSI(int simPos, Context context) {
		String result = null;

		Object msimManagerObj = getMSimTelephonyManager(simPos);
		try {
			// The result is null when the reflected call throws.
			result = (String) ReflecterHelper.invokeMethod(msimManagerObj, "getSubscriberId", simPos);
		} catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "getIMSI:simSlotPos", simPos, e});
		}
		return result;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simPos) {
		// The binder is cached once non-null; when it is null, answerRingingCall throws (its caller
		// then answers through the TelecomManager) and endCall returns false.
		if (mTelephonyMSim == null) {
			try {
				IBinder binder = ServiceManager.getService("phone_msim");
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(binder);
			} catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e});
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simPos) {
        if (mMSimTelephonyManager == null) {
            try {
                mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getMSimTelephonyManager", e});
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
		// 0 maps to "enableMMS_sub1"; every other value, such as 1 or 2, maps to "enableMMS_sub2".
		return simPos == 0 ? "enableMMS_sub1" : "enableMMS_sub2";
	}
	@Override
	public int getPhoneState(Context context, int simPos) {
		int result = 0;
		Object msimManagerObj = getMSimTelephonyManager(simPos);
		try {
			// 0 on failure matches TelephonyManager.CALL_STATE_IDLE.
			result = (Integer) ReflecterHelper.invokeMethod(msimManagerObj, "getCallState", simPos);
		} catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "getPhoneState:simSlotPos", simPos, e});
		}
		return result;
	}

    @Override
    public String getPushReceiverFromString() {
        return "subscription";
    }

    @Override
	public Uri getSimContactUriBySimslot(int simPos) {
		// Positive slots use adn_sub2; 0 and negatives use adn.
		if (simPos > 0) {
			return Uri.parse("content://iccmsim/adn_sub2");
		} else {
			return Uri.parse("content://iccmsim/adn");
		}
	}

	@Override
	public String getSimPhoneNumber(int simPos) {
		String result;
		try {
			result = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getLine1Number", simPos);
		} catch (Throwable e) {
			// "" is returned only when the call throws; a null returned by the manager passes
			// through unchanged.
			result = "";
            Log.w("DaulSim", new Object[]{TAG, "getLine1Number", e});
		}
		return result;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		// A missing extra gives 0. A value of 1 or more gives slot 1, and negatives give 0.
		int superId = intent.getIntExtra("subscription", 0);
		if (superId > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// The extra is returned as text without clamping, for example 1 gives "1".
		String value = String.valueOf(intent.getIntExtra("subscription", 0));

		return value;
	}

	@Override
	protected Object getmMSimSmsManager(int simPos) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getmMSimSmsManager", e});
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		//彩信字段
		 mMmsExtraField = "sub_id";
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

		// A nonzero hasField result for the "subscription" column switches the call-log key to
		// "sub_id". The check comes after the defaults, so they cannot overwrite it.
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
				// Returns false when the binder is missing, when the radio is off, or when
				// isRadioOn throws.
				result = telephonyMSim.isRadioOn(simPos);
			} catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable:simSlotPos", simPos, e});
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
				int state = (Integer) ReflecterHelper.invokeMethod(msimManagerObj, "getSimState", simPos);
				// Only SIM_STATE_READY counts. A null manager or a failed call also leaves false.
				result = (TelephonyManager.SIM_STATE_READY == state);
			} catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "isSimStateIsReady:simSlot", simPos, e});
			}
		}

		return result;
	}

	public void listenPhoneStateChange(PhoneStateListener st, int simPos) {
        try {
			// The listener is registered for call state events through the shared manager; the
			// slot is carried by the listener itself.
			ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "listen", new Class[]{PhoneStateListener.class, int.class}, new Object[]{st, PhoneStateListener.LISTEN_CALL_STATE});
		} catch (Throwable e) {
			// Failures are only logged, so the caller cannot tell whether registration happened.
			Log.w("DaulSim", new Object[]{TAG, "listenPhoneStateChange", e});
		}
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simPos) {
		int result = 0;

		// A null parts list throws here, before the try. Invalid input gives -1, a missing or
		// failing SMS manager gives -4, and 0 means the send call returned.
		if (!TextUtils.isEmpty(destinationAddress) && parts.size() != 0 && simPos >= 0) {
			Object smsManager = getmMSimSmsManager(simPos);
			if (smsManager != null) {
				try {
					ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", destinationAddress,
							scAddress, parts, sentIntents, deliveryIntents, simPos);
				} catch (Throwable e) {
					Log.w("DaulSim", new Object[]{TAG, "sendMultipartTextMessage:simSlotPos", simPos, e});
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
