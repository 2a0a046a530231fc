/*
 * Uploads a new avatar file on a background thread and turns the outcome into a message for the
 * activity's handler. The caller passes the File as the first execute argument, and the stored
 * token and that file go to CloudApi.uploadPersonalPhoto. An exception there is logged and becomes
 * a null result. On the UI thread, result 0 sends 7756 with the large avatar URL, any other result
 * sends 7757 with the server message, and null sends 7758. PersonalInfoHandler acts on those
 * codes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.model.response.SetImageResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.io.File;

@SuppressWarnings("rawtypes")
class AvatarUploadTask extends ProgressDialogTask {

	final PersonalInfoSettingActivity activity;

	public AvatarUploadTask(PersonalInfoSettingActivity activity,
			Context context, boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	@Override
	protected SetImageResponse doInBackground(Object... arg0) {
		return this.uploadAvatarInBackground(arg0);
	}

	protected SetImageResponse uploadAvatarInBackground(Object... arg0) {
		String token = "";
		SetImageResponse result = null;
		// The first argument must be a File, or the cast throws.
		File file = (File) arg0[0];
		token = ContactsUtils.getToken(activity);
		if (token.equals("")) {
			new SetImageResponse().setResult(-10);
		} else {
			try {
				result = CloudApi.uploadPersonalPhoto(activity, token, file);
			} catch (Exception e) {
				DebugLog.debug(PersonalInfoSettingActivity.logTag,
						"setUserImag异步加载数据错误");
				result = null;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Object result) {
		this.onAvatarUploaded((SetImageResponse) result);
	}

	protected void onAvatarUploaded(SetImageResponse result) {
		super.onPostExecute(result);
		// The message is taken from activity.handler so that sendToTarget delivers it to
		// PersonalInfoHandler.
		Message msg = activity.handler.obtainMessage();
		if (result != null) {
			if (result.getResult() == 0) {
				DebugLog
						.debug(PersonalInfoSettingActivity.logTag, result.toString());
				msg.what = 7756;
				msg.obj = result.getHeadUrlLarge();
				msg.sendToTarget();
			} else {
				msg.what = 7757;
				msg.obj = result.getMsg();
				msg.sendToTarget();
			}
		} else {
			msg.what = 7758;
			msg.sendToTarget();
		}
	}
}
