/*
 * Adapts the AbstractDualSim contract to a set of dual-SIM handsets, picked out by substrings of
 * the lowercased device model. The constructor and init() choose which database column, and which
 * value for each SIM, tags SMS, MMS and call-log rows. They also record whether the handset is a
 * d516d, which switches several calls between plain method names taking a slot index and "Ext"
 * variants taking a card id. GetCardIdByPos turns slot positions into card ids: it prefers the
 * reported phone type and falls back to mCardId1/mCardId2. Telephony, SMS and ITelephony objects
 * come from one cached manager or from system services shared by all slots, and methods are called
 * on them by name through ReflecterHelper. Failures are logged and become default values or
 * negative codes.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class HTCDualSim extends AbstractDualSim {

    /**
     * Set when the lowercased model contains d516d. Such handsets call plain method names
     * (getDeviceId, getSubscriberId, getSimState) on a static MSimTelephonyManager instead of the
     * Ext variants, and some of those calls take the raw slot position rather than a card id.
     */
    private boolean isD516d = false;
    /**
     * Lazily filled by getMSimTelephonyManager and then returned for every phoneID; while the
     * lookup yields null it stays null and is fetched again on the next call.
     */
    private Object mMSimTelephonyManager;
    /**
     * Fallback card ids used by GetCardIdByPos when no positive phone type can be read: 2 for slot
     * 0 and 1 for slot 1 on the models picked in the constructor, otherwise left at 0.
     * getSmsSimCardTypeByIntent also compares intent extras against mCardId1.
     */
    private int mCardId1;
    private int mCardId2;

    /**
     * Card id for a slot: the phone type reported for that slot when it is positive, else the
     * fallback id. Example: on a listed model where getPhoneType(0) fails and returns -1, slot 0
     * maps to mCardId1, i.e. 2; if it reports TelephonyManager.PHONE_TYPE_GSM (1), slot 0 maps to
     * 1. Any slot other than 0 falls back to mCardId2.
     */
    private int GetCardIdByPos(int simSlotPos) {
        int ret = getPhoneType(simSlotPos);
        if(ret <= 0){
            if(simSlotPos == 0){
                ret = mCardId1;
            }else{
                ret = mCardId2;
            }
        }
        return ret;
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public HTCDualSim() {
        // All matching below is done on a lowercased copy of the model string. A null model skips
        // straight to the d516d check, which also guards against an empty string, so the fields
        // keep whatever values they already had.
        String strModel = DualSimUtils.getModel();
        if (null != strModel) {
            strModel = strModel.toLowerCase(Locale.getDefault());
            boolean bIdentifySimSlot = false;
            // Listed models tag SMS with is_cdma_format (1 for slot 0, 0 for slot 1), tag call log
            // and MMS with 2 and 1, and use card ids 2 and 1 as fallbacks.
            if (
                    strModel.indexOf("t528d") > -1
                            || strModel.indexOf("t328d") > -1
                            || strModel.indexOf("z510d") > -1
                            || strModel.indexOf("802d") > -1
                            || strModel.indexOf("jeldd") > -1
                            || strModel.indexOf("x720d") > -1
                            || strModel.indexOf("t329d") > -1
                            || strModel.indexOf("609d") > -1
                            || strModel.indexOf("t327d") > -1
                            || strModel.indexOf("603e") > -1
                            ) {
                bIdentifySimSlot = true;
            }
            if(-1 != strModel.indexOf("d516d")){
                isD516d = true;
            }

            // models ending with "d" whose sms table has no is_cdma_format column are treated the same way
            if (!bIdentifySimSlot && strModel.endsWith(("d")) &&
                    DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "is_cdma_format") == 0) {
                bIdentifySimSlot = true;
            }

            if (bIdentifySimSlot) {
                mMsgExtraField = "is_cdma_format";
                mMsgNetwork1 = "1";
                mMsgNetwork2 = "0";
                mCallNetwork1 = "2";
                mCallNetwork2 = "1";
                mMMsNetwork1 = "2";
                mMMsNetwork2 = "1";
                mCardId1 = 2;
                mCardId2 = 1;
            }
            //4.2 sim1 carrier type is 10, sim2 carrier type is 11
            if (DualSimUtils.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mCallNetwork1 = "10";
                mCallNetwork2 = "11";
                // On these three models the SMS tag is is_cdma_format with the opposite values to
                // the listed models: 0 for slot 0 and 1 for slot 1.
                if (strModel.indexOf("802w") > -1 || strModel.indexOf("802t") > -1 || (strModel.indexOf("d816w") > -1)) {
                    mMsgExtraField = "is_cdma_format";
                    mMsgNetwork1 = "0";
                    mMsgNetwork2 = "1";
                }
            }

            // Runs only when a message column other than is_cdma_format is already set. If
            // hasField is non-zero for sim_slot and zero for is_cdma_format, the message tag is
            // switched to is_cdma_format with 0 and 1.
            if (mMsgExtraField != null && !mMsgExtraField.equals("is_cdma_format")) {
                boolean bHasIsCdma = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "sim_slot") != 0;
                if (bHasIsCdma && DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, Telephony.Sms.CONTENT_URI, "is_cdma_format") == 0) {
                    mMsgExtraField = "is_cdma_format";
                    mMsgNetwork1 = "0";
                    mMsgNetwork2 = "1";
                }
            }
        }


        // Applied last, so on d516d models it overrides every value chosen above, including the 10
        // and 11 call values set on Jelly Bean MR1 and later. sub_id becomes the column for MMS,
        // SMS and call log, with 0 and 1 for calls and 1 and 5 for messages.
        if(!TextUtils.isEmpty(strModel) && -1 != strModel.toLowerCase(Locale.getDefault()).indexOf("d516d")){
            isD516d = true;
            mMmsExtraField = "sub_id";
            mMsgExtraField = "sub_id";
            mCallLogExtraField = "sub_id";
            mCallNetwork1 = "0";
            mCallNetwork2 = "1";
            mMsgNetwork1 = "1";
            mMsgNetwork2 = "5";
            mMMsNetwork1 = "1";
            mMMsNetwork2 = "5";
        }
    }

    @Override
    public DualSimInterface detect(Context context, boolean bRefreshIMSI) {
        // The base detection must succeed first. If the subscriber-id call for slot 0 works, that
        // result is returned. A NoSuchMethodException clears the result so null is returned, and
        // any other error falls through to the IMEI check.
        DualSimInterface detectDualSimInterface = super.detect(context, bRefreshIMSI);
        if (null != detectDualSimInterface) {
            try {
                Object telephonyMSim = getMSimTelephonyManager(0);
                ReflecterHelper.invokeMethod(telephonyMSim, isD516d ? "getSubscriberId" : "getSubscriberIdExt",
                        new Object[]{GetCardIdByPos(0)});
                // the subscriber id is readable, so the base detection result is kept
                return detectDualSimInterface;
            } catch (NoSuchMethodException nsme) {
                Log.w(TAG, "detect NoSuchMethodException e=" + nsme);
                detectDualSimInterface = null;
            } catch (Throwable e) {
                Log.w(TAG, "detect exception e=" + e);
            }
        }
        if (null != detectDualSimInterface) {

            String imei1 = getIMEI(0);
            String imei2 = getIMEI(1);
            // Accepted when both IMEIs are non-empty and differ, or when the model is in the fixed
            // list of isDefaultDualSim. For example, two identical IMEIs on a model outside that
            // list give null.
            if ((!TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2) && !imei1.equals(imei2)) || isDefaultDualSim()) {
                return this;
            }
        }
        return null;
    }

    /**
     * True only when the lowercased model contains one of seven fixed substrings; a null model
     * gives false.
     */
    private boolean isDefaultDualSim() {
        String strModel = DualSimUtils.getModel();
        if (null != strModel) {
            strModel = strModel.toLowerCase(Locale.getDefault());
            if ((strModel.indexOf("609d") > -1) || (strModel.indexOf("603e") > -1) || (strModel.indexOf("809d") > -1) || (strModel.indexOf("802d") > -1)
                    || (strModel.indexOf("802w") > -1) || (strModel.indexOf("802t") > -1) || (strModel.indexOf("d816w") > -1)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Clears the missed-call notification through the TelecomManager from DualSimUtils; returns
     * false if any step in the block throws, true otherwise.
     */
    public boolean cancelMissedCallsNotification() {
        boolean ret = true;
        try {
            ITelephony phone = getITelephonyMSim(0);
            DualSimUtils.getTelecomManager().cancelMissedCallsNotification();
        } catch (Throwable e) {
            ret = false;
            Log.w("DaulSim", TAG, "cancelMissedCallsNotification", e);
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean call(Context context, String tel, int simSlotPos) {
        boolean bRet = true;
        // Starts an ACTION_CALL for a tel: URI and tags it with the card id under the call-log
        // column name, e.g. phone_type=2 for a slot whose card id is 2. FLAG_ACTIVITY_NEW_TASK is
        // needed because the context may not be an activity. Any failure to start, such as a
        // missing CALL_PHONE permission, gives false.
        Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", tel,
                null));
        String simSlot = String.valueOf(GetCardIdByPos(simSlotPos));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.putExtra(mCallLogExtraField, Integer.parseInt(simSlot));
            context.startActivity(intent);
        } catch (Throwable e) {
            bRet = false;
            Log.w("DaulSim", TAG, "call:simSlotPos", simSlotPos, e);
        }
        return bRet;
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getIMEI(int simSlotPos) {
        // Reads the device id for the slot's card id, through getDeviceId on d516d and
        // getDeviceIdExt otherwise; null when the call throws.
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        String ret = null;
        try {
            ret = (String) ReflecterHelper.invokeMethod(telephonyMSim, isD516d ? "getDeviceId" : "getDeviceIdExt",
                    new Object[]{GetCardIdByPos(simSlotPos)});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getIMEI", simSlotPos, e);
        }
        return ret;
    }


    @SuppressWarnings("deprecation")
    @Override
    public String getSimPhoneNumber(int simSlotPos) {
        // Falls back to an empty string, not null, when the line-number call throws.
        String phoneNumber = "";
        try {
            Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
            phoneNumber = (String) ReflecterHelper.invokeMethod(telephonyMSim,
                    isD516d ? "getLine1Number" : "getLine1NumberExt", new Object[]{GetCardIdByPos(simSlotPos)});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getSimPhoneNumber", simSlotPos, e);
            e.printStackTrace();
            phoneNumber = "";
        }
        return phoneNumber;
    }

    @Override
    protected void init() {
        // Default tags: SMS by sim_slot, MMS and call log by phone_type, each with 1 for slot 0
        // and 5 for slot 1. On d516d models SMS and call log switch to sub_id with calls 0 and 1.
        // The MMS column stays phone_type here, whereas the constructor sets it to sub_id.
        mMsgExtraField = "sim_slot";
        mMsgNetwork1 = "1";
        mMsgNetwork2 = "5";

        mMmsExtraField = "phone_type";
        mMMsNetwork1 = "1";
        mMMsNetwork2 = "5";

        mCallLogExtraField = "phone_type";
        mCallNetwork1 = "1";
        mCallNetwork2 = "5";
        String strModel = DualSimUtils.getModel();

        if(!TextUtils.isEmpty(strModel) && -1 != strModel.toLowerCase(Locale.getDefault()).indexOf("d516d")){
            isD516d = true;
            mMsgExtraField = "sub_id";
            mCallLogExtraField = "sub_id";
            mCallNetwork1 = "0";
            mCallNetwork2 = "1";
            mMsgNetwork1 = "1";
            mMsgNetwork2 = "5";
            mMMsNetwork1 = "1";
            mMMsNetwork2 = "5";
        }
    }

    @Override
    public int beginMmsConnectivity(int simSlotPos) {
        // Checked on the raw, not lowercased, model string. Models containing 8060 skip the
        // data-subscription switch: on 4.4 and later nothing is started and 0 is returned, and
        // below that the slot's MMS feature is requested directly.
        String sModel = DualSimUtils.getModel();
        int nRet = 0;
        if (sModel.indexOf("8060") > -1) {
            if(DualSimUtils.isSDKVersionMoreOrEqual4_4()){
                return 0;
            }else{
                ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                nRet = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, this
                        .getMmsNetworkFeature(simSlotPos));
                return nRet;
            }
        }else{
            try {
                Object telephonyMSim = getMSimTelephonyManager(simSlotPos);

                // Moves the preferred data subscription to the requested slot position (not the
                // card id) before the MMS feature is requested; it is left as is when already
                // equal.
                int value = (Integer) ReflecterHelper.invokeMethod(telephonyMSim,
                        "getPreferredDataSubscription");
                if(value != simSlotPos){
                    ReflecterHelper.invokeMethod(telephonyMSim, "setPreferredDataSubscription",
                            new Object[] {Integer.valueOf(simSlotPos)});
                }

                ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                nRet = cm.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, this
                        .getMmsNetworkFeature(simSlotPos));
            } catch (Throwable e) {
                // Any failure, including a null preferred-subscription result or a throwing
                // feature request, yields -1.
                Log.d("DaulSim", TAG, "beginMmsConnectivity", "startUsingNetworkFeature",
                        -1);
                nRet = -1;
            }
            return nRet;
        }

    }

    @Override
    public int endMmsConnectivity(int simSlotPos) {

        // 8060 models stop the slot's MMS feature directly on every SDK level; other models use
        // the base class.
        if(DualSimUtils.getModel().indexOf("8060") > -1){
            ConnectivityManager cm = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            int nRet = cm.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, this
                    .getMmsNetworkFeature(simSlotPos));
            return nRet;
        }else{
            return super.endMmsConnectivity(simSlotPos);
        }

    }

    @Override
    public List<Integer> getAvailableSimPosList() {
        // Collects, in ascending order, each slot below getSimSlotNum whose SIM state is ready and
        // whose IMSI passes DualSimUtils.isValidIMSI; the list is empty when none qualify.
        int simSlotNum = getSimSlotNum();
        List<Integer> simPosList = new ArrayList<Integer>();
        for (int simPos = 0; simPos < simSlotNum; simPos++) {
            String imsi = getIMSI(simPos, DualSimUtils.APPLICATION_CONTEXT);
            if (isSimStateIsReady(simPos) && DualSimUtils.isValidIMSI(imsi)) {
                simPosList.add(Integer.valueOf(simPos));
            }
        }
        return simPosList;
    }

    @Override
    public Uri getCarriersUri(int simPos) {
        // The same carriers table URI is returned for every slot.
        return Telephony.Carriers.CONTENT_URI;
    }

    @Override
    public String getIMSI(int simSlotPos, Context context) {
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);

        String imsi = null;

        try {
            // d516d passes the raw slot position to getSubscriberId; other models pass the card id
            // to getSubscriberIdExt. A throw gives null.
            if(isD516d){
                imsi = (String) ReflecterHelper.invokeMethod(telephonyMSim, "getSubscriberId",
                        new Object[]{Integer.valueOf(simSlotPos)});
            }else{
                imsi = (String) ReflecterHelper.invokeMethod(telephonyMSim, "getSubscriberIdExt",
                        new Object[]{Integer.valueOf(GetCardIdByPos(simSlotPos))});
            }

        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getIMSI", simSlotPos, e);
            imsi = null;
        }
        return imsi;
    }


    @Override
    public int getPhoneState(Context context, int simSlotPos) {
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        int ret = 0;
        try {
            // 0 on failure, which equals TelephonyManager.CALL_STATE_IDLE, so an unreadable slot
            // looks idle.
            ret = (Integer) ReflecterHelper.invokeMethod(telephonyMSim,
                    isD516d ? "getCallState" : "getCallStateExt", new Object[]{GetCardIdByPos(simSlotPos)});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getPhoneState", simSlotPos, e);
            ret = 0;
        }
        return ret;
    }

    @Override
    public int getPhoneType(int simSlotPos) {
        // Returns -1 when no manager is available or every attempt throws. GetCardIdByPos relies
        // on this: any result of 0 or below makes it use the fallback card id.
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        if (telephonyMSim != null) {
            if (isD516d) {
                try {
                    return (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getPhoneType",
                            new Object[]{Integer.valueOf(simSlotPos)});
                } catch (Throwable e) {
                    Log.w("DaulSim", TAG, "getPhoneType", simSlotPos, e);
                }
            } else {
                // For slot 0, a failed getMainPhoneType is tried once more in the block below.
                // Slot 1 reads getSubPhoneType, and any other slot also reads getMainPhoneType.
                if (simSlotPos == 0) {
                    try {
                        return (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getMainPhoneType");
                    } catch (Throwable e) {
                        Log.w("DaulSim", TAG, "getPhoneType", simSlotPos, e);
                    }
                }
                try {
                    if (simSlotPos == 1) {
                        return (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getSubPhoneType");
                    }
                    return (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getMainPhoneType");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    @Override
    public int getDataState(int simSlotPos) {
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        // getDataStateExt with the card id is used on every model, d516d included; failures read
        // as DATA_DISCONNECTED.
        int ret = TelephonyManager.DATA_DISCONNECTED;
        try {
            ret = (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getDataStateExt",
                    new Object[]{Integer.valueOf(GetCardIdByPos(simSlotPos))});

        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "getDataState simpos=", simSlotPos, e);
            ret = TelephonyManager.DATA_DISCONNECTED;
        }
        return ret;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isSimStateIsReady(int simSlotPos) {
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        int ret = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            if (telephonyMSim != null) {
                if(isD516d){
                    ret = (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getSimState",
                            new Object[]{Integer.valueOf(simSlotPos)});
                }else{
                    // d516d reads getSimState with the raw slot position; other models read
                    // getIccState with the card id.
                    ret = (Integer) ReflecterHelper.invokeMethod(telephonyMSim, "getIccState",
                            new Object[]{Integer.valueOf(GetCardIdByPos(simSlotPos))});
                }
                // Any other state, a missing manager, or a failed call returns false.
                if (TelephonyManager.SIM_STATE_READY == ret) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "isSimStateIsReady:simSlot", simSlotPos, e);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void listenPhoneStateChange(PhoneStateListener listener, int simSlotPos) {
        // Registers the listener on the shared manager with the slot's card id as the int
        // argument. With no manager or a failed call, nothing is registered and only a warning is
        // logged.
        Object telephonyMSim = getMSimTelephonyManager(simSlotPos);
        if (telephonyMSim != null) {
            try {
                ReflecterHelper.invokeMethod(telephonyMSim, "listen", new Object[]{listener,
                        Integer.valueOf(GetCardIdByPos(simSlotPos))});
            } catch (Throwable e) {
                Log.w("DaulSim", TAG, "listenPhoneStateChange:simSlot", simSlotPos, e);

            }
        }
    }

    @Override
    public boolean requestRouteToHost(int simPos, int simSrcPos) {
        // For 8060 models on 4.4 and later, no route is requested and success is reported,
        // matching beginMmsConnectivity, which starts nothing there.
        if (DualSimUtils.getModel().indexOf("8060") > -1 && DualSimUtils.isSDKVersionMoreOrEqual4_4()) {
            return true;
        } else {
            return super.requestRouteToHost(simPos, simSrcPos);
        }
    }

    @Override
    public int sendMultipartTextMessage(String destAddress, String sc_address,
                                        ArrayList<String> msgList,
                                        ArrayList<PendingIntent> responseList,
                                        ArrayList<PendingIntent> deliveryList,
                                        int simPos) {

        // Returns -1 for an empty destination, no parts or a negative slot; msgList must be
        // non-null.
        if (TextUtils.isEmpty(destAddress) || msgList.size() == 0 || simPos < 0) {
            return -1;
        }

        if(isD516d){
            return sendMultipartTextMessage4D516d(destAddress, sc_address,
                    msgList,
                    responseList,
                    deliveryList,
                    simPos);
        }

        // The isms binder is the same for every slot; the SIM is chosen by the card id passed as
        // the last argument.
        Object smsManager = this.getmMSimSmsManager(simPos);
        if (smsManager == null) {
            return -4;
        }
        String simSlot = String.valueOf(GetCardIdByPos(simPos));
        try {
            int simSlotInt = Integer.parseInt(simSlot);
            // Several parts go through sendMultipartTextExt with a null Bundle; e.g. three parts
            // on a slot with card id 2 pass 2 as the int argument and return 0. A single part is
            // sent through sendTextExt only when a sent intent is supplied; without one nothing is
            // sent and -4 is returned.
            if (msgList.size() > 1) {
                ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextExt", new Class[]{String.class,
                                String.class, List.class, List.class, List.class, Bundle.class,
                                int.class},
                        new Object[]{destAddress,
                        sc_address, msgList,
                        responseList, deliveryList, null, Integer.valueOf(simSlotInt)});
                return 0;
            } else {
                if (null != responseList && responseList.size() > 0) {
                    PendingIntent sentIntent = responseList.get(0);
                    PendingIntent deliveryIntent = null;
                    if (null != deliveryList && deliveryList.size() > 0) {
                        deliveryIntent = deliveryList.get(0);
                    }
                    ReflecterHelper.invokeMethod(smsManager, "sendTextExt", new Class[]{String.class,
                                    String.class, String.class, PendingIntent.class,
                                    PendingIntent.class, Bundle.class, int.class},
                            new Object[]{destAddress, sc_address,
                            msgList.get(0), sentIntent, deliveryIntent, null, Integer.valueOf(simSlotInt)});
                    return 0;
                }
            }
        } catch (Throwable e1) {
            Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos e1=", simPos, simSlot, e1);
            // The retry runs only on SDK 4.2, where the same methods are tried with the caller's
            // package name as an extra first argument. On any other level, or if the retry also
            // throws, the result is -4.
            if (!DualSimUtils.isSDKVersionEqual4_2()) {
                return -4;
            }
            try {
                int simSlotInt = Integer.parseInt(simSlot);
                if (msgList.size() > 1) {
                    ReflecterHelper.invokeMethod(smsManager,
                            "sendMultipartTextExt", new Class[]{String.class, String.class, String.class,
                                    List.class, List.class, List.class, Bundle.class,
                                    int.class},
                            new Object[]{DualSimUtils.APPLICATION_CONTEXT.getPackageName(), destAddress,
                            sc_address, msgList,
                            responseList, deliveryList, null,
                            Integer.valueOf(simSlotInt)});
                    return 0;
                } else {
                    if (responseList != null && responseList.size() > 0) {
                        PendingIntent sentIntent = responseList.get(0);
                        PendingIntent deliveryIntent = null;
                        if (null != deliveryList && deliveryList.size() > 0) {
                            deliveryIntent = deliveryList.get(0);
                        }
                        ReflecterHelper.invokeMethod(smsManager, "sendTextExt", new Class[]{String.class,
                                        String.class, String.class, String.class,
                                        PendingIntent.class,
                                        PendingIntent.class, Bundle.class, int.class},
                                new Object[]{DualSimUtils.APPLICATION_CONTEXT.getPackageName(),
                                destAddress, sc_address,
                                msgList.get(0), sentIntent, deliveryIntent, null, Integer.valueOf(simSlotInt)});
                        return 0;
                    }
                }
            } catch (Exception e) {
                Log.w("DaulSim", TAG, "sendMultipartTextMessage:simSlotPos e2=", simPos, simSlot, e1);
            }
        }
        return -4;
    }

    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        // The call-log column name doubles as the intent extra key; a missing extra reads as 0
        // before the base class maps it to a slot.
        int nType = intent.getIntExtra(mCallLogExtraField, 0);
        return getSimPosByCallAddedFiledValue(String.valueOf(nType));
    }

    /**
     * Sends through the static MSimSmsManager with the raw slot position rather than a card id.
     * Codes: -1 for invalid input, -3 when getDefault throws, -4 when it yields null or the send
     * throws, 0 once the send call returns.
     */
    private int sendMultipartTextMessage4D516d(String destAddress, String scAddress,
                                               ArrayList<String> parts,
                                               ArrayList<PendingIntent> sentIntents,
                                               ArrayList<PendingIntent> deliveryIntents,
                                               int simPos) {
        if (TextUtils.isEmpty(destAddress) || parts.size() == 0
                || simPos < 0) {
            return -1;
        }

        Object smsManager = null;
        try {
            smsManager = ReflecterHelper.invokeStaticMethod("android.telephony.MSimSmsManager",
                    "getDefault", null,null);
        } catch (Throwable e) {
            e.printStackTrace();
            return -3;
        }
        if (smsManager == null) {
            return -4;
        }

        try {
            // A null service-center address is passed as an empty string.
            ReflecterHelper.invokeMethod(smsManager, "sendMultipartTextMessage", new Object[] {
                    destAddress, (scAddress == null) ? "" : scAddress, parts, sentIntents,
                    deliveryIntents,
                    Integer.valueOf(simPos)
            });

        } catch (Throwable e) {
            e.printStackTrace();
            return -4;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isServiceAvaliable(int simSlotPos) {
        // Reads isRadioOnExt for the slot's card id; a missing binder, a throw or a null result
        // gives false.
        ITelephony telephony = getITelephonyMSim(simSlotPos);
        if (null == telephony) {
            return false;
        }

        boolean bServiceAvaliable = false;
        try {
            bServiceAvaliable = (Boolean) ReflecterHelper.invokeMethod(
                    telephony, "isRadioOnExt",
                    new Object[]{Integer.valueOf(GetCardIdByPos(simSlotPos))});
        } catch (Throwable e) {
            Log.w("DaulSim", TAG, "isServiceAvaliable:simSlotPos", simSlotPos, e);
            bServiceAvaliable = false;
        }
        return bServiceAvaliable;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void answerRingingCall(int simSlotPos) {
        // Answers through answerRingingCallExt with the card id on the shared ITelephony binder;
        // the outcome is not reported and failures are only printed.
        ITelephony telephony = getITelephonyMSim(simSlotPos);
        Object[] args = {GetCardIdByPos(simSlotPos)};
        try {
            ReflecterHelper.invokeMethod(telephony, "answerRingingCallExt", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean endCall(int simSlotPos) {
        boolean success = false;
        ITelephony telephony = getITelephonyMSim(simSlotPos);
        Object[] args = {GetCardIdByPos(simSlotPos)};
        try {
            // Hangs up through endCallExt with the card id; false when the call throws or returns
            // false.
            success = (Boolean) ReflecterHelper.invokeMethod(telephony, "endCallExt", args);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public Object getmMSimSmsManager(int simPos) {
        // simPos is ignored; every slot gets the same ISms binder from the isms service.
        return ISms.Stub.asInterface(ServiceManager.getService("isms"));
    }

    @SuppressWarnings("deprecation")
    @Override
    public ITelephony getITelephonyMSim(int simPos) {
        // simPos is ignored; the slot is chosen by the card id passed to the Ext methods.
        return ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object getMSimTelephonyManager(int phoneID) {
        // phoneID is ignored once the cache is filled, so all slots share one object: the static
        // MSimTelephonyManager on d516d, the system TelephonyManager otherwise. A failed
        // system-service lookup is logged and leaves the cache null.
        if (mMSimTelephonyManager == null) {
            if(isD516d){
               mMSimTelephonyManager =  ReflecterHelper.invokeStaticMethod("android.telephony.MSimTelephonyManager","getDefault",null);
            }else{
                try {
                    mMSimTelephonyManager = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
                            .getSystemService(Context.TELEPHONY_SERVICE);
                } catch (Throwable e) {
                    Log.w("DaulSim", TAG, "getMSimTelephonyManager:simPos", phoneID, e);
                }
            }
        }
        return mMSimTelephonyManager;
    }

    @Override
    public String getMmsDbAddedFieldValue(int simPos) {
        // Slots 0 and 1 map to the two MMS tag values; any other slot gives null.
        if (simPos == 0) {
            return mMMsNetwork1;
        } else if (simPos == 1) {
            return mMMsNetwork2;
        }
        return null;
    }

    @Override
    public int getSimPosByMmsAddedFiledValue(String dbValue) {
        if (TextUtils.isEmpty(dbValue)) {
            return getDefaultSimPos();
        } else {
            // Only the first character is compared, against the first character of each MMS tag
            // value and the letters C and G. With tags 2 and 1, a stored value of 2 gives slot 0
            // and 1 gives slot 1; an unmatched or empty value falls back to the default slot.
            char value = dbValue.charAt(0);
            if (value == mMMsNetwork1.charAt(0) || value == 'C') {
                return 0;
            } else if (value == mMMsNetwork2.charAt(0) || value == 'G') {
                return 1;
            }
        }
        return getDefaultSimPos();
    }

    @Override
    public int getMmsType(int simPos) {
        // Picks a type code from the card id, checking model-specific tables first. z510d: card 1
        // gives 23, card 2 gives 25, anything else 2. 8060: card 1 gives 102, card 5 gives 202,
        // other cards fall through. General table: 1 gives 29, 2 gives 27, 5 gives 31, otherwise
        // 0.
        String strSlot = String.valueOf(GetCardIdByPos(simPos));
        String strModel = DualSimUtils.getModel();

        if (null != strModel) {
            strModel = strModel.toLowerCase();
            if ((strModel.indexOf("z510d") > -1)) {
                if (strSlot.equals("1")) {
                    return 23;
                } else if (strSlot.equals("2")) {
                    return 25;
                } else {
                    return 2;
                }
            } else if ((strModel.indexOf("8060") > -1)) {
                if (strSlot.equals("1")) {
                    return 102;
                } else if (strSlot.equals("5")) {
                    return 202;
                }
            }
        }

        if (strSlot.equals("1")) {
            return 29;
        } else if (strSlot.equals("2")) {
            return 27;
        } else if (strSlot.equals("5")) {
            return 31;
        }
        return 0;
    }

    @Override
    public String getMmsNetworkFeature(int simPos) {
        // d516d models use enableMMS. Other models map the card id to a feature name: on 8060,
        // cards 1 and 5 get enableSLOT1MMS and enableSLOT2MMS. Elsewhere, cards 1, 2 and 5 get
        // enableGSMMMS, enableCDMAMMS and enableSUBGSMMMS. Unmatched ids fall back to enableMMS.
        String strModel = DualSimUtils.getModel().toLowerCase(Locale.getDefault());
        if (strModel.indexOf("d516d") > -1) {
            return "enableMMS";
        } else {
            String strSlot = String.valueOf(GetCardIdByPos(simPos));
            if ((strModel.indexOf("8060") > -1)) {
                if (strSlot.equals("1")) {
                    return "enableSLOT1MMS";
                } else if (strSlot.equals("5")) {
                    return "enableSLOT2MMS";
                }
            } else {
                if (strSlot.equals("1")) {
                    return "enableGSMMMS";
                } else if (strSlot.equals("2")) {
                    return "enableCDMAMMS";
                } else if (strSlot.equals("5")) {
                    return "enableSUBGSMMMS";
                }
            }

            return "enableMMS";
        }
    }

    @Override
    public boolean isMmsNetworkAvailable(int simSlotPos) {
        ConnectivityManager connectivityManager = (ConnectivityManager) DualSimUtils
                .APPLICATION_CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports whether the network type that getMobileType gives for the slot is available;
        // when ConnectivityManager has no info for it, the base class decides.
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(this.getMobileType(simSlotPos));
        if (null != networkInfo) {
            return networkInfo.isAvailable();
        }
        return super.isMmsNetworkAvailable(simSlotPos);
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {
        // Reads the card id from the extra named by the call-log column, defaulting to 1. On a
        // listed model mCardId1 is 2, so an extra of 2 gives mMsgNetwork1 and a missing extra
        // gives mMsgNetwork2. On other models mCardId1 is 0, so only an explicit 0 selects
        // mMsgNetwork1.
        int cardType = intent.getIntExtra(mCallLogExtraField, 1);
        if (cardType == mCardId1) {
            return mMsgNetwork1;
        } else {
            return mMsgNetwork2;
        }
    }

    @Override
    public String getPushReceiverFromString() {
        // The call-log column name is reused as the push receiver key.
        return mCallLogExtraField;
    }

    @Override
    public Uri getSimContactUriBySimslot(int simslot) {
        // Card 2 selects the ruim phonebook and card 5 the subsim one; card 1 and any other id use
        // the sim phonebook.
        Uri ret = Uri.parse("content://icc/sim/phonebook");
        String strSlot = String.valueOf(GetCardIdByPos(simslot));
        if (strSlot.equals("1")) {
            ret = Uri.parse("content://icc/sim/phonebook");
        } else if (strSlot.equals("2")) {
            ret = Uri.parse("content://icc/ruim/phonebook");
        } else if (strSlot.equals("5")) {
            ret = Uri.parse("content://icc/subsim/phonebook");
        }
        return ret;
    }
}
