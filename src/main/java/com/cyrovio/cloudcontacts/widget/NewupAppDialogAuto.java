package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * Update prompt shown at start: the release notes, accept and decline buttons routed to the
 * caller's listener, and a "don't prompt again" box routed to the caller's check listener.
 */
public class NewupAppDialogAuto extends Dialog {

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

	public NewupAppDialogAuto(Context context, View.OnClickListener mOnClickListener,
			CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener) {
		super(context);
		this.mContext = context;
		this.mOnClickListener = mOnClickListener;
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
	}

	public NewupAppDialogAuto(Context context, int theme) {
		super(context, theme);
	}

	public NewupAppDialogAuto create(String content, int type) {
		NewupAppDialogAuto dialog = new NewupAppDialogAuto(mContext, R.style.ENTER_PWD_Dialog);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.new_up_app_dialog_auto, null);
		((TextView) layout.findViewById(R.id.text_dialog_content_up_auto)).setText(content);
		((TextView) layout.findViewById(R.id.text_dialog_ok_up_auto)).setOnClickListener(mOnClickListener);
		((TextView) layout.findViewById(R.id.text_dialog_no_up_auto)).setOnClickListener(mOnClickListener);
		((CheckBox) layout.findViewById(R.id.check_dialog_up_auto))
				.setOnCheckedChangeListener(mOnCheckedChangeListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
