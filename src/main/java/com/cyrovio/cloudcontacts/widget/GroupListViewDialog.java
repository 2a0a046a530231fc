/*
 * Shows a themed dialog that lists groups with check marks and reports the selection. The instance
 * built with a callback and click listener acts as a builder. Its create() fills a new themed
 * instance's layout, loads the given groups into the adapter and into initList, and registers the
 * builder for row clicks. Each row click flips the bean's checked flag and its membership in
 * tempList, then passes both lists to the callback. OK, cancel and close clicks go to the caller's
 * listener.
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
import com.cyrovio.cloudcontacts.adapter.GroupListViewDialogAdapter;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListViewDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private static final String TAG = GroupListViewDialog.class
			.getSimpleName();

	private Context mContext;
	private OnGroupItemClickCallBack mCallBack;
	private GroupListViewDialogAdapter mAdapter;
	private View.OnClickListener mOnClickListener;
	/**
	 * Groups toggled on in this dialog. setTempList replaces the list with the caller's own list
	 * object rather than a copy.
	 */
	private List<GroupBean>tempList = new ArrayList<GroupBean>();
	/**
	 * Every group passed to create(), in order; it is sent to the callback together with tempList.
	 */
	private List<GroupBean>initList = new ArrayList<GroupBean>();
	
	public GroupListViewDialog(Context context, OnGroupItemClickCallBack mCallBack,
			View.OnClickListener mOnClickListener) {
		super(context);
		this.mContext = context;
		this.mCallBack = mCallBack;
		this.mOnClickListener = mOnClickListener;
	}

	public GroupListViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public GroupListViewDialog create(String title, List<GroupBean> list,
			boolean isShowClose, int type) {
		GroupListViewDialog dialog = new GroupListViewDialog(mContext,
				R.style.ENTER_PWD_Dialog);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.group_listview_dialog, null);
		// the title is always shown centered, whatever type is passed
		int showLayoutType = 2;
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
		mAdapter = new GroupListViewDialogAdapter(mContext, R.layout.group_listview_dialog_item);
		
		((ListView) layout.findViewById(R.id.dialog_cat_list))
				.setAdapter(mAdapter);
		
		((ListView) layout.findViewById(R.id.dialog_cat_list))
		.setOnItemClickListener(this);
		
		((TextView)layout.findViewById(R.id.group_ok_btn))
		.setOnClickListener(mOnClickListener);
		
		((TextView)layout.findViewById(R.id.group_cancle_btn))
		.setOnClickListener(mOnClickListener);
		
		if(isShowClose){
			((ImageView)layout.findViewById(R.id.close_btn)).setVisibility(View.VISIBLE);
			((ImageView)layout.findViewById(R.id.close_btn)).setOnClickListener(mOnClickListener);
		}else{
			((ImageView)layout.findViewById(R.id.close_btn)).setVisibility(View.INVISIBLE);;
		}
		
		// initList is never cleared, so calling create() twice on the same builder appends the
		// second list after the first.
		for(GroupBean groupBean : list){
			mAdapter.add(groupBean);
			initList.add(groupBean);
		}
		
		mAdapter.notifyDataSetChanged();
		
		dialog.setContentView(layout);
		return dialog;
	}

	

	 public List<GroupBean> getTempList() {
		return tempList;
	}

	public void setTempList(List<GroupBean> tempList) {
		this.tempList = tempList;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Toggling follows the bean's own checked flag. A bean passed in already checked is
		// therefore unchecked on its first click and removed from tempList, even if it was never
		// added; List.remove on an absent element changes nothing.
		GroupBean groupBean = mAdapter.getItem(position);
		ImageView checkedImg = (ImageView)view.findViewById(R.id.checked);
		if(groupBean.isChecked()){
			groupBean.setChecked(false);
			checkedImg.setBackgroundResource(R.drawable.unchecked);
			tempList.remove(groupBean);
		}else{
			groupBean.setChecked(true);
			checkedImg.setBackgroundResource(R.drawable.checked);
			tempList.add(groupBean);
		}
		
		LogUtils.e(TAG, "size:"+tempList.size());
		
		if (mAdapter != null && mCallBack != null ) {
			mCallBack.OnGroupItemCallBack(tempList,initList);
		}
	}
	
	/**
	 * The report runs only when mCallBack is set. On the dialog that create() returns it is null,
	 * because the themed constructor leaves it unset; dismissing the builder reports the final
	 * lists before closing.
	 */
	@Override
	public void dismiss() {
		if (mCallBack != null) {
			mCallBack.OnGroupItemCallBack(tempList,initList);
		}
		super.dismiss();
	}

	public interface OnGroupItemClickCallBack {
		
		public void OnGroupItemCallBack(List<GroupBean> tempList ,List<GroupBean> initList);
		
	}

}
