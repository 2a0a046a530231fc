/*
 * Adapts the shared dual-SIM abstraction to a platform with one multi-SIM manager object for both
 * slots, reached by reflection, and a single "phone_msim" binder. Per-slot operations pass the
 * slot index as an argument instead of choosing a per-slot instance. The SMS manager, telephony
 * manager and binder handles are each cached in a field after the first successful lookup. detect
 * accepts this model only when base detection succeeds and a slot-indexed getSubscriberId can be
 * invoked. Incoming intents are mapped to slots through the "subscription" extra, and init sets
 * slot-equal codes under "sim_id".
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.telecom.PhoneAccount;
import android.telephony.TelephonyManager;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.msim.ITelephonyMSim;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class SamsungDualSimW extends AbstractDualSim {

    /**
     * Both reflective handles are shared by every slot, and each later call passes the slot index
     * to the method it invokes.
     */
    private Object mMSimSmsManager = null;
    private Object mMSimTelephonyManager = null;
    private ITelephonyMSim mTelephonyMSim = null;

    
	@Override
    protected void answerRingingCall(int simSlotPos) {
	    try {
            // The slot index goes to the binder method. Only RemoteException is caught here, so
            // other failures reach the caller.
            getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean call(Context context, String number, int simSlotPos) {

        boolean ret = true;
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
        // The extra carries the slot index itself, with no remapping through the call codes.
        intent.putExtra("simId", simSlotPos);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.w(TAG, TAG, "call:simSlotPos", simSlotPos, t);
            ret = false;
        }
        return ret;
    }

    @Override
    public DualSimInterface detect(Context context, boolean refresh) {
        // If base detection returns null, the result stays null whatever the probe below does.
        DualSimInterface dsi = super.detect(context, refresh);
        Object o = dsi != null ? getMSimTelephonyManager(0) : null;
        try {
            // The probe must find a slot-indexed getSubscriberId and run it without throwing.
            // Either failure rejects this model.
            ReflecterHelper.invokeMethod(o, "getSubscriberId", new Object[] { 0 });
        } catch (NoSuchMethodException e) {
            Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
            // 没有该接口, 返回空
            dsi = null;
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "detect:simSlotPos", 0, t);
            // 获取IMSI失败, 返回空
            dsi = null;
        }
        return dsi;
    }

	@Override
	public boolean endCall(int simSlotPos) {
	    boolean ret = false;
        try {
            ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
            // With no binder the result stays false.
            if (iTelephonyMSim != null) {
                ret = iTelephonyMSim.endCall(simSlotPos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
	}

	@Override
	public String getIMSI(int simSlotPos, Context context) {
		String imsi = null;
		Object manager = getMSimTelephonyManager(simSlotPos);
		try {
			// This gives null when the manager is missing or the reflective call throws.
			imsi = (String) ReflecterHelper.invokeMethod(manager,
					"getSubscriberId", new Object[] { simSlotPos });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getIMSI:simSlotPos", simSlotPos, t);
		}

		return imsi;
	}

	@Override
	protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
		// The "phone_msim" binder is cached after the first success. On failure it stays null and
		// the lookup is retried next call. endCall checks for null; answerRingingCall throws and its
		// caller then answers through the TelecomManager.
		if (mTelephonyMSim == null) {
			try {
				mTelephonyMSim = ITelephonyMSim.Stub
						.asInterface(ServiceManager
								.getService("phone_msim"));
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "getITelephonyMSim path=",
						DualSimUtils.getMSimBinderDescriptor(), t);
			}
		}
		return mTelephonyMSim;
	}

	@Override
	protected Object getMSimTelephonyManager(int simSlotPos) {
		// The slot is ignored because one object serves both slots. A failed lookup leaves the
		// field null, so the next call tries again.
		if (null == mMSimTelephonyManager) {
			try {
				mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimTelephonyManager", "getDefault",
						null, null);
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "getMSimTelephonyManager", t);
			}
		}
		return mMSimTelephonyManager;
	}

	@Override
	public String getMmsNetworkFeature(int simSlotPos) {
		return "enableMMS";
	}

	@Override
	public int getMmsType(int simSlotPos) {
		// Slot 0 maps to 2, and any positive slot maps to 19.
		return simSlotPos > 0 ? 19
				: 2;
	}

	@Override
	public int getMobileType(int simSlotPos) {
		// 18 is returned only for a positive slot on FROYO or later. Everything else returns 0.
		return simSlotPos > 0 && DualSimUtils.getSDKVersion() >= Build.VERSION_CODES.FROYO ? 18
				: 0;
	}

	@Override
	public int getPhoneState(Context context, int simSlotPos) {
		Object manager = getMSimTelephonyManager(simSlotPos);
		int state = TelephonyManager.CALL_STATE_IDLE;
		try {
			// A null result fails on unboxing, and that failure is caught, so the state stays
			// idle.
			state = (Integer) ReflecterHelper.invokeMethod(manager,
					"getCallState", new Object[] { simSlotPos });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getPhoneState:simSlotPos", simSlotPos, t);
		}

		return state;
	}

	@Override
	public String getPushReceiverFromString() {
		return "subscription";
	}

	@Override
	public Uri getSimContactUriBySimslot(int simSlotPos) {
		// Both slots use the iccmsim provider. Positive slots use its adn_sub2 path.
		return simSlotPos <= 0 ? Uri.parse("content://iccmsim/adn") : Uri.parse("content://iccmsim/adn_sub2");
	}

	@Override
	public String getSimOperator(int simSlotPos) {
	  
	  // Only slot 1 uses the "phone2" service, and every other slot uses "phone".
	  TelephonyManager manager = (1 == simSlotPos ? 
	          (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone2") : 
	              (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService("phone")
	              );
	  return manager.getSimOperator();
	}

	@Override
	public String getSimPhoneNumber(int simSlotPos) {
		// A failure returns "" rather than null, though a null from the invoked method is still
		// passed through.
		String number = "";
		try {
			Object manager = getMSimTelephonyManager(simSlotPos);
			number = (String) ReflecterHelper.invokeMethod(manager,
					"getLine1Number", new Object[] { simSlotPos });
		} catch (Throwable t) {
			Log.w("DaulSim", TAG, "getSimPhoneNumber", t);
		}
		return number;
	}

	@Override
	public int getSimPosByInComingIntent(Intent intent) {
        // A positive subscription means slot 1. A missing or zero value means slot 0.
        return intent.getIntExtra("subscription", 0) > 0 ? 1
                : 0;
	}

	@Override
	public String getSmsSimCardTypeByIntent(Intent intent) {
		// The subscription value is returned as text, defaulting to "0", which lines up with the
		// message codes "0" and "1" set in init.
		int sub = intent.getIntExtra("subscription", 0);
		return String.valueOf(sub);
	}

	@Override
	protected Object getmMSimSmsManager(int simSlotPos) {
		// The same lazy and retrying cache applies here as for the telephony manager. The slot
		// does not select an instance.
		if (mMSimSmsManager == null) {
			try {
				mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
						"android.telephony.MSimSmsManager", "getDefault",
						null, null);
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "getmMSimSmsManager", t);
			}
		}
		return mMSimSmsManager;
	}

	@Override
	protected void init() {
		// Every extra is "sim_id", and every network code equals the slot index: 0 for the first
		// slot and 1 for the second.
		mMmsExtraField = "sim_id";
		mMMsNetwork1 = "0";
		mMMsNetwork2 = "1";
		mCallLogExtraField = "sim_id";
		mCallNetwork1 = "0";
		mCallNetwork2 = "1";
		mMsgExtraField = "sim_id";
		mMsgNetwork1 = "0";
		mMsgNetwork2 = "1";
	}

	@Override
	public boolean isServiceAvaliable(int simSlotPos) {
		// The result is false when the binder is missing or isRadioOn throws.
		ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
		boolean result = false;
		if (iTelephonyMSim != null) {
			try {
				result = iTelephonyMSim.isRadioOn(simSlotPos);
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, t);
			}
		}
		return result;
	}

	@Override
	public boolean isSimStateIsReady(int simSlotPos) {
		Object manager = getMSimTelephonyManager(simSlotPos);
		if (manager != null) {
			try {
				// A null or non-integer result throws and is caught, so the result is false.
				int state = (Integer) ReflecterHelper.invokeMethod(manager,
						"getSimState", new Object[] { simSlotPos });
				return TelephonyManager.SIM_STATE_READY == state;
			} catch (Throwable t) {
				Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, t);
			}
		}
		return false;
	}

	@Override
	public int sendMultipartTextMessage(String dest, String serviceCenter,
			ArrayList<String> texts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        // The slot is passed as the last argument. The method returns 0 on success and -4 when the
        // manager is missing or the invocation throws. No argument checks are made here.
        Object iSms = getmMSimSmsManager(simSlotPos);
        if (iSms != null ) {
            int result = 0;
            try {
                ReflecterHelper.invokeMethod(iSms, "sendMultipartTextMessage",
                                             new Object[]{dest, serviceCenter, texts, sentIntents, deliveryIntents, simSlotPos});
            } catch (Throwable t) {
                result = -4;
                Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos", simSlotPos, t);
            }
            return result;
        } else {
            return -4;
        }
	}
}
