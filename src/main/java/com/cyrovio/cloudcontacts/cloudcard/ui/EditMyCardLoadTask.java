/*
 * Fetches the reminder switch for the account in the background and posts the outcome to
 * activity.handler. Result 0 sends 7760 with the status in arg1, while null or any other result
 * sends 7761. EditMyCardHandler turns 7760 into setCardStatus and 7761 into hiding the progress
 * view.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.card.ReminderSwitchResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class EditMyCardLoadTask extends ProgressDialogTask {
	final EditMyCardActivity activity;

	EditMyCardLoadTask(EditMyCardActivity activity, Context context, boolean cancelable) {
		super(context, cancelable);
		this.activity = activity;
	}

    protected ReminderSwitchResponse fetchCardInfo(Object... params) {
        return com.cyrovio.cloudcontacts.card.CardService
                .getReminderSwitch(activity.accountName, activity.userAccount);
    }

    protected void applyCardInfo(ReminderSwitchResponse result) {
        Message msg = new Message();
        // The null check comes first, so a missing response goes to 7761 instead of throwing.
        if (result != null && result.getResult() == 0) {
            msg.what = 7760;
            msg.arg1 = result.getStatus();
        } else {
            msg.what = 7761;
        }
        activity.handler.sendMessage(msg);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object doInBackground(Object[] objects) {
        return fetchCardInfo(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyCardInfo((ReminderSwitchResponse) o);
    }
}
