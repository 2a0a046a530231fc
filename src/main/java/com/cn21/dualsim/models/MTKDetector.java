/*
 * Chooses an MTK dual-SIM implementation by trying MTKDualSim first, and MtkMSimDualSim only if
 * that gives null. An exception in either attempt is logged and counts as no match, so null means
 * neither applies.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.util.Log;

public class MTKDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean isExtract) {
		DualSimInterface dual = null;
		try {
			dual = new MTKDualSim().detect(context, isExtract);
		} catch (Throwable e) {
			Log.w("DaulSim","MTK Dual e=" , e);
		}

		if (null == dual) {
			try {
				dual = new MtkMSimDualSim().detect(context, isExtract);
			} catch (Throwable e) {
				e.printStackTrace();
				Log.w("DaulSim","MTK Dual2 e=" , e);
			}
		}

		return dual;
	}
}
