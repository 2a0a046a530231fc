package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

/**
 * Waiting dialog shown while the personal settings are uploaded: a spinner and a text; it stays
 * until the upload task dismisses it.
 */
public class RunUpAppDialog extends Dialog {

	private Context mContext;

	public RunUpAppDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public RunUpAppDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * @param type 0 shows the spinner beside the text
	 * @param content the text
	 */
	public RunUpAppDialog create(int type, String content) {
		RunUpAppDialog dialog = new RunUpAppDialog(mContext, R.style.ENTER_PWD_Dialog);
		LinearLayout layout = new LinearLayout(mContext);
		int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xffffffff);
		ProgressBar progress = new ProgressBar(mContext);
		progress.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		layout.addView(progress);
		TextView text = new TextView(mContext);
		text.setText(content);
		text.setTextColor(0xff222222);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
