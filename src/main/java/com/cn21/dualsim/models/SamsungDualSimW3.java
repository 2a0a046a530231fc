/*
 * Adapts the dual-SIM layer to a device whose multi-SIM support lives in single shared objects
 * that take the slot as a method argument: an ITelephonyMSim binder named "phone_msim", plus
 * MSimTelephonyManager and MSimSmsManager obtained by reflection. Each object is fetched lazily
 * and kept in a field, and the fetch is retried on later calls while the field is still null; the
 * slot passed to these getters is not used. Slot-specific queries such as getSubscriberId,
 * hasIccCard, getSimState and getCallState are invoked reflectively with the slot as an int.
 * detect keeps this model only if that reflective getSubscriberId call works.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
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

public class SamsungDualSimW3 extends AbstractDualSim {
	/**
	 * Held as Object because these classes are reached only by reflection; each field starts null
	 * and is filled on first use.
	 */
	private Object mMSimSmsManager = null;
	private Object mMSimTelephonyManager = null;
	private ITelephonyMSim mTelephonyMSim = null;

	@Override
	protected void answerRingingCall(int simSlot) {
		try {
			// The binder receives the slot as an argument; only RemoteException is caught here.
			this.getITelephonyMSim(simSlot).answerRingingCall(simSlot);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean call(Context context, String strNum, int simSlotPos) {
		// No argument check is made: the raw slot number goes into the "simId" extra, and only a
		// failure to start the activity returns false.
		boolean bSuc = true;
		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				strNum, null));

		dialIntent.putExtra("simId", simSlotPos);
		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(dialIntent);
		} catch (Throwable e) {
			Log.w("DaulSim",
					new Object[] { TAG, "call:simSlotPos", simSlotPos, e });
			bSuc = false;
		}
		return bSuc;
	}

	public boolean cancelMissedCallsNotification() {
		boolean cancelresult = true;
		try {
			// Both slots are cleared through the one shared binder; a failure on slot 0 skips slot
			// 1 and returns false.
			getITelephonyMSim(0).cancelMissedCallsNotification(0);
			getITelephonyMSim(0).cancelMissedCallsNotification(1);
		} catch (Throwable e) {
			Log.w("DaulSim",
					new Object[] { TAG, "cancelMissedCallsNotification", e });
			cancelresult = false;
		}
		return cancelresult;
	}

	@Override
	public DualSimInterface detect(Context mContext, boolean supportMsim) {
		// After the base checks pass, the model is kept only if MSimTelephonyManager accepts
		// getSubscriberId with a slot argument; a missing method or any other failure returns
		// null, which rejects this model.
		DualSimInterface result = super.detect(mContext, supportMsim);
		if (result != null) {
			Object tm = this.getMSimTelephonyManager(0);
			try {
				ReflecterHelper.invokeMethod(tm, "getSubscriberId",
						new Object[] { 0 });
			} catch (NoSuchMethodException e) {
				Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos e1", 0,
						e });
				result = null;
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG, "detect:simSlotPos e2", 0,
						e });
				result = null;
			}
		}
		return result;
	}

	@Override
	public boolean endCall(int simSlot) {
		boolean endcall = false;
		try {
			ITelephonyMSim phone = this.getITelephonyMSim(simSlot);
			// False when the binder could not be obtained; otherwise the binder's own answer for
			// the slot.
			endcall = phone != null && phone.endCall(simSlot);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return endcall;
	}

	@Override
	public String getIMSI(int simSlotPos, Context mContext) {
		Object tm = this.getMSimTelephonyManager(simSlotPos);
		try {
			// When hasIccCard reports no card the IMSI is read from slot 0 instead; when a card is
			// present the requested slot is read. If the hasIccCard call itself fails, the
			// requested slot is read directly.
			Boolean hasCard = (Boolean) ReflecterHelper.invokeMethod(tm,
					"hasIccCard", new Object[] { simSlotPos });
			// A null result from hasIccCard fails on unboxing here, so it also takes the fallback
			// path below.
			if (!hasCard) {
				return (String) ReflecterHelper.invokeMethod(tm,
						"getSubscriberId", new Object[] { 0 });
			}
			return (String) ReflecterHelper.invokeMethod(tm,
					"getSubscriberId", new Object[] { simSlotPos });
		} catch (Exception e) {
			Log.w("DaulSim",
					new Object[] { TAG, "getIMSI:hasIccCard:simSlot",
							simSlotPos, e });
			try {
				return (String) ReflecterHelper.invokeMethod(tm,
						"getSubscriberId", new Object[] { simSlotPos });
			} catch (Exception e1) {
				Log.w("DaulSim", new Object[] { TAG, "getIMSI:simSlotPos",
						simSlotPos, e1 });
			}
		}
		// Reached only when both the card-aware read and the direct read have failed.
		return null;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlot) {
		// While the binder is null, the lookup is retried on each call; one binder serves every
		// slot, so the slot is ignored.
		if (this.mTelephonyMSim == null) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager
						.getService("phone_msim"));
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG,
						"getITelephonyMSim path=",
						DualSimUtils.getMSimBinderDescriptor(), e });
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlot) {
		// One manager serves both slots, so the slot argument is not used.
		if (this.mMSimTelephonyManager == null) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);

			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG, "getMSimTelephonyManager",
						e });
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlot) {
		return "enableMMS";
	}

	@Override
	public int getMmsType(int SimId) {
		// Slots above 0 get the fixed value 0x13; slot 0 and below get the standard MMS connection
		// type.
		return SimId > 0 ? 0x13 : ConnectivityManager.TYPE_MOBILE_MMS;
	}

	@Override
	public int getMobileType(int SimId) {
		// Below Froyo, or for slot 0 and below, the plain mobile type is returned; other slots get
		// 0x12.
		if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO || SimId <= 0) {
			return ConnectivityManager.TYPE_MOBILE;
		}
		return 0x12;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object tm = this.getMSimTelephonyManager(simSlotPos);
		int nPhoneState = TelephonyManager.CALL_STATE_IDLE;
		try {
			// A null manager or a failed call leaves the idle default.
			Integer result = (Integer) ReflecterHelper.invokeMethod(tm,
					"getCallState", new Object[] { simSlotPos });
			nPhoneState = result;
		} catch (Throwable e) {
			Log.w("DaulSim",
					new Object[] { TAG, "getPhoneState:simSlotPos", simSlotPos,
							e });
		}
		return nPhoneState;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlot) {
		// Slot 0 or below uses the "adn" path of the iccmsim provider, and other slots use its
		// "adn_sub2" path.
		return simSlot <= 0 ? Uri.parse("content://iccmsim/adn") : Uri
				.parse("content://iccmsim/adn_sub2");
	}

	@Override
	public String getSimPhoneNumber(int simSlot) {
		Object tm;
		try {
			tm = this.getMSimTelephonyManager(simSlot);
			// Returns an empty string, not null, when the lookup or the call fails.
			return (String) ReflecterHelper.invokeMethod(tm, "getLine1Number",
					new Object[] { simSlot });
		} catch (Throwable e) {
			Log.w("DaulSim", new Object[] { TAG, "getSimPhoneNumber", e });
		}
		return "";
	}

	@Override
	public int getSimPosByInComingIntent(final Intent intent) {
		// A missing extra counts as 0, so any positive subscription maps to slot 1 (a value of 2
		// also gives 1), while 0 or a negative value gives slot 0.
		return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(final Intent intent) {
		// Returns the raw subscription value as text, or "0" when the extra is absent.
		return String.valueOf(intent.getIntExtra("subscription", 0));
	}

	@Override
	protected Object getmMSimSmsManager(int simSlot) {
		// Uses the same lazy caching as the other shared objects, retried while null; the slot is
		// ignored.
		if (mMSimSmsManager == null) {
			try {
				this.mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault", null,
						null);
			} catch (Throwable e) {
				Log.w("DaulSim",
						new Object[] { TAG, "getmMSimSmsManager", e });
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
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
	public boolean isServiceAvaliable(int simSlot) {
		boolean bAvaiable = false;
		// False when the binder is missing or isRadioOn throws.
		ITelephonyMSim iTel = this.getITelephonyMSim(simSlot);
		if (iTel != null) {
			try {
				bAvaiable = iTel.isRadioOn(simSlot);
			} catch (Throwable e) {
				Log.w("DaulSim", new Object[] { TAG,
						"isServiceAvaliable:simSlotPos", simSlot, e });
			}
		}
		return bAvaiable;
	}

	@Override
	public boolean isSimStateIsReady(int simSlot) {
		boolean bAvaiable = false
		;
		Object tm = this.getMSimTelephonyManager(simSlot);
		if (tm != null) {
			try {
				// the sim state is queried when the per-slot hasIccCard call reports a card
				boolean hasCard = ((Boolean) ReflecterHelper.invokeMethod(tm,
						"hasIccCard", new Object[] { simSlot })).booleanValue();
				// When hasIccCard reports no card, the state is not read and the result stays
				// false.
				if (hasCard) {
					bAvaiable = TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper
							.invokeMethod(tm, "getSimState",
									new Object[] { simSlot });
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.w("DaulSim", new Object[] { TAG,
						"isSimStateIsReady:hasIccCard:simSlot", simSlot, e });
				// Fallback for slot 1 only: if slot 0 reports no card, slot 0's readiness is
				// returned at once; otherwise control falls through to read the requested slot
				// directly.
				if (simSlot == 1) {
					try {
						Boolean soltReady = (Boolean) ReflecterHelper.invokeMethod(tm,
								"hasIccCard", new Object[] { 0 });
						if (!soltReady) {
							return TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper
									.invokeMethod(tm, "getSimState",
											new Object[] { 0 });
						}
					} catch (Throwable e1) {
						Log.w("DaulSim", new Object[] { TAG,
								"getIMSI:hasIccCard:simSlot", simSlot, e1 });
					}
				}

				// Runs only after hasIccCard failed; when that call succeeds the state is read
				// above.
				try {
					bAvaiable = TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper
							.invokeMethod(tm, "getSimState",
									new Object[] { simSlot });
				} catch (Throwable e1) {
					Log.w("DaulSim", new Object[] { TAG,
							"isSimStateIsReady:getSimState:simSlot", simSlot, e1 });
				}
			}
		}
		return bAvaiable;
	}

	@Override
	public int sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int SimId) {

		// Returns -1 for an empty address, no parts or a negative slot, -4 when the SMS manager is
		// unavailable or the send throws, and 0 once the call returns.
		if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0
				|| SimId < 0) {
			return -1;
		}
		Object mSmsMgr = this.getmMSimSmsManager(SimId);
		if (mSmsMgr != null) {
			try {
				// The slot goes in as the last argument of the manager's sendMultipartTextMessage.
				ReflecterHelper.invokeMethod(mSmsMgr,
						"sendMultipartTextMessage", new Object[] {
								destinationAddress, scAddress, parts,
								sentIntents, deliveryIntents, SimId });
			} catch (Throwable e) {
				Log.w("DaulSim",
						new Object[] { TAG,
								"sendMultipartTextMessage:simSlotPos", SimId,
								e });
				return -4;
			}
		} else {
			return -4;
		}
		return 0;
	}
}
