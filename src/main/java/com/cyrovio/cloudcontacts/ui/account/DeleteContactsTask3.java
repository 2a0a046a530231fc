/*
 * Deletes the owner's contactList off the UI thread behind a progress dialog, then triggers an
 * auto sync and shows a success tip. While the delete runs, the shared
 * ThreadPools.isDeletingContacts flag is true, and the finally block resets it even if the delete
 * throws. Failures in the background step are only logged, so onPostExecute shows the same success
 * tip whatever happened there.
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

class DeleteContactsTask3 extends ProgressDialogTask<Object, Object> {
	final IncompleteInfoFragment owner;

	DeleteContactsTask3(IncompleteInfoFragment owner,
			Context context, boolean showDialog, String dialogContent) {
		super(context, showDialog, dialogContent);
		this.owner = owner;
	}

	protected Object doInBackground(Object... params) {
		try {
			EventTracker.trackEvent(this.owner.mergerActivity,
					"Contact_Delete", "key", "value");
			ThreadPools.isDeletingContacts = true;
			ContactManager.deleteContacts(this.owner.getActivity(), owner.contactList);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(IncompleteInfoFragment.TAG, e.getMessage());
		} finally {
			ThreadPools.isDeletingContacts = false;
		}
		return null;
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		ContactsUtils.triggerAutoSync(this.owner.getActivity());
		// The fragment may have been detached while the task ran, and then the UI steps are
		// skipped; triggerAutoSync above is called before this check.
		if (this.owner.getActivity() != null) {
			// Leaving select mode clears contactList and hides the select and delete bars.
			this.owner.setSelectMode(false);
			this.owner.progressDialog = new ToastDialog(
					this.owner.getActivity(), this.owner
							.getString(R.string.delete_contact_success_tip));
			this.owner.progressDialog.show();
		}
	}

}
