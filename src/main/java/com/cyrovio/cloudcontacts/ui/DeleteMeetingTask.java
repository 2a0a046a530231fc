/*
 * Background task that deletes meetings by conference id through the DAO and logs when the
 * deletion reports failure. doInBackground passes its parameters straight through as the ids.
 * onPostExecute hands the Boolean to onDeleteResult, which runs the parent's post-execute step
 * before checking the outcome.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

class DeleteMeetingTask extends ProgressDialogTask {

	final MultipartCallMainActivity activity;
	final MeetingDao meetingDao;

	DeleteMeetingTask(MultipartCallMainActivity activity, Context context,
			boolean isShowProgressDialog, MeetingDao meetingDao) {
		super(context, isShowProgressDialog);
		this.activity = activity;
		this.meetingDao = meetingDao;
	}

	protected Boolean deleteMeetings(String... conferenceIds) {
		return meetingDao.deleteMeetings(conferenceIds);
	}

	protected void onDeleteResult(Boolean bResult) {
		// The parent's completion handling runs first, whatever the result.
		super.onPostExecute(bResult);

		if (!bResult) {
			DebugLog.debug("MultipartCallMainActivity", "删除失败");
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteMeetings((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDeleteResult((Boolean) result);
	};
}
