/*
 * Sets the reminder switch on the server in the background and reports the outcome to the settings
 * screen's UI handler. doInBackground passes its parameters to setReminderSwitch. onPostExecute
 * hands the response to onSwitchResult, which posts 7762 on result code 0 and 7763 otherwise.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.card.CardService;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

/**
 * Turns the reminder switch on or off. <br/>
 */
class BackupSwitchTask extends ProgressDialogTask {

	final SettingActivity activity;

	BackupSwitchTask(SettingActivity activity, Context context, boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	protected BaseResponse setReminderSwitch(Object... parameters) {

		BaseResponse response = null;
		// The first parameter must be a Boolean. When it is null no request is made, and the null
		// response makes onSwitchResult post 7763.
		if (null != parameters[0]) {
			Boolean setOn = (Boolean) parameters[0];
			response = CardService.setReminderSwitch(activity.savedAccounts,
					setOn.booleanValue(), activity.currentAccount);
		}
		return response;
	}

	protected void onSwitchResult(BaseResponse response) {
		super.onPostExecute(response);

		if (null != response && 0 == response.getResultCode()) {// success
			activity.uiHandler.sendEmptyMessage(7762);
		} else {// fail
			activity.uiHandler.sendEmptyMessage(7763);
		}
	}

	@Override
	protected Object doInBackground(Object... parameters) {
		return setReminderSwitch(parameters);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSwitchResult((BaseResponse) result);
	}

}
