/*
 * Main-thread handler for the shared contact list: 1182 starts a load, 1180 shows the contacts of
 * a book and then sends 1183 to uiHandler, and 1184 writes a progress string into the progress
 * dialog. Other codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactGroup2;

class ShareContactListHandler extends Handler {

	final ShareContactListActivity activity;
	
	ShareContactListHandler(ShareContactListActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1182:
            this.activity.startLoad();
            break;
        case 1180:
            if (msg.obj != null) {
                ContactGroup2 book = (ContactGroup2)msg.obj;
                activity.showContacts(book);
                this.activity.uiHandler.sendEmptyMessage(1183);
            }
            break;
        case 1184:
			// Progress text is dropped when the dialog is absent or hidden, so progress messages
			// that arrive after it closes change nothing.
			if (this.activity.contactRepository == null || !this.activity.contactRepository.isShowing()) {
				return;
			}

			String message = (String) msg.obj;
			// Update the progress text
			if (this.activity.titleView == null) {
				// The progress label is looked up once from the dialog and kept on the activity
				// for later updates.
				this.activity.titleView = (TextView) this.activity.contactRepository.findViewById(R.id.progress_number);
			}

			if (this.activity.progressFormat != null) {
				this.activity.titleView.setText(message);

			}
        	break;
        default:
            break;
        }
    }
}
