/*
 * Thread that requests the user's cloud card through CloudCardApi with the owner fragment's
 * activity, and logs only when a non-null result comes back.
 */
package com.cyrovio.cloudcontacts.ui.account;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.DebugLog;

class CardFetchThread extends Thread {
	final HomeFragment owner;

	CardFetchThread(HomeFragment owner) {
		this.owner = owner;
	}

	public void run() {
		if (CloudCardApi.getPersonCardInfo(owner.activity, 0, 1, null, null,
				null) != null) {
			DebugLog.debug(HomeFragment.TAG, "获取云名片成功");
		}
	}
}
