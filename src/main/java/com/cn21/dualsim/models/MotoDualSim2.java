/*
 * Adapts the AbstractDualSim contract to phones that expose multi-SIM telephony through a
 * "phone_msim" binder and through the android.telephony.MSimTelephonyManager and MSimSmsManager
 * classes, which are reached by reflection. Three handles are created lazily and cached in fields:
 * the ITelephonyMSim proxy for call control and radio state, the telephony manager for IMSI, call
 * state, line number and SIM state, and the SMS manager for multipart sends. Each query passes the
 * slot index straight to the slot-aware platform method. Reflective failures are logged and turned
 * into a fallback return value rather than thrown. init fills the inherited extra-field names and
 * sets the per-slot values to "0" and "1".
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

public class MotoDualSim2 extends AbstractDualSim {

    /**
     * Binder proxy cached after the first lookup that yields a non-null value; while it is null,
     * every call to getITelephonyMSim tries the lookup again.
     */
    private ITelephonyMSim mTelephonyMSim = null;
    /**
     * Result of MSimTelephonyManager.getDefault(), shared by both slots, because each reflective
     * call passes the slot as an argument instead.
     */
    private Object mMSimTelephonyManager = null;
    /**
     * SMS manager from MSimSmsManager.getDefault(), fetched once and shared by both slots in the
     * same way as the telephony manager.
     */
    private Object mMSimSmsManager = null;

    @Override
    protected void answerRingingCall(int simSlotPos) {
        try {
            // Only RemoteException is caught here, so a null proxy surfaces to the caller as a
            // NullPointerException.
            getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean call(Context context, String phoneNum, int slot) {
        // Places the call through an ACTION_CALL activity and carries the slot in the
        // "subscription" extra. NEW_TASK is needed because the context passed in may not be an
        // Activity.
        Intent mCallIntent = new Intent(
                Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
        mCallIntent.putExtra("subscription", slot);
        mCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure in startActivity, such as no matching activity or a missing call permission,
        // is logged and reported as false.
        try {
            context.startActivity(mCallIntent);
        } catch (Throwable e) {
            Log.w("log", "call", e);
            return false;
        }

        return true;
    }

    @Override
    public DualSimInterface detect(Context context, boolean isNet) {

        // Detection holds only if the base class accepts the device and the manager exposes
        // getSubscriberId(int). A missing manager or method rejects the device, but any other
        // failure (for example no SIM) still keeps it.
        DualSimInterface ret = super.detect(context, isNet);
        if (null != ret) {
            // Only slot 0 is probed. The returned value is discarded, so only whether the call
            // succeeds matters.
            int slotPosition = 0;
            Object telephonyManamger = getMSimTelephonyManager(slotPosition);
            try {
                // 获取IMSI
                ReflecterHelper.invokeMethod(telephonyManamger,
                        "getSubscriberId", new Object[]{slotPosition});
            } catch (NoSuchMethodException | NullPointerException e) {
                Log.w("DaulSim", TAG, "detect:simSlotPos", slotPosition, e);
                ret = null;
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "detect:simSlotPos", slotPosition, e);
            }
        }
        return ret;
    }

    @Override
    public boolean endCall(int simSlotPos) {
        // A false result covers a missing binder, a RemoteException and a false reply from the
        // service alike.
        boolean isOneCard = false;
        try {
            ITelephonyMSim mPhone = getITelephonyMSim(simSlotPos);
            if (mPhone != null) {
                isOneCard = mPhone.endCall(simSlotPos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isOneCard;
    }

    @Override
    public String getIMSI(int simSlotPos, Context context) {

        // A null manager or any reflective failure is logged and leaves the result null.
        Object telephonyManamger = getMSimTelephonyManager(simSlotPos);
        String strImsi = null;
        try {
            strImsi = (String) ReflecterHelper
                    .invokeMethod(telephonyManamger, "getSubscriberId",
                            new Object[]{simSlotPos});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getIMSI", simSlotPos, e);
        }

        return strImsi;

    }

    @Override
    protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {

        if (mTelephonyMSim == null) {
            try {
                // endCall checks this result for null; answerRingingCall throws on null and its
                // caller then answers through the TelecomManager.
                mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), e);
            }
        }

        return mTelephonyMSim;

    }

    @Override
    protected Object getMSimTelephonyManager(int simPos) {
        // A failed lookup leaves the field null, so the next call tries getDefault again.
        if (mMSimTelephonyManager == null) {
            try {
                mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod(
                        "android.telephony.MSimTelephonyManager", "getDefault",
                        null, null);
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "getMSimTelephonyManager", simPos, e);
            }
        }
        return mMSimTelephonyManager;

    }

    @Override
    public String getMmsNetworkFeature(int simPos) {
        // Any non-positive index, including -1, selects "enableMMS"; 1 and above select
        // "enableMMS2".
        if (simPos <= 0) {
            return "enableMMS";
        } else {
            return "enableMMS2";
        }
    }

    @Override
    public int getMmsType(int simSlotPos) {
        // TYPE_MOBILE_MMS only exists from Froyo (API 8) on, so older builds use TYPE_MOBILE for
        // both slots.
        if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO) {
            return ConnectivityManager.TYPE_MOBILE;
        } else {
            if (simSlotPos > 0) {
                // vendor MMS network type of the second slot
                return 13;
            } else {
                return ConnectivityManager.TYPE_MOBILE_MMS;
            }
        }

    }

    @Override
    public int getPhoneState(Context context, int simPos) {
        Object telephonyManamger = getMSimTelephonyManager(simPos);
        // IDLE is the fallback when the manager is missing or the reflective call fails, so a
        // failure reads as no call in progress.
        int callState = TelephonyManager.CALL_STATE_IDLE;

        try {
            // 通话状态
            callState = (Integer) ReflecterHelper.invokeMethod(
                    telephonyManamger, "getCallState", new Object[]{simPos});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getPhoneState", simPos, e);
        }
        return callState;
    }

    @Override
    public String getPushReceiverFromString() {

        // Same "subscription" key that call() writes and that the two intent readers below read.
        return "subscription";
    }

    @Override
    public Uri getSimContactUriBySimslot(int simPos) {
        Uri ret = null;
        // Slot 0 or below reads the first subscription's SIM phonebook ("adn_sub1"); any higher
        // index reads "adn_sub2".
        if (simPos <= 0) {
            ret = Uri.parse("content://iccmsim/adn_sub1");
        } else {
            ret = Uri.parse("content://iccmsim/adn_sub2");
        }
        return ret;
    }

    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        // On failure the result is the empty string, not null, unlike getIMSI.
        String ret = "";
        try {
            ret = (String) ReflecterHelper.invokeMethod(
                    getMSimTelephonyManager(simSlotPos), "getLine1Number",
                    new Object[]{simSlotPos});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
        }

        return ret;
    }

    @Override
    public int getSimPosByInComingIntent(Intent intent) {

        // A missing extra defaults to 0. Positive values clamp to slot 1 and everything else to
        // slot 0, e.g. 2 gives 1 and -1 gives 0.
        int simType = intent.getIntExtra("subscription", 0);
        return simType <= 0 ? 0 : 1;
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {

        // Returns the raw extra as text without the clamping of getSimPosByInComingIntent, e.g. 2
        // gives "2" and a missing extra gives "0".
        return String.valueOf(intent.getIntExtra("subscription", 0));
    }

    @Override
    protected Object getmMSimSmsManager(int simPos) {

        if (mMSimSmsManager == null) {
            try {
                mMSimSmsManager = ReflecterHelper.invokeStaticMethod(
                        "android.telephony.MSimSmsManager", "getDefault",
                        null, null);
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "getmMSimSmsManager", simPos, e);
            }
        }
        return mMSimSmsManager;
    }

    @Override
    protected void init() {
        // SMS and MMS tag the slot under "sub_id", and call logs under "subslotcard", with "0" and
        // "1" for slots 0 and 1.
        mMmsExtraField = "sub_id";
        mMMsNetwork1 = "0";
        mMMsNetwork2 = "1";

        mMsgExtraField = "sub_id";
        mMsgNetwork1 = "0";
        mMsgNetwork2 = "1";

        mCallLogExtraField = "subslotcard";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";

        String model = DualSimUtils.getModel();
        // Models whose name contains "xt685" in any case store the call-log slot under "simtype"
        // instead. A null model keeps "subslotcard".
        if (model != null && model.toLowerCase().indexOf("xt685") > -1) {
            mCallLogExtraField = "simtype";
        }
    }

    @Override
    public boolean isServiceAvaliable(int simPos) {

        boolean ret = false;
        // Reports whether the slot's radio is on, not whether it is registered on a network. A
        // missing binder or a failed call gives false.
        ITelephonyMSim mPhone = getITelephonyMSim(simPos);
        if (mPhone != null) {
            try {
                ret = mPhone.isRadioOn(simPos);
            } catch (Throwable e) {
                Log.w("log", e);

            }
        }
        return ret;
    }

    @Override
    public boolean isSimStateIsReady(int simSlotPos) {

        boolean ret = false;
        Object teleapi = getMSimTelephonyManager(simSlotPos);
        if (teleapi != null) {
            try {
                // Only SIM_STATE_READY yields true. Any other state, a missing manager or a
                // reflective failure yields false.
                ret = (TelephonyManager.SIM_STATE_READY == (Integer
                        .valueOf((Integer) ReflecterHelper.invokeMethod(teleapi,
                                "getSimState", new Object[]{simSlotPos}))));
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, e);
            }
        }

        return ret;

    }

    @Override
    public int sendMultipartTextMessage(String destAddr,
                                        String scAddr, ArrayList<String> texts,
                                        ArrayList<PendingIntent> sentIntents,
                                        ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        // Return codes: 0 once the reflective send returns, -1 for an empty destination, an empty
        // text list or a negative slot, and -4 when the SMS manager is missing or the send throws.
        int ret = 0;
        if (TextUtils.isEmpty(destAddr) || texts.size() == 0
                || simSlotPos < 0) {
            ret = -1;
        } else {
            Object mSmsManager = getmMSimSmsManager(simSlotPos);
            if (mSmsManager != null) {
                try {
                    // A null service-centre address is passed as the empty string. The slot goes
                    // last, after the delivery intents.
                    ReflecterHelper.invokeMethod(mSmsManager,
                            "sendMultipartTextMessage",
                            new Object[]{destAddr,
                                    (scAddr == null) ? "" : scAddr, texts,
                                    sentIntents, deliveryIntents, simSlotPos});
                } catch (Throwable e) {
                    Log.w("DaulSim", TAG, "sendMultipartTextMessage", simSlotPos, e);
                    ret = -4;
                    return ret;
                }

            } else {
                ret = -4;
                return ret;
            }
        }

        return ret;
    }
}
