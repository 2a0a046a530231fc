/*
 * Main-thread handler for the message list activity that reacts to three codes. Code 333 re-reads
 * the SIM cards and reloads messages, 30001 installs a loaded message list, and 30002 reloads it.
 * For 30001, a trailing entry of type 3 is taken out of the list and loaded as the draft.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;

import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;

class MessageHandler extends Handler {

	final MessageListActivity activity;

	MessageHandler(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 333:

			DebugLog.info("info", "Sim卡状态变化更新界面");
			activity.initSimCards();
			activity.loadMessages();
			break;
		case 30001:
			if (null != msg.obj) {
				activity.messages = (List<MessageBean>) msg.obj;
				// This is a non-empty check; an empty list skips the draft step but still reaches
				// the adapter.
				if ((activity.messages.size() - 1) >= 0) {

					MessageBean msgBean = activity.messages
							.get(activity.messages.size() - 1);
					// the last entry of type 3 is the draft
					if (3 == msgBean.getType()) {
						activity.loadDraft(msgBean);
						activity.messages.remove(msgBean);
					} else {
						// currentMessage is cleared whenever the list does not end with a draft.
						activity.currentMessage = null;
					}
				}
				// The adapter receives the same list object the activity holds, with any draft
				// already removed.
				activity.adapter.setMessages(activity.messages);
				activity.adapter.notifyDataSetChanged();
				activity.scrollToBottom();
			}
			break;

		case 30002:
			// 重新加载列表
			activity.loadMessages();
			break;

		default:
			break;
		}
	}
}
