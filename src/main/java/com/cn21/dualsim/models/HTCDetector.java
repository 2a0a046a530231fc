/*
 * Tries a model-specific dual-SIM class first and, when it returns null, falls back to
 * CommonDualDetector's result.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;

public class HTCDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean callDetail) {
		DualSimInterface autoCom = new HTCDualSim().detect(context, callDetail);
		if (autoCom == null){
			autoCom = new CommonDualDetector().detect(context, callDetail);
		}
		return autoCom;
		
	}

}
