/*
 * Adapts a dual-SIM phone to the AbstractDualSim contract through a lazily cached "phone_msim"
 * binder proxy and reflective MSimTelephonyManager and MSimSmsManager singletons, each shared by
 * both slots. Callers pass a slot index that is forwarded as the argument of the underlying
 * per-slot method. Most failures are logged and mapped to a fallback value instead of being
 * thrown. init fixes the extra names and slot values, with "sub_id" for the call log too, and
 * detect keeps the base result only if getSubscriberId can be called on the manager.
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

public class ZTEDualSimV3 extends AbstractDualSim {

	/**
	 * Cached binder proxy; while it is null, each getITelephonyMSim call tries the lookup again.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	/**
	 * Cached MSimTelephonyManager; stays null after a failed getDefault, so later calls retry.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * Cached MSimSmsManager, filled and retried like the telephony manager.
	 */
	private Object mMSimSmsManager = null;

	/**
	 * Call-log slots are 1 and 2, while MMS and message slots are 0 and 1.
	 */
	@Override
	protected void init() {
		mCallLogExtraField = "sub_id";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";

		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";

		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
	}

	/**
	 * True only if the binder exists and reports the slot's radio as on; any error gives false.
	 */
	@Override
	public boolean isServiceAvaliable(int simpos) {
		boolean bRet = false;
		ITelephonyMSim tm = getITelephonyMSim(simpos);
		if (tm == null)
			bRet = false;
		else {
			try {
				bRet = tm.isRadioOn(simpos);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simpos, e);
			}
		}
		return bRet;
	}

	@Override
	public boolean endCall(int simpos) {
		// A missing binder or a RemoteException gives false.
		boolean bRet = true;
		try {
			ITelephonyMSim tm = getITelephonyMSim(simpos);
			if (tm == null)
				return false;
			bRet = tm.endCall(simpos);
		} catch (RemoteException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/**
	 * getSubscriberId(slot) on the shared manager; null if the reflective call throws.
	 */
	@Override
	public String getIMSI(int simpos, Context context) {
		String sRet = null;
		Object sm = getMSimTelephonyManager(simpos);
		try {
			sRet = (String) ReflecterHelper.invokeMethod(sm,
					"getSubscriberId", new Object[] { simpos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simpos, e);
		}
		return sRet;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	/**
	 * A positive subscription extra means slot 1, and anything else means slot 0, e.g. 1 gives 1,
	 * and absent gives 0.
	 */
	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
	}

	/**
	 * Only slot 1 gets the second-subscription ADN URI; every other value gets the first.
	 */
	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		if (simSlot == 1) {
			return Uri.parse("content://iccmsim/adn_sub2");
		} else {
			return Uri.parse("content://iccmsim/adn");
		}
	}

	/**
	 * NEW_TASK is required for starting an activity from a non-activity context; false means
	 * startActivity threw.
	 */
	@Override
	public boolean call(Context context, String phonenumber, int simSlot) {
		boolean bSuccess = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				phonenumber, null));
		intent.putExtra("subscription", simSlot);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlot, e);
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Only RemoteException is caught, and it is printed rather than logged.
	 */
	@Override
	protected void answerRingingCall(int simpos) {
		try {
			getITelephonyMSim(simpos).answerRingingCall(simpos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the preferred data subscription to the requested slot when needed, then starts the MMS
	 * feature; returns the startUsingNetworkFeature result, or -1 on any exception.
	 */
	@Override
    public int beginMmsConnectivity(int simSlot) {
        int ret = -1;
        try {
            Object objTM = getMSimTelephonyManager(simSlot);
            int indexData = (Integer)ReflecterHelper.invokeMethod(objTM,
                    "getPreferredDataSubscription");
            // E.g. preferred data on 1 and slot 0 requested: the preference is switched to 0
            // first.
            if(indexData != simSlot) {
                ReflecterHelper.invokeMethod(this.getMSimTelephonyManager(simSlot),
                        "setPreferredDataSubscription", new Object[]{simSlot});
            }
            ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            ret = cm.startUsingNetworkFeature(this.getMobileType(simSlot),
                    this.getMmsNetworkFeature(simSlot));
        } catch (Throwable e) {
            Log.d("DaulSim", TAG, "beginMmsConnectivity",
                    "startUsingNetworkFeature", ret);
        }
        return ret;
    }

	/**
	 * The argument is not used; both slots share one manager.
	 */
	@Override
	protected Object getMSimTelephonyManager(int simpos) {
		if(null == mMSimTelephonyManager) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	/**
	 * getCallState(slot), or 0 if the call fails, which equals the idle state.
	 */
	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int nRet = 0;
		Object objTM = getMSimTelephonyManager(simSlotPos);
		try {
			nRet = (Integer) ReflecterHelper.invokeMethod(objTM, "getCallState", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return nRet;
	}

	/**
	 * The slot argument is not used; one proxy serves both slots.
	 */
	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		if(null == mTelephonyMSim) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	/**
	 * False when the manager is missing, the call throws, or the state is anything other than
	 * SIM_STATE_READY.
	 */
	@Override
	public boolean isSimStateIsReady(int simpos) {
		Object objTM = getMSimTelephonyManager(simpos);
		if(objTM != null) {
			int state = -1;
			try {
				state = (Integer)ReflecterHelper.invokeMethod(objTM, "getSimState", simpos);
				return TelephonyManager.SIM_STATE_READY == state;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simpos, e);
			}
		}
		return false;
	}

	/**
	 * Empty string when the reflective call throws; otherwise the returned value is passed through
	 * unchanged.
	 */
	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		String strRet = "";
		try {
			Object objTM = getMSimTelephonyManager(simSlotPos);
			strRet = (String)ReflecterHelper.invokeMethod(objTM, "getLine1Number", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return strRet;
	}

	/**
	 * The subscription extra as a string, "0" if absent; values above 1 are kept as they are.
	 */
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	@Override
	public DualSimInterface detect(Context context, boolean allowFromCache) {
		DualSimInterface dwd = super.detect(context, allowFromCache);
		// Detection is dropped only if the manager or its getSubscriberId is absent, which marks
		// an unsupported API.
		if(dwd != null) {
			Object objTM = getMSimTelephonyManager(0);
			try {
				// Only whether the call succeeds matters; its result is discarded.
				ReflecterHelper.invokeMethod(objTM, "getSubscriberId", new Object[]{0});
			} catch (NoSuchMethodException | NullPointerException nme) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, nme);
				dwd = null;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
			}
		}
		return dwd;
	}

	/**
	 * The argument is not used; each send passes the slot itself.
	 */
	@Override
	protected Object getmMSimSmsManager(int simpos) {
		if(null == mMSimSmsManager) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		return mMSimSmsManager;
	}

	/**
	 * -1 for an empty destination, an empty part list or a negative slot; -4 when there is no
	 * manager or the send throws; 0 once the send call has returned.
	 */
	@Override
	public int sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> message, ArrayList<PendingIntent> sendIntent, ArrayList<PendingIntent> statusRePorts, int phpne) {
		if(!TextUtils.isEmpty(destination) && message.size() != 0) {
			if(phpne < 0) {
				return -1;
			}
			Object msmSmsManager = this.getmMSimSmsManager(phpne);
			if(msmSmsManager != null) {

					try {
						// The slot is the final argument; the callback lists are forwarded
						// unchanged.
						ReflecterHelper.invokeMethod(msmSmsManager, "sendMultipartTextMessage", new Object[]{destination, scAddress, message, sendIntent, statusRePorts, phpne});
						return 0;
					} catch (Throwable e) {
						Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", phpne, e);
						return -4;
					}

			} else {
				return -4;
			}
		} else {
			return -1;
		}
	}

    /**
     * Both slots share one feature name.
     */
    @Override
    public String getMmsNetworkFeature(int simSlot) {
        return "enableMMS";
    }
}
