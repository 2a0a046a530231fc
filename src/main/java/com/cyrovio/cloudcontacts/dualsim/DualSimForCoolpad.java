/*
 * Implements ITelephony by reaching a vendor telephony class through reflection. The context's
 * telephony service object is kept and used as the target of CPTelephonyManager's getDualSimState
 * and getDualPhoneType. The class reports itself as not multi-SIM, and its call, end-call, SMS and
 * perform-call methods do nothing.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 酷派 支持列表
 */
public class DualSimForCoolpad implements ITelephony {

	/**
	 * Typed as Object because the vendor methods are looked up by name and invoked on it. It stays
	 * null when the no-argument constructor is used.
	 */
	private Object cpTelephonyManager;
	private TelephonyManager tm;

	public DualSimForCoolpad() {

	}

	public DualSimForCoolpad(Context c) {
		cpTelephonyManager = c.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public boolean isMultiSimEnabled() {
		return false;
	}

	@Override
	public int getSimState(int slotId) {
		// Stays 0 when the class or method cannot be found or invoked, so callers get 0 instead of
		// an exception for those failures.
		int simState = 0;
		try {
			Class<?> c = Class
					.forName("com.yulong.android.telephony.CPTelephonyManager");
			// The single int parameter type must match getDualSimState(int) exactly for
			// getDeclaredMethod to find it. slotId is autoboxed into args and unboxed again by
			// invoke.
			Class[] paramTypes = new Class[1];
			paramTypes[0] = Integer.TYPE;
			Method method = c.getDeclaredMethod("getDualSimState",
					paramTypes);
			Object[] args = new Object[1];
			args[0] = slotId;
			simState = (Integer) method.invoke(cpTelephonyManager,
					args);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return simState;
	}

	@Override
	public void call(Context c, String phonenumber, int simnum) {

	}

	@Override
	public int getPhoneType(int network) {
		// Uses the same lookup as getSimState, but against getDualPhoneType. network is passed
		// through unchanged, and 0 is returned on any caught reflection failure.
		int phonetype = 0;
		try {

			Class<?> cpTelephonyManagerClz = Class
					.forName("com.yulong.android.telephony.CPTelephonyManager");
			Class[] paramTypes = new Class[1];
			paramTypes[0] = Integer.TYPE;
			Method method = cpTelephonyManagerClz.getDeclaredMethod(
					"getDualPhoneType", paramTypes);
			Object[] args = new Object[1];
			args[0] = network;
			phonetype = (Integer) method.invoke(cpTelephonyManager,
					args);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return phonetype;
	}

	@Override
	public void endCall(int simnum) {

	}

	@Override
	public void sendTextMessage(String phoneNum, String smscAddr,
			String message, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simnum) {

	}

	@Override
	public void performCall(Context context, String phoneNumber, int sim) {

	}
}
