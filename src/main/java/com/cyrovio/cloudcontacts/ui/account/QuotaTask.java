/*
 * Fetches the user's cloud storage quota in the background. On the UI thread it caches the
 * available byte count in prefs and posts it to the owner's infoHandler. The message code depends
 * on size: 9 carries tenths of a TB and 7 carries whole GB.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.model.response.ECloudResponse;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

class QuotaTask extends AsyncTask<Void, Void, ECloudResponse> {
	final HomeFragment owner;

	QuotaTask(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	protected ECloudResponse doInBackground(Void... params) {
		return fetchQuota(params);
	}

	protected ECloudResponse fetchQuota(Void... params) {
		// The elapsed wall time around the request is logged under the tag "info".
		long ms1 = System.currentTimeMillis();
		String access_token = ContactsUtils.getToken(owner.activity);
		String loginName = owner.personalInfo.getUserName();
		ECloudResponse resp = CloudApi.getECloudUserInfo(owner.activity,
				access_token, loginName, null, new RequestOptions());
		long ms2 = System.currentTimeMillis();
		DebugLog.debug("info", "ECloudTask:" + (ms2 - ms1));
		return resp;
	}

	@Override
	protected void onPostExecute(ECloudResponse result) {
		applyQuota(result);
	}

	protected void applyQuota(ECloudResponse result) {
		Long mb;
		// With a null result, no user, or no available value, nothing is saved and no message is
		// sent.
		if (result != null) {
			if (result.getUser() != null && result.getUser().getAvailable() != null) {
				long capacity = Long.parseLong(result.getUser().getAvailable());
				owner.prefs.saveLongParam("LAST_ACCOUNTS_ECLOUD", capacity);

				// 1024 GB and above is reported in tenths of a TB
				if (capacity >= (1024l * 1073741824L)) {
					// Example: 1.5 × 1024 GB gives 1.5 × 10 = 15, which is sent as arg1 = 15.
					int num = Math
							.round(capacity / (1024l * 1073741824L * 1.0f) * 10.0f);
					Message msg = owner.infoHandler.obtainMessage();
					msg.what = 9;
					msg.arg1 = num;
					owner.infoHandler.sendMessage(msg);
				} else {
					// Integer division truncates, so 5,500,000,000 bytes / 1073741824 = 5.
					mb = capacity / 1073741824L;

					Message msg = owner.infoHandler.obtainMessage();
					msg.what = 7;
					msg.arg1 = mb.intValue();
					owner.infoHandler.sendMessage(msg);
				}
			}
		}
		super.onPostExecute(result);
	}

}
