package com.cyrovio.cloudcontacts.dao;

import android.content.Context;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.model.CloudUserInfo;
import com.cyrovio.cloudcontacts.model.response.ECloudResponse;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

/**
 * The signed-in account's cloud storage (login name, capacity, available space), asked of the
 * contacts service. The context is the one the last dao was built with.
 */
public class ECloudDao {

	/**
	 * Static, so every new dao replaces it and getECloudUserInfo uses the latest. It is null until
	 * a dao has been built.
	 */
	private static Context mContext;

	public ECloudDao(Context context) {
		mContext = context;
	}

	public static CloudUserInfo getECloudUserInfo() {
		// The account name is kept Base64-encoded under SEVE_ACCOUNTS and is decoded before it is
		// sent.
		String accountName = new String(Base64.decode(
				new SettingManagerUtils(mContext).getParam("SEVE_ACCOUNTS", ""), Base64.DEFAULT));
		ECloudResponse response = CloudApi.getECloudUserInfo(mContext, Tools.getToken(mContext),
				accountName, null, new RequestOptions());
		// No response gives null rather than an exception.
		return response == null ? null : response.getUser();
	}
}
