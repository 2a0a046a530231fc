/*
 * Deletes call logs in the background for the owner's dial pad: every log when allSelected is set,
 * otherwise the groups in selectedContacts, and nothing when that list is empty.
 * ThreadPools.isDeletingCallLogs stays true for the whole background step and is reset in finally.
 * The Boolean result goes to onPostExecute, which broadcasts a call-log update action, leaves
 * multi-select mode, and shows a success tip only when the result is true.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.content.Intent;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import net.solradex.lib.utils.LogUtil;

class DialDeleteTask extends ProgressDialogTask<Object, Object> {
	final DialpadFragment owner;

	DialDeleteTask(DialpadFragment owner, Context context,
			boolean showToast, String toastText) {
		super(context, showToast, toastText);
		this.owner = owner;
	}

	/**
	 * Returns false when reading the owner's selection throws or the selection is empty; an
	 * exception from the delete call itself is only logged and still yields true.
	 */
	protected Boolean deleteDialsInBackground(Object... params) {
		ThreadPools.isDeletingCallLogs = true;
		boolean result = true;
		try {
			boolean deleteAll;
			boolean empty = false;
			try {
				EventTracker.trackEvent(owner.activity,
						"Dial_Delete", "key", "value");
				deleteAll = this.owner.allSelected;
				if (!deleteAll) {
					empty = this.owner.selectedContacts.isEmpty();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(DialpadFragment.TAG, e.getMessage());
				// The outer finally still clears the deleting flag on this early return.
				return false;
			}

			try {
				if (deleteAll) {
					CallLogHelper.deleteAllCallLogs(this.owner.getActivity());
				} else if (!empty) {
					CallLogHelper.deleteCallLogGroups(this.owner
							.getActivity(), this.owner.selectedContacts);
				} else {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(DialpadFragment.TAG, e.getMessage());
			}
		} finally {
			ThreadPools.isDeletingCallLogs = false;
		}
		return result;
	}

	protected void applyDeleteResult(final Boolean result) {
		super.onPostExecute(result);
		// Skips the broadcast and UI updates when the fragment is no longer attached.
		if (this.owner.getActivity() != null) {
			this.owner.getActivity().sendBroadcast(
					new Intent("com.cyrovio.cloudcontacts.action.update.calllog"));
			this.owner.setMultiSelectMode(false);
			if (result) {
				this.owner.progressDialog = new ToastDialog(
						this.owner.getActivity(), this.owner
								.getString(R.string.delete_calllog_success_tip));
				this.owner.progressDialog.show();
			}

		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteDialsInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast holds because doInBackground only returns the Boolean from
		// deleteDialsInBackground.
		applyDeleteResult((Boolean)result);
	}

}
