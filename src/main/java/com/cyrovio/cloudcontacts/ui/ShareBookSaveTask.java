/*
 * Saves the activity's shared book in the background, always behind a progress dialog.
 * saveShareBook takes the group and its cards from ContactSaver, fetches from ShareContactsClient
 * when needed, and calls saveSharedBook with ThreadPools.saving set. onSaveResult clears that flag
 * and broadcasts a contact update. On success it also shows a toast, sends 1184 and sets RESULT_OK
 * with is_refresh.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.share.ShareContactsClient;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ThreadPools;

class ShareBookSaveTask extends ProgressDialogTask {

	final ShareBookDetailActivity activity;

	public ShareBookSaveTask(ShareBookDetailActivity activity, Context context,
			String message) {
		super(context, true, message);
		this.activity = activity;
	}

	protected Boolean saveShareBook(Object... params) {
		boolean saved = false;
		try {
			if (null != activity.sharedBook) {
				
				ContactSaver contactSaver = ContactSaver.getInstance(activity);
				ContactGroup2 sharedBookDB = contactSaver.queryGroup(activity.bookId,
						activity.sharedBook.getId());
				if (sharedBookDB != null) {
					sharedBookDB.setCards(contactSaver.loadGroupContacts(activity.bookId,activity.sharedBook.getId()));
				}
				// The group is fetched from the server when there is no local copy, or when it has
				// no cards and its level is not 0. A level 0 group with no cards is saved as it
				// is.
				if (sharedBookDB == null 
						|| ((sharedBookDB.getCards() == null || sharedBookDB.getCards().size() == 0) 
								&& sharedBookDB.getLevel() != 0)) {
					ShareContactsClient loader = new ShareContactsClient(
							activity);
					sharedBookDB = loader.getShareLinkman(null,
							activity.bookId, activity.sharedBook.getId());
					// The fetched cards are also copied onto activity.sharedBook.
					activity.sharedBook.setCards(sharedBookDB.getCards());
				}
				ThreadPools.saving = true;
				saved = activity.saveSharedBook(sharedBookDB);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Boolean.valueOf(saved);
	}

	protected void onSaveResult(Boolean result) {
		super.onPostExecute(result);
		// The saving flag is cleared and the update broadcast sent whether or not the save
		// succeeded.
		ThreadPools.saving = false;
		activity.getActivity().sendBroadcast(
				new Intent("com.cyrovio.cloudcontacts.action.update.contact"));
		if (result.booleanValue()) {
			Toast.makeText(activity, R.string.tip_shared_book_success,
					Toast.LENGTH_SHORT).show();
			activity.handler.sendEmptyMessage(1184);
			Intent data = new Intent();
			data.putExtra("is_refresh", true);
			activity.setResult(Activity.RESULT_OK, data);
		} else {
			Toast.makeText(activity, R.string.tip_shared_book_fail,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return saveShareBook(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSaveResult((Boolean) result);
	}

}
