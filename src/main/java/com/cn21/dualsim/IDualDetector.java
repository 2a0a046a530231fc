package com.cn21.dualsim;

import android.content.Context;

/**
 * To be implemented by the modules which detect the dual sim setup of a
 * device
 * 
 */
public interface IDualDetector {
	/**
	 * Detect the sim details
	 * 
	 * @param context
	 *            the app context
	 * @param isRealCheck
	 *            detection flag
	 * @return DualSimInterface object or null if nothing was recognized
	 */
	public DualSimInterface detect(Context context, boolean isRealCheck);
}
