/*
 * Adapts the dual-SIM abstraction to a device with one multi-SIM telephony service and multi-SIM
 * manager classes. Most calls pass the slot as an argument instead of picking a per-slot instance.
 * The "phone_msim" binder and the reflected multi-SIM telephony and SMS managers are fetched on
 * first use and cached in fields, so later calls for either slot reuse them; a failed lookup
 * leaves the field null and is tried again on the next call. init replaces the default "0"/"1"
 * slot values with SIM ids read from a vendor SIM-info class. detect also checks that the manager
 * answers a getSubscriberId that takes a slot.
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

public class BaiduDualSim extends AbstractDualSim {

    /**
     * Each of these three is cached by its getter on first successful lookup and shared by both
     * slots; it stays null until then.
     */
    private Object mMSimSmsManager = null;
    private Object mMSimTelephonyManager = null;
    private ITelephonyMSim mTelephonyMSim = null;

    public BaiduDualSim() {
        mTelephonyMSim = null;
        mMSimTelephonyManager = null;
        mMSimSmsManager = null;
    }

    /**
     * Passes the slot to the shared multi-SIM binder. Only RemoteException is caught, so a null
     * binder surfaces as a NullPointerException.
     */
    @Override
    protected void answerRingingCall(int simSlotPos) {
        try {
            ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
            iTelephonyMSim.answerRingingCall(simSlotPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in two independent stages. A failure while switching the preferred data subscription is
     * logged and does not stop the second stage. That stage reflectively calls a vendor variant of
     * startUsingNetworkFeature that also takes the slot, and returns its integer result, or -1 on
     * failure.
     */
    @Override
    public int beginMmsConnectivity(int simSlotPos) {
        try {
            int simAtUsing = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos)
                    , "getPreferredDataSubscription");

            // The same cached manager is read and written here, since getMSimTelephonyManager
            // returns one instance for every slot.
            Object phoneMultiSim = getMSimTelephonyManager(simSlotPos);
            if (simAtUsing != simSlotPos) {
                ReflecterHelper.invokeMethod(phoneMultiSim
                        , "setPreferredDataSubscription"
                        , simSlotPos);
            }
        } catch (Throwable e) {
            Log.d(TAG, TAG, "beginMmsConnectivity", "setPreferredDataSubscription", simSlotPos);
        }

        int resultCode = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
            resultCode = (Integer) ReflecterHelper.invokeMethod(connectivityManager
                    , "startUsingNetworkFeatureBaidu"
                    , getMobileType(simSlotPos)
                    , getMmsNetworkFeature(simSlotPos)
                    , simSlotPos);
        } catch (Throwable e) {
            Log.d("DaulSim", TAG, "beginMmsConnectivity", e);
            resultCode = -1;
        }


        return resultCode;
    }

    /**
     * Puts the slot only under "subscription". Returns false when startActivity throws.
     */
    @Override
    public boolean call(Context context, String number, int simSlotPos) {
        boolean result = true;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        intent.putExtra("subscription", simSlotPos);
        intent.putExtra("Bluetooth", "true");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.w("log", "call", t);
            result = false;
        }
        return result;
    }

    /**
     * Clears missed-call notifications for slots 0 and 1 through the one shared binder, so the 0
     * passed to getITelephonyMSim only selects that binder. Returns false if either call throws;
     * when the first throws, the second is skipped.
     */
    public boolean cancelMissedCallsNotification() {
        boolean result = true;
        try {
            getITelephonyMSim(0).cancelMissedCallsNotification(0);
            getITelephonyMSim(0).cancelMissedCallsNotification(1);
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
            result = false;
        }
        return result;
    }

    @Override
    public DualSimInterface detect(Context context, boolean forceDetect) {
        // Probing getSubscriberId for slot 0 below confirms that the multi-SIM manager exists and
        // accepts a slot argument.
        DualSimInterface dsi = super.detect(context, forceDetect);

        if (dsi != null) {
            Object phoneMultiSim = getMSimTelephonyManager(0);
            try {
                ReflecterHelper.invokeMethod(phoneMultiSim, "getSubscriberId", 0);
            } catch (NoSuchMethodException | NullPointerException e) {
                // A missing method or manager rejects the device; other failures keep the result
                // from the base class.
                dsi = null;
                Log.w("DaulSim", TAG, "detect:simSlotPos", 0, e);
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "detect:simSlotPos", 0, t);
            }
        }
        return dsi;
    }

    /**
     * Gives false when the binder is null or the remote call throws.
     */
    @Override
    public boolean endCall(int simSlotPos) {
        boolean result = false;
        try {
            ITelephonyMSim iTelephonyMSim = getITelephonyMSim(simSlotPos);
            if (iTelephonyMSim != null) {
                result = iTelephonyMSim.endCall(simSlotPos);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Calls the slot-taking getSubscriberId on the shared manager. Gives null on any failure.
     */
    @Override
    public String getIMSI(int simSlotPos, Context mContext) {
        Object phoneMultiSim = getMSimTelephonyManager(simSlotPos);
        String imsi = null;
        try {
            imsi = (String) ReflecterHelper.invokeMethod(phoneMultiSim, "getSubscriberId", simSlotPos);
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getIMSI", simSlotPos, t);
        }
        return imsi;
    }

    /**
     * Ignores simSlotPos, because the single "phone_msim" service handles every slot through
     * method arguments.
     */
    @Override
    protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
        try {
            if (mTelephonyMSim == null) {
                mTelephonyMSim = ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
            }
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getITelephonyMSim path=", DualSimUtils.getMSimBinderDescriptor(), t);
        }

        return mTelephonyMSim;
    }

    /**
     * Ignores simSlotPos and caches the result of the static getDefault. A null result is not
     * cached, so the lookup is tried again on the next call.
     */
    @Override
    protected Object getMSimTelephonyManager(int simSlotPos) {
        try {
            if (mMSimTelephonyManager == null) {
                mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
            }
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getMSimTelephonyManager", simSlotPos, t);
        }
        return mMSimTelephonyManager;
    }

    /**
     * Uses the same MMS feature string for both slots.
     */
    @Override
    public String getMmsNetworkFeature(int simSlotPos) {
        return "enableMMS";
    }

    /**
     * Starts from CALL_STATE_IDLE, so a missing manager or a failed read reports idle.
     */
    @Override
    public int getPhoneState(Context context, int simSlotPos) {
        Object phoneMultiSim = getMSimTelephonyManager(simSlotPos);
        int phoneState = TelephonyManager.CALL_STATE_IDLE;
        try {
            phoneState = (Integer) ReflecterHelper.invokeMethod(phoneMultiSim, "getCallState", simSlotPos);
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getPhoneState", simSlotPos, t);

        }
        return phoneState;
    }

    @Override
    public String getPushReceiverFromString() {
        return "subscription";
    }

    /**
     * Slot 0 or below uses the "adn" path of the multi-SIM ICC provider; any positive slot uses
     * "adn_sub2".
     */
    @Override
    public Uri getSimContactUriBySimslot(int simSlotPos) {
        if (simSlotPos <= 0) {
            return Uri.parse("content://iccmsim/adn");
        }
        return Uri.parse("content://iccmsim/adn_sub2");
    }

    /**
     * Starts from "", so a failed call gives "" instead of null.
     */
    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        String phoneNumber = "";
        try {
            phoneNumber = (String) ReflecterHelper.invokeMethod(
                    getMSimTelephonyManager(simSlotPos), "getLine1Number", simSlotPos);
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getSimPhoneNumber", t);

        }
        return phoneNumber;
    }

    /**
     * Maps the "subscription" extra to a slot. Missing, zero or negative gives 0, and any positive
     * value gives 1; for example 3 gives 1.
     */
    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        return intent.getIntExtra("subscription", 0) <= 0 ? 0 : 1;
    }

    /**
     * Uses the same mapping as getSimPosByInComingIntent but returns mMsgNetwork1 or mMsgNetwork2,
     * which init may have replaced with SIM ids.
     */
    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {
        int slotId = intent.getIntExtra("subscription", 0);
        return slotId <= 0 ? mMsgNetwork1 : mMsgNetwork2;
    }

    @Override
    protected Object getmMSimSmsManager(int simSlotPos) {
        try {
            if (mMSimSmsManager == null) {
                mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
            }
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getmMSimSmsManager", simSlotPos, t);
        }
        return mMSimSmsManager;
    }

    /**
     * Sets the "0"/"1" defaults first, so those values stay in place if the vendor SIM-info lookup
     * fails. Each slot's message, MMS and call values are then replaced by that slot's SIM id.
     */
    @Override
    protected void init() {
        mMmsExtraField = "sub_id";
        mMMsNetwork1 = "0";
        mMMsNetwork2 = "1";
        mMsgExtraField = "sub_id";
        mMsgNetwork1 = "0";
        mMsgNetwork2 = "1";
        mCallLogExtraField = "sub_id";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";
        Object simInfoBean;
        try {
            simInfoBean = ReflecterHelper.invokeStaticMethod("android.telephony.BaiduTelephonyUtils$SIMInfo", "getSIMInfoBySlot",
                    new Object[]{DualSimUtils.APPLICATION_CONTEXT, 0}, new Class<?>[]{Context.class, int.class});
        } catch (Exception e) {
            e.printStackTrace();
            simInfoBean = null;
        }
        // For slot 0, a failed lookup or property read leaves the defaults. Example: an mSimId of
        // 3 sets all three slot-1 values to "3".
        if (simInfoBean != null) {

            try {
                String simId = String.valueOf((Long) ReflecterHelper.getProperty(simInfoBean, "mSimId"));

                mMsgNetwork1 = simId;
                mMMsNetwork1 = simId;
                mCallNetwork1 = simId;

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // For the second slot, an exception or null info returns early and keeps "1". The property
        // read below is outside any try, so an exception there propagates out of init.
        try {
            simInfoBean = ReflecterHelper.invokeStaticMethod("android.telephony.BaiduTelephonyUtils$SIMInfo", "getSIMInfoBySlot",
                    new Object[]{DualSimUtils.APPLICATION_CONTEXT, 1}, new Class<?>[]{Context.class, int.class});
            if (simInfoBean == null) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        String simId = String.valueOf((Long) ReflecterHelper.getProperty(simInfoBean, "mSimId"));

        mMsgNetwork2 = simId;
        mMMsNetwork2 = simId;
        mCallNetwork2 = simId;
    }

    /**
     * Always reports the MMS network as available, without checking either slot.
     */
    @Override
    public boolean isMmsNetworkAvailable(int simSlotPos) {
        return true;
    }

    /**
     * Asks the shared binder for the radio state of the given slot. Gives false when the binder is
     * missing or the call throws.
     */
    @Override
    public boolean isServiceAvaliable(int simSlotPos) {
        boolean result = false;
        ITelephonyMSim tm = getITelephonyMSim(simSlotPos);
        if (tm != null) {
            try {
                result = tm.isRadioOn(simSlotPos);
            } catch (Throwable t) {
                Log.w("log", t);
            }
        }

        return result;
    }

    /**
     * True only when the shared manager exists and reports SIM_STATE_READY for the slot.
     */
    @Override
    public boolean isSimStateIsReady(int simSlotPos) {
        Object phoneMultiSim = getMSimTelephonyManager(simSlotPos);
        if (phoneMultiSim != null) {
            try {
                return TelephonyManager.SIM_STATE_READY == (Integer) ReflecterHelper.invokeMethod(phoneMultiSim, "getSimState", simSlotPos);
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, t);
            }
        }
        return false;
    }

    /**
     * Returns -1, before touching the manager, for an empty address, an empty parts list or a
     * negative slot; a null parts list throws instead. A null scAddress is passed on as "".
     * Returns 0 on success, and -4 when the manager is missing or the send throws.
     */
    @Override
    public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        int resultCode = 0;

        if (TextUtils.isEmpty(destinationAddress) || parts.size() == 0 || simSlotPos < 0) {
            return -1;
        }

        Object objMmsSmsManager = getmMSimSmsManager(simSlotPos);
        if (objMmsSmsManager != null) {
            try {
                ReflecterHelper.invokeMethod(objMmsSmsManager, "sendMultipartTextMessage",
                        destinationAddress, scAddress == null ? "" : scAddress,
                        parts, sentIntents, deliveryIntents, simSlotPos);
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "sendMultipartTextMessage", simSlotPos, t);
                resultCode = -4;
            }
        } else {
            resultCode = -4;
        }
        return resultCode;
    }

}
