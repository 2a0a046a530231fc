/*
 * Runs the account switch off the UI thread and applies its AuthResult to
 * PersonalInfoSettingActivity on the UI thread. doInBackground and onPostExecute only cast and
 * hand off to the named helpers. On result 0 the new access token is stored, the activity
 * re-registers its listeners, a login broadcast goes out and the default group values are reset,
 * in that order, before the activity closes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;

import cn.com.chinatelecom.account.lib.apk.AuthResult;

import com.cyrovio.cloudcontacts.model.ContactGroup;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Signs out and switches to another account (AccountAuthUtil.logoutAccount), then treats result 0
 * as a successful login.
 */
class AccountLoginTask extends AsyncTask {

	final PersonalInfoSettingActivity activity;

	AccountLoginTask(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected AuthResult doInBackground(Object... objects) {
		return this.switchAccountInBackground(objects);
	}

	protected AuthResult switchAccountInBackground(Object... objects) {
		return AccountAuthUtil.logoutAccount(activity.getActivity());
	}

	@Override
	protected void onPostExecute(final Object result) {
		this.onSwitchResult((AuthResult) result);
	}

	/**
	 * The activity is finished on every path, including a null result, so a failed switch also
	 * closes this screen.
	 */
	protected void onSwitchResult(AuthResult result) {
		super.onPostExecute(result);
		if (result != null && result.result == 0) {// 登录成功，保存Token
			// Only the token comes from the result; the expiry is stored as an empty string.
			ContactsUtils.setTokenAndExpiry(activity.getActivity(), result.accessToken,
					"");
			activity.registerListeners();
			Intent intent = new Intent();
			intent
					.setAction("com.cyrovio.cloudcontacts.action.eAccount.login");
			// The broadcast goes out after the token is saved, so receivers can read the new
			// token.
			activity.sendBroadcast(intent);
			// 清除默认分组信息
			ContactGroup.setDefaults("", "", "");
			activity.finish();
		} else {
			activity.finish();
		}
	}
}
