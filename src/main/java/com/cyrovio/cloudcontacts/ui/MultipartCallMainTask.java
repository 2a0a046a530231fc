/*
 * Queries the account's total call time before a multi-party call. onPreExecute marks the count
 * view as loading and starts the overlap view's active state. doInBackground calls
 * MeetingApi.queryAccount with a token and a phone number. onPostExecute ends the active state; on
 * status 0 it stores the total in meetingData, otherwise it shows the returned label.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;
import android.content.Context;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.meeting.AccountResult;
import com.cyrovio.cloudcontacts.meeting.MeetingApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

/**
 * 多方通话前的查询任务
 *
 */
@SuppressWarnings("rawtypes")
class MultipartCallMainTask extends ProgressDialogTask<String,AccountResult> {
	
	final MultipartCallMainActivity activity;
	/**
	 * 呼叫会议接口
	 */
	private MeetingApi api = null;

	/**
	 * 创建查询多方通话任务
	 * @param activity 查询多方通话界面
	 * @param context 查询多方通话上下文
	 */
	public MultipartCallMainTask(MultipartCallMainActivity activity,Context context) {
		super(context,false,context.getString(R.string.task_loading));
		this.activity = activity;
		api = new MeetingApi(context);
	}
	
	@Override
	protected AccountResult doInBackground(String... params) {
		if (isCancelled())return null;
		// Callers must pass at least two params: the token first, then the phone number.
		String token = params[0];
		String phoneNumber = params[1];
		return api.queryAccount(token,phoneNumber,"");
	}
	
	@Override
	protected void onPostExecute(AccountResult result) {
		super.onPostExecute(result);
		// This runs before the cancel and null check, so a null result still ends the active
		// state.
		activity.overlapView.beginStable();
		if (isCancelled() || result == null)return;
		if (result.getStatus() != 0) {
			activity.updateCountView(true);
			activity.showToast(result.getLabel(), Toast.LENGTH_SHORT);
		}else {
			activity.meetingData.setTotal(result.getTotalTime());
			activity.updateCountView(true);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.updateCountView(false);
		activity.overlapView.beginActive();
	}
}
