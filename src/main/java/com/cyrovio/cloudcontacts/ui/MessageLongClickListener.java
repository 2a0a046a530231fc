/*
 * Shows a bottom pop-up with forward, copy and delete actions for the long-pressed message. The
 * message is found by the integer position stored in the view's tag. Its id, body and protocol are
 * captured at this point and handed to MessageMenuItemClickListener together with the message
 * itself.
 */
package com.cyrovio.cloudcontacts.ui;

import android.view.Gravity;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MessageLongClickListener implements View.OnLongClickListener {

	final MessageListActivity activity;

	MessageLongClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		List<Integer> imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.sms_icon_forward);
		imgs.add(R.drawable.sms_icon_copy);
		imgs.add(R.drawable.smslayout_atn_btn_del_selector);
		String[] menuItems = activity.getResources().getStringArray(
				R.array.chat_popmenu_array);
		List<String> titles = Arrays.asList(menuItems);

		// The view's tag must be an Integer index into activity.messages; any other tag type
		// throws ClassCastException on unboxing.
		final int position = (Integer) v.getTag();
		MessageBean message = activity.messages.get(position);
		final long messageId = message.getId();
		final String body = message.getBody();
		final int protocol = message.getProtocol();

		activity.popMenu = new PopMenu(activity,
				activity.getString(R.string.resend_message_title), imgs,
				titles, new MessageMenuItemClickListener(this, message, body,
						protocol, messageId));
		activity.popMenu.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

		// Returning false leaves the long click unconsumed, so the view's own long-click handling
		// can still run.
		return false;
	}

}
