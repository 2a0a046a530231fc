/*
 * Adapts dual-SIM telephony calls to a device that has one standard telephony binder, telephony
 * manager and SMS manager per slot. Each kind of handle is held in a two-element array indexed by
 * slot and filled lazily on first use. The binders come from the "phone0" and "phone1" services,
 * and the managers come from getDefault overloads that take the slot number. Methods pick the
 * element for the slot and call its method, often through reflection and mostly without a slot
 * argument. Failures are logged and mapped to defaults, and only slots 0 and 1 have handles.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class HisenseDualSimW1 extends AbstractDualSim {

	/**
	 * Binders for slots 0 and 1. Once the array exists it is never rebuilt, so an element left
	 * null by a failed lookup stays null.
	 */
	private ITelephony[] mTelephonyMSim = null;
	/**
	 * Per-slot telephony managers indexed by slot, filled once by getMSimTelephonyManager.
	 */
	private TelephonyManager[] mMSimTelephonyManager = null;
	/**
	 * Per-slot SMS managers indexed by slot, filled once by getmMSimSmsManager.
	 */
	private SmsManager[] mMSimSmsManager = null;

	@Override
	protected void init() {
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
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlot < 0) {
			res = -1;
		} else {
			Object smsManager = getmMSimSmsManager(simSlot);
			if (smsManager != null) {
				try {
					// The per-slot manager already targets the SIM, so the five-argument method is
					// used with no slot. A missing manager or a thrown error gives -4.
					ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage",
							new Object[] { destinationAddress, scAddress, parts, sentIntents,
									deliveryIntents });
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
	public boolean call(Context context, String targetPhoneNumber, int simSlot) {
		boolean res = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", targetPhoneNumber,
				null));
		// Extra keys are case-sensitive, so the slot is stored under both capitalisations.
		intent.putExtra("Subscription", simSlot);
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
	public ITelephony getITelephonyMSim(int simPos) {
		if (mTelephonyMSim == null) {
			// The array is assigned before the lookups, so a failed lookup leaves null entries
			// that later calls return without retrying. simPos must be 0 or 1, or the index is out
			// of bounds.
			mTelephonyMSim = new ITelephony[2];
			try {
				mTelephonyMSim[0] = ITelephony.Stub.asInterface(ServiceManager.getService("phone0"));
				mTelephonyMSim[1] = ITelephony.Stub.asInterface(ServiceManager.getService("phone1"));
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"getITelephonyMSim", t });
			}
		}

		return mTelephonyMSim[simPos];
	}

	@Override
	public TelephonyManager getMSimTelephonyManager(int simSlot) {
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = new TelephonyManager[2];
				// Reflection reaches the getDefault(int) overload once for each slot. A slot at or
				// beyond the array length, such as 2, gives null; simSlot must not be negative.
				mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper.invokeStaticMethod(
						"android.telephony.TelephonyManager", "getDefault", new Object[] { 0 });
				mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper.invokeStaticMethod(
						"android.telephony.TelephonyManager", "getDefault", new Object[] { 1 });
			} catch (Throwable t) {
				Log.w("DaulSim",
						new Object[] { TAG, "getMSimTelephonyManager", t });
			}
		}
		return (mMSimTelephonyManager == null || mMSimTelephonyManager.length <= simSlot) ? null
				: mMSimTelephonyManager[simSlot];
	}

	@Override
	public String getMmsNetworkFeature(int simPos) {
		return "enableMMS";
	}

	@Override
	public int getPhoneState(Context context, int simSlot) {
		int res = 0;
		TelephonyManager tm = getMSimTelephonyManager(simSlot);
		try {
			// The slot's own manager answers without an argument. A failure leaves 0, the idle
			// state.
			res = (Integer) ReflecterHelper.invokeMethod(tm, "getCallState");
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG,
					"getPhoneState:simSlotPos", simSlot, t });
		}
		return res;
	}

	@Override
	public String getPushReceiverFromString() {
		return "sub_id";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simPos) {
		TelephonyManager tm = getMSimTelephonyManager(simPos);
		StringBuilder sb = new StringBuilder("content://icc/");
		try {
			if (tm != null) {
				boolean isUSIMCard = (Boolean) ReflecterHelper.invokeMethod(tm, "isUsimCard", new Object[] { simPos });
				if (isUSIMCard) {
					sb.append("adn_usim?sub=");
				} else {
					sb.append("adn_sim?sub=");
				}
				sb.append(simPos);
				return Uri.parse(sb.toString());
			}
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG,
					"getSimContactUriBySimslot:simSlot", simPos, t });
		}
		return null;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
		int simSlot = 0;
		int subtype = intent.getIntExtra("subscription", 0);
		if (subtype > 0) {
			simSlot = 1;
		}
		return simSlot;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		int subtype1 = intent.getIntExtra("sub_id", 0);
		int subtype2 = intent.getIntExtra("subscription", 0);
		// Both extras are read and the larger value wins, so whichever key the sender set is used
		// when the other is absent. For example, sub_id 0 and subscription 1 give "1".
		int subtype = subtype2 > subtype1 ? subtype2 : subtype1;
		return String.valueOf(subtype);
	}

	@Override
	public String getIMSI(int simSlot, Context context) {
		String res = null;
		TelephonyManager tm = getMSimTelephonyManager(simSlot);
		try {
			// No slot argument is passed, because the manager already belongs to the slot.
			res = (String) ReflecterHelper.invokeMethod(tm, "getSubscriberId");
		} catch (Throwable t) {
			Log.w("DaulSim", new Object[] { TAG, "getIMSI:simSlotPos", simSlot,
					t });
		}
		return res;
	}

	@Override
	public boolean isServiceAvaliable(int simSlot) {
		boolean isaviliable = false;
		ITelephony iTelephony = getITelephonyMSim(simSlot);
		if (iTelephony != null) {
			try {
				// isRadioOn is called through reflection with no arguments on the slot's binder.
				isaviliable = (Boolean) ReflecterHelper.invokeMethod(iTelephony, "isRadioOn");
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"isServiceAvaliable:simSlotPos", simSlot, t });
			}
		}
		return isaviliable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean isReady = false;
		TelephonyManager tm = getMSimTelephonyManager(simSlot);
		if (tm != null) {
			try {
				// getSimState still receives the slot number, even though the manager already
				// belongs to that slot.
				isReady = (TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(tm,
						"getSimState", new Object[] { simSlot }));
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"isSimStateIsReady:simSlot", simSlot, t });
			}
		}
		return isReady;
	}

	@Override
	public Object getmMSimSmsManager(int simSlot) {
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = new SmsManager[2];
				mMSimSmsManager[0] = (SmsManager) ReflecterHelper.invokeStaticMethod(
						"android.telephony.SmsManager", "getDefault", new Object[] { 0 });
				mMSimSmsManager[1] = (SmsManager) ReflecterHelper.invokeStaticMethod(
						"android.telephony.SmsManager", "getDefault", new Object[] { 1 });
			} catch (Throwable t) {
				Log.w("DaulSim", new Object[] { TAG,
						"getmMSimSmsManager", t });
			}
		}
		// Negative or out-of-range slots, such as -1 or 2, return null.
		return (mMSimSmsManager == null || simSlot < 0 || mMSimSmsManager.length <= simSlot) ? null
				: mMSimSmsManager[simSlot];
	}
}
