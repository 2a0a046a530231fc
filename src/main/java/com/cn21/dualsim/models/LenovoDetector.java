/*
 * Picks a dual-SIM implementation for this vendor's phones by matching substrings of the device
 * model, then tries candidates in order until one detect call returns non-null. Model-specific
 * candidates run first, followed by a fixed fallback chain that ends with CommonDualDetector.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DualSimUtils;

public class LenovoDetector implements IDualDetector {

	@Override
	public DualSimInterface detect(Context context, boolean forceLower4_1) {
		DualSimInterface dualsimInterface = null;
		// A null or empty model becomes an empty string, which matches no substring and goes
		// straight to the fallback chain.
		String marcodeLowercase = DualSimUtils.getModel();
		if (TextUtils.isEmpty(marcodeLowercase)) {
			marcodeLowercase = "";
		}

		// This check runs before lowercasing, so only a model containing that exact lowercase text
		// skips all detection and returns null. An upper-case A370E goes through the normal path.
		if (marcodeLowercase.indexOf("a370e") == -1) {
			marcodeLowercase = marcodeLowercase.toLowerCase();

			if ((marcodeLowercase.indexOf("a278t") > -1) || (marcodeLowercase.indexOf("a390t") > -1) || (marcodeLowercase.indexOf("a376") > -1)) {
				// This result can be overwritten: a model that also matches a later branch
				// replaces it, even with null.
				dualsimInterface = new CommonDualSimW1().detect(context, forceLower4_1);
			}

			if (marcodeLowercase.indexOf("s868t") > -1) {
				dualsimInterface = new LenovoDualSimW1().detect(context, forceLower4_1);
			} else if ((marcodeLowercase.indexOf("s680") > -1) || (marcodeLowercase.indexOf("s850e") > -1)
					|| (marcodeLowercase.indexOf("a600e") > -1) || (marcodeLowercase.indexOf("a765e") > -1)
					|| (marcodeLowercase.indexOf("a820e") > -1) || (marcodeLowercase.indexOf("a580") > -1)
					|| (marcodeLowercase.indexOf("s870e") > -1) || (marcodeLowercase.indexOf("a706") > -1)
					|| (marcodeLowercase.indexOf("s686") > -1) || (marcodeLowercase.indexOf("a630e") > -1)) {
				// For example, Lenovo S680 lowercases to lenovo s680 and tries LenovoDualSim2,
				// then LenovoDualSim1. It reaches the fallback chain only if both return null.
				dualsimInterface = new LenovoDualSim2().detect(context, forceLower4_1);
				if (dualsimInterface == null) {
					dualsimInterface = new LenovoDualSim1().detect(context, forceLower4_1);
				}

			} else if (marcodeLowercase.indexOf("a780") > -1) {
				dualsimInterface = new LenovoDualSim2().detect(context, forceLower4_1);
				if (dualsimInterface == null) {
					dualsimInterface = new LenovoDualSim3().detect(context, forceLower4_1);
				}
			}

			// Fallback chain: each candidate runs only while nothing has matched, so the first
			// non-null result wins.
			if (dualsimInterface == null) {
				dualsimInterface = new MTKDualSim().detect(context, forceLower4_1);
			}

			if (dualsimInterface == null) {
				dualsimInterface = new LenovoDualSim2().detect(context, forceLower4_1);
			}

			if (dualsimInterface == null) {
				dualsimInterface = new LenovoDualSim1().detect(context, forceLower4_1);
			}

			if (dualsimInterface == null) {
				dualsimInterface = new LenovoDualSimW1().detect(context, forceLower4_1);
			}

			if (dualsimInterface == null) {
				dualsimInterface = new LenovoDualSim3().detect(context, forceLower4_1);
			}

			if (dualsimInterface == null) {
				dualsimInterface = new CommonDualSimW1().detect(context, forceLower4_1);
			}
			if (dualsimInterface == null) {
				dualsimInterface = new CommonDualDetector().detect(context, forceLower4_1);
			}
		}

		return dualsimInterface;
	}

}
