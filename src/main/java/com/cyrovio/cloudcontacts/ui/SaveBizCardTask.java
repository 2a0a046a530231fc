/*
 * Saves the edited business card to the server in the background. On success it records the new
 * modify time and status, re-encodes the card to JSON, stores it locally and copies it to its
 * linked contact. The post-execute step forwards a successful response as message 2134, the what
 * value BizCardUploader handles, to the activity's saver.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.BizCardCodec;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class SaveBizCardTask extends ProgressDialogTask {

	SaveBizCardTask(BizCardEditActivity activity, Context context, boolean cancelable, String message) {
		super(context, cancelable, message);
		this.activity = activity;
	}

	final BizCardEditActivity activity;
	
	protected BizCardResponse saveBizCard(Object[] params) {
		Activity a = activity.getActivity();
		BizCardResponse response = BizCardApi.updateBizCard(
				activity.bizCard,
				activity.saveAccounts,
				ContactsUtils.getToken(a));
		// Result 0 means success here; a null response or any other result skips every local
		// update and is returned as it is.
		if (response != null && response.getResult() == 0) {
			activity.bizCard.setModifyTime(response.getModifyTime());
			activity.bizCard.setStatus(1);
			String data = BizCardCodec.encode(activity.bizCard);
			activity.bizCard.setJsonData(data);
			BizCardDao.getInstance(activity.getActivity()).updateCard(activity.bizCard, 
					activity.bizCard.getJsonData(), activity.bizCard.getModifyTime());
			long contactId = activity.bizCard.getRawContactId();
			// The contact copy is written only for a positive raw contact id whose contact the
			// list cache can still find.
			if (contactId > 0) {
				if (ContactListCache.getContact(activity.getActivity(), contactId) != null) {
					BizCardDao.syncCardToContacts(activity.getActivity(), activity.bizCard);
				}
			}
		}
		return response;
	}

	protected void onSaveResult(BizCardResponse response) {
		super.onPostExecute(response);
		if (activity.getActivity() == null) return;
		
		// Failures send no message, so no success dialog appears.
		if (response == null || response.getResult() != 0) return;
		
		Message msg = new Message();
		msg.what = 2134;
		msg.obj = response;
		activity.saver.sendMessage(msg);
		
	}

	@Override
 	protected Object doInBackground(Object[] params) {
		return saveBizCard(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSaveResult((BizCardResponse) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
