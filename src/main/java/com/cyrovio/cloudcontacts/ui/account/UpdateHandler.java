/*
 * Applies the owner's UI updates on the handler's thread, chosen by msg.what: 0 shows a loaded
 * call-log list, 1 reloads, 2 trims one trailing character for a held backspace, 3 reacts to a
 * change in available SIM count and 4 redraws the list.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;

class UpdateHandler extends Handler {
	final DialpadFragment host;

	UpdateHandler(DialpadFragment host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			this.host.setSearchBarVisible(false);
			List<ContactCallLog> contacts = (List<ContactCallLog>) msg.obj;
			// A null or empty list clears the shown list and reveals the empty hint without
			// touching ContactCache.
			if (contacts == null || contacts.size() <= 0) {
				this.host.emptyHintLayout.setVisibility(View.VISIBLE);
				this.host.contacts.clear();
				this.host.contactAdapter.setContacts(this.host.contacts);
				return;
			}
			// Only a non-empty result replaces the cache.
			ContactCache.setContacts(contacts);
			this.host.emptyHintLayout.setVisibility(View.GONE);
			this.host.contacts.clear();
			this.host.contacts.addAll(contacts);
			this.host.contactAdapter.setContacts(this.host.contacts);
			return;
		case 1:
			this.host.setSearchBarVisible(false);
			this.host.loadContacts();
			return;
		case 2:
			// The flag is checked again on this thread, so a tick queued just before release does
			// not delete another character. msg.obj is not read; the text is read again and
			// trimmed first, so "123 " becomes "12".
			if (this.host.backspaceReleased || this.host.numberEditText.getText().toString().trim().length() == 0) {
				return;
			}
			String input = this.host.numberEditText.getText().toString().trim();
			String trimmed = input.substring(0, input.length() - 1);
			this.host.numberEditText.setText(trimmed);
			return;
		case 3:
			// An update that arrives while the load task runs is dropped without touching simSlot,
			// so the next message checks again.
			if (this.host.loadContactsTask != null) {
				AsyncTask.Status status = this.host.loadContactsTask.getStatus();
				if (status == AsyncTask.Status.RUNNING) {
					DebugLog.info("info", "正在加载通话记录，取消此次更新");
					return;
				}
			}
			int slot = SimManager.getAvailableSimCount(this.host.getActivity());
			// simSlot keeps the last available SIM count; only a different count clears the number
			// box and reloads.
			if (this.host.simSlot == slot) {
				DebugLog.info("info", "sim卡状态没有变化，取消更新");
				return;
			}
			this.host.simSlot = slot;
			DebugLog.info("info", "Sim卡状态变化更新界面");
			this.host.refreshSimInfo();
			this.host.numberEditText.setText("");
			this.host.setSearchBarVisible(false);
			this.host.loadContacts();
			return;
		case 4:
			this.host.contactAdapter.notifyDataSetChanged();
			return;
		}
	}
}
