/*
 * Deletes contacts as a progress-dialog task. The background step removes either all raw contacts
 * or only the fragment's selected contacts, depending on the fragment's allSelected and
 * selectedContacts. The post-execute step triggers an automatic sync, leaves edit mode and shows a
 * success toast. doInBackground and onPostExecute only forward to deleteContacts and
 * onDeleteFinished.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import net.solradex.lib.utils.LogUtil;

/**
 *         删除联系人
 * 
 */
class DeleteContactsTask extends ProgressDialogTask {

	final ContactListFragment fragment;

	DeleteContactsTask(ContactListFragment fragment, Context context, boolean showDialog,
			String message) {
		super(context, showDialog, message);
		this.fragment = fragment;
	}

	protected Boolean deleteContacts(Object... params) {
		boolean flag = true;
		try {
			EventTracker.trackEvent(fragment.activity, "Contact_Delete", "key", "value");

			// ThreadPools.contactDeleting is raised for the duration of the deletion and lowered
			// in the finally block, so it is reset even when an exception escapes.
			ThreadPools.contactDeleting = true;

			if (fragment.allSelected) {
				try {
					ContactManager.deleteAllRawContacts(fragment.activity);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(ContactListFragment.TAG, e.getMessage());
				}
			} else if (!fragment.selectedContacts.isEmpty()) {
				try {
					ContactManager.deleteContacts(fragment.activity, fragment.selectedContacts);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(ContactListFragment.TAG, e.getMessage());
				}
			} else {
				// With allSelected false and nothing selected, the result is false and no success
				// toast is shown.
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			LogUtil.e(ContactListFragment.TAG, e.getMessage());
		} finally {
			ThreadPools.contactDeleting = false;
		}
		return flag;
	}

	protected void onDeleteFinished(Boolean result) {
		super.onPostExecute(result);

		// The sync is triggered before the activity null check below, so it runs regardless of
		// that check.
		ContactsUtils.triggerAutoSync(fragment.activity);
		if (fragment.activity != null) {
			fragment.setEditMode(false);
			if (result) {
				fragment.contactCache = new ToastDialog(
						fragment.activity, fragment.getString(R.string.delete_contacts_success));
				fragment.contactCache.show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteContacts(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDeleteFinished((Boolean) result);
	}

}
