/*
 * Looks up the carrier string resource for a phone number from the first three digits of its
 * leading prefix. It returns an empty string when the number is too short, the prefix is not
 * listed, or an exception is thrown.
 */
package com.cyrovio.cloudcontacts.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.R;

public class TelephoneOperatorUtils {
	public static String getOperator(Context context, String phoneNumber) {
		String operator = "";
		try {
			// The length check is made before spaces are removed, so a spaced number may still
			// come out short.
			if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 10) {
				phoneNumber = phoneNumber.replaceAll(" ", "");
				// Skip a leading "0" before taking the three-digit prefix
				String mobileNumHead;
				// For example, "01331234567" skips the "0" and yields "133", while "13812345678"
				// yields "138".
				if (phoneNumber.startsWith("0")) {
					mobileNumHead = phoneNumber.substring(1, 4);
				} else {
					mobileNumHead = phoneNumber.substring(0, 3);
				}
				if (mobileNumHead.equals("133") || mobileNumHead.equals("153") || mobileNumHead.equals("180")
						|| mobileNumHead.equals("189")) {
					operator = context.getResources().getString(R.string.operator_10000);
				} else if (mobileNumHead.equals("130") || mobileNumHead.equals("131") || mobileNumHead.equals("132")
						|| mobileNumHead.equals("145") || mobileNumHead.equals("155") || mobileNumHead.equals("156")
						|| mobileNumHead.equals("186")) {
					operator = context.getResources().getString(R.string.operator_10010);
				} else if (mobileNumHead.equals("134") || mobileNumHead.equals("135") || mobileNumHead.equals("136")
						|| mobileNumHead.equals("137") || mobileNumHead.equals("138") || mobileNumHead.equals("139")
						|| mobileNumHead.equals("147") || mobileNumHead.equals("150") || mobileNumHead.equals("151")
						|| mobileNumHead.equals("152") || mobileNumHead.equals("157") || mobileNumHead.equals("158")
						|| mobileNumHead.equals("159") || mobileNumHead.equals("182") || mobileNumHead.equals("183")
						|| mobileNumHead.equals("187") || mobileNumHead.equals("188")) {
					operator = context.getResources().getString(R.string.operator_10086);
				}
			}
		} catch (Exception e) {
			// A number that is shorter than four characters once its spaces are removed makes
			// substring throw; the exception is caught here and the empty operator is returned.
			e.printStackTrace();
		}
		return operator;
	}
}
