/*
 * Backs up SMS messages through SmsSyncManager on a background thread and reports progress and
 * outcome to the activity's handlers. doInBackground hands its parameters to backupSms, which
 * sends message 1 on progressHandler, stores a fresh RequestOptions in activity.taskState and runs
 * the backup. onPostExecute casts the result for handleResult, which sends message 0 and posts
 * 1122 to countHandler only when the result code is 0.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.provider.SmsSyncManager;
import com._21cn.cloudcontact.sdk.response.ContactResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Runs the SMS backup off the UI thread while the progress dialog is shown.
 */
class BackupAddressBookTask extends ProgressDialogTask {
	final AddressBookBackupActivity activity;

	BackupAddressBookTask(AddressBookBackupActivity activity, Context context,
			boolean showDialog) {
		super(context, showDialog);
		this.activity = activity;
	}

	protected ContactResponse backupSms(Object... params) {
		this.activity.progressHandler.sendEmptyMessage(1);

		try {
			// The options live in activity.taskState rather than a local, making them shared
			// state; the finally block reads them back from there.
			this.activity.taskState = new RequestOptions(false, true, 1);
			this.activity.taskState.keepAlive = true;
			return SmsSyncManager.getInstance().backupSms(this.activity,
					this.activity.personalInfo.getUserName(), this.activity.progressHandler, "1008",
					this.activity.accessToken, this.activity.taskState);
		} catch (CancellationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ContactException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// always release the keep-alive flag, whatever the outcome
			if (this.activity.taskState != null) {
				this.activity.taskState.keepAlive = false;
			}
		}

		// Each caught exception falls through to this null.
		return null;
	}

	protected void handleResult(ContactResponse response) {
		super.onPostExecute(response);
		this.activity.progressHandler.sendEmptyMessage(0);
		// The null check must come first because each failure path in backupSms returns null; a
		// null or non-zero result skips the count message.
		if (response != null && response.getResultCode() == 0) {
			Message message = this.activity.countHandler.obtainMessage();
			message.what = 1122;
			this.activity.countHandler.sendMessage(message);
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.backupSms(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((ContactResponse) result);
	}
}
