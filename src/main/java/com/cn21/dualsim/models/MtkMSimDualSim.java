/*
 * Implements the AbstractDualSim contract for multi-SIM builds that expose a "phone_msim" binder
 * and the reflective MSimTelephonyManager and MSimSmsManager classes. Instead of fixed slot
 * numbers, init derives the per-slot values written into SMS, MMS and call-log records from each
 * SIM's database id: it looks the id up first by ICCID, then by slot. init also hands an
 * MSimObserver to DualSimUtils.regSimIdContentObserver and builds a map from siminfo _id to slot,
 * which is used to resolve call-log values. Some models are singled out by substrings of the
 * lowercased model name: they use a different MMS connectivity call, or they get fixed value pairs
 * when observer setup fails. The binder is looked up on every use, while the two managers are
 * cached in fields.
 */
package com.cn21.dualsim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MtkMSimDualSim extends AbstractDualSim {

    /**
     * Observer created and registered in init; it stays null until then.
     */
    private ContentObserver mSimObserver = null;
    /**
     * Maps a siminfo _id, as text, to its slot. It is filled by initIdtoSlotMapFromSimInfo and
     * read by getSimPosByCallAddedFiledValue, which falls back to the default slot while the map
     * is null.
     */
    private Map<String, Integer> mCallLogSimIdToSlot = null;
    private Object mMSimTelephonyManager = null;
    private Object mMSimSmsManager = null;


    private void onSimIdChange() {
        int sim1Id = 0;
        int sim2Id = 0;
        // If getSimId(0) throws, sim2Id is never fetched and stays 0, so both slots end up with
        // "0".
        try {
            sim1Id = getSimId(0);
            sim2Id = getSimId(1);
        } catch (Exception e) {
            android.util.Log.w(TAG, e.getMessage());
        }

        // A negative id falls back to the slot index as text, e.g. ids 3 and -2 give "3" for slot
        // 0 and "1" for slot 1.
        mMsgNetwork1 = (sim1Id < 0 ? ("0") : (String.valueOf(sim1Id)));
        // The same value is shared by the SMS, MMS and call-log fields of a slot.
        mMMsNetwork1 = mMsgNetwork1;
        mCallNetwork1 = mMsgNetwork1;

        mMsgNetwork2 = (sim2Id < 0 ? ("1") : (String.valueOf(sim2Id)));
        mMMsNetwork2 = mMsgNetwork2;
        mCallNetwork2 = mMsgNetwork2;
    }


    private void processSpecialMachines() {
        // init calls this inside its try block, so a failing siminfo query here also triggers the
        // model fallbacks in init's catch.
        initIdtoSlotMapFromSimInfo();
    }


    @Override
    protected void answerRingingCall(int simSlotPos) {
        try {
            getITelephonyMSim(simSlotPos).answerRingingCall(simSlotPos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int beginMmsConnectivity(int simPos) {
        int ret = -1;
        ConnectivityManager cmger = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Models whose lowercased name contains f157, y193, 1105, 3005, r8205, y928, x5v or y927
        // take the plain startUsingNetworkFeature path with no slot argument; every other model
        // passes the slot to the BySlot variant. For example, a model named "ABC-Y927" takes the
        // plain path. A reflective failure on either path yields -1.
        String lowerModel = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
        if (lowerModel.indexOf("f157") == -1 && lowerModel.indexOf("y193") == -1 && lowerModel.indexOf("1105") == -1 && lowerModel.indexOf("3005") == -1 && lowerModel.indexOf("r8205") <= -1 && lowerModel.indexOf("y928") == -1 && lowerModel.indexOf("x5v") == -1 && lowerModel.indexOf("y927") == -1) {
            try {
                ret = (Integer) ReflecterHelper.invokeMethod(cmger, "startUsingNetworkFeatureBySlot", new Object[]{getMobileType(simPos), getMmsNetworkFeature(simPos), Integer.valueOf(simPos)});
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "beginMmsConnectivity", t);
                ret = -1;
            }
        } else {
            try {
                ret = (Integer) ReflecterHelper.invokeMethod(cmger, "startUsingNetworkFeature", new Object[]{getMobileType(simPos), getMmsNetworkFeature(simPos)});
            } catch (Throwable t2) {
                Log.w("DaulSim", TAG, "beginMmsConnectivity", t2);
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    public boolean call(Context context, String phoneNum, int slot) {
        // Same slot extra as MotoDualSim2.call, plus a string "Bluetooth" extra set to "true".
        Intent mCallIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNum, null));
        mCallIntent.putExtra("subscription", slot);
        mCallIntent.putExtra("Bluetooth", "true");
        mCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // Unlike the probe in MotoDualSim2, a rejected base detect still reaches the probe with a
        // null manager. The resulting exception then returns the null dualSimInterface.
        DualSimInterface dualSimInterface = super.detect(context, isNet);
        Object telephonyManamger = null;
        if (dualSimInterface != null) {
            // Only slot 0 is probed, and the returned IMSI is ignored. Any failure other than a
            // missing method or a null still returns the base result.
            telephonyManamger = getMSimTelephonyManager(0);
        }
        try {
            ReflecterHelper.invokeMethod(telephonyManamger, "getSubscriberId", new Object[]{Integer.valueOf(0)});
            return dualSimInterface;
        } catch (NoSuchMethodException | NullPointerException e) {
            Log.w("DaulSim", TAG, "detect:simSlotPos", Integer.valueOf(0), e);
            return null;
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "detect:simSlotPos", Integer.valueOf(0), e);
            return dualSimInterface;
        }
    }

    @Override
    public boolean endCall(int simSlotPos) {
        try {
            ITelephonyMSim mPhone = getITelephonyMSim(simSlotPos);
            // The short-circuit keeps a null binder from being dereferenced. False covers a
            // missing binder, a RemoteException and a false reply.
            return mPhone != null && mPhone.endCall(simSlotPos);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int endMmsConnectivity(int simPos) {
        int ret = -1;
        ConnectivityManager cmger = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike beginMmsConnectivity, no model list applies here: the slot-aware stop call is
        // always used, and -1 is returned if it fails.
        try {
            ret = (Integer) ReflecterHelper.invokeMethod(cmger, "stopUsingNetworkFeatureBySlot", new Object[]{getMobileType(simPos), getMmsNetworkFeature(simPos), Integer.valueOf(simPos)});
            return ret;
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "beginMmsConnectivity", t);
            return ret;
        }
    }

    @Override
    public String getIMSI(int simSlotPos, Context context) {
        Object telephonyManamger = getMSimTelephonyManager(simSlotPos);
        String strImsi = null;
        try {
            strImsi = (String) ReflecterHelper.invokeMethod(telephonyManamger, "getSubscriberId", new Object[]{Integer.valueOf(simSlotPos)});
            return strImsi;
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getIMSI", simSlotPos, t);
            return strImsi;
        }
    }

    @Override
    protected ITelephonyMSim getITelephonyMSim(int simSlotPos) {
        // Looked up again on every call, not cached. Callers of answerRingingCall
        // dereference the result without a null check.
        return ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
    }

    @Override
    protected Object getMSimTelephonyManager(int simPos) {
        if (mMSimTelephonyManager == null) {
            try {
                mMSimTelephonyManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", null, null);
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "getMSimTelephonyManager", simPos, t);
            }
        }
        return mMSimTelephonyManager;
    }

    @Override
    public String getMmsNetworkFeature(int simPos) {
        // Both slots share one feature name; the BySlot connectivity calls carry the slot as a
        // separate argument.
        return "enableMMS";
    }

    @Override
    public int getPhoneState(Context context, int simPos) {
        Object telephonyManamger = getMSimTelephonyManager(simPos);
        // IDLE stays as the result when the manager is missing or the reflective call fails.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        try {
            callState = ((Integer) ReflecterHelper.invokeMethod(telephonyManamger, "getCallState", new Object[]{Integer.valueOf(simPos)})).intValue();
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getPhoneState", simPos, e);
        }
        return callState;
    }

    @Override
    public String getPushReceiverFromString() {
        return "subscription";
    }

    @Override
    public Uri getSimContactUriBySimslot(int simPos) {
        Uri ret = null;
        // Slot 0 uses the plain "adn" path rather than the "adn_sub1" used by MotoDualSim2; any
        // higher index uses "adn_sub2".
        if (simPos <= 0) {
            ret = Uri.parse("content://iccmsim/adn");
        } else {
            ret = Uri.parse("content://iccmsim/adn_sub2");
        }
        return ret;
    }


    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        // On failure the result is the empty string; the log entry omits the slot.
        String ret = "";
        try {
            ret = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos), "getLine1Number", new Object[]{Integer.valueOf(simSlotPos)});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getSimPhoneNumber", e);
        }
        return ret;
    }

    @Override
    public int getSimPosByCallAddedFiledValue(String value) {
        // Resolution order: match slot 0's call-log value, then slot 1's, then the siminfo map,
        // and finally getDefaultSimPos when the map is absent or lacks the key. For example, with
        // values "3" and "7" and a map {"5"->1}, "7" gives 1, "5" gives 1 and "9" gives the
        // default slot.
        int ret = 0;
        if (value.equals(mCallNetwork1)) {
            return 0;
        }
        if (value.equals(mCallNetwork2)) {
            return 1;
        }
        if (mCallLogSimIdToSlot == null) {
            return getDefaultSimPos();
        }
        Integer ret_int = mCallLogSimIdToSlot.get(value);
        if (ret_int == null) {
            return getDefaultSimPos();
        }
        // A negative slot stored in siminfo is clamped to slot 0.
        if (ret_int.intValue() < 0) {
            ret = 0;
        } else {
            ret = ret_int.intValue();
        }
        return ret;
    }


    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        // A positive extra maps to slot 1; zero, negative or missing maps to slot 0.
        return intent.getIntExtra("subscription", 0) > 0 ? 1 : 0;
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {
        // Raw extra as text, not clamped to 0 or 1.
        return String.valueOf(intent.getIntExtra("subscription", 0));
    }

    @Override
    protected Object getmMSimSmsManager(int simPos) {
        if (mMSimSmsManager == null) {
            try {
                mMSimSmsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager", "getDefault", null, null);
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "getmMSimSmsManager", simPos, t);
            }
        }
        return mMSimSmsManager;
    }


    /**
     * Reads the slot's SIM serial number through the reflective manager. The result is null if the
     * manager is missing or the call fails.
     */
    private String getSimIccId(int simPos) {
        String ret = null;
        try {
            ret = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simPos), "getSimSerialNumber", new Object[]{Integer.valueOf(simPos)});
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getSimIccId:simPos", Integer.valueOf(simPos), t);
        }
        return ret;
    }

    private int getSimId(int simPos) {
        int ret = -1;
        // -2 marks a missing ICCID. Any negative result, from that or from the ICCID lookup, falls
        // through to a lookup by slot position, which can itself still be negative.
        String iccId = getSimIccId(simPos);
        if (iccId == null) {
            ret = -2;
        } else {
            ret = DualSimUtils.get_idInDBBySimIccId(iccId);
        }
        if (ret < 0) {
            ret = DualSimUtils.get_idInDBBySimSlotPos(simPos);
        }
        return ret;
    }


    private void initIdtoSlotMapFromSimInfo() {
        // A null cursor leaves the map empty but non-null, so unknown values still reach
        // getDefaultSimPos through the failed map lookup.
        Uri uri = Uri.parse("content://telephony/siminfo");
        if (this.mCallLogSimIdToSlot == null) {
            // The map is reused, not cleared, on later calls: matching keys are overwritten, and
            // ids that have left the table stay.
            this.mCallLogSimIdToSlot = new HashMap<>(5);
        }
        Cursor cur_id = DualSimUtils.APPLICATION_CONTEXT.getContentResolver().query(uri, new String[]{"_id", "slot"}, null, null, "_id desc");
        if (cur_id != null) {
            try {
                if (cur_id.getCount() != 0) {
                    while (cur_id.moveToNext()) {
                        // Column 0 is _id and column 1 is slot, per the projection. The id is
                        // stored as text so it can be matched against call-log values.
                        this.mCallLogSimIdToSlot.put(String.valueOf(cur_id.getInt(0)), Integer.valueOf(cur_id.getInt(1)));
                    }
                }
            } finally {
                cur_id.close();
            }
        }
    }

    @Override
    protected void init() {
        mCallLogExtraField = "simid";
        mMsgExtraField = "sim_id";
        mMmsExtraField = "sim_id";
        // This runs before the try block, so its derived values stay in place unless the catch
        // below replaces them for the listed models.
        onSimIdChange();
        try {
            mSimObserver = new MSimObserver(this, null);
            DualSimUtils.regSimIdContentObserver(mSimObserver);
            processSpecialMachines();
        } catch (Throwable t) {
            Throwable e = t;
            Log.w("DaulSim", TAG, "init", e);
            String lowerModel = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
            // The "1105" and "3005" models get fixed values "5" and "6", and "r8205" models get
            // "4" and "5", for all three record kinds. Other models keep the values from
            // onSimIdChange.
            if (lowerModel.indexOf("1105") > -1 || lowerModel.indexOf("3005") > -1) {
                mMsgNetwork1 = "5";
                mMsgNetwork2 = "6";
                mMMsNetwork1 = "5";
                mMMsNetwork2 = "6";
                mCallNetwork1 = "5";
                mCallNetwork2 = "6";
            } else if (lowerModel.indexOf("r8205") > -1) {
                mMsgNetwork1 = "4";
                mMsgNetwork2 = "5";
                mMMsNetwork1 = "4";
                mMMsNetwork2 = "5";
                mCallNetwork1 = "4";
                mCallNetwork2 = "5";
            }
        }
    }

    @Override
    public boolean isServiceAvaliable(int simPos) {
        boolean ret = false;
        // Each call fetches a fresh binder. A missing binder or a failed call reports false,
        // meaning radio off.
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
                // Only SIM_STATE_READY yields true. A missing manager or a failed reflective call
                // leaves the result false.
                if (TelephonyManager.SIM_STATE_READY == ((Integer) ReflecterHelper.invokeMethod(teleapi, "getSimState", new Object[]{Integer.valueOf(simSlotPos)})).intValue()) {
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (Throwable t) {
                Log.w("DaulSim", TAG, "isSimStateIsReady", simSlotPos, t);
            }
        }
        return ret;
    }


    @Override
    public int sendMultipartTextMessage(String destAddr, String scAddr, ArrayList<String> texts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        int ret = 0;
        // Return codes: 0 once the reflective send returns, -1 for an empty destination or text
        // list, and -4 when the manager is missing or the send throws an Exception. Unlike
        // MotoDualSim2, a negative slot is not rejected but passed through.
        if (!TextUtils.isEmpty(destAddr) && texts.size() != 0) {
            String defaultScAddr = "";
            Object mSmsManager = getmMSimSmsManager(simSlotPos);
            if (mSmsManager != null) {
                try {
                    // A null service-centre address is replaced with the empty string before the
                    // call.
                    ReflecterHelper.invokeMethod(mSmsManager, "sendMultipartTextMessage", new Object[]{destAddr, (scAddr == null ? defaultScAddr : scAddr), texts, sentIntents, deliveryIntents, Integer.valueOf(simSlotPos)});
                    return ret;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.w("DaulSim", TAG, "sendMultipartTextMessage", simSlotPos, ex);
                    return -4;
                }
            }
            return -4;
        }
        return -1;
    }

}
