/*
 * Tries three model-specific dual-SIM implementations in a fixed order and returns the first
 * non-null result, or null when none match; the order decides which one wins when several would
 * match.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;

public class HisenseDetector implements IDualDetector{

	@Override
	public DualSimInterface detect(Context context, boolean callDetail) {
		DualSimInterface autoCom = new HisenseDualSimW().detect(context, callDetail);
		
		if (autoCom == null){
			autoCom = new HisenseDualSim().detect(context, callDetail);
		}
		if (autoCom == null){
			autoCom = new HisenseDualSimW1().detect(context, callDetail);
		}
		return autoCom;
	}

}
