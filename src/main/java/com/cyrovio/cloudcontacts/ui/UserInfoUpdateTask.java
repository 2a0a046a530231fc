/*
 * Sends one personal-info field change to the server in the background and, on success, forwards
 * the new value to the activity's handler. execute takes the ContactField and its new String
 * value. Both are kept in fields because onPostExecute needs them to pick the message code:
 * SET_MAIL 7752, GENDER 7754, SET_BIRTHDAY 7753, SET_SIGNATURE 7755. PersonalInfoHandler then
 * updates userInfo and the view. Non-zero results and null responses only show a toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.api2.ContactField;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

@SuppressWarnings("rawtypes")
class UserInfoUpdateTask extends ProgressDialogTask {

	private ContactField field;
	private String content;
	final PersonalInfoSettingActivity activity;

	public UserInfoUpdateTask(PersonalInfoSettingActivity activity,
			Context context, boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	@Override
	protected BaseResponse doInBackground(Object... arg0) {
		return this.updateInBackground(arg0);
	}

	protected BaseResponse updateInBackground(Object... arg0) {
		field = (ContactField) arg0[0];
		content = (String) arg0[1];
		// The token is read at call time, so the current stored login is used for each update.
		return CloudApi.updatePersonalInfo(activity, ContactsUtils.getToken(activity), field, content, null,
				new RequestOptions());
	}

	@Override
	protected void onPostExecute(final Object result) {
		this.onUpdateResult((BaseResponse) result);
	}

	protected void onUpdateResult(BaseResponse result) {
		super.onPostExecute(result);
		if (result != null) {
			if (result.getResult() == 0) {
				Message msg = activity.handler.obtainMessage();

				switch (field) {
				case SET_MAIL:
					msg.what = 7752;
					break;
				case GENDER:
					msg.what = 7754;
					break;
				case SET_BIRTHDAY:
					msg.what = 7753;
					break;
				case SET_SIGNATURE:
					msg.what = 7755;
					break;
				// Other fields leave what at 0, which PersonalInfoHandler ignores, though the
				// success toast still shows.
				default:
					break;
				}
				msg.obj = content;
				activity.handler.sendMessage(msg);
				Toast.makeText(activity, "更新用户信息成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "更新用户信息失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "更新用户信息出错", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
