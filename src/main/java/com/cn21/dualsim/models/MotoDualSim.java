package com.cn21.dualsim.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.cn21.dualsim.common.AbstractDualSim;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.common.ServiceManager;
import com.cn21.dualsim.util.Log;
import com.cn21.dualsim.util.ReflecterHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MotoDualSim extends AbstractDualSim {

    /**
     * Serves two purposes: it is the key of the call intent extra, and it is the system-service
     * name, with "2" appended to reach the second card's manager.
     */
    private final String PHONE_EXTR = "phone";
    private String mNetworkFeatureGsm = "enableMMS-GSM";
    private String mNetworkFeatureCdma = "enableMMS-CDMA";

    //XT928/XT882/XT800+ use enableMMS2 (GSM) and enableMMS (CDMA) as MMS network features
    {

        // Matches the model string as a lowercase substring anywhere, so "xt800+" needs its plus
        // sign to match.
        if (DualSimUtils.getModel().toLowerCase().indexOf("xt928") > -1
                || DualSimUtils.getModel().toLowerCase().indexOf("xt882") > -1
                || DualSimUtils.getModel().toLowerCase().indexOf("xt800+") > -1) {
            mNetworkFeatureGsm = "enableMMS2";
            mNetworkFeatureCdma = "enableMMS";
        }
    }

    @Override
    public boolean call(Context context, String number, int simSlot) {
        // Stays true unless startActivity throws, so success only means the call activity was
        // launched.
        boolean wasSuccess = true;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        // A slot of -1 adds no "phone" extra, which leaves the choice of network to the dialer;
        // slot 1 adds "phone"="GSM".
        if (-1 != simSlot) {
            intent.putExtra(PHONE_EXTR, this.getNetWorkNameBySimSlot(simSlot));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            Log.w("DaulSim", new Object[]{t + "slot:" + simSlot});
            wasSuccess = false;
        }

        return wasSuccess;
    }

    public String getNetWorkNameBySimSlot(int simSlot) {
        // Any slot other than 0 or 1, including -1, maps to "UNKNOWN".
        return simSlot == 0 ? "CDMA" : (simSlot == 1 ? "GSM" : "UNKNOWN");
    }

    @Override
    public String getGsmSmsReceivedAction() {
        // Received messages for the second card arrive under this action rather than the standard
        // SMS_RECEIVED.
        return "android.provider.Telephony.SMS_RECEIVED_2";
    }

    @Override
    protected void init() {
        // The call log tags slot networks as "1" and "2", while the SMS and MMS fields use the
        // opposite numbering; the MMS column name reuses the SMS one ("mode").
        mCallLogExtraField = "network";
        mMsgExtraField = "mode";
        mCallNetwork2 = "2";
        mCallNetwork1 = "1";
        mMsgNetwork2 = "1";
        mMMsNetwork2 = "1";

        mMsgNetwork1 = "2";
        mMMsNetwork1 = "2";
        mMmsExtraField = mMsgExtraField;
    }

    @Override
    public int getDataState(int simSlot) {
        int dataState = -1;
        try {
            // Goes through getMSimTelephonyManager(int), which may redirect to slot 0. If the call
            // fails or its result cannot be unboxed, the -1 sentinel is kept.
            dataState = (Integer) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlot), "getDataState");
        } catch (Throwable e) {
            Log.d("DaulSim", new Object[]{TAG, "getDataState e=" + e});
        }
        return dataState;
    }

    /**
     * Gets the default data mode: 1 for CDMA, 0 for GSM or anything else
     *
     * @param pos
     * @return
     */
    public int getDefaultDataModeForXTSpecial(int pos) {
        // The pos argument is only logged. For example, "cdma" gives 1, and "gsm", a missing
        // setting or any other text such as "lte" gives 0.
        String datanetwork = Settings.System.getString(DualSimUtils.APPLICATION_CONTEXT.getContentResolver(), "default_data_network");
        Log.d(TAG, new Object[]{"getMmsNetworkFeatureForXTSpecial pos=" + pos + " datanetwork=" + datanetwork});
        if (datanetwork == null || datanetwork.equals("gsm")) {
            return 0;
        } else if (datanetwork.equals("cdma")) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getCallDbAddedFieldValue(int pos) {
        // the slot-to-network mapping is swapped from SDK 8 on
        if (DualSimUtils.getSDKVersion() < Build.VERSION_CODES.FROYO) {
            // For example, on SDK 7 pos 0 gives mCallNetwork1 ("1"), while from SDK 8 on pos 0
            // gives mCallNetwork2 ("2"); any pos other than 0 or 1 gives null.
            if (pos == 0) {
                return mCallNetwork1;
            } else if (pos == 1) {
                return mCallNetwork2;
            }
        } else {
            if (pos == 0) {
                return mCallNetwork2;
            } else if (pos == 1) {
                return mCallNetwork1;
            }
        }
        return null;
    }

    @Override
    public List<Integer> getAvailableSimPosList() {
        List<Integer> simPosList = new ArrayList<Integer>();
        // Lists the ready slots in ascending order; the list is empty when no card is ready.
        int simSlotCount = getSimSlotNum();
        for (int i = 0; i < simSlotCount; i++) {
            if (isSimStateIsReady(i)) {
                simPosList.add(i);
            }
        }
        return simPosList;
    }

    @Override
    public ISms getmMSimSmsManager(int simSlot) {
        String serviceName;
        ISms smsMgr = null;
        // Only slots 0 and 1 get a service name; any other slot returns null without a lookup.
        switch (simSlot) {
            case 0:
                serviceName = "isms";
                break;

            case 1:
                TelephonyManager tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
                // When the primary SIM is ready and GSM, the primary "isms" service already serves
                // the GSM card, so slot 1 uses it instead of "isms2".
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState() && TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType()) {
                    serviceName = "isms";
                } else {
                    serviceName = "isms2";
                }
                break;

            default:
                return null;
        }

        try {
            // Resolves the hidden android.os.ServiceManager by reflection; any failure is logged
            // and leaves smsMgr null.
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            if (m != null) {
                IBinder b = (IBinder) m.invoke(null, serviceName);
                smsMgr = ISms.Stub.asInterface(b);
            }
        } catch (Throwable t) {
            Log.w("DaulSim", new Object[]{TAG, "getmMSimSmsManager t=" + t + " simslot=" + simSlot});
        }

        return smsMgr;
    }

    @Override
    public Uri getSimContactUriBySimslot(int simSlot) {
        // Slot 0, and any slot other than 1, use the primary "adn" table; slot 1 follows the same
        // ready-and-GSM rule as the SMS service choice.
        Uri uri = Uri.parse("content://icc/adn");
        if (1 == simSlot) {
            TelephonyManager tm = (TelephonyManager) DualSimUtils.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState() && TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType()) {
                uri = Uri.parse("content://icc/adn");
            } else {
                uri = Uri.parse("content://icc/adn2");
            }
        }
        return uri;
    }

    @Override
    public ITelephony getITelephonyMSim(int simSlot) {
        ITelephony itelephony = null;
        // With at most one available card, every slot gets the default ITelephony. With two, slot
        // 1 uses "phone2" and any other slot besides 0 gets null.
        if (simSlot == 0 || countAvailableSim() <= 1) {
            itelephony = DualSimUtils.getITelephony();
        } else if (simSlot == 1) {
            IBinder ibinder = ServiceManager.getService("phone2");
            itelephony = ITelephony.Stub.asInterface(ibinder);
        }
        return itelephony;
    }

    @Override
    protected Object getMSimTelephonyManager(int simSlot) {
        // Normalizes the slot into an index of the two-element cache. For example, slot 5 with a
        // non-GSM primary becomes 1, and slot 1 with a ready GSM primary becomes 0.
        if (simSlot < 0 ||
                (DualSimUtils.getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY && DualSimUtils.getTelephonyManager().getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)) {
            simSlot = 0;
        }
        if (simSlot > 1) {
            simSlot = 1;
        }
        return getMSimTelephonyManager()[simSlot];
    }

    /**
     * Index 0 holds the "phone" service and index 1 the "phone2" service; it is built on first
     * use.
     */
    private Object[] mMSimTelephonyManager = null;

    private Object[] getMSimTelephonyManager() {
        if (mMSimTelephonyManager == null) {
            try {
                // The array is assigned before the lookups run, so if a lookup throws, the array
                // stays cached with null entries and the lookup is not retried.
                mMSimTelephonyManager = new Object[2];
                mMSimTelephonyManager[0] = DualSimUtils.APPLICATION_CONTEXT.getSystemService(PHONE_EXTR);
                mMSimTelephonyManager[1] = DualSimUtils.APPLICATION_CONTEXT.getSystemService(PHONE_EXTR + "2");
            } catch (Throwable e) {
                Log.w("DaulSim", new Object[]{TAG, "getMSimTelephonyManager e=", e});
            }
        }
        return mMSimTelephonyManager;
    }


    @Override
    public String getSimPhoneNumber(int simSlot) {
        String tel = null;
        try {
            // Uses the same slot redirection as getDataState, so slot 1 reads the primary manager
            // when the primary card is ready and GSM.
            tel = (String) ReflecterHelper.invokeMethod(getMSimTelephonyManager(simSlot), "getLine1Number");
        } catch (Throwable e) {
            Log.d("DaulSim", new String[]{TAG, "getSimPhoneNumber e=" + e});
        }
        return tel;
    }


    @Override
    public String getIMSI(int simSlot, Context context) {
        String imsi = null;
        // Holds the expected phone type, not a slot index: slot 0 or less expects CDMA, and
        // anything else expects GSM. When the default card is ready and of that type, its IMSI is
        // used.
        int slot = (simSlot <= 0) ? TelephonyManager.PHONE_TYPE_CDMA
                : TelephonyManager.PHONE_TYPE_GSM;
        TelephonyManager tm = DualSimUtils.getTelephonyManager();
        if (TelephonyManager.SIM_STATE_READY == tm.getSimState() && tm.getPhoneType() == slot) {
            imsi = DualSimUtils.getImsi();
        } else {
            // Only slot 1 has a fallback, through the "phone2" service, so a slot 0 mismatch
            // returns null. For example, slot 1 with a CDMA primary reads "phone2".
            if (1 == simSlot) {
                try {
                    Object phoneService = context.getSystemService(PHONE_EXTR + "2");
                    if (null != phoneService) {
                        // getDeclaredMethod sees only methods declared on the runtime class
                        // itself, and setAccessible allows calling one that is not public.
                        Method mtd = phoneService.getClass().getDeclaredMethod("getSubscriberId", (Class<?>[]) null);
                        if (null != mtd) {
                            mtd.setAccessible(true);
                            imsi = (String) mtd.invoke(phoneService, (Object[])null);
                        }
                    }
                } catch (Throwable t) {
                    Log.w("DaulSim", new Object[]{TAG, "getIMSI e=" + t});
                }
            }
        }
        return imsi;
    }
}
