/*
 * Builds a themed dialog that lists strings and reports which row the user taps. The instance made
 * with the three-argument constructor acts as a builder. Its create() makes a second, themed
 * instance, inflates the layout into it and returns it. The builder registers itself as the
 * listener for the close button and the list, so clicks come back to the builder. It then either
 * dismisses the built dialog or passes the row index to the callback.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.DialogConcateAdapter;

import java.util.List;

public class DialogContactBackupSwich extends Dialog implements View.OnClickListener ,AdapterView.OnItemClickListener {

	
	private static final String TAG = DialogContactBackupSwich.class
			.getSimpleName();

	private Context mContext;
	private DialogConcateAdapter mAdapter;
	/**
	 * The dialog built by create(), which onClick dismisses; create() must run before the close
	 * button can be clicked.
	 */
	private DialogContactBackupSwich dialog;
	private List<String> dialogs;
	private OnItemDialogItemClick itemClick;
	
	public DialogContactBackupSwich(Context context , List<String> dialogs ,OnItemDialogItemClick itemClick) {
		super(context);
		this.mContext = context;
		this.dialogs = dialogs;
		this.itemClick = itemClick;
	}

	/**
	 * Only applies the theme. mContext, dialogs and itemClick stay null, so create() works only on
	 * an instance from the three-argument constructor.
	 */
	public DialogContactBackupSwich(Context context, int theme) {
		super(context, theme);
	}


	public DialogContactBackupSwich create(String name , String cols) {
		dialog = new DialogContactBackupSwich(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_contact_backup_item, null);
		((TextView) layout.findViewById(R.id.close_contact_backup_btn))
				.setOnClickListener(this);
		
		mAdapter = new DialogConcateAdapter(mContext, dialogs	, R.layout.dialog_item_concate_backup);
		

		((ListView) layout.findViewById(R.id.dialog_contact_backup_list))
				.setAdapter(mAdapter);
		
		((ListView) layout.findViewById(R.id.dialog_contact_backup_list))
		.setOnItemClickListener(this);

		((TextView) layout.findViewById(R.id.dialog_contact_backup_title))
				.setText(name);
		((TextView) layout.findViewById(R.id.close_contact_backup_btn))
		.setText(cols);
		
		// Touches outside the window do not cancel it, so the close button or back key is the way
		// out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onClick(View v) {
			dialog.dismiss();
	}

	
	  @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long arg3) {
		  // Passes the tapped row's position in the adapter built from dialogs; itemClick must be
		  // non-null.
		  itemClick.OnCallDialogItemClick(position);
	}
	
	public interface OnItemDialogItemClick{
		 void OnCallDialogItemClick(int id);
	}

	
}
