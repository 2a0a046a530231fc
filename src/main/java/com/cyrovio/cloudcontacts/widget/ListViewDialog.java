/*
 * Shows a themed dialog with a list of strings and reports the position of the tapped row. The
 * instance built with a callback and click listener acts as a builder. Its create() inflates the
 * layout into a new themed instance, fills the adapter and registers the builder for row clicks.
 * The optional close icon goes to the caller's listener.
 */
package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ListViewDialogAdapter;

import java.util.List;

public class ListViewDialog extends Dialog implements AdapterView.OnItemClickListener{

	private static final String TAG = ListViewDialog.class.getSimpleName();

	private Context mContext;
	private OnItemClickCallBack mCallBack;
	private ListViewDialogAdapter mAdapter;
	private View.OnClickListener mOnClickListener;
	
	public ListViewDialog(Context context, OnItemClickCallBack mCallBack,View.OnClickListener mOnClickListener) {
		super(context);
		this.mContext = context;
		this.mCallBack = mCallBack;
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Only applies the theme; create() uses it for the instance it returns.
	 */
	public ListViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListViewDialog create(String title,List<String> list ,boolean isShowClose ,int showLayoutType) {
		ListViewDialog dialog = new ListViewDialog(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.listview_dialog, null);
		// A showLayoutType of 1 shows the title left-aligned and 2 shows it centered. Any other
		// value leaves both title views as the layout defines them and never sets the title text.
		if (showLayoutType == 1) {
			((TextView) layout.findViewById(R.id.center_dialog_title))
					.setVisibility(View.GONE);
			((TextView) layout.findViewById(R.id.left_dialog_title))
					.setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.left_dialog_title))
					.setText(title);
		} else if (showLayoutType == 2) {
			((TextView) layout.findViewById(R.id.left_dialog_title))
					.setVisibility(View.GONE);
			((TextView) layout.findViewById(R.id.center_dialog_title))
					.setVisibility(View.VISIBLE);
			((TextView) layout.findViewById(R.id.center_dialog_title))
					.setText(title);
		}
		mAdapter = new ListViewDialogAdapter(mContext, R.layout.listview_dialog_item);
		
		((ListView) layout.findViewById(R.id.dialog_cat_list))
				.setAdapter(mAdapter);
		
		((ListView) layout.findViewById(R.id.dialog_cat_list))
		.setOnItemClickListener(this);
		// INVISIBLE, unlike GONE, keeps the close icon's space in the header.
		if(isShowClose){
			((ImageView)layout.findViewById(R.id.list_close_btn)).setVisibility(View.VISIBLE);
			((ImageView)layout.findViewById(R.id.list_close_btn)).setOnClickListener(mOnClickListener);
		}else{
			((ImageView)layout.findViewById(R.id.list_close_btn)).setVisibility(View.INVISIBLE);;
		}
		// A null list throws here, and an empty list gives a dialog with no rows.
		for(String str : list){
			mAdapter.add(str);
		}
		mAdapter.notifyDataSetChanged();
		
		dialog.setContentView(layout);
		return dialog;
	}

	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		// mAdapter is set in create(), so clicks before create() are skipped. mCallBack must be
		// non-null, and only the three-argument constructor sets it.
		if (mAdapter != null) {
			mCallBack.OnCallBack(position);
		}
		
	}
	
	public interface OnItemClickCallBack {
		
		public void OnCallBack(int position);
		
	}

}
