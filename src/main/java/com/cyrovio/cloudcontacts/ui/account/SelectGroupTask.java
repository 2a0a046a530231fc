/*
 * Adds every member of a group to, or removes them from, FlockInviteGroupFragment's selection in
 * the background. It then sets the group's check mark and reports to the listener. Members are
 * found in the fragment's contactMap by the string form of each raw contact ID.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.InviteBaseActivity;

import java.util.ArrayList;
import java.util.List;

/** 选中联系人分组任务类 */
class SelectGroupTask extends ProgressDialogTask<Void, Boolean> {

	final FlockInviteGroupFragment fragment;

	final Group group;
	final boolean select;
	final InviteBaseActivity activity;

	SelectGroupTask(FlockInviteGroupFragment fragment, Context context,
			boolean cancelable, Group group, boolean select,
			InviteBaseActivity activity) {
		super(context, cancelable);
		this.fragment = fragment;
		this.group = group;
		this.select = select;
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		List<Contact> groupContacts = new ArrayList<Contact>();
		List<?> rawContactIdList = group.getRawContactIdList();
		for (int i = 0; i < rawContactIdList.size(); i++) {
			Contact contact = fragment.contactMap.get(String
					.valueOf(rawContactIdList.get(i)));
			// When deselecting, each member's first match is removed from the selection. When
			// selecting, a member repeated in the ID list is collected once.
			if (!select) {
				fragment.selectedContacts.remove(contact);
			} else if (!groupContacts.contains(contact)) {
				groupContacts.add(contact);
			}
		}
		if (select) {
			// canSelect judges the group as a whole: on refusal nothing is added and the task
			// returns false.
			if (activity.canSelect(groupContacts
					.toArray(new Contact[groupContacts.size()]))) {
				fragment.selectedContacts.addAll(groupContacts);
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The check mark is set to select only on success. A refused selection stays unchecked,
		// and a deselection always returns true, so it clears the mark.
		fragment.adapter.setContactChecked(group, select && result);
		if (result) {
			fragment.listener.onContactsLoaded(fragment.selectedContacts);
		} else {
			// Refusal calls initTopBar instead of notifying the listener.
			activity.initTopBar();
		}
	}

};
