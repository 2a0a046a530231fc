/*
 * Saves the edited card on its own thread, then sets the reminder switch. It reports to
 * activity.handler with 0 on success, or with 1 on a null response, a nonzero result or an
 * exception.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;

class EditMyCardSaveThread extends Thread {
	final EditMyCardActivity activity;
	EditMyCardSaveThread(EditMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseResponse saveResp = CloudCardApi.modifyCard(activity, 0, activity.cardInfo, null, new RequestOptions());
        // A cardStatus of -2 or lower skips the switch; 0 turns it off, and 1 or more turns it on.
        if (activity.cardStatus > -2) {
            boolean open = activity.cardStatus > 0;
            com.cyrovio.cloudcontacts.card.CardService
                    .setReminderSwitch(activity.accountName, open, activity.userAccount);
        }
        try {
            if (saveResp != null) {
                // Success depends only on the card save; the outcome of the switch call is not
                // checked.
                if (saveResp.getResult() == 0) {
                	activity.handler.sendEmptyMessage(0);
                } else {
                	activity.handler.sendEmptyMessage(1);
                }
            } else {
            	activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        	activity.handler.sendEmptyMessage(1);
        }
	}

}
