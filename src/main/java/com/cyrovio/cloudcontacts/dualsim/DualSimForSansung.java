/*
 * Implements ITelephony for a dual-SIM model that exposes one telephony object per slot as the
 * system services named phone1 and phone2. SIM state and phone type come from invoking the
 * no-argument getSimState and getPhoneType on the slot's object by reflection. Calls go out as
 * ACTION_CALL intents with a one-based simnum extra. SMS are sent by obtaining an ISms binder
 * service by name and calling its sendText.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 三星 GT-N7102 支持列表
 */
public class DualSimForSansung implements ITelephony {

	/**
	 * Per-slot service objects; both stay null when the no-argument constructor is used.
	 */
	private Object phone2;
	private Object phone1;

	public DualSimForSansung() {
	}

	public DualSimForSansung(Context c) {
		phone2 = c.getSystemService("phone2");
		phone1 = c.getSystemService("phone1");
	}

	@Override
	public boolean isMultiSimEnabled() {
		return true;
	}

	@Override
	public int getSimState(int which) {
		// Returned as 0 when reflection fails. which 0 picks phone1, and every other value,
		// including negatives, picks phone2.
		int simState = 0;
		if (which == 0) {
			try {
				simState = (Integer) phone1.getClass()
						.getMethod("getSimState").invoke(phone1);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			try {
				simState = (Integer) phone2.getClass()
						.getMethod("getSimState").invoke(phone2);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return simState;
	}

	@Override
	public void call(Context context, String phoneNumber, int sim) {

		// ACTION_CALL dials directly instead of opening the dialer, so startActivity succeeds only
		// if the app holds call permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		// NEW_TASK is required when context is not an Activity. EXCLUDE_FROM_RECENTS keeps the
		// resulting task out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// The extra is one-based: sim 0 is sent as simnum 1, and sim 1 as simnum 2.
		intent.putExtra("simnum", sim + 1);

		context.startActivity(intent);
	}

	@Override
	public int getPhoneType(int which) {
		int phoneType = 0;
		if (which == 0) {
			try {
				phoneType = (Integer) phone1.getClass()
						.getMethod("getPhoneType").invoke(phone1);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			try {
				phoneType = (Integer) phone2.getClass()
						.getMethod("getPhoneType").invoke(phone2);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return phoneType;
	}

	@Override
	public void endCall(int simnum) {

	}

	@Override
	public void sendTextMessage(String phoneNum, String smscAddr,
			String message, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simnum) {
		// Only simnum 1 selects the second service, isms2. 0 and every other value, such as 2 or
		// -1, fall back to isms.
		String serviceManagerName = null;
		if (simnum == 0) {
			serviceManagerName = "isms";
		} else if (simnum == 1) {
			serviceManagerName = "isms2";
		} else
			serviceManagerName = "isms";

		try {

			Class<?> serviceManagerClazz = Class
					.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClazz.getMethod(
					"getService", String.class);

			// getService is static, hence the null target; it returns the binder registered under
			// that name.
			Object phoneService = getServiceMethod.invoke(null,
					serviceManagerName);

			Class<?> stubClass = Class
					.forName("com.android.internal.telephony.ISms");

			Class<?>[] innerClasses = stubClass.getDeclaredClasses();
			Class<?> stubClazz = null;

			// The Stub nested class is found by simple name among ISms's declared classes. If
			// there is none, the method returns without sending or reporting anything.
			for (Class<?> clazz : innerClasses) {
				if (clazz.getSimpleName().equals("Stub")) { // 获得那个公共的静态类Stub
					stubClazz = clazz;
					break;
				}
			}

			if (null == stubClazz)
				return;

			Class<?> iBinderClazz = Class.forName("android.os.IBinder");
			Method asInterfaceMethod = stubClazz.getDeclaredMethod(
					"asInterface", iBinderClazz);

			// 调用Stub的静态方法asInterface，获得ISms
			Object iTelephony = asInterfaceMethod.invoke(null, phoneService);

			if (null != iTelephony) {
				// These five types must match a sendText(String, String, String, PendingIntent,
				// PendingIntent) method on the proxy class. Otherwise NoSuchMethodException is
				// caught and printed, and nothing is sent.
				Class[] paramTypes = new Class[5];
				paramTypes[0] = String.class;
				paramTypes[1] = String.class;
				paramTypes[2] = String.class;
				paramTypes[3] = PendingIntent.class;
				paramTypes[4] = PendingIntent.class;
				Method method = iTelephony.getClass().getMethod("sendText",
						paramTypes);
				Object[] args = new Object[5];
				args[0] = phoneNum;
				args[1] = smscAddr;
				args[2] = message;
				args[3] = sentIntent;
				args[4] = deliveryIntent;
				method.invoke(iTelephony, args);
			}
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

	}

	@Override
	public void performCall(Context context, String phoneNumber, int sim) {
		// Has no behaviour of its own and dials exactly as call does, including the one-based
		// simnum extra.
		call(context, phoneNumber, sim);
	}
}
