package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * Tip dialog without buttons (a title and a body that callers update while a job runs, through
 * the view text_dialog_boby); create() builds the shown dialog.
 */
public class PersonalAlterDialog extends Dialog {

	private Context mContext;
	private DialogInterface.OnDismissListener mOnDismissListener;

	public PersonalAlterDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public PersonalAlterDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
		this(context);
		this.mOnDismissListener = onDismissListener;
	}

	public PersonalAlterDialog(Context context, int theme) {
		super(context, theme);
	}

	public PersonalAlterDialog create(String title, String content) {
		PersonalAlterDialog dialog = new PersonalAlterDialog(mContext, R.style.ENTER_PWD_Dialog);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.personal_alter_dialog, null);
		((TextView) layout.findViewById(R.id.text_dialog_title)).setText(title);
		((TextView) layout.findViewById(R.id.text_dialog_boby)).setText(content);
		dialog.setCanceledOnTouchOutside(false);
		if (mOnDismissListener != null) {
			dialog.setOnDismissListener(mOnDismissListener);
		}
		dialog.setContentView(layout);
		return dialog;
	}
}
