/*
 * Acts on the pop menu opened for a push record, and only index 0 does anything: it deletes that
 * record through SmsPushManager. On success it sends 30002 to the owning activity's handler and
 * shows a success toast dialog. On failure it shows a long toast instead.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

/**
 * Handles the pop menu of a listed push item; item 0 deletes it.
 */
class PushMenuClickListener implements OnPopMenuItemClickListener {

	final SmsPushLongClickListener owner;
	/**
	 * The record this menu was opened for, and the one index 0 deletes.
	 */
	final PushRecord pushItem;

	PushMenuClickListener(SmsPushLongClickListener owner,
			PushRecord record) {
		this.owner = owner;
		this.pushItem = record;
	}

	@Override
	public void onPopMenuItemClick(int index) {

		switch (index) {
		case 0:// delete

			if (SmsPushManager.getInstance(owner.activity).deleteMessage(
					pushItem)) {

				owner.activity.handler
						.sendEmptyMessage(30002);
				new ToastDialog(owner.activity,
						owner.activity.getString(R.string.tip_delete_success))
						.show();
			} else {
				Toast.makeText(
						owner.activity,
						owner.activity.getText(R.string.tip_delete_fail),
						Toast.LENGTH_LONG).show();
			}
			break;

		}

	}

}
