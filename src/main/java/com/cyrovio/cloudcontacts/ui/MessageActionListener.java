/*
 * Handles resend and download actions from the message list adapter. onResend retries a multimedia
 * message by its content URI and starts the send service. onDownload acts only on messages of type
 * 5 or status 128. It tags them with the activity's thread and then either re-sends the attachment
 * with a MIME type taken from the attachment type or sends the message through the text path.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.cyrovio.cloudcontacts.mms.MmsContract;
import com.cyrovio.cloudcontacts.mms.transaction.service.MmsSendService;
import com.cyrovio.cloudcontacts.mms.transaction.util.MmsHelper;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;

class MessageActionListener implements
		com.cyrovio.cloudcontacts.adapter.MessageActionListener {

	final MessageListActivity activity;

	MessageActionListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResend(View v, final MessageBean message) {

		// The message id is appended to the multimedia content URI; for example, id 42 gives that
		// URI followed by /42.
		Uri uri = ContentUris.withAppendedId(MmsContract.CONTENT_URI,
				message.getId());
		// The helper is attached to the activity before its shared instance is used below.
		MmsHelper.attach(activity);

		Intent mmsIntent = new Intent(activity, MmsSendService.class);
		mmsIntent.putExtra("uri", uri.toString());
		mmsIntent.putExtra("type", 1);
		// The retry is recorded with the helper before the service is started with the same URI
		// string.
		MmsHelper.getInstance().retry(uri, 129);
		activity.startService(mmsIntent);
	}

	@Override
	public void onDownload(final MessageBean message) {
		if (message != null) {

			if ((message.getType() == 5)
					|| (message.getStatus() == 128)) {

				message.setThreadId(activity.threadId);

				if (message.getProtocol() == 1) {
					AccessoryRequest accessoryRequest = new AccessoryRequest();
					accessoryRequest.setUri(message.getAttachmentUri());
					if (message.getAttachmentType() == 1) {
						accessoryRequest.setFileType("image/png");
					} else if (message.getAttachmentType() == 2) {
						accessoryRequest.setFileType("audio/*");
					} else if (message.getAttachmentType() == 3) {
						accessoryRequest.setFileType("video/*");
					}
					// The conversation address replaces whatever address the message carried
					// before it is re-sent.
					message.setAddress(activity.address);

					Log.e(MessageListActivity.TAG, "彩信重发Uri："
							+ accessoryRequest.getUri() + ", "
							+ message.getAddress());
					activity.sendAttachment(accessoryRequest, message, true,
							message.getSimId());

				} else {
					// Messages whose protocol is not 1 go through the text sending path.
					SmsMmsUtils.sendSmsNoSim(activity, message, true, false);
				}

			}

		} else {
			Log.e(MessageListActivity.TAG, "message bean is null.");
		}
	}
}
