/*
 * Adapts a dual-SIM phone to the AbstractDualSim contract through three lazily cached handles: a
 * binder proxy for the "phone_msim" service, and MSimTelephonyManager and MSimSmsManager
 * singletons reached by reflection. Each query or action fetches the handle it needs and passes
 * the slot index as an argument to the underlying method. Most failures are logged and turned into
 * a fallback value (false, null, empty string, 0, -1 or -4). init sets the extra names and
 * per-slot values for call log, MMS and messages, and detect narrows the base detection by probing
 * getSubscriberId on slot 0.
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
import java.util.Locale;

public class ZTEDualSimV2 extends AbstractDualSim {

	/**
	 * Cached binder proxy; while it is null, every getITelephonyMSim call repeats the lookup.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	/**
	 * Cached MSimTelephonyManager from getDefault; stays null after a failed lookup, so the next
	 * call retries.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * Cached MSimSmsManager, filled and retried the same way as the telephony manager.
	 */
	private Object mMSimSmsManager = null;

	/**
	 * By default, MMS and message slots are named 0 and 1, while call-log slots are 1 and 2.
	 */
	@Override
	protected void init() {
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";

		mCallLogExtraField = "mode_id";
		mCallNetwork1 = "1";
		mCallNetwork2 = "2";

		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
		// The G719C numbers its call-log networks from 0
		if(DualSimUtils.getModel().toLowerCase(Locale.getDefault()).indexOf("g719c")>-1) {
			mCallNetwork1 = "0";
			mCallNetwork2 = "1";
		}
	}

	/**
	 * Reports whether the slot's radio is on; false when the binder is null or the remote call
	 * throws.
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

	/**
	 * Clears missed-call notices for slot 0 and then slot 1; any failure, including a null binder,
	 * gives false, and a failure on slot 0 skips slot 1.
	 */
	public boolean cancelMissedCallsNotification() {
		boolean bRet = true;
		try {
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(1).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * The null check short-circuits, so a missing binder gives false without a remote call; a
	 * RemoteException also gives false.
	 */
	@Override
	public boolean endCall(int simpos) {
		boolean bRet = true;
		try {
			ITelephonyMSim phone = getITelephonyMSim(simpos);
			bRet = phone != null && phone.endCall(simpos);
		} catch (RemoteException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Calls getSubscriberId(slot) on the shared manager; null when the reflective call throws.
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
	 * Slot 1 maps to the second-subscription ADN URI; any other value, negatives included, maps to
	 * the first.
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
	 * Any positive subscription extra folds to slot 1; a missing extra defaults to 0, and
	 * negatives also give 0, e.g. 2 gives 1 and -1 gives 0.
	 */
	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
	}

	/**
	 * The slot travels in the "subscription" extra; NEW_TASK lets a non-activity context start the
	 * call, and false means the activity could not be started.
	 */
	@Override
	public boolean call(Context context, String phonenumber, int simSlotPos) {
		boolean bSuccess = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				phonenumber, null));
		intent.putExtra("subscription", simSlotPos);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * Only RemoteException is caught here, and it is printed rather than logged.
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
	 * Makes the slot the preferred data subscription if it is not already, then starts the MMS
	 * feature on the slot's mobile type and returns that result; -1 if any step throws.
	 */
	@Override
	public int beginMmsConnectivity(int simSlot) {
		int ret = -1;
		try {
			Object objTM = getMSimTelephonyManager(simSlot);
			int indexData = (Integer) ReflecterHelper.invokeMethod(objTM,
					"getPreferredDataSubscription");
			// E.g. data on slot 0 and slot 1 requested: setPreferredDataSubscription(1) runs
			// before the feature is started.
			if (indexData != simSlot) {
				ReflecterHelper.invokeMethod(this.getMSimTelephonyManager(simSlot),
						"setPreferredDataSubscription", new Object[]{simSlot});
			}
			ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
			ret = cm.startUsingNetworkFeature(this.getMobileType(simSlot), this.getMmsNetworkFeature(simSlot));
		} catch (Throwable e) {
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", ret);
		}
		return ret;
	}

	/**
	 * simpos is not used: one manager serves both slots, and each method receives the slot as an
	 * argument instead.
	 */
	@Override
	protected Object getMSimTelephonyManager(int simpos) {
		if (null == mMSimTelephonyManager) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	/**
	 * Returns getCallState(slot); a failed call gives 0, the same value as the idle state.
	 */
	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int nRet = 0;
		Object objTM = getMSimTelephonyManager(simSlotPos);
		try {
			nRet = (Integer) ReflecterHelper.invokeMethod(objTM,"getCallState", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
		}
		return nRet;
	}

	/**
	 * The slot argument is not used; one proxy serves both slots, and it is wrapped only once the
	 * lookup returns.
	 */
	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		if (null == mTelephonyMSim) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	/**
	 * True only when getSimState(slot) equals SIM_STATE_READY; a missing manager or a failed call
	 * gives false.
	 */
	@Override
	public boolean isSimStateIsReady(int simpos) {
		Object objTM = getMSimTelephonyManager(simpos);
		if (objTM != null) {
			int state = -1;
			try {
				state = (Integer) ReflecterHelper.invokeMethod(objTM, "getSimState", simpos);
				return TelephonyManager.SIM_STATE_READY == state;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simpos, e);
			}
		}
		return false;
	}

	/**
	 * Returns getLine1Number(slot) as given, or an empty string when the reflective call throws.
	 */
	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		String strRet = "";
		try {
			Object objTM = getMSimTelephonyManager(simSlotPos);
			strRet = (String) ReflecterHelper.invokeMethod(objTM, "getLine1Number", simSlotPos);
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return strRet;
	}

	/**
	 * Gives the raw subscription extra as text, "0" when it is absent; unlike
	 * getSimPosByInComingIntent, it is not folded to 0 or 1.
	 */
	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	@Override
	public DualSimInterface detect(Context context, boolean allowFromCache) {
		// A detected device is rejected only when there is no manager or it lacks
		// getSubscriberId; other failures keep the detection.
		DualSimInterface dwd = super.detect(context, allowFromCache);
		if (dwd != null) {
			Object objTM = getMSimTelephonyManager(0);
			try {
				// The result is ignored; only whether the method can be called matters.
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
	 * simpos is not used; the slot is passed to each send call instead.
	 */
	@Override
	protected Object getmMSimSmsManager(int simpos) {
		if (null == mMSimSmsManager) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager",e);
			}
		}
		return mMSimSmsManager;
	}

    /**
     * Both slots use the same feature name.
     */
    @Override
    public String getMmsNetworkFeature(int simSlot) {
        return "enableMMS";
    }

	/**
	 * Returns -1 for an empty destination, no message parts or a negative slot; -4 when the SMS
	 * manager is missing or the send throws; 0 once the send call returns.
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
						// A return of 0 only means the call was handed off; the outcome is
						// reported through the sent and delivery intents.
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

}
