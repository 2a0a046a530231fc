package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * 以一位小数显示的渐变数字
 */
class TenthsCounterHandler extends Handler {
	private TextView	label;
	final HomeFragment owner;
	
	public TenthsCounterHandler(HomeFragment owner, TextView textView) {
		this.owner = owner;
		label = textView;
	}
	
	/**
	 * 处理消息
	 * arg1 增量
	 * arg2 目标值
	 */
	@Override
	public void handleMessage(Message msg) {
		int num = msg.what + msg.arg1;
		// Values are tenths, so the cap of 9999 means 999.9.
		if(num > 9999) {
			label.setText("999+");
		} else {
			if(num >= msg.arg2) {
				num = msg.arg2;
			} else {
				msg.what = num; 
				sendMessageDelayed(obtainMessage(msg.what, msg.arg1, msg.arg2), 50);
			} 
			// The value is shown with one decimal place, e.g. 123 tenths shows as "12.3".
			String changNumber = (num/10) + "." + (num % 10);
			label.setText(changNumber);
		}
	}
};
