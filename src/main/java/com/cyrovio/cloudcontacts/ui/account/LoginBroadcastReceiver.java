/*
 * Refreshes the fragment when a broadcast arrives. After a login success it reloads the account
 * name and refreshes the data; on a group message count update it reloads the shared address
 * books.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

//处理登陆成功和群新消息数更新的广播，
//刷新界面数据
class LoginBroadcastReceiver extends BroadcastReceiver {

	final ContactListFragment fragment;

	LoginBroadcastReceiver(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// The account name is read back from the Base64-encoded SAVE_ACCOUNTS preference before
		// the refresh.
		if (action.equals("LOGIN_SUCCESS_FINISHED")) {
			// 登陆成功，刷新联系人列表
			fragment.accountName = new String(Base64.decode(
					fragment.prefs.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
			fragment.refreshData();
		} else if (action.equals("com.cyrovio.cloudcontacts.action.update.flock.new.message.count")) {
			fragment.loadSharedBooks();
		}
	
	}
}
