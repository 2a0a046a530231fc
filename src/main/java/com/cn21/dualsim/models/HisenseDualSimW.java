/*
 * Adapts dual-SIM telephony calls to a device that exposes one multi-SIM phone binder plus shared
 * multi-SIM telephony and SMS managers, reached through the binder interface or through
 * reflection. Three handles are created lazily, cached in fields and shared by every method: the
 * binder from the service registry, and the two manager singletons from their static getDefault
 * methods. Most methods pass the slot index as an argument to a slot-taking method on one of these
 * handles. Failures are logged and turned into defaults such as -1, -4, 0, false or null. detect
 * adds a probe of the slot-taking subscriber lookup to the base check, so this adapter is kept
 * only when that method exists.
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

public class HisenseDualSimW extends AbstractDualSim {

	/**
	 * Cached binder from getITelephonyMSim; it stays null if the lookup throws or yields null, and
	 * each later call then retries.
	 */
	private ITelephonyMSim mTelephonyMSim = null;
	/**
	 * One manager instance serves both slots; slot-specific queries pass the slot as a method
	 * argument.
	 */
	private Object mMSimTelephonyManager = null;
	/**
	 * One SMS manager instance serves both slots; sendMultipartTextMessage passes the slot as an
	 * extra argument.
	 */
	private Object mMSimSmsManager = null;

	@Override
	protected void init() {
		// Extra keys and values used to tell the two SIMs apart in MMS, call-log and message
		// records: the first SIM is tagged "0" and the second "1".
		mMmsExtraField = "sub_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mCallLogExtraField = "subtype";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMsgExtraField = "sub_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlot) {
		int res = 0;
		// Returns -1 for an empty address, no parts or a negative slot; parts must be non-null
		// because its size is read.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlot < 0) {
			res = -1;
		} else {
			Object smsManager = getmMSimSmsManager(simSlot);
			if (smsManager != null) {
				try {
					// The slot goes in as a sixth argument so the shared manager picks the SIM.
					// Success gives 0, while a missing manager or any thrown error gives -4.
					ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage",
							new Object[] { destinationAddress, scAddress, parts, sentIntents,
									deliveryIntents, simSlot });
					res = 0;
				} catch (Throwable t) {
					Log.w("DaulSim", new Object[] { TAG, "sendMultipartTextMessage:simSlotPos",
							simSlot, t });
					res = -4;
				}
			} else {
				res = -4;
			}
		}
		return res;
	}

	@Override
	public int beginMmsConnectivity(int simSlot) {
		int retval = -1;
		ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The preferred data subscription is switched to the requested slot first, so the MMS
			// feature comes up on that SIM. For example, a preferred slot of 0 with simSlot 1
			// leads to setPreferredDataSubscription(1).
			int preferredDataSlot = (Integer) ReflecterHelper.invokeMethod(
					getMSimTelephonyManager(simSlot), "getPreferredDataSubscription");
			if (preferredDataSlot != simSlot) {
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlot),
						"setPreferredDataSubscription", new Object[] { simSlot });
			}
			// The value from startUsingNetworkFeature is returned as is; any thrown error,
			// including a failed switch, gives -1.
			retval = cm.startUsingNetworkFeature(getMobileType(simSlot),
					getMmsNetworkFeature(simSlot));
		} catch (Throwable t) {
			Log.d(
					"DaulSim",
					new Object[] { TAG, "beginMmsConnectivity", "startUsingNetworkFeature",
							retval });
			retval = -1;
		}
		return retval;
	}

	@Override
	protected void answerRingingCall(int simSlot) {
		try {
			// Only RemoteException is caught here, so any other exception reaches the caller.
			getITelephonyMSim(simSlot).answerRingingCall(simSlot);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean cancelMissedCallsNotification() {
		boolean res = true;
		try {
			// Always targets slot 0. Returns false when the call throws, which includes the case
			// where the binder could not be fetched.
			getITelephonyMSim(0)
					.cancelMissedCallsNotification(0);
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG, "cancelMissedCallsNotification", t });
			res = false;
		}
		return res;
	}

	@Override
	public boolean endCall(int simSlot) {
		boolean res = false;
		try {
			// The binder's own result is returned; any failure leaves false.
			res = getITelephonyMSim(simSlot).endCall(simSlot);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public int getDataState(int simPos) {
		int res = -1;
		try {
			// The shared manager is queried without a slot argument, so the result does not vary
			// with simPos; failure gives -1.
			res = (Integer) ReflecterHelper.invokeMethod(
					getMSimTelephonyManager(0), "getDataState");
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG, "getDataState", t });
		}
		return res;
	}

	@Override
	public ITelephonyMSim getITelephonyMSim(int simPos) {
		if (mTelephonyMSim == null) {
			try {
				// The binder is looked up under the "phone_msim" service name. On failure the log
				// records the descriptor from DualSimUtils and null is returned, so the next call
				// tries again.
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager
						.getService("phone_msim"));
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"getITelephonyMSim path=",
						DualSimUtils.getMSimBinderDescriptor(), t });
			}
		}
		return mTelephonyMSim;
	}

	@Override
	public Object getMSimTelephonyManager(int simSlot) {
		if (mMSimTelephonyManager == null) {
			try {
				// Taken from the static no-argument getDefault; simSlot is not used because one
				// manager covers both slots.
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager",
						"getDefault", null, null);
			} catch (Throwable t) {
				Log.w("DaulSim",
						new Object[] { TAG, "getMSimTelephonyManager", t });
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simPos) {
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlot) {
		int res = 0;
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlot);
		try {
			// Returns the slot's call state, or 0 (TelephonyManager.CALL_STATE_IDLE) if the call
			// throws, so a failure reads as idle.
			res = (Integer) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getCallState",
					new Object[] { simSlot });
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG,
					"getPhoneState:simSlotPos", simSlot, t });
		}
		return res;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simPos) {
		return simPos <= 0 ? Uri.parse("content://iccmsim/adn") : Uri
				.parse("content://iccmsim/adn_sub2");
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		int simSlot = 0;
		// A missing "subscription" extra defaults to 0, and any positive value means the second
		// slot. For example, 1 gives slot 1 and -1 gives slot 0.
		int subtype = intent.getIntExtra("subscription", 0);
		if (subtype > 0) {
			simSlot = 1;
		}
		return simSlot;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// Returns the raw subscription number as text, or "0" when the extra is absent.
		int subtype = intent.getIntExtra("subscription", 0);
		return String.valueOf(subtype);
	}

	@Override
	public String getSimPhoneNumber(int simPos) {
		String res = "";
		try {
			// Returns "" only when the call throws; a null from the manager is passed through.
			res = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos),
					"getLine1Number", new Object[] { simPos });
		} catch (Throwable t) {
			Log.w("DaulSim",
					new Object[] { TAG, "getSimPhoneNumber", t });
		}
		return res;
	}

	@Override
	public String getIMSI(int simSlot, Context context) {
		String res = null;
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlot);
		try {
			// Returns null when the lookup throws.
			res = (String) ReflecterHelper.invokeMethod(mSimTelephonyManager, "getSubscriberId",
					new Object[] { simSlot });
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG, "getIMSI:simSlotPos", simSlot,
					t });
		}
		return res;
	}

	@Override
	public boolean isServiceAvaliable(int simSlot) {
		boolean isaviliable = false;
		ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlot);
		if (iTelephonyMSim != null) {
			try {
				// Here availability means that the slot's radio is on. The result is false when
				// the binder is missing or the call fails.
				isaviliable = iTelephonyMSim.isRadioOn(simSlot);
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"isSimStateIsReady:simSlotPos", simSlot, t });
			}
		}
		return isaviliable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean isReady = false;
		Object mSimTelephonyManager = getMSimTelephonyManager(simSlot);
		if (mSimTelephonyManager != null) {
			try {
				// True only when the slot's state equals SIM_STATE_READY. A null result fails on
				// unboxing, and that failure is caught, leaving false.
				isReady = (TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(
						mSimTelephonyManager, "getSimState", new Object[] { simSlot }));
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"isSimStateIsReady:simSlot", simSlot, t });
			}
		}
		return isReady;
	}

	@Override
	public boolean call(Context context, String targetPhoneNumber, int simSlot) {
		boolean res = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", targetPhoneNumber,
				null));
		// The target slot travels in the "subscription" extra. NEW_TASK lets the call start from a
		// non-activity context. Returns false only if startActivity throws.
		intent.putExtra("subscription", simSlot);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG, "call:simSlotPos", simSlot, t });
			res = false;
		}
		return res;
	}

	@Override
	public Object getmMSimSmsManager(int simSlot) {
		if (mMSimSmsManager == null) {
			try {
				// Created once through the static no-argument getDefault; simSlot is not used
				// here.
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault",
						null, null);
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"getmMSimSmsManager", t });
			}
		}
		return mMSimSmsManager;
	}

	@Override
	public DualSimInterface detect(Context context, boolean debug) {
		// Even when the base check passes, this model is rejected if there is no manager or it has
		// no slot-taking getSubscriberId, so another adapter can be tried; other errors keep the
		// detection.
		DualSimInterface detected = super.detect(context, debug);
		if (detected != null){
			try {
				// Slot 1 serves only as a sample argument, and the returned value is discarded.
				ReflecterHelper.invokeMethod(getMSimTelephonyManager(0), "getSubscriberId",
						new Object[] { 1 });
			} catch (NoSuchMethodException | NullPointerException e) {
				Log.w("DaulSim", new Object[] { "detect NoSuchMethodException e=" + e});
				detected = null;
			}catch (Throwable t) {
				Log.w("DaulSim", new Object[] { "detect exception e=" + t});
			}
		}
		return detected;
	}
}
