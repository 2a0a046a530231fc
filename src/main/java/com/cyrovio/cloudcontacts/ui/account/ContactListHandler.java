/*
 * Dispatches messages by their what code on the handler's looper, updating ContactListFragment's
 * views and package-private fields directly and posting slower work to fragment.workHandler.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

import com.cyrovio.cloudcontacts.model.ContactGroup2;

import java.util.List;

import net.solradex.lib.utils.LogUtil;

class ContactListHandler extends Handler {

	final ContactListFragment fragment;
	
	ContactListHandler(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg.what == 1000) {
			fragment.setListVisible(true);
			fragment.loadContacts();
		} else if (msg.what == 1001) {
			LogUtil.d(ContactListFragment.TAG, "联系人列表更新");
			fragment.loadingView.setVisibility(View.GONE);
			fragment.setListVisible(true);
			// The list in msg.obj replaces allContacts; the side index and adapter groups are
			// rebuilt from it, and the search hint and count text are formatted with its size.
			fragment.allContacts = (List<Contact>) msg.obj;

			if (fragment.allContacts.isEmpty()) {
				fragment.emptyView.setVisibility(View.VISIBLE);
			} else {
				fragment.emptyView.setVisibility(View.GONE);
			}

			List<List<Contact>> groups = fragment.getContactGroups();
			fragment.refreshIndexData();
			fragment.contactAdapter.setContactGroups(groups.get(0),
					groups.get(1));
			final String hintInfo = fragment.getString(R.string.search_label);
			fragment.searchInput.setHint(String.format(hintInfo,
					fragment.allContacts.size()));
			fragment.countText.setText(String.format(hintInfo,
					fragment.allContacts.size()));
		} else if (msg.what == 1010) {
			fragment.workHandler.post(new FilterCardsRunnable(fragment,
					fragment.pendingList));
		} else if (msg.what == 1003) {
			if (msg.obj != null) {
				// A null payload is ignored; otherwise the ids are saved on the worker thread.
				List<ContactGroup2> accountIds = (List<ContactGroup2>) msg.obj;
				fragment.workHandler.post(new SaveAccountIdsRunnable(fragment,
						accountIds));
			}
		} else if (msg.what == 1004) {
			if (fragment.sharedBookUpdated) {
				fragment.shareBookDot.setVisibility(View.VISIBLE);
			} else {
				fragment.shareBookDot.setVisibility(View.GONE);
			}
		} else if (msg.what == 1005) {
			if (msg.obj != null) {
				Response response = (Response) msg.obj;
				long lastUpdate = response.getServerTime();
				// A positive server time shows the flock dot; zero, a negative value or a missing
				// response hides it.
				if (lastUpdate > 0) {
					fragment.flockDot.setVisibility(View.VISIBLE);
				} else {
					fragment.flockDot.setVisibility(View.GONE);
				}
			} else {
				fragment.flockDot.setVisibility(View.GONE);
			}
			// With a worker handler and a token, contactRefreshTask is posted again after
			// 1,800,000 ms (30 minutes), repeating the refresh while logged in.
			if (fragment.workHandler != null
					&& !TextUtils.isEmpty(ContactsUtils
							.getToken(fragment.activity))) {
				fragment.workHandler.postDelayed(fragment.contactRefreshTask,
						1800000L);
			}
		} else if (msg.what == 1006) {
			// Sent 800 ms after leaving search; it is skipped if search was entered again in the
			// meantime.
			if (!fragment.isSearchMode()) {
				fragment.addButton.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == 1007) {
			fragment.refreshIndexData();
		} else if (msg.what == 1008) {
			fragment.cloudStatus = (ResultInfo) msg.obj;
			// msg.obj must be a non-null ResultInfo here; code 1 shows the cloud-card dot and any
			// other code hides it.
			if (fragment.cloudStatus.getCode() == 1) {
				fragment.cloudCardDot.setVisibility(View.VISIBLE);
			} else {
				fragment.cloudCardDot.setVisibility(View.GONE);
			}
		} else if (msg.what == 1009) {
			// Update red dot on cloud cards.
			int flag = msg.arg1;
			if (1 == flag) {// With update.
				fragment.cloudCardDot.setVisibility(View.VISIBLE);
			} else {// Without update.
				fragment.cloudCardDot.setVisibility(View.GONE);
			}
		}
	}
}
