/*
 * Waits for the network, then fetches the account's group message count and posts the response to
 * the fragment's handler as message 1005. Nothing runs without a stored token. Connectivity is
 * checked up to five times, one second apart, and the runnable ends without a message if the
 * network never becomes available.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Message;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FetchCloudDataRetryRunnable implements Runnable {

	final ContactListFragment fragment;
	
	FetchCloudDataRetryRunnable(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		try {
			if (!TextUtils.isEmpty(ContactsUtils.getToken(fragment.activity))) {
				int i = 0;
				// 等待网络可用，最多重试5次
				while(i < 5) {
					if (HttpUtil.isNetworkAvailable(fragment.activity)) {
						Response response = FlockApi.getFlockPersonMessageNum(
								fragment.accountName, 0, 1, "",
								ContactsUtils.getToken(fragment.activity));
						Message msg = new Message();
						msg.what = 1005;
						msg.obj = response;
						fragment.handler.sendMessage(msg);
						break;
					}
					i++;
					Thread.sleep(1000);
				}

			} 
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
