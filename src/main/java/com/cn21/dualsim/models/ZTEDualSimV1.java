/*
 * Implements the dual-SIM operations for devices that expose multi-SIM telephony through a
 * "phone_msim" binder service and the reflectively loaded MSimTelephonyManager and MSimSmsManager
 * classes. Each method passes the caller's slot index straight through as the subscription
 * argument. The three handles are fetched lazily and cached in fields, and a failed lookup leaves
 * the field null so the next call tries again. The detect method accepts this model only if
 * getSubscriberId(int) can be invoked on slot 0.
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

/**
 * 
 * 中兴 采用高通芯片
 *
 */
public class ZTEDualSimV1 extends AbstractDualSim {
	/**
	 * Binder proxy for the multi-SIM phone service; it stays null until a lookup succeeds.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	private Object mMSimTelephonyManager = null;
	private Object mMSimSmsManager = null;
	
	@Override
	protected void init() {
		// Call-log values are one-based while SMS and MMS values are zero-based, so slot 0 is
		// stored as "1" in the call log but as "0" in messages.
		this.mCallLogExtraField = "sub_id";
		
		this.mCallNetwork1 = "1";
		this.mCallNetwork2 = "2";
		
		this.mMsgExtraField = "sub_id";
		
		this.mMsgNetwork1 = "0";
		this.mMsgNetwork2 = "1";
		
		this.mMmsExtraField = "sub_id";
		
		this.mMMsNetwork1 = "0";
		this.mMMsNetwork2 = "1";
	}

	@Override
	protected void answerRingingCall(int simSlotPos) {
		try {
			// The slot index is passed as the subscription of the call to answer.
			getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		ITelephonyMSim phone = getITelephonyMSim(simSlotPos);
		if (phone != null) {
			try {
				// Radio power stands in for service availability, and a missing binder or any
				// thrown error yields false.
				return phone.isRadioOn(simSlotPos);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
			}
		}
		return false;
	}

	@Override
	public boolean call(Context context, String number, int simSlotPos) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		// The dialer reads the "subscription" extra to pick the slot, and a failed launch (for
		// example no handling activity) returns false.
		intent.putExtra("subscription", simSlotPos);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, t);
			return false;
		}
	}

	@Override
	public int sendMultipartTextMessage(String destAddr,
			String scAddr, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
		// -1 means invalid input and -4 means the manager is unavailable or the call threw. 0 only
		// means the reflective call returned, not that the message was delivered.
		if (TextUtils.isEmpty(destAddr) || parts.size() == 0 || simSlotPos < 0) {
			return -1;
		}
		Object mSms = getmMSimSmsManager(simSlotPos);
		if (mSms != null) {
			try {
				ReflecterHelper.invokeMethod(mSms, "sendMultipartTextMessage", new Object[]{
						destAddr, scAddr, parts, sentIntents, deliveryIntents, simSlotPos
				});
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, e);
				return -4;
			}
		} else {
			return -4;
		}
		return 0;
	}

	@Override
	public int beginMmsConnectivity(int simSlotPos) {
		int result = -1;

		try {
			// The preferred data subscription is switched to the requested slot before MMS is
			// requested, and it is not restored here. For example, with current 0 and slot 1 it is
			// set to 1, then startUsingNetworkFeature(getMobileType(1), "enableMMS") runs.
			int curPhoneID = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), 
					"getPreferredDataSubscription");
			if (curPhoneID != simSlotPos) {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), 
						"setPreferredDataSubscription", new Object[]{simSlotPos});
			}
			result = ((ConnectivityManager)DualSimUtils.APPLICATION_CONTEXT
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.startUsingNetworkFeature(getMobileType(simSlotPos), 
							getMmsNetworkFeature(simSlotPos));
		} catch (Throwable e) {
			// result is assigned only after the last call returns, so any exception leaves it at
			// -1, which is both logged and returned.
			Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", result);
		}

		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		if (mSimTelephonyManager != null) {
			try {
				// A non-null manager whose getSimState fails is treated as not ready.
				return ((Integer) ReflecterHelper.invokeMethod(mSimTelephonyManager,
						"getSimState", new Object[] { simSlotPos })) == TelephonyManager.SIM_STATE_READY;
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
			} 
		}
		return false;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		int phoneState = 0;
		try {
			// The initial 0 matches CALL_STATE_IDLE, and any failure also reports idle.
			phoneState = (Integer) ReflecterHelper.invokeMethod(mSimTelephonyManager,
					"getCallState", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, e);
			phoneState = TelephonyManager.CALL_STATE_IDLE;
		} 
		return phoneState;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		if (mTelephonyMSim == null) {
			try {
				// The descriptor logged on failure comes from DualSimUtils, not from the service
				// name looked up here.
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager
						.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
		if (mMSimTelephonyManager == null) {
			try {
				// The no-argument static getDefault is invoked with null types and arguments.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager",
						"getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", e);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simslotPos) {
		// Both slots use the same MMS feature name.
		return "enableMMS";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Only slot 1 maps to the second ADN table, and every other value, including negatives,
		// maps to the first.
		return simSlotPos == 1 ? Uri.parse("content://iccmsim/adn_sub2") : Uri.parse("content://iccmsim/adn");
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		String imsi = null;
		try {
			// null is returned when the lookup fails.
			imsi = (String) ReflecterHelper.invokeMethod(mSimTelephonyManager, 
					"getSubscriberId", new Object[]{simSlotPos});
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, e);
		}
		return imsi;
	}

	@Override
	public boolean endCall(int simSlotPos) {
		try {
			ITelephonyMSim phone = getITelephonyMSim(simSlotPos);
			if (phone != null) {
				// false is returned when the binder is unavailable or the remote call fails.
				return phone.endCall(simSlotPos);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		if (mMSimSmsManager == null) { 
			try {
				// Cached like the telephony manager, and retried while still null.
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager",
						"getDefault", null, null);
			} catch (Throwable e) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", e);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	public DualSimInterface detect(Context context, boolean ignoreIMSI) {
		// The base detection runs first, and its null result rejects this model outright.
		DualSimInterface dualSimInterface = super.detect(context, ignoreIMSI);
		if (dualSimInterface == null) {
			return null;
		}
		
		// Probe the first slot: a missing getSubscriberId(int) means this model does not apply
		int simSlotPos = 0;
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlotPos);
		try {
			// Only a missing method or a null manager rejects this model. Any other failure, such
			// as an absent SIM, still accepts the detected interface.
			ReflecterHelper.invokeMethod(mSimTelephonyManager, 
					"getSubscriberId", new Object[]{simSlotPos});
		} catch (NoSuchMethodException | NullPointerException t) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, t);
			return null;
		}
		catch (Throwable e) {
			Log.w("DaulSim", TAG, "detect:simSlotPos", simSlotPos, e);
		}
		return dualSimInterface;
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		// "" is returned on failure, but a successful call may still return null.
		String phoneNum = "";
		try {
			phoneNum = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos),
					"getLine1Number", new Object[] { simSlotPos });
		} catch (Throwable e) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
		}
		return phoneNum;
	}

	@Override
	public String getPushReceiverFromString() {
		// Intent extra key that names the receiving subscription.
		return "subscription";
	}
	
}
