/*
 * Adapts the dual-SIM layer to a device where each slot has its own system services: telephony
 * managers and telephony binders named "phone1" and "phone2", and SMS binders "isms" and "isms2".
 * Most per-slot queries go through getMSimTelephonyManager, which lazily fills a two-entry cache
 * shared by the data, IMSI, call-state, number, SIM-state and listener methods. Answering and
 * ending calls go through the platform telecom manager, not through per-slot services. Most
 * failures are logged and turned into a default result (false, null or idle) rather than thrown.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

public class SamsungDualSimW2 extends AbstractDualSim {
	/**
	 * Cache indexed by slot, with entry 0 for the "phone1" manager and entry 1 for "phone2"; it is
	 * filled on the first getMSimTelephonyManager call.
	 */
	private TelephonyManager[] mMSimTelephonyManager = null;

	/**
	 * Reads a constant of the platform enum RILConstants.SimCardID by reflection: zero or a
	 * negative slot gives ID_ZERO, and any positive slot gives ID_ONE, so slots 1 and 11 both give
	 * ID_ONE.
	 */
	private Enum getSimCardID(int simCardID) {
		if (simCardID <= 0)
			return (Enum) ReflecterHelper.getStaticProperty(
					"com.android.internal.telephony.RILConstants$SimCardID",
					"ID_ZERO");
		else {
			return (Enum) ReflecterHelper.getStaticProperty(
					"com.android.internal.telephony.RILConstants$SimCardID",
					"ID_ONE");
		}
	}

	@Override
	protected void answerRingingCall(int simSlot) {
		try {
			DualSimUtils.getTelecomManager().acceptRingingCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean call(Context context, String strNum, int simSlotPos) {
		// A null or empty number, or a negative slot, returns false before any intent is built.
		if (TextUtils.isEmpty(strNum) || simSlotPos < 0)
			return false;
		boolean bSuc = true;
		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				strNum, null));
		try {
			// The extra carries the SimCardID enum value rather than the slot number, so slot 0
			// sends ID_ZERO and slot 1 sends ID_ONE.
			dialIntent.putExtra("simId", getSimCardID(simSlotPos));
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialIntent);
		} catch (Throwable e) {
			// Any throwable raised while building the extra or starting the activity is logged and
			// reported as false.
			Log.w("DaulSim",
					new Object[] { TAG, "call:simSlotPos", simSlotPos, e });
			bSuc = false;
		}
		return bSuc;
	}

	@Override
	public boolean endCall(int simSlot) {
		boolean endcall = false;
		try {
			// As in answerRingingCall, the slot is ignored; the result stays false if the telecom
			// call throws.
			endcall = DualSimUtils.getTelecomManager().endCall();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return endcall;
	}

	@Override
	public int getDataState(int simSlot) {
		// The slot must be one that getMSimTelephonyManager resolves (0, 1, 10 or 11).
		return getMSimTelephonyManager(simSlot).getDataState();
	}

	@Override
	public String getIMSI(int simSlotPos, Context mContext) {
		String strSubId = null;
		try {
			// Returns null when the lookup or the read fails.
			strSubId = getMSimTelephonyManager(simSlotPos).getSubscriberId();
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getIMSI:simSlotPos",
					simSlotPos, e });
		}
		return strSubId;
	}

	@Override
	protected ITelephony getITelephonyMSim(int simSlot) {
		ITelephony mITelephonyMSim;
		// Slot 1 reads the "phone2" binder; every other value, including 0 and negatives, uses
		// "phone1".
		if (simSlot == 1) {
			mITelephonyMSim = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone2"));
		} else {
			mITelephonyMSim = ITelephony.Stub.asInterface(ServiceManager
					.getService("phone1"));
		}
		return mITelephonyMSim;
	}

	@Override
	protected TelephonyManager getMSimTelephonyManager(int simSlot) {
		// The array is assigned before the two lookups, so this block runs only once, even if a
		// lookup threw and left an entry null.
		if (mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = new TelephonyManager[2];
				mMSimTelephonyManager[0] = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
						.getSystemService("phone1");
				mMSimTelephonyManager[1] = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
						.getSystemService("phone2");
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG, "getMSimTelephonyManager",
						e });
			}
		}
		if (mMSimTelephonyManager != null) {
			if (mMSimTelephonyManager.length > simSlot) {
				return mMSimTelephonyManager[simSlot];
			} else {
				// sim ids 10 and 11 map to slots 0 and 1
				if (simSlot == 10 || simSlot == 11) {
					android.util.Log.w(TAG, "simId=" + simSlot);
					// Example: simSlot 11 becomes 11 % 10 = 1 and returns the "phone2" manager;
					// slots that match no branch return null.
					return mMSimTelephonyManager[simSlot %= 10];
				}
			}
		}
		return null;
	}

	@Override
	public String getMmsNetworkFeature(int simSlot) {
		return "enableMMS";
	}

	@Override
	public int getMmsType(int SimId) {
		// Below Froyo the plain mobile type is returned; from Froyo on, every slot gets the fixed
		// value 11.
		if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO) {
			return ConnectivityManager.TYPE_MOBILE;
		}
		return 11;
	}

	@Override
	public int getMobileType(int SimId) {
		// Zero or negative slots use the plain mobile type, and any positive slot gets the fixed
		// value 10.
		if (SimId <= 0) {
			return ConnectivityManager.TYPE_MOBILE;
		}
		return 10;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		int nPhoneState = TelephonyManager.CALL_STATE_IDLE;
		try {
			nPhoneState = getMSimTelephonyManager(simSlotPos).getCallState();
		} catch (Throwable e) {
			Log.w("DaulSim",
					new Object[] { TAG, "getPhoneState:simSlotPos", simSlotPos,
							e });
		}

		return nPhoneState;
	}

	@Override
	public String getPushReceiverFromString() {
		return "simId";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		// Slot 0 or below reads the "icc" ADN contacts, and any other slot reads "icc2".
		return simSlot <= 0 ? Uri.parse("content://icc/adn") : Uri
				.parse("content://icc2/adn");
	}

	@Override
	public String getSimOperator(int simSlot) {
		TelephonyManager tm;
		// Looks up the services directly instead of using the cache; slot 1 uses "phone2" and all
		// others use "phone1".
		if (1 == simSlot) {
			tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService("phone2");
		} else {
			tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
					.getSystemService("phone1");
		}
		return tm.getSimOperator();
	}

	@Override
	public String getSimPhoneNumber(int simSlot) {
		return getMSimTelephonyManager(simSlot).getLine1Number();
	}

	@Override
	public ISms getmMSimSmsManager(int simSlot) {
		// Slot 1 uses the "isms2" binder; every other slot uses "isms".
		if (simSlot == 1) {
			return ISms.Stub.asInterface(ServiceManager.getService("isms2"));
		} else {
			return ISms.Stub.asInterface(ServiceManager.getService("isms"));
		}
	};

	@Override
	protected void init() {
		// Both slots use the same "sim_id" field name, and the first slot is marked "0" while the
		// second is marked "1".
		mMsgExtraField = "sim_id";
		mMmsExtraField = "sim_id";
		mCallLogExtraField = "sim_id";

		mMsgNetwork1 = "0";
		mMMsNetwork1 = "0";
		mCallNetwork1 = "0";

		mMsgNetwork2 = "1";
		mMMsNetwork2 = "1";
		mCallNetwork2 = "1";
	}

	@Override
	public boolean isMmsNetworkAvailable(int simSlot) {
		return true;
	}

	@Override
	public boolean isServiceAvaliable(int simSlot) {
		boolean bAvailable = false;
		try {

			ITelephony iTel = getITelephonyMSim(simSlot);
			if (iTel == null) {
				Log.w("DaulSim", new Object[] {
						TAG,
						"isServiceAvaliable:simSlotPos=" + simSlot
								+ " itel is null" });
			} else {
				// Queried on the slot's telephony binder with this app's package name; false is
				// kept when the binder is null or the call throws.
				bAvailable = iTel.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
			}
		} catch (Throwable e) {
			Log.w("DaulSim",
					new Object[] { TAG, "isServiceAvaliable:simSlotPos",
							simSlot, e });
		}
		return bAvailable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean bAvaiable = false
		;
		try {
			TelephonyManager tm = getMSimTelephonyManager(simSlot);
			if (tm != null) {
				// True only when the SIM state equals SIM_STATE_READY; a null manager or a failure
				// leaves false.
				bAvaiable = TelephonyManager.SIM_STATE_READY == (tm
						.getSimState());

			} else {
				Log.w("DaulSim", new Object[] { TAG,
						"isSimStateIsReady:simSlot=" + simSlot
								+ " TelephonyManager is null" });
			}
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG,
					"isSimStateIsReady:simSlot", simSlot, e });
		}
		return bAvaiable;
	}

	public void listenPhoneStateChange(PhoneStateListener listener, int events) {
		try {
			// The same listener is registered on both managers in order, so if slot 0 throws, slot
			// 1 is not registered and the error is only logged.
			getMSimTelephonyManager(0).listen(listener, events);
			getMSimTelephonyManager(1).listen(listener, events);
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "listenPhoneStateChange", e });
		}
	}

}
