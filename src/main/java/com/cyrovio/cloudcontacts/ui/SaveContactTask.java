/*
 * Saves a contact in the background along one of two paths, chosen by which constructor ran. The
 * detail path stores the shared contact into its shared book through ContactSaver, updates the
 * group record and reports the outcome by toast. The edit path inserts or updates a raw contact
 * and applies the group, ringtone, photo and detail changes. doInBackground and onPostExecute pick
 * the path by whether editActivity is set.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.solradex.lib.utils.LogUtil;

/**
 * Saves a shared contact into its group in the background; the result codes are 0 saved, 1 save
 * returned no id, 2 cannot save.
 * Built for ContactEditActivity, it writes every pending change for one raw contact, then
 * finishes the activity. dirty decides whether a result with the name is returned.
 */
class SaveContactTask extends ProgressDialogTask<Object, Object> {

	/**
	 * Detail constructor: it sets the activity and its ContactSaver and leaves editActivity null,
	 * so the detail path runs.
	 */
	public SaveContactTask(ContactDetailActivity activity, Context context,
			boolean isNew, boolean cancelable, String message) {
		super(context, cancelable, message);
		this.activity = activity;
		this.isNew = isNew;
		contactManager = ContactSaver.getInstance(activity);
		editActivity = null;
	}

	/**
	 * Edit constructor: it leaves activity null and contactManager unset; the edit path never
	 * reads either.
	 */
	SaveContactTask(ContactEditActivity editActivity, Context context, boolean showDialog)
	{
		super(context, showDialog);
		this.editActivity = editActivity;
		activity = null;
	}

	/**
	 * Passed to saveContactToGroup on the detail path only.
	 */
	private boolean isNew;
	private ContactSaver contactManager;

	final ContactDetailActivity activity;

	final ContactEditActivity editActivity;

	/**
	 * Brings the local records in line with the saved shared contact and its book, then sets an OK
	 * result with is_refresh and the contact, so the detail screen can reload.
	 */
	private void saveContactData(ContactGroup2 sharedBook,
			ContactCard2 sharedContact) {

		ContactCard2 contact = contactManager
				.queryContact(activity.accountId, sharedContact.getWebsite());
		sharedContact.setState(sharedBook.getRank());
		sharedContact.setChecked(false);

		if (contact != null) {
			contactManager.saveContact(sharedContact);

		} else {

			List<ContactCard2> insertContactList = new ArrayList<ContactCard2>();
			insertContactList.add(sharedContact);
			contactManager.deleteContacts(insertContactList, null);
		}

		ContactGroup2 bookRecord = contactManager.queryGroup(activity.accountId,
				sharedBook.getId());
		
		// When the book is already stored, its create time, selection and status are refreshed
		// from the shared book and merged.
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

	/**
	 * Returns 0 when saveContactToGroup gives a positive id and 1 for zero or a negative id. It
	 * keeps 2 when the shared contact is null or any exception is thrown.
	 */
	protected Integer saveContactInBackground(Object[] params) {
		int saveResult = 2;// 暂时不能保存该联系人
		try {
			ContactGroup2 sharedBook = contactManager.queryGroup(activity.accountId,
					activity.sharedBookId);
			// A missing book is replaced by an empty one with create time -1, so the save still
			// runs.
			if (sharedBook == null) {
				sharedBook = new ContactGroup2();
				sharedBook.setCreateTime(-1L);
			}
			if (activity.sharedContact != null && sharedBook != null) {
				long contactId = contactManager.saveContactToGroup(sharedBook,
						activity.sharedContact, isNew);
				// The id is stored on the activity even when it is not positive.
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

	/**
	 * Shows one toast per result code; codes outside 0 to 2 show nothing.
	 */
	protected void onSaveContactResult(Integer result) {
		super.onPostExecute(result);
		switch (result) {
		case 0:
			Toast.makeText(activity, R.string.save_contact_success_tip,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity, R.string.save_contact_fail_tip,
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
		// The edit path runs whenever editActivity is set; otherwise the detail path runs.
		if (editActivity != null)
			return saveEditedContact(params);
		return saveContactInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (editActivity != null) {
			onEditedContactSaved(result);
			return;
		}
		onSaveContactResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Writes every pending edit for the raw contact in a fixed order: insert or update marking,
	 * groups, ringtone, photo, added details, deleted details, then edited details. Each step that
	 * writes sets dirty, which onEditedContactSaved reads to decide on the name result.
	 */
	private Object saveEditedContact(Object params[])
	{
		// The watchers keep the lists and the map current; they are logged before the writes.
		editActivity.logEntries();
		long startTime = System.currentTimeMillis();
		// Mode 12 or a contact read by OCR means a new raw contact is inserted
		if(editActivity.contactMode == 12 || editActivity.ocrItems != null)
		{
			EventTracker.trackEvent(editActivity.getActivity(), "Contact_New", "key", "value");
			editActivity.dirty = true;
			// The new raw contact id must be set before the later steps, since every write below
			// targets rawContactId.
			editActivity.rawContactId = ContactManager.insertRawContact(editActivity.getActivity(), null);
			ContactListCache.setRefreshId(editActivity.rawContactId);
			ContactListCache.changeType = 0;
		}else
		{
			EventTracker.trackEvent(editActivity.getActivity(), "Contact_Update", "key", "value");
			ContactListCache.setRefreshId(editActivity.rawContactId);
			ContactListCache.changeType = 2;
		}
		// All group changes use this one-element list holding the raw contact id.
		List<Long> list = new ArrayList<>();
		list.add(Long.valueOf(editActivity.rawContactId));
		// For example, addGroupIds {3, 7} builds group ids [3, 7] and adds the one contact to both
		// groups in a single call.
		if(editActivity.addGroupIds != null && editActivity.addGroupIds.length > 0)
		{
			List<Long> groupIds = new ArrayList<>();
			for(int j = 0; j < editActivity.addGroupIds.length; j++)
				groupIds.add(Long.valueOf(editActivity.addGroupIds[j]));

			editActivity.dirty = true;
			ContactGroupManager.addContactsToGroups(editActivity.getActivity(), groupIds, list);
		}
		if(editActivity.deleteGroupIds != null && editActivity.deleteGroupIds.length > 0)
		{
			editActivity.dirty = true;
			// Removal runs once per group id, and each call takes the same one-contact list.
			for(int k = 0; k < editActivity.deleteGroupIds.length; k++)
				ContactGroupManager.removeContactsFromGroup(editActivity.getActivity(), editActivity.deleteGroupIds[k], list);

		}
		if(editActivity.ringtoneChanged)
		{
			editActivity.dirty = true;
			ContactDataWriter.saveRingtone(editActivity.getActivity(), String.valueOf(editActivity.rawContactId), editActivity.contact.getRingtone());
		}
		if(editActivity.photo != null)
		{
			editActivity.dirty = true;
			ContactDataWriter.savePhoto(editActivity.getActivity(), editActivity.photo, editActivity.rawContactId);
			Intent intent = new Intent();
			intent.putExtra("key_contact_head_pic", editActivity.photo);
			LogUtil.i("info", (new StringBuilder()).append("\u66F4\u65B0\u5934\u50CF\uFF0CmHeadPicBitmap=").append(String.valueOf(editActivity.photo)).toString());
			// onPostExecute may replace this intent with one carrying only the name, which drops
			// the head picture extra.
			editActivity.setResult(Activity.RESULT_OK, intent);
		}
		if(editActivity.changedEntries.size() > 0)
		{
			editActivity.dirty = true;
			// For a contact read by OCR, deleted entries are removed from the added list
			// before insertion rather than deleted from storage.
			if(editActivity.ocrItems != null)
			{
				if(editActivity.deletedEntries.size() > 0)
				{
					Iterator iterator = editActivity.deletedEntries.iterator();
					do
					{
						if(!iterator.hasNext())
							break;
						ContactDetail deletedEntry = (ContactDetail)iterator.next();
						editActivity.changedEntries.remove(deletedEntry);
					} while(true);
				}
			}
			// For example, with OCR items, changedEntries [A, B, C] and deletedEntries [B] lead to
			// inserting only [A, C].
			ContactDataWriter.insertContactData(editActivity.getActivity(), editActivity.rawContactId, editActivity.changedEntries);
		}
		if(editActivity.deletedEntries.size() > 0)
		{
			// Deletes and updates are written only when the contact was not read by OCR, because
			// such a contact has no stored rows of its own.
			if(editActivity.ocrItems == null)
			{
				editActivity.dirty = true;
				ContactDataWriter.deleteDetails(editActivity.getActivity(), editActivity.deletedEntries);
			}
		}
		if(editActivity.editedEntries.size() > 0)
		{
			if(editActivity.ocrItems == null)
			{
				editActivity.dirty = true;
				ContactDataWriter.updateContactData(editActivity.getActivity(), new ArrayList(editActivity.editedEntries.values()));
			}
		}
		// Logs how long the save took, in milliseconds since startTime.
		DebugLog.info("info", String.format("\u4FDD\u5B58\u8054\u7CFB\u4EBA\u8017\u65F6\uFF1A%s\u6BEB\u79D2", new Object[] {
			Long.valueOf(System.currentTimeMillis() - startTime)
		}));
		// The value returned comes from ProgressDialogTask and reaches onEditedContactSaved
		// unchanged.
		return super.doInBackground(params);
	}

	/**
	 * Runs on the edit path after the writes. It finishes the activity in every case, first
	 * setting an OK result with the name only when some write set dirty.
	 */
	private void onEditedContactSaved(Object result)
	{
		super.onPostExecute(result);
		if(editActivity.dirty)
		{
			Intent intent = new Intent();
			intent.putExtra("key_contact_name", editActivity.name);
			editActivity.setResult(Activity.RESULT_OK, intent);
		}
		editActivity.finish();
	}
}
