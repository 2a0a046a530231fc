/*
 * Chooses a Samsung dual-SIM adapter by matching the lowercased device model against known model
 * strings and running the matching adapter's detect with the same context and fill flag. Only
 * gt-s6352 needs an exact match; the other models match as substrings. Whatever the model branch
 * returns, a null result then goes through a fixed chain of adapters, and the first non-null
 * result is returned. The method returns null only if every adapter declines.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

/**
 * SAMSUNG 机型判断
 */
public class SamsungDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean fill) {

		DualSimInterface instance = null;

		String lowerModel = DualSimUtils.getModel().toLowerCase();
		if (lowerModel.equals("gt-s6352")||lowerModel.indexOf("gt-s6102")>-1) {
			instance = new SamsungDualSimW2().detect(context, fill);
		} else if (lowerModel.indexOf("i9082") > -1||lowerModel.indexOf("s5282")>-1||lowerModel.indexOf("i9152")>-1) {
			instance = new SamsungDualSim2().detect(context, fill);
		} else if(lowerModel.indexOf("s7562") > -1||lowerModel.indexOf("s7572")>-1
				||lowerModel.indexOf("i8262d")>-1
				||lowerModel.indexOf("i9192")> -1){
			instance = new SamsungDualSimW().detect(context, fill);
			if(instance == null){
				instance = new SamsungDualSimW3().detect(context, fill);
			}
		} else if(lowerModel.indexOf("i8552")> -1){
			instance = new SamsungDualSimW4().detect(context, fill);
		} else if(lowerModel.indexOf("w2013")> -1){
			instance = new SamsungDualSim3().detect(context, fill);
		}

		// The fallback chain also runs for models that matched a branch. An adapter that already
		// declined is tried again, for example SamsungDualSimW after an s7562 match.
		if(instance == null){
			instance = new SamsungDualSim().detect(context, fill);
		}
		
		if (null == instance) {
			instance = new SamsungDualSimW().detect(context, fill);
		}
		if (null == instance) {
			instance = new SamsungDualSimW3().detect(context, fill);
		}

		if (null == instance) {
			instance = new SamsungDualSim2().detect(context, fill);
		}
		
		if (null == instance) {
			instance = new SamsungDualSimW2().detect(context, fill);
		}

		if(null == instance){
			instance = new SamsungDualSim1().detect(context, fill);
		}
		
		if(null == instance){
			instance = new SamsungDualSim3().detect(context, fill);
		}

		return instance;
	}

}
