/*
 * Tries KTouch adapters V2, base and V1, then common W1 and W2, returning the first non-null
 * detect result, or null when none matches.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;

/**
 * KTouch检测器
 */
public class KTouchDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean checkAllField) {
		DualSimInterface dualSim = new KTouchDualSimV2().detect(context, checkAllField);
		if (null == dualSim) {
			dualSim = new KTouchDualSim().detect(context, checkAllField);
		}
		if (null == dualSim) {
			dualSim = new KTouchDualSimV1().detect(context, checkAllField);
		}
		if (null == dualSim) {
			dualSim = new CommonDualSimW1().detect(context, checkAllField);
		}
		if (null == dualSim) {
			dualSim = new CommonDualSimW2().detect(context, checkAllField);
		}
		return dualSim;
	}
}
