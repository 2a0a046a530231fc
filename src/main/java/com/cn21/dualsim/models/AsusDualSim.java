/*
 * Adapts the shared dual-SIM abstraction to a device that exposes each SIM through separate system
 * services and a second TelephonyManager instance, all reached by reflection or by service name.
 * Slot 0 or any negative slot maps to the first SIM, and any positive slot to the second:
 * "phone"/"phone2", "isms"/"isms2", getDefault/get2ndTm, and two carrier and ICC URIs. Nothing is
 * cached, so every call looks up its manager or binder again. Most failures are logged and turned
 * into null, false, -1, -4 or a fallback value. init fills the extra-field names and slot values
 * that the base class uses to tag call logs and messages.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;

public class AsusDualSim extends AbstractDualSim {

    /**
     * Returns the vendor manager from its static getDefault and ignores simSlotPos. Any reflection
     * or cast failure is logged and gives null, so callers that invoke methods on the result end
     * up in their own catch blocks.
     */
    private Object getAsusMSimTelephonyManager(int simSlotPos) {
        TelephonyManager manager = null;
        try {
            manager = (TelephonyManager) ReflecterHelper.invokeStaticMethod("com.asus.telephony.AsusTelephonyManager", "getDefault");
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getAsusMSimTelephonyManager", t);
        }

        return manager;
    }

    /**
     * Answers through the platform TelecomManager, which acts on the ringing call whatever the
     * slot. Only RuntimeException is caught; it is logged and the method returns quietly.
     */
    @Override
    protected void answerRingingCall(int simSlotPos) {
        try {
            ITelephony iTelephony = getITelephonyMSim(simSlotPos);
            DualSimUtils.getTelecomManager().acceptRingingCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
            android.util.Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Reads the preferred data subscription from the slot's TelephonyManager and, if it differs,
     * sets it through the vendor manager. It then asks ConnectivityManager to start the MMS
     * network feature. Returns that call's result, or -1 if any step throws, including a null
     * manager.
     */
    @Override
    public int beginMmsConnectivity(int simSlotPos) {
        int result = -1;

        try {
            int simAtUsing = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlotPos)
                    , "getPreferredDataSubscription");

            // Example: preferred subscription 0 and simSlotPos 1 triggers the switch to 1; slot 0
            // with 0 already preferred changes nothing.
            if (simAtUsing != simSlotPos) {
                ReflecterHelper.invokeMethod(getAsusMSimTelephonyManager(simSlotPos)
                        , "setPreferredDataSubscription"
                        , simSlotPos);
            }

            ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            result = cm.startUsingNetworkFeature(getMobileType(simSlotPos)
                    , getMmsNetworkFeature(simSlotPos));
        } catch (Throwable e) {
            Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature", -1);
        }
        return result;
    }

    /**
     * Sends the slot under two extra keys so the dialer can pick the SIM from either one. Returns
     * false only when building or starting the intent throws.
     */
    @Override
    public boolean call(Context context, String number, int simSlotPos) {
        boolean result = true;

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        try {
            intent.putExtra("subscription", simSlotPos);
            intent.putExtra("extra_asus_dial_use_dualsim", simSlotPos);
            intent.putExtra("Bluetooth", "true");
            // NEW_TASK lets the dial activity start when the caller passes a non-activity context
            // such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, t);
            result = false;
        }

        return result;
    }

    /**
     * Ends the current call through TelecomManager whatever the slot. Gives false when no call was
     * ended or a RuntimeException is thrown.
     */
    @Override
    public boolean endCall(int simSlotPos) {
        boolean result = false;
        try {
            result = DualSimUtils.getTelecomManager().endCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Slot 0 or below uses the platform Telephony.Carriers table; any positive slot uses the
     * second-SIM carriers provider.
     */
    @SuppressLint("NewApi")
    @Override
    public Uri getCarriersUri(int simSlotPos) {
        if (simSlotPos <= 0) {
            return Telephony.Carriers.CONTENT_URI;
        }
        return Uri.parse("content://telephony/carriers2");
    }

    /**
     * Reads the subscriber id from the slot's TelephonyManager. Gives null when the manager cannot
     * be found (the resulting exception is caught) or when the read fails.
     */
    @Override
    public String getIMSI(int simSlotPos, Context mContext) {
        String result = null;
        try {
            result = getMSimTelephonyManager(simSlotPos).getSubscriberId();
        } catch (Throwable t) {
            Log.w(TAG, TAG, "getIMSI:simSlotPos", simSlotPos, t);
        }
        return result;
    }

    /**
     * Looks up the binder again on each call. A lookup or asInterface failure gives null, which
     * isServiceAvaliable checks before use.
     */
    @Override
    protected ITelephony getITelephonyMSim(int simSlotPos) {
        ITelephony iTelephonyMSim = null;
        try {
            // The first slot uses "phone" and the second slot uses "phone2".
            String serviceName = new StringBuilder().append("phone").append(simSlotPos > 0 ? "2" : "").toString();
            iTelephonyMSim = ITelephony.Stub.asInterface(ServiceManager.getService(serviceName));
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getITelephonyMSim", t);
            iTelephonyMSim = null;
        }
        return iTelephonyMSim;
    }

    /**
     * Gives the default instance for slot 0 or below and the second-SIM instance from the static
     * get2ndTm for any positive slot. Reflection errors give null.
     */
    @Override
    protected TelephonyManager getMSimTelephonyManager(int simSlotPos) {
        TelephonyManager result;
        try {
            if (simSlotPos <= 0) {
                result = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault");
            } else {
                result = (TelephonyManager) ReflecterHelper.invokeStaticMethod("android.telephony.TelephonyManager", "get2ndTm");
            }
        } catch (Throwable t) {
            result = null;
            Log.w("DaulSim", TAG, "getMSimTelephonyManager", t);
        }

        return result;
    }

    /**
     * Starts from CALL_STATE_IDLE, so a missing manager or a failed read reports an idle phone
     * instead of throwing.
     */
    @Override
    public int getPhoneState(Context context, int simSlotPos) {

        int phoneState = TelephonyManager.CALL_STATE_IDLE;
        try {
            phoneState = getMSimTelephonyManager(simSlotPos).getCallState();
        } catch (Throwable t) {
            Log.w(TAG, TAG, "getPhoneState:simSlotPos", simSlotPos, t);
        }
        return phoneState;
    }

    /**
     * Returns the same "subscription" key that call puts the slot under.
     */
    @Override
    public String getPushReceiverFromString() {
        return "subscription";
    }

    /**
     * Asks the vendor manager for the slot's ICC provider URI. Any failure, including a null
     * manager, falls back to fixed URIs: slot 0 or below gets the first ICC provider, any positive
     * slot the second.
     */
    @Override
    public Uri getSimContactUriBySimslot(int simSlotPos) {
        Uri adnUri = null;

        try {
            String providerUriStr = (String) ReflecterHelper.invokeMethod(
                    getAsusMSimTelephonyManager(simSlotPos), "getIccProviderUri", simSlotPos);
            adnUri = Uri.parse(providerUriStr);
        } catch (Throwable t) {
            Log.w("DaulSim", TAG, "getSimContactUriBySimslot", simSlotPos, t);

            if (simSlotPos <= 0) {
                adnUri = Uri.parse("content://icc/adn");
            } else {
                adnUri = Uri.parse("content://icc2/adn_sub2");
            }
        }
        return adnUri;
    }

    /**
     * Has no catch of its own, so a null manager throws a NullPointerException to the caller.
     */
    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        return getMSimTelephonyManager(simSlotPos).getLine1Number();
    }

    @Override
    protected ISms getmMSimSmsManager(int simSlotPos) {
        ISms smsManager = null;
        try {
            // Like the telephony lookup, the first slot uses "isms" and the second "isms2".
            String serviceName = new StringBuilder().append("isms").append(simSlotPos > 0 ? "2" : "").toString();
            smsManager = ISms.Stub.asInterface(ServiceManager.getService(serviceName));
        } catch (Throwable t) {
            // A failure leaves smsManager null, which sendMultipartTextMessage turns into -4.
            Log.w("DaulSim", TAG, "getmMSimSmsManager", t);
        }
        return smsManager;
    }

    /**
     * Call logs tag the slot under "sim_index" and messages under "sub_id". In both cases slot
     * values are "0" and "1".
     */
    @Override
    protected void init() {
        mCallLogExtraField = "sim_index";
        mMsgExtraField = "sub_id";
        mMmsExtraField = "sub_id";
        mMsgNetwork1 = "0";
        mMMsNetwork1 = "0";
        mMsgNetwork2 = "1";
        mMMsNetwork2 = "1";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";
    }

    /**
     * Queries the radio state on the slot's telephony binder, passing this app's package name as
     * the caller. Gives false when the binder is missing or the call fails.
     */
    @Override
    public boolean isServiceAvaliable(int simSlotPos) {
        boolean result = false;
        try {
            ITelephony iTelephonyMSim = getITelephonyMSim(simSlotPos);
            if (iTelephonyMSim != null) {
                result = iTelephonyMSim.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
            }
        } catch (Throwable t) {
            Log.w(TAG, TAG, "isServiceAvaliable:simSlotPos", simSlotPos, t);
        }
        return result;
    }

    /**
     * True only when the slot's manager exists and reports SIM_STATE_READY.
     */
    @Override
    public boolean isSimStateIsReady(int simSlotPos) {
        try {
            TelephonyManager telephonyManager = getMSimTelephonyManager(simSlotPos);
            if (telephonyManager != null) {
                return TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
            }

        } catch (Throwable t) {
            Log.w(TAG, TAG, "isSimStateIsReady:simSlot", simSlotPos, t);
        }
        return false;
    }

    /**
     * Returns 0 when the multipart send succeeds, and also when only the single-text fallback
     * succeeds. Returns -4 when no SMS binder exists or both sends fail.
     */
    @Override
    public int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlotPos) {
        int resultCode = 0;

        ISms smsManager = getmMSimSmsManager(simSlotPos);
        if (smsManager != null) {
            try {
                // If the reflective multipart call fails, the fallback below runs.
                ReflecterHelper.invokeMethod(smsManager, "sendMultipartText",
                        DualSimUtils.APPLICATION_CONTEXT.getPackageName(), destinationAddress, scAddress, parts, sentIntents, deliveryIntents);

            } catch (Throwable t) {
                Log.w(TAG, TAG, "sendMultipartText", t);
                // fall back to sending only the first part as a single text
                try {
                    // Uses only the first intent of each list, or null when a list is null or
                    // empty. Example: three parts with three sent intents sends parts.get(0) with
                    // sentIntents.get(0). An empty parts list makes parts.get(0) throw, which is
                    // caught below and becomes -4.
                    PendingIntent sentIntent = (sentIntents != null && sentIntents.size() > 0) ? sentIntents
                            .get(0) : null;
                    PendingIntent deliveryIntent = (deliveryIntents != null && deliveryIntents.size() > 0) ? deliveryIntents
                            .get(0) : null;

                    ReflecterHelper.invokeMethod(smsManager, "sendText",
                            DualSimUtils.APPLICATION_CONTEXT.getPackageName(), destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent);
                } catch (Throwable t1) {
                    Log.w(TAG, TAG, "sendText", t1);
                    resultCode = -4;
                }
            }

        } else {
            resultCode = -4;
        }

        return resultCode;
    }

}
