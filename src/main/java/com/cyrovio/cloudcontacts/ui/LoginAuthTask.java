/*
 * Runs AccountAuthUtil.logoutAccount off the main thread and acts on its AuthResult in
 * onPostExecute. A null result or a nonzero result code only closes the settings screen. Result 0
 * saves the access token with an empty expiry, re-registers the SDK listeners, clears the current
 * card, broadcasts the eAccount login action and resets the default group, then closes the screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.model.ContactGroup;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Authenticates the account, saves the token and broadcasts the login. <br />
 */
class LoginAuthTask extends AsyncTask<Object, Integer, AuthResult> {

	final SettingActivity activity;

	LoginAuthTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected AuthResult doInBackground(Object... params) {
		return AccountAuthUtil.logoutAccount(activity.getActivity());
	}

	@Override
	protected void onPostExecute(AuthResult authResult) {
		super.onPostExecute(authResult);

		if (authResult == null || authResult.result != 0) {
			activity.finish();
		} else {
			ContactsUtils.setTokenAndExpiry(activity.getActivity(),
					authResult.accessToken, "");
			activity.registerSdkListeners();
			CloudCardState.currentCard = null;
			Intent intent = new Intent();
			intent.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
			activity.sendBroadcast(intent);
			ContactGroup.setDefaults("", "", "");
			activity.finish();
		}
	}

}
