/*
 * Chooses a dual-SIM implementation by probing the call-log provider for slot columns and trying
 * candidate classes in a fixed order, keeping the first non-null result of their detect calls. A
 * "subscription" column leads to the MSim variants; failing that, a "sub_id" column leads either
 * to the Baidu variants, when a Baidu SIM-info class answers, or to the Changhong ones; otherwise
 * "phoneid" and then "sim_id" select the two common variants.
 */
package com.cn21.dualsim.models;

import android.content.Context;
import android.provider.CallLog;

import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.IDualDetector;
import com.cn21.dualsim.common.DetectorUtils;
import com.cn21.dualsim.common.DualSimUtils;
import com.cn21.dualsim.util.ReflecterHelper;

public class CommonDualDetector implements IDualDetector {
	/**
	 * True only when the reflective getSIMInfoBySlot call for slot 0 returns a non-null object; a
	 * missing class or method, or any other failure, gives false.
	 */
	private boolean isBaiduRom() {
		boolean ret = true;
		Object info = null;
		try {
			info = ReflecterHelper.invokeStaticMethod("android.telephony.BaiduTelephonyUtils$SIMInfo", "getSIMInfoBySlot", new Object[] {
				DualSimUtils.APPLICATION_CONTEXT, 0
			}, new Class[] {
				Context.class, int.class
			});
			ret = (info != null)?true:false;
		} catch (Throwable e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public DualSimInterface detect(Context context,boolean log) {
		DualSimInterface dualSimInterface = null;

		// Each probe is tried only while no implementation has been found, so the order of these
		// blocks fixes which class wins when several would match.
		int hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "subscription");
		if(0 == hasField) {
			dualSimInterface = new MSimDualSim().detect(context,log);
			if (null == dualSimInterface) {
				dualSimInterface = new MSimDualSimW1().detect(context,log);
			}	
		}
		

		if (null == dualSimInterface) {
			hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "sub_id");
			if(0 == hasField) {
				boolean isBaiduRom = isBaiduRom();
				if (isBaiduRom) {
					dualSimInterface = new BaiduDualSim().detect(context,log);
					if (null == dualSimInterface) {
						dualSimInterface = new BaiduDualSimV1().detect(context,log);
						if (null == dualSimInterface) {
		                    // When both Baidu variants reject the device, the same "phoneid" then
		                    // "sim_id" fallbacks as the non-"sub_id" branch are tried.
		                    hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "phoneid");
							if (0 == hasField) {
								dualSimInterface = new CommonDualSimW1().detect(context,log);
							}
							if (null == dualSimInterface) {
								hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "sim_id");
								if (0 == hasField) {
									dualSimInterface = new CommonDualSimW2().detect(context,log);
								}
								
							}
						}
					}
				} else {
					// Without the Baidu class the "sub_id" column is attributed to the Changhong
					// variants, trying ChanghongDualSim before ChanghongDualSim2.
					dualSimInterface = new ChanghongDualSim().detect(context,log);

					if (null == dualSimInterface) {
						dualSimInterface = new ChanghongDualSim2().detect(context,log);
					}
				}				
			} else {
				if (null == dualSimInterface) {
					hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "phoneid");
					if (0 == hasField) {
						dualSimInterface = new CommonDualSimW1().detect(context,log);
					}
				}

				if (null == dualSimInterface) {
					hasField = DetectorUtils.hasField(DualSimUtils.APPLICATION_CONTEXT, CallLog.Calls.CONTENT_URI, "sim_id");
					if (0 == hasField) {
						dualSimInterface = new CommonDualSimW2().detect(context,log);
					}
				}
			}	
		}
		return dualSimInterface;
	}
}
