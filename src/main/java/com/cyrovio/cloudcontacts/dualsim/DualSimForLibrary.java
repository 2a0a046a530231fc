/*
 * Adapts a dual-SIM library object to ITelephony, forwarding each call to it unchanged. When
 * detection found nothing the object is null, and every method then answers as a single-SIM phone:
 * 0, false or no action.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.app.PendingIntent;
import android.content.Context;

import com.cn21.dualsim.DualSimInterface;

/**
 * 通过双卡库(com.cn21.dualsim)检测到的机型实现统一接口; 未检测到时按单卡处理
 */
class DualSimForLibrary implements ITelephony {

	/**
	 * May be null; every method checks it before use.
	 */
	private final DualSimInterface dualSim;

	DualSimForLibrary(DualSimInterface dualSim) {
		this.dualSim = dualSim;
	}

	@Override
	public int getSimState(int simId) {
		// 0 is the answer without a library object, as in getPhoneType.
		return dualSim != null ? dualSim.getSimState(simId) : 0;
	}

	@Override
	public boolean isMultiSimEnabled() {
		return dualSim != null && dualSim.isDualSimPhone();
	}

	@Override
	public void call(Context context, String phoneNumber, int sim) {
		if (dualSim != null) {
			dualSim.call(context, phoneNumber, sim);
		}
	}

	@Override
	public void performCall(Context context, String phoneNumber, int sim) {
		// Same as call; there is no separate step for placing the call here.
		call(context, phoneNumber, sim);
	}

	@Override
	public int getPhoneType(int network) {
		return dualSim != null ? dualSim.getPhoneType(network) : 0;
	}

	@Override
	public void endCall(int simnum) {
		if (dualSim != null) {
			dualSim.endCall(simnum);
		}
	}

	@Override
	public void sendTextMessage(String phoneNum, String smscAddr,
			String message, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simnum) {
		if (dualSim != null) {
			dualSim.sendTextMessage(phoneNum, smscAddr, message, sentIntent,
					deliveryIntent, simnum);
		}
	}
}
