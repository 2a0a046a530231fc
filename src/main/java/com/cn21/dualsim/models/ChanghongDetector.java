/*
 * Chooses a dual-SIM adapter by trying the first Changhong implementation. Only when that one's
 * detect returns null does it return the second one's result, which may itself be null.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;

public class ChanghongDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean isDebug) {
		DualSimInterface ds = new ChanghongDualSim().detect(context, isDebug);

		if (ds == null) {
			ds = new ChanghongDualSim2().detect(context, isDebug);
			return ds;
		}

		return ds;
	}

}
