/*
 * Adapts dual-SIM operations (calling, SMS, MMS connectivity, subscriber data, phone-state
 * listening) to Samsung handsets by reaching hidden platform classes and per-slot system services
 * through reflection. The constructor probes two capabilities once: isDs when the per-slot
 * TelephonyManagers cannot be told apart, and isEmSIM when the PhoneConstants$SimId constants
 * resolve. Those flags then pick between slot-indexed "Ds" methods or MultiSimConnectivityManager
 * and plain fallbacks. Per-slot managers are built lazily and cached in mMSimTelephonyManager.
 * Slot 1 maps to "phone2", "isms2" and icc2, while other slots use the primary services, and most
 * failures are logged and turned into default return values.
 */
package com.cn21.dualsim.models;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 三星双卡手机兼容(三星dual sim)
 */
@SuppressWarnings("deprecation")
public class SamsungDualSim2 extends AbstractDualSim {
    /**
     * True when the two per-slot managers are missing or are the same object, so one manager must
     * be asked with slot-indexed "...Ds" methods instead of being picked by slot.
     */
    private boolean isDs = false;
    /**
     * Set only when both SimId constants resolve; it enables the MultiSimConnectivityManager
     * translation in getMmsType and getMobileType.
     */
    private boolean isEmSIM = false;
    /**
     * Lazily filled with indexes 0 and 1. Once the array is allocated it is never rebuilt, so an
     * entry that failed to load stays null for the life of this object.
     */
    private TelephonyManager[] mMSimTelephonyManager = null;

    public SamsungDualSim2() {
        // Both probes rely on getMSimTelephonyManager and getSimCardID, which fill or read
        // reflective state, so they must run before any method that branches on isDs or isEmSIM.
        if (getMSimTelephonyManager(0) == null
                || getMSimTelephonyManager(1) == null
                || getMSimTelephonyManager(0) == getMSimTelephonyManager(1)) {
            isDs = true;
        }
        if (getSimCardID(0) != null && getSimCardID(1) != null) {
            isEmSIM = true;
        }
    }

    /**
     * 获取卡槽对应的PhoneConstants.SimId枚举值
     */
    private Enum<?> getSimCardID(int simSlot) {
        // Slot 0 or negative asks for SIM1 and falls through to SIM2 if that lookup throws; every
        // other slot gets SIM2. The SIM2 lookup has no catch here, so anything it throws reaches
        // the caller.
        if (simSlot <= 0) {
            try {
                return (Enum<?>) ReflecterHelper.getStaticProperty(
                        "com.android.internal.telephony.PhoneConstants$SimId", "SIM1");
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getSimCardID", e});
            }
        }
        return (Enum<?>) ReflecterHelper.getStaticProperty(
                "com.android.internal.telephony.PhoneConstants$SimId", "SIM2");
    }

    @Override
    protected void answerRingingCall(int simSlotPos) {
        try {
            // The slot is ignored; TelecomManager answers whichever call is ringing, and a
            // RuntimeException is only printed.
            DualSimUtils.getTelecomManager().acceptRingingCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int beginMmsConnectivity(int simSlot) {
        // Stays -1 when startUsingNetworkFeature throws.
        int ret = -1;
        final ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Data is first switched to the requested slot so the MMS feature comes up on that
            // card. If the switch fails, it is logged and the feature request still goes ahead.
            ReflecterHelper.invokeMethod(connMgr, "switchDataNetworkForMMS",
                    new Object[]{simSlot});
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "switchDataNetworkForMMS", e});
        }
        try {
            // The feature name comes from getMmsNetworkFeature, e.g. "enableMMS2" for slot 1 on a
            // g9009d model and "enableMMS" otherwise.
            ret = connMgr.startUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, getMmsNetworkFeature(simSlot));
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "beginMmsConnectivity", e});
        } 
        
        return ret;
    }

    /**
     * 拨号(三星dual sim)
     */
    @Override
    public boolean call(Context context, String number, int simSlot) {
        // Stays true unless building the extras or starting the activity throws.
        boolean b = true;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(
                "tel", number, null));
        try {
            Enum<?> simCardId = getSimCardID(simSlot);
            if (simCardId != null) {
                intent.putExtra("simId", simCardId);
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a non-Activity context,
            // and starting an activity from one requires a new task.
            intent.putExtra("simSlot", simSlot);
            intent.putExtra("simId", simSlot);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            b = false;
            Log.w("DaulSim", new Object[]{TAG, "call:simSlotPos", simSlot, e});
        }
        return b;
    }

    /**
     * 挂断电话
     */
    @Override
    public boolean endCall(int simSlot) {
        boolean ret = false;
        try {
            // The slot is ignored; TelecomManager ends the current call. False is returned on a
            // RuntimeException.
            ret = DualSimUtils.getTelecomManager().endCall();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 关闭数据连接
     * 
     * @param simSlot
     *            SIM卡ID
     */
    @Override
    public int endMmsConnectivity(int simSlot) {
        int ret = -1;
        final ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // persist.sys.dataprefer.simid defaults to 0. When the preferred data slot differs from
        // the MMS slot, data is switched back to it before the feature is released. Example:
        // preferred 0 and MMS on slot 1 switch data to slot 0, then stop the slot-1 feature.
        if (SystemProperties.getInt("persist.sys.dataprefer.simid", 0) != simSlot) {
            try {
                ReflecterHelper.invokeMethod(connMgr, "switchDataNetworkForMMS",
                        new Object[]{SystemProperties.getInt("persist.sys.dataprefer.simid", 0)});
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "switchDataNetworkForMMS", e});
            }
        }

        try {
            ret = connMgr.stopUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, getMmsNetworkFeature(simSlot));
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "stopUsingNetworkFeature", e});
        }
        return ret;
    }

    @Override
    public String getIMSI(int simSlot, Context context) {
        String ret = null;
        TelephonyManager tm = getMSimTelephonyManager(simSlot);

        try {
            // In Ds mode getSubscriberIdDs(simSlot) is tried first. If it throws, the code falls
            // through to plain getSubscriberId on the slot manager. Any later failure, including a
            // null manager, yields null.
            if (isDs) {
                try {
                    ret = (String) ReflecterHelper.invokeMethod(tm,
                            "getSubscriberIdDs", new Object[]{simSlot});
                    return ret;
                } catch (Throwable e) {
                    Log.w("DaulSim", new Object[]{TAG, "getIMSI:simSlotPos d", simSlot,
                            e});
                }
            }
            ret = getMSimTelephonyManager(simSlot).getSubscriberId();
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "getIMSI:simSlotPos", simSlot, e});
        }
        return ret;
    }

    @Override
    protected ITelephony getITelephonyMSim(int simSlot) {
        ITelephony result = null;

        // Only slot 1 uses the "phone2" binder; 0, negatives and any other value get "phone". The
        // result is null when the named service is not registered.
        if (simSlot == 1) {
            result = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone2"));
        } else {
            result = ITelephony.Stub.asInterface(ServiceManager
                    .getService("phone"));
        }

        return result;
    }

    /**
     * 获取双卡电话管理
     * 
     * @param simSlot
     *            卡的索引
     */
    @Override
    protected TelephonyManager getMSimTelephonyManager(int simSlot) {
        // The first call builds both entries through MultiSimTelephonyManager.getDefault(0) and
        // getDefault(1). Later calls reuse the cached array.
        if (mMSimTelephonyManager == null) {
            try {
                mMSimTelephonyManager = new TelephonyManager[2];
                mMSimTelephonyManager[0] = (TelephonyManager) ReflecterHelper
                        .invokeStaticMethod(
                                "android.telephony.MultiSimTelephonyManager",
                                "getDefault", new Object[]{0});
                mMSimTelephonyManager[1] = (TelephonyManager) ReflecterHelper
                        .invokeStaticMethod(
                                "android.telephony.MultiSimTelephonyManager",
                                "getDefault", new Object[]{1});
            } catch (Throwable e) {
                Log.w(TAG, new Object[]{TAG, "getMSimTelephonyManager", e});
            }
        }

        if (mMSimTelephonyManager != null) {
            // Non-negative slots below 2 index the array directly.
            if (mMSimTelephonyManager.length > simSlot) {
                return mMSimTelephonyManager[simSlot];
            } else if (simSlot == 10 || simSlot == 11) {    // 10、11映射到卡槽0、1
                android.util.Log.w(TAG, "simId=" + simSlot);
                // Slot ids 10 and 11 reduce by modulo to 0 and 1, e.g. 11 % 10 = 1. Any other
                // out-of-range slot returns null.
                int index = simSlot % 10;
                return mMSimTelephonyManager[index];
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 获取彩信网络类型
     */
    @Override
    public int getMmsMobileType(int simId) {
        // The model check is case-insensitive against "g9009d" and is repeated in each MMS helper
        // below.
        boolean isG9009 = DualSimUtils.getModel().toLowerCase(Locale.getDefault())
                .indexOf("g9009d") > -1;
        boolean isPrimary = (simId == 0);
        int result = ConnectivityManager.TYPE_MOBILE_MMS;
        
        // Only a g9009d model with a non-zero slot leaves TYPE_MOBILE_MMS; it returns 17 + 9 = 26.
        if (isG9009 && !isPrimary) {
            int TELEPHONY_SUBSCRIBER2 = 9;
            result = 17 + TELEPHONY_SUBSCRIBER2;
        }
        
        return result;
    }

    @Override
    public String getMmsNetworkFeature(int simSlot) {
        boolean isG9009 = DualSimUtils.getModel().toLowerCase(Locale.getDefault())
                .indexOf("g9009d") > -1;
        boolean isPrimary = (simSlot == 0);
        String feature = "enableMMS";

        // Slot 0, or any non-g9009d model, keeps "enableMMS"; other slots on g9009d get
        // "enableMMS2".
        if (isG9009) {
            feature += (isPrimary ? "" : "2");
        }

        return feature;
    }

    @Override
    public int getMmsType(int simSlot) {
        int sdkVersion = DualSimUtils.getSDKVersion();
        
        // Below SDK 8 the plain mobile type is returned without any slot distinction.
        if (sdkVersion < 8) {
            return ConnectivityManager.TYPE_MOBILE;
        }
        
        int msimVersion = ConnectivityManager.TYPE_MOBILE_MMS;
        
        if (isEmSIM) {
            // The platform translates TYPE_MOBILE_MMS for the slot. If that throws, the fixed
            // mapping below is used instead.
            try {
                return ((Integer) ReflecterHelper.invokeStaticMethod(
                        "android.net.MultiSimConnectivityManager",
                        "getTypeMobileFromSimSlot",
                        new Object[]{ConnectivityManager.TYPE_MOBILE_MMS, simSlot})).intValue();
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getMmsType", e});
            }
        }
        
        // Fixed mapping: slot 0 or negative keeps TYPE_MOBILE_MMS, and any positive slot becomes
        // 21.
        if (simSlot > 0) {
            msimVersion = 21;
        }
        
        return msimVersion;
    }

    @Override
    public int getMobileType(int simSlot) {
        
        // Starts at 0, the value of ConnectivityManager.TYPE_MOBILE. It is translated per slot
        // when isEmSIM holds; otherwise a positive slot becomes 20.
        int msimVersion = 0;
        
        if (isEmSIM) {
            try {
                return (Integer) ReflecterHelper.invokeStaticMethod(
                        "android.net.MultiSimConnectivityManager",
                        "getTypeMobileFromSimSlot",
                        new Object[]{msimVersion, simSlot});
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getMobileType", e});
            }
        }
        
        if (simSlot > 0) {
            msimVersion = 20;
        }
        
        return msimVersion;
    }

    @Override
    public NetworkInfo getNetworkInfo(int simSlot) {
        boolean isG9009 = DualSimUtils.getModel().toLowerCase(Locale.getDefault())
                .indexOf("g9009d") > -1;
        boolean isPrimary = (simSlot == 0);
        final ConnectivityManager connMgr = (ConnectivityManager) DualSimUtils.APPLICATION_CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // On g9009d both branches ask for getMmsMobileType(simSlot): slot 0 gives TYPE_MOBILE_MMS
        // and other slots give 26. Other models always query TYPE_MOBILE_MMS. No exception
        // handling wraps these calls.
        if (isG9009) {
        	if(isPrimary){
        		return connMgr.getNetworkInfo(getMmsMobileType(simSlot));
        	}else{
        		return connMgr.getNetworkInfo(getMmsMobileType(simSlot));
        	}
        } else {
        	return connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
        }
    }

    @Override
    public int getPhoneState(Context context, int simSlot) {

        // Falls back to CALL_STATE_IDLE when the manager is null or getCallState throws.
        int ret = TelephonyManager.CALL_STATE_IDLE;
        try {
            ret = getMSimTelephonyManager(simSlot).getCallState();
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "getPhoneState:simSlotPos", simSlot, e});
        }
        return ret;

    }

    @Override
    public Uri getSimContactUriBySimslot(int simSlot) {
        // Slot 0 or negative reads the first card's ADN contacts; any positive slot reads icc2.
        Uri simContactUri = simSlot <= 0 ? Uri.parse("content://icc/adn")
                : Uri.parse("content://icc2/adn");
        return simContactUri;
    }

    @Override
    public String getSimOperator(int simId) {
        TelephonyManager mTm = null;
        // Only simId 1 reads the operator from the "phone2" service; every other id uses "phone".
        if (1 == simId) {
            mTm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
                    .getSystemService("phone2");
        } else {
            mTm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT
                    .getSystemService("phone");
        }
        return mTm.getSimOperator();
    }

    @Override
    public String getSimPhoneNumber(int simSlot) {
        String phoneNumber = null;
        // In Ds mode getLine1NumberDs is tried first. The fallback call sits outside any try, so
        // its exceptions reach the caller.
        if (isDs) {
            try {
                phoneNumber = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlot),
                        "getLine1NumberDs", new Object[]{simSlot});
                return phoneNumber;
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getSimPhoneNumber", e});
            }
        }
        phoneNumber = getMSimTelephonyManager(simSlot).getLine1Number();
        return phoneNumber;
    }

    @Override
    public int getSimPosByInComingIntent(Intent intent) {
        // Reads the "simSlot" extra, defaulting to 0, and compares it with the call-log values set
        // in init ("0" and "1"). Example: extra 0 matches mCallNetwork1 but not mCallNetwork2 and
        // returns 0; extra 1, or any other value, returns 1.
        int intExtra = intent.getIntExtra("simSlot", 0);

        if (mCallNetwork1.equals(String.valueOf(intExtra))
                && !mCallNetwork2.equals(String.valueOf(intExtra))) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public String getSmsSimCardTypeByIntent(Intent intent) {
        // Returns the raw "simSlot" extra as text, or "0" when it is absent.
        int intExtra = intent.getIntExtra("simSlot", 0);
        return String.valueOf(intExtra);
    }

    @Override
    protected ISms getmMSimSmsManager(int simSlot) {
        ISms result = null;

        // Only slot 1 uses "isms2"; all other slots use "isms". A missing service gives null,
        // which sendMultipartTextMessage reports as -1.
        if (simSlot == 1) {
            result = ISms.Stub
                    .asInterface(ServiceManager.getService("isms2"));
        } else {
            result = ISms.Stub.asInterface(ServiceManager.getService("isms"));
        }

        return result;
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        // Field names and values that mark the card in SMS, MMS and call-log records.
        // getSimPosByInComingIntent compares against the call values set here.
        mMsgExtraField = "sim_slot";
        mMsgNetwork1 = "0";
        mMsgNetwork2 = "1";

        // 彩信发送时，电话卡定义的字段
        mMmsExtraField = "sim_slot";
        mMMsNetwork1 = "0";
        mMMsNetwork2 = "1";

        // 通话记录中，电话卡定义的字段
        mCallLogExtraField = "sim_id";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";

        // Probes the SMS content provider for a sim_id column before assigning the message field
        // names.
        if (DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT,
                Telephony.Sms.CONTENT_URI, "sim_id") != 0) {
            // 短信以及彩信中用来区分卡的数据库字段
            mMsgExtraField = "sim_slot";
            mMmsExtraField = "sim_slot";
        }
    }

    /**
     * Reports MMS as available for every slot without checking anything.
     */
    @Override
    public boolean isMmsNetworkAvailable(int simSlot) {
        return true;
    }

    @Override
    public boolean isServiceAvaliable(int simSlot) {
        // False whenever the per-slot binder is null or its lookup throws. Otherwise the result is
        // the radio state for the calling package, and a RemoteException leaves it false.
        boolean isAvailable = false;
        ITelephony telephony;
        try {
            telephony = getITelephonyMSim(simSlot);
            if (telephony == null) {
                return isAvailable;
            }
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable:simSlot", simSlot, e});
            return isAvailable;
        }

        try {
            isAvailable = telephony.isRadioOn(DualSimUtils.APPLICATION_CONTEXT.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            Log.w("DaulSim", new Object[]{TAG, "isServiceAvaliable:simSlot",
                    simSlot, e});
        }

        return isAvailable;
    }

    @Override
    public boolean isSimStateIsReady(int simSlot) {
        // True only when the slot manager exists and reports SIM_STATE_READY; a null manager or
        // any exception gives false.
        boolean ret = false;
        try {
            TelephonyManager telephonyManager = getMSimTelephonyManager(simSlot);
            if (telephonyManager != null) {
                if (TelephonyManager.SIM_STATE_READY == telephonyManager
                        .getSimState()) {
                    ret = true;
                }
            }
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "isSimStateIsReady:simSlot", simSlot, e});
        }
        return ret;
    }

    public void listenPhoneStateChange(PhoneStateListener listener, int state) {
        try {
            // In Ds mode the listener is registered with listenDs on each slot's manager, passing
            // the slot index. If either call throws, the code falls back to plain listen on both
            // managers, and failures there are only logged.
            if (isDs) {
                try {
                    // 添加PhoneStateListener监听
                    ReflecterHelper.invokeMethod(getMSimTelephonyManager(0),
                            "listenDs", new Object[]{0, listener, state});
                    ReflecterHelper.invokeMethod(getMSimTelephonyManager(1),
                            "listenDs", new Object[]{1, listener, state});
                    return;
                } catch (Throwable e) {
                    Log.w("DaulSim", new Object[]{TAG, "listenPhoneStateChanged", e});
                }
            }
            getMSimTelephonyManager(0).listen(listener, state);
            getMSimTelephonyManager(1).listen(listener, state);
        } catch (Throwable e) {
            Log.w("DaulSim", new Object[]{TAG, "listenPhoneStateChange", e});
        }

    }

    @Override
    public int sendMultipartTextMessage(String destAddr, String scAddr,
            ArrayList<String> texts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int simSlot) {
        // Return codes: 0 on the normal path, -1 for an empty destination, empty texts or a
        // missing ISms binder, and -4 when both the subscriber call and the legacy call fail.
        int ret = 0;

        if (TextUtils.isEmpty(destAddr) || texts.size() == 0) {
            ret = -1;
        } else {
            ISms iccISms = getmMSimSmsManager(simSlot);
            if (iccISms != null) {
                // A single part goes through sendTextForSubscriber with only the first sent and
                // delivery intent, each null when its list is null or empty.
                if (texts.size() <= 1) {
                    PendingIntent sentIntent = null;
                    PendingIntent deliveryIntent = null;

                    if (null != sentIntents && sentIntents.size() > 0) {
                        sentIntent = sentIntents.get(0);
                    }

                    if (deliveryIntents != null && deliveryIntents.size() > 0) {
                        deliveryIntent = deliveryIntents.get(0);
                    }

                    try {
                        // The slot is resolved to a subscription id first. If this call throws
                        // anything, the reflective legacy sendText without a subscription is
                        // tried.
                        iccISms.sendTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlot), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, 
                                destAddr, 
                                scAddr, 
                                texts.get(0), 
                                sentIntent, 
                                deliveryIntent, true, 0L);
                    } catch (Throwable e) {
                        try {
                            ReflecterHelper.invokeMethod(iccISms,
                                    "sendText",
                                    new Object[]{DualSimUtils.APPLICATION_CONTEXT.getPackageName(),
                                    destAddr,
                                    scAddr, 
                                    texts.get(0), 
                                    sentIntent,
                                    deliveryIntent});
                        } catch (Throwable e2) {
                            ret = -4;
                            Log.w("DaulSim", new Object[]{TAG,
                                    "sendText2:simSlotPos", simSlot, e2});
                        }
                    }

                } else {
                    try {
                        // Several parts pass the whole intent lists unchanged. Only an Exception
                        // triggers the legacy path here; an Error propagates.
                        iccISms.sendMultipartTextForSubscriber(SubscriptionManager.getSubscriptionId(simSlot), DualSimUtils.APPLICATION_CONTEXT.getPackageName(), null, 
                                destAddr, 
                                scAddr, 
                                texts,
                                sentIntents, 
                                deliveryIntents, true, 0L);
                    } catch (Exception e) {
                        // These types name the List-typed signature of the legacy
                        // sendMultipartText for the reflective lookup, since the arguments
                        // themselves are ArrayLists.
                        Class<?>[] paramTypes = {String.class, String.class, String.class,
                                List.class, List.class, List.class};
                        try {
                            ReflecterHelper.invokeMethod(iccISms,
                                    "sendMultipartText",
                                    paramTypes,
                                    new Object[]{DualSimUtils.APPLICATION_CONTEXT.getPackageName(),
                                    destAddr,
                                    scAddr, 
                                    texts, 
                                    sentIntents,
                                    deliveryIntents});
                        } catch (Exception e2) {
                            ret = -4;
                            Log.w("DaulSim", new Object[]{TAG, "sendMultipartTextMessage:simSlotPos", simSlot, e2});
                        }
                    }

                }
            } else {
                ret = -1;
            }
        }

        return ret;
    }

}
