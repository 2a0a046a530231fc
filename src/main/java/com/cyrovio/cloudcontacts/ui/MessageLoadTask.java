/*
 * Loads a conversation's messages plus its latest draft in the background and posts them to the
 * activity's handler under code 30001. The draft is appended last, which is where MessageHandler
 * looks for it. Afterwards, a refresh-conversation broadcast is sent when nothing was found, the
 * activity's thread is removed, and a non-null list is posted.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.message.MmsMessageManager;
import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

class MessageLoadTask extends AsyncTask {

	final MessageListActivity activity;

	MessageLoadTask(MessageListActivity activity) {
		this.activity = activity;
	}

	protected List<MessageBean> loadMessages(Object... params) {

		// 加载短信
		List<MessageBean> messages = MmsMessageManager
				.loadMessages(activity, activity.threadId, activity.dualSim,
						null, new RequestOptions());

		// 查找草稿
		MessageBean draft = MmsMessageManager.getInstance().getLatestDraft(
				activity, activity.threadId);
		if (null != draft) {
			if (null == messages) {
				messages = new ArrayList<MessageBean>();
			}
			// Appending at the end lets the handler recognise the draft as the last entry.
			messages.add(draft);
		}

		return messages;
	}

	protected void deliverMessages(List<MessageBean> messages) {

		// Null and empty results both trigger the broadcast, but only a null result skips posting
		// to the handler.
		if (null == messages || messages.size() == 0) {
			activity.sendBroadcast(new Intent(
					"MMS_REFRESH_CONVERSATION_ACTION"));
		}
		activity.removeThread();

		if (null != messages) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 30001;
			msg.obj = messages;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMessages(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverMessages((List<MessageBean>) result);
	};
}
