/*
 * Turns connectivity broadcasts into two callbacks: subclasses get onNetConnected when the active
 * network is connected and onNetDisconnected otherwise. The appContext field holds the context the
 * subclass was built with.
 */
package com.cn21.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统网络连接变化的监听
 */
public abstract class ConnectionChangeReceiver extends BroadcastReceiver {
	protected final Context appContext;

	public ConnectionChangeReceiver(Context appContext) {
		this.appContext = appContext;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action reaching the receiver is ignored.
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			onNetConnected(info);
		} else {
			// info is null here when there is no active network, so subclasses must accept a null
			// argument.
			onNetDisconnected(info);
		}
	}

	protected abstract void onNetConnected(NetworkInfo info);

	protected abstract void onNetDisconnected(NetworkInfo info);
}
