/*
 * Wraps a dual-SIM detector behind a lazily created singleton and answers how many SIMs are usable
 * and whether a multi-SIM interface can be used. Detection runs once, in the private constructor,
 * and its result sits in a static field that every caller shares until release clears both it and
 * the instance. When detection yields no interface, getMultiSimInterface falls back to
 * uploadMobileInfo. That method sends device details on a new thread at most once per saved
 * setting.
 */
package com.cyrovio.cloudcontacts.f.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cn21.dualsim.DualSimDetector;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.common.DualSimUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

public class SimManager {
    private static SimManager instance;
    /**
     * When false, getAvailableSimCount returns -1 and getMultiSimInterface returns null without
     * touching the detector.
     */
    private static boolean dualSimEnabled = true;

    private static DualSimInterface dualSimInterface;

    private SimManager(Context context) {
        // The application context is stored rather than the passed one, so this static field does
        // not keep a shorter-lived context alive.
        DualSimUtils.APPLICATION_CONTEXT = context.getApplicationContext();
        dualSimInterface = DualSimDetector.detectSimModel(context, false);
    }

    public static SimManager getInstance(Context context) {
        // Creation is locked so concurrent first calls build only one instance; on later calls the
        // passed context is ignored.
        synchronized (SimManager.class) {
            if (instance == null) {
                instance = new SimManager(context);
            }
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a new instance and runs detection again.
     */
    public static void release() {
        dualSimInterface = null;
        instance = null;
    }

    public static int getAvailableSimCount(Context context) {
        if (dualSimEnabled) {
            DualSimInterface dsi = getInstance(context).getDualSimInterface();
            if (dsi != null)
                return dsi.countAvailableSim();
        }
        // -1 means unknown: either dual-SIM support is off or detection found no interface, which
        // is distinct from a real count of 0.
        return -1;
    }

    private DualSimInterface getDualSimInterface() {
        return dualSimInterface;
    }

    /**
     * Gets the DualSimInterface when at least two SIMs are available, otherwise null.
     * If no interface was detected, the mobile info is uploaded and null is returned.
     *
     * @param context android.content.Context
     */
    public static DualSimInterface getMultiSimInterface(final Context context) {
        if (dualSimEnabled) {
            DualSimInterface dsi = getInstance(context).getDualSimInterface();
            if (dsi != null) {
                // For example, a count of 1 yields null, the same result as when nothing was
                // detected.
                if (dsi.countAvailableSim() >= 2) {
                    return dsi;
                } else {
                    return null;
                }
            } else {
                uploadMobileInfo(context);
                return null;
            }
        }
        return null;
    }

    /**
     * Uploads user machine information
     *
     * @param context android.content.Context
     */
    public static void uploadMobileInfo(final Context context) {
        // An offline call returns before the flag is saved, so a later call can still upload.
        if (!HttpUtil.isNetworkAvailable(context)) {
            return;
        }
        SettingManager sm = new SettingManager(context);
        if (sm.getBooleanParam("isUploadMobileInfo", false)) {
            return;
        }
        // The flag is saved before the thread starts, so this method never tries again even if
        // that upload fails.
        sm.saveBooleanParam("isUploadMobileInfo", true);
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        String account = new String(Base64.decode(sm.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
        String osVersion = "Android " + Build.VERSION.RELEASE;

        // The network call runs on a new thread, so callers, including getMultiSimInterface,
        // return without waiting for it.
        new Thread(new MobileInfoUploader(context, account, deviceId, model, osVersion)).start();
    }

}
