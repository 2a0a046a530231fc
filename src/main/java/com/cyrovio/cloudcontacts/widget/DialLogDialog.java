/*
 * Works in two steps: the instance built with a context and the logs calls createDialog to make a
 * second, themed DialLogDialog that holds the list and is returned for showing. The first instance
 * keeps that second dialog in its dialog field and serves as the close button's listener, so
 * createDialog must run before any close click.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.DialDialogListView;
import com.cyrovio.cloudcontacts.model.DialogLog;

import java.util.List;

/**
 * Dialog listing the call history of one number (type, date and duration of each call); the
 * close button dismisses it.
 */
public class DialLogDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private List<DialogLog> mLogs;
	/**
	 * The dialog built by createDialog; it stays null until then.
	 */
	private Dialog dialog;

	public DialLogDialog(Context context, List<DialogLog> logs) {
		super(context);
		this.mContext = context;
		this.mLogs = logs;
	}

	/**
	 * Leaves mContext and mLogs unset; createDialog fills the dialog made this way with the other
	 * instance's context and logs.
	 */
	public DialLogDialog(Context context, int theme) {
		super(context, theme);
	}

	public DialLogDialog createDialog() {
		DialLogDialog dialog = new DialLogDialog(mContext, R.style.ENTER_PWD_Dialog);
		this.dialog = dialog;
		View layout = LayoutInflater.from(mContext).inflate(R.layout.listview_dialog, null);
		// The shared list layout's left title is hidden and the centre title shows the call
		// history title.
		layout.findViewById(R.id.left_dialog_title).setVisibility(View.GONE);
		((TextView) layout.findViewById(R.id.center_dialog_title)).setText(R.string.dial_log_dialog_title);
		// The listener is this instance, not the new dialog, so the click goes through onClick and
		// the field below.
		layout.findViewById(R.id.list_close_btn).setOnClickListener(this);
		((ListView) layout.findViewById(R.id.dialog_cat_list)).setAdapter(
				new DialDialogListView(mContext, mLogs, R.layout.dial_log_dialog_item));
		dialog.setContentView(layout);
		// The new dialog is returned, not this one; it is the one the caller shows.
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismisses the dialog made by createDialog, not this instance.
		dialog.dismiss();
	}
}
