/*
 * Reports the Android release string of the running device.
 */
package cn.com.chinatelecom.account.util;

import android.os.Build;

public class DeviceUtil {

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
