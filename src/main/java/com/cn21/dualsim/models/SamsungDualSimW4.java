/*
 * Variant of the W3 model whose detect skips the base checks and accepts the device only if a
 * reflective PlugInServiceManager.getService("DSDS") call completes without an exception; the
 * returned service is not inspected.
 */
package com.cn21.dualsim.models;

import android.content.Context;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.util.ReflecterHelper;

public class SamsungDualSimW4 extends SamsungDualSimW3 {

	@Override
	public DualSimInterface detect(Context mContext, boolean supportMsim) {
		DualSimInterface result = this;
		try {
			ReflecterHelper.invokeStaticMethod(
				"android.plugin.PlugInServiceManager",
				"getService", new Object[] { "DSDS" },
				new Class[] { String.class });
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
