/*
 * Chooses a dual-SIM implementation by lowercase model substring: two models map straight to one
 * implementation each, and any other model tries three implementations in turn, keeping the first
 * non-null detect result.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

public class MotoDetector implements IDualDetector {
	@Override
	public DualSimInterface detect(Context context, boolean bForceRedect) {
		String MODEL = DualSimUtils.getModel();
		// A null model is treated as empty, so it takes the three-way fallback chain.
		MODEL = (MODEL == null) ? "" : MODEL;
		MODEL = MODEL.toLowerCase();
		DualSimInterface dualSim = null;
		// xt390 mtk solution. 
		if (MODEL.indexOf("xt390") > -1) {
			dualSim = new MTKDualSim().detect(context, bForceRedect);
		} else if (MODEL.indexOf("xt532") > -1) {
			dualSim = new KTouchDualSim().detect(context, bForceRedect);
		}
		else {
			dualSim = new MotoDualSim2().detect(context, bForceRedect);
			if (dualSim == null) {
				dualSim = new MotoDualSim().detect(context, bForceRedect);
			}
			if (dualSim == null) {
				dualSim = new MotoDualSim1().detect(context, bForceRedect);
			}	
		}

		return dualSim;
	}
}
