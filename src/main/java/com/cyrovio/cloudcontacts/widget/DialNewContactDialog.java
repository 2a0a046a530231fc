package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ListViewDialogAdapter;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.List;

/**
 * Dialog offered for a number that is no contact yet: row 0 creates a new contact with it, row 1
 * adds it to an existing contact. Built like ListViewDialog: create() returns the themed dialog
 * that is shown.
 */
public class DialNewContactDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Context mContext;
	private String mNumber;
	private Dialog dialog;

	public DialNewContactDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public DialNewContactDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * showLayoutType 1 shows the number as a left-aligned title and 2 as a centered one.
	 */
	public DialNewContactDialog create(String number, List<String> list, int showLayoutType) {
		mNumber = number;
		DialNewContactDialog dialog = new DialNewContactDialog(mContext, R.style.ENTER_PWD_Dialog);
		this.dialog = dialog;
		View layout = LayoutInflater.from(mContext).inflate(R.layout.listview_dialog, null);
		TextView left = (TextView) layout.findViewById(R.id.left_dialog_title);
		TextView center = (TextView) layout.findViewById(R.id.center_dialog_title);
		left.setVisibility(showLayoutType == 1 ? View.VISIBLE : View.GONE);
		center.setVisibility(showLayoutType == 1 ? View.GONE : View.VISIBLE);
		left.setText(number);
		center.setText(number);
		layout.findViewById(R.id.list_close_btn).setVisibility(View.INVISIBLE);
		ListViewDialogAdapter adapter = new ListViewDialogAdapter(mContext, R.layout.listview_dialog_item);
		adapter.addAll(list);
		ListView listView = (ListView) layout.findViewById(R.id.dialog_cat_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		if (position == 0) {
			Tools.startContactEdit(mContext, mNumber, "contact_create", null);
		} else {
			Tools.startContactAddToExist(mContext, mNumber);
		}
	}
}
