/*
 * Loads the saved claim records from MeetingDao off the UI thread and puts them into the activity.
 * doInBackground goes through loadCallRecords, and onPostExecute goes through showCallRecords.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.meeting.MeetingApi;
import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.model.ServerConfig;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.List;

/**
 * 加载领取记录任务
 *
 */
@SuppressWarnings("rawtypes")
class MultipartCallReceiveLogLoadTask extends ProgressDialogTask {
	
	final MultipartCallReceiveLogActivity activity;
	/**
	 * 领取通话记录查询接口
	 */
	@SuppressWarnings("unused")
	private MeetingApi api = null;

	/**
	 * 创建领取通话记录查询任务
	 * @param activity 领取通话记录界面
	 * @param context 领取通话记录上下文
	 */
	public MultipartCallReceiveLogLoadTask(MultipartCallReceiveLogActivity activity, Context context) {
		super(context,false);
		this.activity = activity;
		// Building the task replaces the activity's meetingDao, which loadCallRecords then reads.
		activity.meetingDao = new MeetingDao(context);
		api = new MeetingApi(context);
	}
	
	protected List<ServerConfig> loadCallRecords(Void... params){
		return activity.meetingDao.getMeetingLogs();
	}
	
	@SuppressWarnings("unchecked")
	protected void showCallRecords(List<ServerConfig> result){
		// The parent's post-execute step runs first, even for a cancelled or null result.
		super.onPostExecute(result);
		if (isCancelled() || result == null)return;
		// The list object is replaced, not merged; MultipartCallClaimTask later adds new claims to
		// this same list.
		activity.records = result;
		activity.refreshQueryButton();
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadCallRecords();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		showCallRecords((List<ServerConfig>)result);
	}
}
