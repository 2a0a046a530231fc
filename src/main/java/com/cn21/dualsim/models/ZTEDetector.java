/*
 * Picks a dual-SIM implementation from the lowercased device model. Known model substrings choose
 * which detector to try first, then a fixed fallback chain runs until a detect call returns
 * non-null.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

/**
 * 通用的中兴标准Dualsim
 * 
 */
public class ZTEDetector implements IDualDetector {

	/**
	 * Models containing "zte-t u880" return null at once and skip every fallback. Otherwise the
	 * first group that matches decides the first attempt; for example, model "V970" lowercases to
	 * "v970" and tries MTKDualSim first. If that gives null, the chain below runs in order and the
	 * first non-null result wins, so earlier entries take precedence; if all of them fail, the
	 * result is null.
	 */
	public DualSimInterface detect(Context context, boolean isDebug) {
		
		DualSimInterface dualSim = null;
		String model = DualSimUtils.getModel().toLowerCase();
		if (model.indexOf("zte-t u880") > -1) {
			return dualSim;
		} else if (model.indexOf("v970") > -1 || model.indexOf("v889s") > -1 || model.indexOf("v889m") > -1 || model.indexOf("v987") > -1
				|| model.indexOf("n983") > -1 || model.indexOf("v967s") > -1 || model.indexOf("n986") > -1) {
			dualSim = new MTKDualSim().detect(context, isDebug);
		} else if (model.indexOf("n855d") > -1 || model.indexOf("v788d") > -1 || model.indexOf("v889d") > -1 
				|| model.indexOf("v955") > -1 || model.indexOf("n880g") > -1|| model.indexOf("n880f") > -1 || model.indexOf("v889f") > -1) {
			dualSim = new ZTEDualSimV2().detect(context, isDebug);
			if (dualSim == null)
				dualSim = new ZTEDualSimW2().detect(context, isDebug);
		} else if (model.indexOf("v956") > -1 || model.indexOf("n980") > -1) {
			dualSim = new ZTEDualSimV1().detect(context, isDebug);
		} else if (model.indexOf("u793") > -1 || model.indexOf("u808") > -1) {
			dualSim = new CommonDualSimW1().detect(context, isDebug);
		}
		
		if (dualSim == null)
			dualSim = new ZTEDualSim().detect(context, isDebug);
		
		if (dualSim == null)
			dualSim = new ZTEDualSimV2().detect(context, isDebug);
		if (dualSim == null)
			dualSim = new ZTEDualSimW2().detect(context, isDebug);
		if (dualSim == null)
			dualSim = new ZTEDualSimV1().detect(context, isDebug);
		if (dualSim == null)
			dualSim = new CommonDualDetector().detect(context, isDebug);
		if (dualSim == null)
			dualSim = new ZTEDualSimV3().detect(context, isDebug);
		if (dualSim == null)
			dualSim = new MTKDetector().detect(context, isDebug);
		return dualSim;		
	}


	
}
