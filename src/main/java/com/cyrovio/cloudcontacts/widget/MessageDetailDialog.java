/*
 * Shows a themed message dialog with a title, three message lines and one button whose click goes
 * to the caller's listener. create() runs on an instance made with a context and listener, and
 * returns a separate themed instance holding the filled layout. Nothing here dismisses it, so the
 * listener has to.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class MessageDetailDialog extends Dialog {

	private static final String TAG = MessageDetailDialog.class.getSimpleName();

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	public MessageDetailDialog(Context context, View.OnClickListener mOnClickListener) {
		super(context);
		this.mContext = context;
		this.mOnClickListener = mOnClickListener;
	}
	/**
	 * Only applies the theme. mContext stays null, so create() must be called on an instance from
	 * the two-argument constructor.
	 */
	public MessageDetailDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public MessageDetailDialog create(String title,String msg1,String msg2,String msg3,String okStr) {
		MessageDetailDialog dialog = new MessageDetailDialog(mContext,R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.message_detail_dialog, null);
		
		((TextView)layout.findViewById(R.id.msg_1)).setText(msg1);
		((TextView)layout.findViewById(R.id.msg_2)).setText(msg2);
		((TextView)layout.findViewById(R.id.msg_3)).setText(msg3);
		((TextView)layout.findViewById(R.id.ok_btn)).setText(okStr);
		((TextView)layout.findViewById(R.id.dialog_title)).setText(title);
		((TextView)layout.findViewById(R.id.ok_btn)).setOnClickListener(mOnClickListener);
			
			
		dialog.setContentView(layout);
		return dialog;
	}

	

	public interface OnItemClickCallBack {
		
		public void OnCallBack(int position);
		
	}
}
