/*
 * Turns a raw SMS PDU into a public android.telephony.SmsMessage through reflection on hidden
 * telephony classes. Both methods follow the same path: the CDMA or GSM SmsMessage class's static
 * createFromPdu parses the bytes. The parsed object is then passed to the SmsMessage constructor
 * that takes an SmsMessageBase. The methods share no state.
 */
package com.cn21.dualsim.common;

import android.telephony.SmsMessage;

import com.cn21.dualsim.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DualSimManager {

	public static SmsMessage createNewSmsMessageFromCDMAPdu(byte[] pdu) {
		final String LOG_TAG = "DualSimManager";
		SmsMessage newMsg = null;
		try {
			Class<?> cdmaSmsMsgClazz = Class
					.forName("com.android.internal.telephony.cdma.SmsMessage");
			// 获取方法
			Method cdmaProxyMethod = cdmaSmsMsgClazz.getMethod("createFromPdu",
					new Class[] { byte[].class });
			// 反射调用
			Object oCDMA = cdmaProxyMethod.invoke(null, pdu);

			// A PDU that the parser turns into null returns null at once, before any wrapping.
			if (oCDMA == null) {
				return null;
			}
			Class<?> smsMsgBaseClazz = Class
					.forName("com.android.internal.telephony.SmsMessageBase");
			Class<?> SmsMsgClazz = Class.forName("android.telephony.SmsMessage");

			Constructor<?> constructor = SmsMsgClazz
					.getDeclaredConstructor(smsMsgBaseClazz);
			// The constructor is not public, so setAccessible is needed before newInstance can
			// call it.
			constructor.setAccessible(true);

			newMsg = (SmsMessage) constructor.newInstance(oCDMA);
		} catch (Throwable e) {
			// Any Throwable, such as a class or method the platform lacks, is logged, and the
			// method returns null.
			Log.w(LOG_TAG, new Object[] { "createNewSmsMessageFromCDMAPdu", e });
		}
		return newMsg;
	}

	public static SmsMessage createNewSmsMessageFromGSMPdu(byte[] pdu) {
		final String LOG_TAG = "DualSimManager";
		SmsMessage newMsg = null;
		try {
			Class<?> gsmSmsMsgClazz = Class
					.forName("com.android.internal.telephony.gsm.SmsMessage");
			// 获取方法
			Method gsmProxyMethod = gsmSmsMsgClazz.getMethod("createFromPdu",
					new Class[] { byte[].class });
			// 反射调用
			Object oGSM = gsmProxyMethod.invoke(null, pdu);

			// As in the CDMA path, a null parse result skips the wrapping and returns null.
			if (oGSM == null) {
				return null;
			}
			Class<?> smsMsgBaseClazz = Class
					.forName("com.android.internal.telephony.SmsMessageBase");
			Class<?> SmsMsgClazz = Class.forName("android.telephony.SmsMessage");

			Constructor<?> constructor = SmsMsgClazz
					.getDeclaredConstructor(smsMsgBaseClazz);
			constructor.setAccessible(true);
			newMsg = (SmsMessage) constructor.newInstance(oGSM);
		} catch (Throwable e) {
			Log.w(LOG_TAG, new Object[] { "createNewSmsMessageFromGSMPdu", e });
		}
		return newMsg;
	}
}
