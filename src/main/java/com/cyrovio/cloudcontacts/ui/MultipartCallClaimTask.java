/*
 * Claims free call time off the UI thread and logs the claim in the local database. doInBackground
 * delegates to claimFreeMinutes. The type it returns tells onPostExecute what happened: a
 * ServerConfig is a saved claim record, a ResultInfo is a server refusal, and null means the task
 * was cancelled or the record was not saved.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;
import android.content.Context;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.meeting.GlobalState;
import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.model.ServerConfig;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.TextFormatUtil;

/**
 * 领取免费话费任务
 *
 */
@SuppressWarnings({"rawtypes"})
class MultipartCallClaimTask extends ProgressDialogTask<String,Object> {
	
	final MultipartCallReceiveLogActivity activity;

	/**
	 * 领取通话记录存储
	 */
	private MeetingDao callRecordStore;
	
	/**
	 * 创建领取任务
	 * @param activity 领取通话记录界面
	 * @param context 上下文
	 */
	public MultipartCallClaimTask(MultipartCallReceiveLogActivity activity,Context context) {
		super(context,true,context.getString(R.string.multipart_call_receive_log_claim));
		this.activity = activity;
		callRecordStore = new MeetingDao(context);
	}
	
	@SuppressWarnings("unchecked")
	protected Object claimFreeMinutes(String... params){
		if(isCancelled())return null;
		Object result = null;
		String token = ContactsUtils.getToken(activity);
		ResultInfo webResult = CloudApi.receivePrivilege(activity, token, activity.privilege.getDetail().getCount(), GlobalState.cachedValue,null,null);
		// Only code 1 counts as success; any other code returns the ResultInfo so that its message
		// can be shown.
		if(webResult.getCode() == 1){
			// The record uses ServerConfig fields the way MultipartCallReceiveLogAdapter reads
			// them: the server address is the title time, the timeout is the claimed duration, and
			// port 0 marks success. The password is left empty so the adapter shows its default
			// success remark.
			ServerConfig item = new ServerConfig();
			item.setServerAddress(TextFormatUtil.formatNow("yyyy-MM-dd HH:mm"));
			item.setTimeout(60);
			item.setRemotePath("领取免费通话时长");
			item.setPort(0);//使用port参数进行显示领取记录，是否成功（port = 0  success: port = 1 fail）
			item.setPassword("");
			if(callRecordStore.saveMeetingLogs(item)){
				result = item;
			}else{
				DebugLog.debug("MultipartCallReceiveLogActivity", "添加领取充值记录到数据库失败");
			}
		}else {
			result = webResult;
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (isCancelled() || result == null)return;
		if(result instanceof ServerConfig){
			activity.showToast("领取成功", Toast.LENGTH_SHORT);
			// Index 0 puts the new claim first, ahead of the records
			// MultipartCallReceiveLogLoadTask loaded.
			activity.records.add(0,(ServerConfig) result);
			activity.privilege.setCode(-23);
			activity.refreshQueryButton();
			activity.receiveDuration = ((ServerConfig) result).getTimeout();
		}else if(result instanceof ResultInfo){
			ResultInfo webResult = (ResultInfo)result;
			activity.showToast(webResult.getMessage(), Toast.LENGTH_SHORT);
		}

	}
	
	@Override
	protected Object doInBackground(String[] params) {
		return claimFreeMinutes(params);
	}
}
