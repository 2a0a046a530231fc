/*
 * Picks a dual-SIM implementation for the running device by matching its manufacturer and model
 * strings against known vendors. detectSimModel reads both strings from DualSimUtils and
 * lowercases them. It then asks getSimModel for a vendor detector and returns that detector's
 * result directly. The MTK, common and HTC detectors run only when no vendor rule matches. No
 * state is kept between calls, since each call builds new detector objects.
 */
package com.cn21.dualsim;

import android.content.Context;

import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.models.AsusDualSim;
import com.cn21.dualsim.models.BaiduDualSim;
import com.cn21.dualsim.models.ChanghongDetector;
import com.cn21.dualsim.models.CommonDualDetector;
import com.cn21.dualsim.models.CommonDualSimW1;
import com.cn21.dualsim.models.CoolPadDetector;
import com.cn21.dualsim.models.HTCDetector;
import com.cn21.dualsim.models.HisenseDetector;
import com.cn21.dualsim.models.HuaWeiDetector;
import com.cn21.dualsim.models.KTouchDetector;
import com.cn21.dualsim.models.LGDualSim;
import com.cn21.dualsim.models.LenovoDetector;
import com.cn21.dualsim.models.MSimDualSim;
import com.cn21.dualsim.models.MSimDualSimW1;
import com.cn21.dualsim.models.MTKDetector;
import com.cn21.dualsim.models.SamsungDetector;
import com.cn21.dualsim.models.ZTEDetector;

import java.util.Locale;

/**
 * This class manages the detection of dual sim details
 * 
 */
public class DualSimDetector {
	/**
	 * Detects the sim details. When no detector matches the device, the MTK,
	 * common and HTC detectors are tried in turn.
	 * 
	 * @param context
	 *            the app context
	 * @param loadData
	 *            flag passed on to the chosen detector
	 * @return dual sim object, or null if nothing was detected
	 */
	public static DualSimInterface detectSimModel(Context context,
			boolean loadData) {
		// Both strings are lowercased before matching because every rule in getSimModel compares
		// against lowercase literals.
		String manufacturer = DualSimUtils.getManufaturer();
		String model = DualSimUtils.getModel();

		IDualDetector dualDetector = null;

		DualSimInterface dualSimModel = null;
		// If either string is null, no detector is tried at all and the method returns null.
		if (manufacturer != null && model != null) {
			dualDetector = getSimModel(
					manufacturer.toLowerCase(Locale.getDefault()),
					model.toLowerCase(Locale.getDefault()));
			if (dualDetector != null) {
				// A matched vendor detector's result is returned even when it is null. The
				// fallback chain below runs only when no vendor rule matched.
				dualSimModel = dualDetector.detect(context, loadData);
			} else {
				dualSimModel = new MTKDetector().detect(context, loadData);
				if (dualSimModel == null) {
					dualSimModel = new CommonDualDetector().detect(context,
							loadData);
				}
				if (dualSimModel == null) {
					dualSimModel = new HTCDetector().detect(context, loadData);
				}
			}
		}
		return dualSimModel;
	}

	/**
	 * Returns the detector for the first rule that matches, so order matters: exact manufacturer
	 * names come first, then substring tests. For example, a manufacturer of "lg-p700" reaches the
	 * st21i/lg-p700 test and yields MSimDualSim before the broader "lg" test further down. Expects
	 * lowercase input and returns null when nothing matches.
	 */
	public static IDualDetector getSimModel(String manufacturer, String model) {

		if ("zte".equals(manufacturer)) {
			return new ZTEDetector();
		} else if ("yulong".equals(manufacturer)
				|| "coolpad".equals(manufacturer)) {
			return new CoolPadDetector();
		} else if ("hisense".equals(manufacturer)) {
			return new HisenseDetector();
		} else if ("htc".equals(manufacturer)) {
			return new HTCDetector();
		} else if ("huawei".equals(manufacturer)) {
			return new HuaWeiDetector();
		} else if ("lenovo".equals(manufacturer)) {
			return new LenovoDetector();
		} else if ("baidu".equals(manufacturer) || "bl".equals(manufacturer)) {
			return new BaiduDualSim();
		} else if ("haier".equals(manufacturer)) {
			return new CommonDualSimW1();
		} else if ("samsung".equals(manufacturer)) {
			return new SamsungDetector();
		} else if ("k-touch".equals(manufacturer) || model.indexOf("k-touch") > -1) {
			return new KTouchDetector();
		} else if (manufacturer.indexOf("la-") > -1) {
			return new ChanghongDetector();
		} else if (manufacturer.indexOf("st21i") > -1
				|| manufacturer.indexOf("lg-p700") > -1) {
			return new MSimDualSim();
		} else if (manufacturer.indexOf("m35c") > -1) {
			return new MSimDualSimW1();
		} else if ("baidu".equals(manufacturer) || "bl".equals(manufacturer)) {
			return new BaiduDualSim();
		} else if (manufacturer.indexOf("lg") > -1) {
			return new LGDualSim();
		} else if ("sprd".equals(manufacturer) || "bird".equals(manufacturer)) {
			return new CommonDualSimW1();
		} else if (manufacturer.indexOf("asus") > -1) {
			return new AsusDualSim();
		}
		return null;
	}
}
