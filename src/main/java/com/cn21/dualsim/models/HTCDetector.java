package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;

/**
 * Tries the HTC adapter first and falls back to the generic detector when it doesn't match.
 */
public class HTCDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context paramContext, boolean callDetail) {
		DualSimInterface autoCom = new HTCDualSim().detect(paramContext, callDetail);
		if (autoCom == null){
			autoCom = new CommonDualDetector().detect(paramContext, callDetail);
		}
		return autoCom;
		
	}

}
