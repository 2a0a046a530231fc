package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Base64;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.api2.GrantConstants;
import com.cyrovio.cloudcontacts.model.response.StatusResponse;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.HashMap;

class FlowQueryTask extends AsyncTask<Object,Object,StatusResponse> {
	final HomeFragment owner;

	FlowQueryTask(HomeFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * 主线程外查询流量
	 * 
	 * @param params - 参数
	 */
	protected StatusResponse queryFlow(Object... params) {
        long startTime=System.currentTimeMillis();
		
        /**
		 * 查询流量
		 */
		String username = owner.prefs.getStringParam("SAVE_ACCOUNTS", "");
		// The saved account name is stored Base64-encoded; a missing preference decodes to an
		// empty name.
		username = new String(Base64.decode(username.getBytes(), 0));

		String userSign = ContactsUtils.getToken(owner.activity);
		String uid = owner.personalInfo.getUserId();
		
		DebugLog.info("TOM", "tom username: "+username);
		
		// Runs on a worker thread; a null response or a nonzero code leaves the UI and the saved
		// values unchanged.
		StatusResponse response = CloudApi.getUserCoin(owner.activity,
				new HashMap<String, String>(), userSign, uid,
				null, new RequestOptions());
		
		DebugLog.debug("info", "FlowCowTask:"+(System.currentTimeMillis()-startTime));
		
		return response;
	}

	/**
	 * 主线程里展现流量结果
	 * 
	 * @param response - 查询流量结果
	 */
	protected void onFlowResult(StatusResponse response) {
		if (response != null) {
			if (response.getCode() == 0) {
				int flow = response.getResult();
				
				// Message type 8 carries the flow amount in arg1 to the fragment's handler.
				Message msgFlow = owner.infoHandler.obtainMessage();
				msgFlow.what = 8;
				msgFlow.arg1 = flow;
				owner.infoHandler.sendMessage(msgFlow);

				// 保存流量信息
				owner.prefs.saveIntParam(GrantConstants.totalFlowcoinCount, flow);
				owner.prefs.saveIntParam("LAST_ACCOUNTS_FLOWPLAY", flow);
			}
		}
	}

	@Override
	protected StatusResponse doInBackground(Object... params) {
		return queryFlow(params);
	}
	
	@Override
	protected void onPostExecute(StatusResponse result) {
		onFlowResult(result);
	}
}
