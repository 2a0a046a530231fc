/*
 * Shows a themed two-button dialog whose confirm and decline buttons both send clicks to the
 * caller's single listener. createDialog() runs on an instance made with a context and listener.
 * It returns a separate themed instance, which is also kept in the dialog field.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class NewUpAppDialog extends Dialog  {

	private static final String TAG = NewUpAppDialog.class.getSimpleName();

	private Context mContext;
	private NewUpAppDialog dialog;
	private View.OnClickListener mOnClickListener;
	
	public NewUpAppDialog(Context context,  View.OnClickListener mOnClickListener) {
		super(context);
		this.mContext = context;
		this.mOnClickListener = mOnClickListener;
	}

	public NewUpAppDialog(Context context, int theme) {
		super(context, theme);
	}

	public NewUpAppDialog createDialog() {
	    dialog = new NewUpAppDialog(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.new_up_app_dialog_layout, null);
		
		((TextView)layout.findViewById(R.id.text_dialog_ok_up))
		.setOnClickListener(mOnClickListener);
		
		((TextView)layout.findViewById(R.id.text_dialog_no_up))
		.setOnClickListener(mOnClickListener);
		
		// Outside touches do not cancel it, so the user must press a button or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}

	
	
	
}
