/*
 * Shows a one-item delete menu at the bottom of the window when a push message row is
 * long-pressed. The row's tag must be an Integer used to look up activity.messages. The PushRecord
 * found is passed to PushMenuClickListener, and the menu is kept in activity.popMenu.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.Gravity;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.List;

class SmsPushLongClickListener implements View.OnLongClickListener {

	final SMSPushActivity activity;

	SmsPushLongClickListener(SMSPushActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		List<Integer> nResid = new ArrayList<Integer>();
		nResid.add(R.drawable.delete);
		List<String> nText = new ArrayList<String>();
		nText.add(activity.getString(R.string.delete));
		PushRecord message = activity.messages
				.get((Integer) v.getTag());
		if (message != null) {
			activity.popMenu = new PopMenu(activity, activity
					.getString(R.string.chat_menu_title),
					nResid, nText, new PushMenuClickListener(this, message));
			// 在窗口底部弹出菜单
			activity.popMenu.showAtLocation(activity.getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
}
