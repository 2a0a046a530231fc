/*
 * Performs the message pop-up's chosen action. Position 0 forwards the message into a new-message
 * screen and finishes this one. Position 1 copies the captured body to the clipboard. Position 2
 * deletes the message: through the SMS provider for protocol 0, otherwise through the multimedia
 * manager. On success it posts 30002 to reload the list, shows a confirmation and broadcasts
 * message and conversation refreshes; on failure it shows a long toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.message.MmsMessageManager;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

class MessageMenuItemClickListener implements OnPopMenuItemClickListener {

	/**
	 * The long-click listener that created this menu, used to reach the activity.
	 */
	final MessageLongClickListener outer;
	final MessageBean message;
	final String body;
	final int protocol;
	final long messageId;

	MessageMenuItemClickListener(MessageLongClickListener outer,
			MessageBean message, String body, int protocol, long messageId) {
		this.outer = outer;
		this.message = message;
		this.body = body;
		this.protocol = protocol;
		this.messageId = messageId;
	}

	@Override
	public void onPopMenuItemClick(int position) {

		switch (position) {
		case 0:
			// protocol 1 messages are only forwarded with attachment type 1
			if (1 != message.getProtocol()
					|| 1 == message.getAttachmentType()) {
				// Forwarding carries the body and protocol, plus the image bitmap when the
				// protocol is 1. A protocol 1 message with any other attachment type is not
				// forwarded.
				Intent intent = new Intent();
				intent.setClass(outer.activity, NewMessageActivity.class);
				intent.putExtra("open_type", 8881);
				intent.putExtra("sms_body", message.getBody());
				intent.putExtra("protocol", message.getProtocol());
				if (1 == message.getProtocol()) {
					intent.putExtra("attachment", message
							.getImage().getBitmap());
				}
				outer.activity.startActivity(intent);
				// The conversation screen closes once the forward screen has been started.
				outer.activity.finish();
			}
			break;

		case 1:
			ContactsUtils.copyToClipboard(outer.activity, body, true);
			break;

		case 2:
			EventTracker.trackEvent(outer.activity.getActivity(),
					"Message_Delete", "key", "value");
			// Deletion uses the protocol and id captured at long-click time, while forwarding
			// reads the message object at click time.
			int deleteRows = 0;
			if (0 == protocol) {
				deleteRows = SmsProvider.getInstance().deleteSms(
						outer.activity, messageId, null);

				if (deleteRows > 0) {
					// Code 30002 makes MessageHandler reload the list from storage.
					outer.activity.handler.sendEmptyMessage(30002);
					new ToastDialog(outer.activity,
							outer.activity.getString(R.string.delete_success))
							.show();

					outer.activity
							.sendBroadcast(new Intent(
									"MMS_REFRESH_MESSAGE_ACTION"));
					outer.activity
							.sendBroadcast(new Intent(
									"MMS_REFRESH_CONVERSATION_ACTION"));
				} else {
					Toast.makeText(outer.activity,
							outer.activity.getText(R.string.delete_failed),
							Toast.LENGTH_LONG).show();
				}
			} else {
				boolean deleted = MmsMessageManager.getInstance().deleteMessage(
						outer.activity, messageId);
				if (deleted) {
					outer.activity.handler.sendEmptyMessage(30002);
					new ToastDialog(outer.activity,
							outer.activity.getString(R.string.delete_success))
							.show();

					outer.activity
							.sendBroadcast(new Intent(
									"MMS_REFRESH_MESSAGE_ACTION"));
					outer.activity
							.sendBroadcast(new Intent(
									"MMS_REFRESH_CONVERSATION_ACTION"));
				} else {
					Toast.makeText(outer.activity,
							outer.activity.getText(R.string.delete_failed),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}
}
