/*
 * Turns the invite activity's selected contacts into semicolon-separated member strings in the
 * background and returns them to the calling screen. buildInviteMembers skips contacts that are
 * null or have no mobile. onInviteResult shows a toast for an empty list, or else finishes the
 * activity with RESULT_OK and the members as a string array extra. A null result, which a
 * cancelled run returns, is only logged.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

class InviteMembersTask extends ProgressDialogTask {

	final MultipartCallInviteActivity activity;

	InviteMembersTask(MultipartCallInviteActivity activity, Context context,
			boolean isShowProgressDialog, String dialogText) {
		super(context, isShowProgressDialog, dialogText);
		this.activity = activity;
	}

	protected List<String> buildInviteMembers(Void... param) {

		if (isCancelled()) {
			return null;
		}

		// The initial capacity is the selection size, the most entries the loop can add.
		List<String> inviteMemberList = new ArrayList<String>(
				activity.selectedContacts.size());

		for (Contact contact : activity.selectedContacts.values()) {
			if (contact != null && !TextUtils.isEmpty(contact.getMobile())) {
				// 【张三;186XXXXXXXX;北京市】
				String member = (contact.getName() == null ? "未知"
						: contact.getName())
						+ ";"
						+ activity.normalizeNumber(contact.getMobile())
						+ ";" + contact.resolveLocation(activity.getActivity())
						+ ";";
				// Each entry has the form name;normalized mobile;resolved location; with a
				// trailing semicolon. A null name is replaced by the placeholder text, so no field
				// is ever the word null for the name.
				inviteMemberList.add(member);
			}
		}

		return inviteMemberList;
	}

	protected void onInviteResult(List<String> inviteMemberlist) {

		// The parent's post-execute step runs first on every outcome.
		super.onPostExecute(inviteMemberlist);

		if (inviteMemberlist != null) {
			if (inviteMemberlist.isEmpty()) {
				// 发送邀请没有返回结果，给于提示
				activity.showToast(activity
						.getString(R.string.string_get_result_null));
			} else {
				// 关闭邀请界面，返回结果
				Intent data = new Intent();
				String[] inviteMembers = inviteMemberlist
						.toArray(new String[inviteMemberlist.size()]);
				// The members travel back as a String array under key_multipartcall_member, one
				// entry per contact that had a mobile.
				data.putExtra("key_multipartcall_member", inviteMembers);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
		} else {
			DebugLog.debug(
					"MultipartCallInviteActivity",
					"executeInviteToMeetingTask_result:由于某些情况，返回结果为null");
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildInviteMembers((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onInviteResult((List<String>) result);
	};
}
