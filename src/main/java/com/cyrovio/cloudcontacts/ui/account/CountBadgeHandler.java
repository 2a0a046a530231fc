package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

class CountBadgeHandler extends Handler {
	private TextView label;
	
	final HomeFragment owner;
	
	public CountBadgeHandler(HomeFragment owner, TextView textView) {
		this.owner = owner;
		label = textView;
	}
	
	/**
	 * 数量循环增长的模拟效果
	 */
	@Override
	public void handleMessage(Message msg) {
		int num = msg.what + msg.arg1;
		// Above 999 the badge shows "999+" and stops re-posting.
		if(num > 999) {
			label.setText("999+");
		} else {
			// Each step adds arg1 every 50 ms and clamps on the arg2 target.
			if(num >= msg.arg2) {
				num = msg.arg2;
			} else {
				msg.what = num; 
				sendMessageDelayed(obtainMessage(msg.what, msg.arg1, msg.arg2), 50);
			}
			label.setText(String.valueOf(num));
		}
	}
};
