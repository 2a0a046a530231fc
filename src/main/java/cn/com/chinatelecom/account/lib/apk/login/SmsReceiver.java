package cn.com.chinatelecom.account.lib.apk.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the one-key login that its SMS went out (ready to log in) or failed.
 */
class SmsReceiver extends BroadcastReceiver {
	private final OneKeyLogin login;

	SmsReceiver(OneKeyLogin login) {
		this.login = login;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			login.loginReady = true;
		} else {
			login.sendSuccess = false;
		}
	}
}
