/*
 * Looks up a carrier name string resource from the first three digits of a phone number, returning
 * an empty string when the number is too short, has an unlisted prefix or causes an exception.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.R;

/**
 * 手机运营商工具
 */
public class PhoneOperatorUtil {
	
	public static String getOperatorName(Context context, String phone) {
		String operatorName = "";
		
		try {
			if (!TextUtils.isEmpty(phone) && phone.length() > 10) {
				phone = phone.replaceAll(" ", "");
				
				String pn;
				
				// Length is checked before spaces are removed. Example: "013812345678" and
				// "13812345678" both give prefix "138", while eleven characters that shrink to "1"
				// make substring throw, and the catch returns "".
				if (phone.startsWith("0")) {
					pn = phone.substring(1, 4);
				} else {
					pn = phone.substring(0, 3);
				}
				
				if (pn.equals("133") || pn.equals("153") || pn.equals("170") || pn.equals("177") || pn.equals("180") || pn.equals("189")) {
					//中国电信
					operatorName = context.getResources().getString(R.string.dianxin_name);
				} else if (pn.equals("130") || pn.equals("131") || pn.equals("132") || pn.equals("145") || pn.equals("155") || pn.equals("156") || pn.equals("186")) {
					//中国联通
					operatorName = context.getResources().getString(R.string.liantong_name);
				} else if (pn.equals("134") || pn.equals("135") || pn.equals("136") || pn.equals("137") || pn.equals("138") || pn.equals("139") || pn.equals("147") || 
						pn.equals("150") || pn.equals("151") || pn.equals("152") || pn.equals("157") || pn.equals("158") || pn.equals("159") || pn.equals("182") || pn.equals("183") || pn.equals("187") || pn.equals("188")) {
					//中国移动
					operatorName = context.getResources().getString(R.string.yidong_name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return operatorName;
	}
}
