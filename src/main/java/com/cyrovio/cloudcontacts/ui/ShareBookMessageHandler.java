/*
 * Replaces the tips text of the share book screen's progress dialog with the String carried in a
 * 1185 message. Nothing happens when the dialog is null, not showing, or lacks the ds_tips view,
 * and other codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * Updates the text of the progress dialog. <br/>
 */
class ShareBookMessageHandler extends Handler {

	final ShareBookDetailActivity activity;

	ShareBookMessageHandler(ShareBookDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1185:

			if (activity.progressDialog != null
					&& activity.progressDialog.isShowing()) {
				String msgStr = (String) msg.obj;
				TextView view = (TextView) activity.progressDialog
						.findViewById(R.id.ds_tips);
				if (view != null) {
					view.setText(msgStr);
				}
			}
			break;
		}
	}
}
