package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.utils.Tools;

/**
 * "Edit number before calling": shows the number in a text field; OK calls the edited number (and
 * tells the callback, when one is given), cancel closes.
 */
public class DialEditNumberDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private DialEditNumberDialog dialog;
	private EditText editText;
	private EditTextDialog.OnResultCallBack mOnResultCallBack;
	private int type;

	public DialEditNumberDialog(Context context, EditTextDialog.OnResultCallBack onResultCallBack, int type) {
		super(context);
		this.mContext = context;
		this.mOnResultCallBack = onResultCallBack;
		this.type = type;
	}

	public DialEditNumberDialog(Context context, int theme) {
		super(context, theme);
	}

	public DialEditNumberDialog create(String title, String number, String confirm, String cancel) {
		dialog = new DialEditNumberDialog(mContext, R.style.ENTER_PWD_Dialog);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.edit_text_dialog_number, null);
		editText = (EditText) layout.findViewById(R.id.dial_msg);
		editText.setText(number);
		((TextView) layout.findViewById(R.id.dial_dialog_title)).setText(title);
		((TextView) layout.findViewById(R.id.dial_ok_btn)).setText(confirm);
		((TextView) layout.findViewById(R.id.dial_cancle_btn)).setText(cancel);
		layout.findViewById(R.id.dial_ok_btn).setOnClickListener(this);
		layout.findViewById(R.id.dial_cancle_btn).setOnClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (v.getId() == R.id.dial_ok_btn) {
			String number = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(number)) {
				if (mOnResultCallBack != null) {
					mOnResultCallBack.OnCallBack(number);
				}
				Tools.callThePhone(mContext, number);
			}
		}
	}
}
