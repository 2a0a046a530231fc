package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a shared contact into its group in the background; the result codes are 0 saved, 1 save
 * returned no id, 2 cannot save.
 */
class SaveContactTask extends ProgressDialogTask {

	public SaveContactTask(ContactDetailActivity a, Context context,
			boolean isNew, boolean cancelable, String message) {
		super(context, cancelable, message);
		activity = a;
		this.isNew = isNew;
		contactManager = ContactSaver.getInstance(a);
	}

	private boolean isNew;
	private ContactSaver contactManager;

	final ContactDetailActivity activity;

	private void saveContactData(ContactGroup2 sharedBook,
			ContactCard2 sharedContact) {

		// The lookup by website decides which path runs below: if a record exists it is saved,
		// otherwise the list call is made.
		ContactCard2 contact = contactManager
				.queryContact(activity.accountId, sharedContact.getWebsite());
		sharedContact.setName(sharedBook.getRank());
		sharedContact.setChecked(false);

		if (contact != null) {
			contactManager.saveContact(sharedContact);

		} else {

			List<ContactCard2> insertContactList = new ArrayList<ContactCard2>();
			insertContactList.add(sharedContact);
			contactManager.deleteContacts(insertContactList, null);
		}

		// Merges into the stored group when one exists; otherwise the shared group goes to
		// removeGroupRecord.
		ContactGroup2 bookRecord = contactManager.queryGroup(activity.accountId,
				sharedBook.getId());
		
		if (bookRecord != null) {
			bookRecord.setCreateTime(sharedBook.getCreateTime());
			bookRecord.setSelected(false);
			bookRecord.setStatus(sharedBook.getRank());
			contactManager.mergeGroup(bookRecord);

		} else {
			sharedBook.setSelected(false);
			sharedBook.setStatus(sharedBook.getRank());
			contactManager.removeGroupRecord(sharedBook);
		}

		// 更新详情
		Intent data = new Intent();
		data.putExtra("is_refresh", true);
		data.putExtra("contactdata", sharedContact);
		activity.setResult(Activity.RESULT_OK, data);
	}

	protected Integer saveContactInBackground(Object[] params) {
		// Stays 2 when the shared contact is missing or an exception is thrown.
		int saveResult = 2;// 暂时不能保存该联系人
		try {
			ContactGroup2 sharedBook = contactManager.queryGroup(activity.accountId,
					activity.sharedBookId);
			if (sharedBook == null) {
				// A missing group is replaced with a placeholder whose create time is -1, so the
				// save can still go ahead.
				sharedBook = new ContactGroup2();
				sharedBook.setCreateTime(-1L);
			}
			if (activity.sharedContact != null && sharedBook != null) {
				long contactId = contactManager.saveContactToGroup(sharedBook,
						activity.sharedContact, isNew);
				// The returned id is stored even when it is 0 or less.
				activity.rawContactId = contactId;
				if (contactId > 0) {
					saveContactData(sharedBook, activity.sharedContact);
					saveResult = 0;
				} else {
					saveResult = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return saveResult;
	}

	protected void onSaveContactResult(Integer result) {
		super.onPostExecute(result);
		switch (result) {
		case 0:
			Toast.makeText(activity, 2131296836,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity, 2131296834,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity, "暂时不能保存该联系人", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return (Object) saveContactInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSaveContactResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
