/*
 * Chooses and builds the ITelephony implementation for the running device. getActiveTelephony
 * compares Build.MODEL and Build.MANUFACTURER against a fixed table from loadDeviceInfo and stores
 * the matched class name in preferences under dualsim_class. It then instantiates that class
 * through its Context constructor. The stored preference is the value actually used, so a name
 * saved earlier still applies when nothing matches now. A null result means there is no usable
 * class name or construction failed.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.content.Context;
import android.os.Build;

import com.cn21.openapi.util.helper.StringUtil;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 双卡电话工厂，不同的手机拨打电话实现统一
 */
public class TelePhoneFactory {

    /**
     * One table row. The fully qualified ITelephony class name is what gets instantiated; matching
     * looks only at the map key and mModelFullname.
     */
    public static class DeviceInfo {
        public final String mManufactor;
        public final String mModelFullname;
        public final String mModelKeyword;
        public final String mDualSimTelephonyClass;
        public DeviceInfo(String manufacturer,String modelFullname, String modelKeyword, String dualSimTelephonyClass){
            this.mManufactor = manufacturer;
            this.mModelFullname = modelFullname;
            this.mModelKeyword = modelKeyword;
            this.mDualSimTelephonyClass = dualSimTelephonyClass;
        }
    }

	public static ITelephony getActiveTelephony(Context context) {
        final SettingManagerUtils sharedpreferences = new SettingManagerUtils(context);

        // The table scan runs only while this flag is false. When it is true, the stored class
        // name is used directly.
        Boolean isDualSimDetected = sharedpreferences.getParam("is_dualsim_detected", false);
        String className = "";
        if(!isDualSimDetected ) {
            final String prodcutManufacturor = Build.MANUFACTURER;
            final String productModelName = Build.MODEL;
            HashMap<String, DeviceInfo> devicesCapableCall = loadDeviceInfo();
            // Each matching entry overwrites dualsim_class, so when several match, the last in
            // HashMap iteration order wins. Example: Build.MODEL GT-N7102 equals key GT-N7102 and
            // saves the DualSimForSansung name; Huawei G730-C00 matches the g730 entry through its
            // full name.
            for (Map.Entry<String, DeviceInfo> entry : devicesCapableCall.entrySet()) {
                //检测型号or厂商: 当key/fullname与型号相同或者key与厂商相同。
                if(    entry.getKey().equalsIgnoreCase(productModelName)
                    || entry.getValue().mModelFullname.equalsIgnoreCase(Build.MODEL)
                    || entry.getKey().equalsIgnoreCase(prodcutManufacturor)){
                    DeviceInfo deviceInfo = entry.getValue();
                    className = deviceInfo.mDualSimTelephonyClass;
                    sharedpreferences.saveParam("dualsim_class", className);
                }
            }
        }
        // Read back from preferences instead of taken from the local variable, so the empty
        // default covers both a failed match and nothing ever saved.
        className = sharedpreferences.getParam("dualsim_class", "");
        if (StringUtil.isEmpty(className)) {
            // Clearing the flag makes the next call scan the table again.
            sharedpreferences.saveParam("is_dualsim_detected", false);
            return null;
        } else {
            try {
                // The class must have a public constructor that takes exactly one Context. Any
                // reflection failure is printed and falls through to return null.
                Class<?> clazz = Class.forName(className);
                Class[] paramTypes = new Class[1];
                paramTypes[0] = Context.class;
                Constructor<?> constructor = clazz
                        .getConstructor(paramTypes);
                Object[] args = new Object[1];
                args[0] = context;
                return (ITelephony) constructor.newInstance(args);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
		return null;
    }


    /**
     * Builds a new map on each call. Keys are model strings compared case-insensitively, so b199
     * also matches B199.
     */
    private static HashMap<String, DeviceInfo> loadDeviceInfo() {
        HashMap<String, DeviceInfo> devices = new HashMap<>();
        DeviceInfo  deviceinfo_huawei_B199 = new DeviceInfo(
                "HuaWei",
                "Huawei B199",
                "b199",
                DualSimForHuawei.class.getName());
        devices.put("b199", deviceinfo_huawei_B199);

        DeviceInfo deviceinfo_huaweib_G730 = new DeviceInfo(
                "HuaWei",
                "Huawei G730-C00",
                "G730-C00",
                DualSimForHuawei.class.getName());
        devices.put("g730", deviceinfo_huaweib_G730);

        DeviceInfo deviceinfo_lenovoa_A86e = new DeviceInfo(
                "LENOVO",
                "Lenovo A860e",
                "A860e",
                DualSimForLenovo.class.getName());
        devices.put("A860e", deviceinfo_lenovoa_A86e);

        DeviceInfo deviceinfo_coolpad_5950 = new DeviceInfo(
                "YuLong",
                "Coolpad 5950",
                "5950",
                DualSimForLenovo.class.getName());
        devices.put("5950", deviceinfo_coolpad_5950);

        DeviceInfo deviceinfo_coolpad_GTN7102 = new DeviceInfo(
                "samsung",
                "samsung GT-N7102",
                "GT-N7102",
                DualSimForSansung.class.getName());
        devices.put("GT-N7102", deviceinfo_coolpad_GTN7102);

        return devices;
    }
}
