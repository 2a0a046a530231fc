/*
 * Saves one meeting in the background, then reloads the full meeting list, and keeps the
 * activity's new button disabled while running. onPreExecute turns the button off. doInBackground
 * saves the first passed contact, if any, and re-reads all meetings. onPostExecute re-enables the
 * button and, unless the task was cancelled, pushes the list into the activity's meeting data and
 * refreshes the view.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;

class EditMeetingTask extends ProgressDialogTask<ContactDetail, List<ContactDetail>> {

	final MultipartCallMainActivity activity;

	private MeetingDao meetingDao;

	public EditMeetingTask(MultipartCallMainActivity activity, Context context) {
		super(context, false);
		this.activity = activity;
		// Each task creates its own DAO from the given context.
		meetingDao = new MeetingDao(context);
	}

	protected List<ContactDetail> saveMeeting(ContactDetail... contacts) {

		if (isCancelled()) {
			return null;
		}

		// Only the first contact is used, and further arguments are ignored. With none, the save
		// is skipped and only the reload happens.
		List<ContactDetail> contactDetails = null;
		ContactDetail contact = null;

		if (contacts != null && contacts.length > 0) {
			contact = contacts[0];
		}

		// without a meeting to save, only reload the list
		if (contact != null ? meetingDao.saveMeeting(contact) : true) {
			// Reached after a successful save or when no contact was passed.
			contactDetails = meetingDao.getMeetings();
			if (contactDetails != null) {
				return contactDetails;
			} else {
				DebugLog.debug("MultipartCallMainActivity",
						"EditMeetingTask->database get meeting null");
			}

		} else {
			DebugLog.debug("MultipartCallMainActivity",
					"EditMeetingTask AddOrUpdate fail");
		}

		// Null stands for either a failed save or a failed reload, and in both cases
		// onMeetingSaved skips the refresh.
		return null;
	}

	protected void onMeetingSaved(List<ContactDetail> contactDetails) {

		super.onPostExecute(contactDetails);
		// The button is re-enabled even after a failed save or a cancellation, undoing the
		// onPreExecute step.
		activity.newButton.setEnabled(true);
		if (!isCancelled() && contactDetails != null) {

			activity.meetingData.setContacts(contactDetails);
			activity.refreshList();
		}
	}

	@Override
	protected List<ContactDetail> doInBackground(ContactDetail... params) {
		return saveMeeting(params);
	}

	@Override
	protected void onPostExecute(List<ContactDetail> result) {
		onMeetingSaved(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.newButton.setEnabled(false);
	}
}
