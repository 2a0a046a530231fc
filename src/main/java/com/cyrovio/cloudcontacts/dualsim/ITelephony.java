/*
 * Common interface that the dual-SIM classes implement, so callers can read SIM state and phone
 * type, dial, end calls and send SMS without knowing the vendor. TelePhoneFactory picks and builds
 * the implementation.
 */
package com.cyrovio.cloudcontacts.dualsim;

import android.app.PendingIntent;
import android.content.Context;

/**
 * 统一不同厂商同接口实现不同的代码
 */
public interface ITelephony {
	public int getSimState(int simId);

	/**
	 * 是否为双卡手机
	 */
	public boolean isMultiSimEnabled();

	/**
	 * 拨号
	 */
	public void call(Context context, String phoneNumber, int sim);

	public void performCall(Context context, String phoneNumber, int sim);

	/**
	 * 获取网络制式
	 */
	public int getPhoneType(int network);

	/**
	 * 终止通话
	 */
	public void endCall(int simnum);

	/**
	 * 发送短信
	 */
	public void sendTextMessage(String phoneNum, String smscAddr,
			String message, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simnum);
}
