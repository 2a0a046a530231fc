package com.cyrovio.cloudcontacts.dao;

import android.content.Context;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.model.response.StatusResponse;

import java.util.Map;

/**
 * The account's remaining flow coins, asked of the coin service (the count is the response's
 * result).
 */
public class FlowDao {

	private final Context mContext;

	public FlowDao(Context context) {
		mContext = context;
	}

	/**
	 * The request data, token and user id go to the coin service unchanged. The coin count is the
	 * response's result.
	 */
	public StatusResponse getRemainFlowCoin(Map<String, String> requestData, String token, String userId) {
		return CloudApi.getUserCoin(mContext, requestData, token, userId, null, new RequestOptions());
	}
}
