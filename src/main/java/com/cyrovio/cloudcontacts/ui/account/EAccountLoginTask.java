/*
 * Logs in to the account in the background, then on the main thread toasts the outcome. On success
 * it also stores the returned access token with an empty expiry and broadcasts the eAccount login
 * action.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import cn.com.chinatelecom.account.lib.apk.AuthResult;

/**
 *         电信账号登录，返回的accessToken在这里保存。
 */
class EAccountLoginTask extends AsyncTask<Object, Integer, AuthResult> {

	final ContactListFragment fragment;
	
	EAccountLoginTask(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	protected AuthResult authenticate(Object... params) {
		return AccountAuthUtil.loginAccount(fragment.activity, true);
	}

	protected void onAuthResult(AuthResult result) {
		super.onPostExecute(result);
		// A null result or any nonzero result code counts as failure; only code 0 saves the token
		// and sends the broadcast.
		if (result == null || result.result != 0) {
			Toast.makeText(fragment.activity,
					R.string.eaccount_auth_failed, Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(fragment.activity,
					R.string.eaccount_auth_success, Toast.LENGTH_LONG)
					.show();
			ContactsUtils.setTokenAndExpiry(fragment.activity, result.accessToken, "");
			Intent i = new Intent();
			i.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
			fragment.activity.sendBroadcast(i);
		}
	}

	@Override
	protected AuthResult doInBackground(Object[] params) {
		return authenticate(params);
	}

	@Override
	protected void onPostExecute(AuthResult result) {
		onAuthResult(result);
	}

}
