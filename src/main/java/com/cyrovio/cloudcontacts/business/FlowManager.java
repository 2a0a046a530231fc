/*
 * Fetches the user's remaining flow coin balance through a FlowDao, behind one lazily created
 * shared manager that builds its DAO from the first Context it is given.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;
import android.util.Log;

import com.cyrovio.cloudcontacts.dao.FlowDao;
import com.cyrovio.cloudcontacts.model.PersonalUserInfo;
import com.cyrovio.cloudcontacts.model.response.StatusResponse;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
	private FlowDao	dao;
	private static FlowManager singleManager;

	private FlowManager() {
	}

	public static FlowManager getInstance() {
		if (singleManager == null) {
			// 为了在多线程环境下保证只存在一个实例
			synchronized (CallLogManager.class) {
				// Checked again inside the lock so that two threads that both passed the outer
				// check still create only one instance.
				if (singleManager == null) {
					singleManager = new FlowManager();
				}
			}
		}

		return singleManager;
	}
	
	public StatusResponse getRemainFlowCoin(Context context, PersonalUserInfo userInfo) {
		// The DAO is built once and then reused. A null userInfo skips the DAO call and returns
		// null; otherwise the token from Tools and an empty request map go to the DAO.
		if (dao == null) {
			dao = new FlowDao(context);
		}
		StatusResponse flowCoin = null;
		String token = Tools.getToken(context);
		// 封装调用接口提交数据
		Map<String, String> requestData = new HashMap<String, String>();						
		Log.i("FlowManager", "KEN: dao:" + dao);
		if (userInfo != null) {
			flowCoin = dao.getRemainFlowCoin(requestData, token, String.valueOf(userInfo.getUserId()));
		}
		
		return flowCoin;
	}
}
