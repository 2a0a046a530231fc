/*
 * Lists contact groups for multi-selection, and it must be hosted by ContactTabFragmentActivity
 * because row taps and selectAll cast getActivity() to that class. The view is inflated in
 * onCreateView and wired in onActivityCreated, where setData asks the GroupManager singleton for
 * groups. onGetResult drops any group with id -2 and passes the rest to the adapter. Tapping a row
 * flips its checked flag and icon and reports the new state, with the group's raw contact ids, to
 * the host; selectAll does the same for every group.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupListFragmentAdapter;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.widget.EditTextDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment implements GroupManager.GroupCallback<List<GroupBean>>, View.OnClickListener, ListViewDialog.OnItemClickCallBack, EditTextDialog.OnResultCallBack, AdapterView.OnItemClickListener {

	private static final String TAG = GroupListFragment.class.getSimpleName();
	
	private ListView mListView;
	private GroupManager mGroupManager;
	private GroupListFragmentAdapter mAdapter;
	private GroupBean mSelectGroupBean;
	private List<GroupBean> mList = new ArrayList<GroupBean>();
	private EditTextDialog mEditTextDialog;
	private LayoutInflater mInflater;
	private View mView;
	private Activity mActivity;
	private int type;
	
	private static final String GROUP_KEY = "GROUP_KEY";
	private static final String MODEL_KEY = "MODEL_KEY";
	private static final String MODEL_ADD = "MODEL_ADD";
	private static final String MODEL_UPDATE = "MODEL_UPDATE";
	private static final int TYPE_ADD = 1;
	private static final int TYPE_UPDATE = 2;
	private static final int REQEUST_CODE_ADD = 10000;
	private static final int REQEUST_CODE_UPDATE = 10001;
	/**
	 * Set by selectAll to its argument and cleared by every row tap.
	 */
	private boolean isAll;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mView is already inflated; setViews must come before
		// setData, which sets the adapter on mListView.
		setViews(mView);
		setData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		mView = mInflater.inflate(R.layout.group_list_fragment, container, false);
		return mView;
	}
	
	private void setViews(View v) {
		
		mListView = (ListView) v.findViewById(R.id.group_list);
		mListView.setOnItemClickListener(this);
	}
	
	
	
	public void setData() {
		// mGroupManager is assigned only here, so the delete in onClick depends on setData having
		// run first.
		mGroupManager = GroupManager.getInstance();
		mAdapter = new GroupListFragmentAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mGroupManager.getContactGroups(getActivity(), this, true);
	}

	@Override
	public void onGetResult(List<GroupBean> result) {
		if(mList != null){
			mList.clear();
		}else{
			mList = new ArrayList<GroupBean>();
		}
		// Same filtering as the list activity: for ids 1, -2, 3 the adapter gets 1, 3. result must
		// be non-null.
		for (GroupBean group : result) {
			if(group.getId() != -2){
				mList.add(group);
			}
		}
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.e(TAG, "activity:" + activity);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.add:
			showEditTextDialog(TYPE_ADD);
			break;
		// Deletes the group stored by the delete_group click that opened this confirm dialog.
		case R.id.ok_btn:
			hideConfirmDialog();
			mGroupManager.deleteGroup(getActivity(), mSelectGroupBean.getId());
			break;
		case R.id.cancle_btn:
			hideConfirmDialog();
			break;
		case R.id.delete_group:
			mSelectGroupBean = (GroupBean) v.getTag();
			showConfirmDialog(getActivity(), this, getResources().getString(R.string.dialog_confirm_tip), getResources().getString(R.string.group_delete_tip, mSelectGroupBean.getName()), "", getResources().getString(R.string.dialog_btn_title1), getResources().getString(R.string.dialog_btn_title2),TYPE_UPDATE);
			break;
		default:
			break;
		}
		
		
		
	}
	private void addPopupWinData() {
		// Clearing first keeps exactly three options, which match positions 0 to 2 in OnCallBack.
		M_POPUP_WIN_DATA.clear();
		M_POPUP_WIN_DATA.add(getResources().getString(R.string.group_list_dialog_title1));
		M_POPUP_WIN_DATA.add(getResources().getString(R.string.group_list_dialog_title2));
		M_POPUP_WIN_DATA.add(getResources().getString(R.string.group_list_dialog_title3));
	}
	
	@Override
	public void OnCallBack(int position) {
		hideListViewDialog();
		switch (position) {
		case 0:
			/*
			 * 进行添加群组人员操作
			 */
			Intent mIntent = new Intent(getActivity(), GroupMemberActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString(MODEL_KEY, MODEL_ADD);
			mBundle.putSerializable(GROUP_KEY, mSelectGroupBean);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, REQEUST_CODE_ADD);
			
			break;
		case 1:
			Intent mIntent1 = new Intent(getActivity(), GroupMemberActivity.class);
			Bundle mBundle1 = new Bundle();
			mBundle1.putString(MODEL_KEY, MODEL_UPDATE);
			mBundle1.putSerializable(GROUP_KEY, mSelectGroupBean);
			mIntent1.putExtras(mBundle1);
			startActivityForResult(mIntent1, REQEUST_CODE_ADD);
			break;
		case 2:
			/*
			 * 编辑名字
			 */
			showEditTextDialog(TYPE_UPDATE);
			break;

		default:
			break;
		}
	}
	
	private void hideEditTextDialog() {
		if (mEditTextDialog != null && mEditTextDialog.isShowing()) {
			mEditTextDialog.dismiss();
		}
	}
	/**
	 * 初始化或取消dialog对话框
	 */
	private void showEditTextDialog(int type) {
		// Any dialog still showing is closed before the field is replaced, so it is not left open
		// without a reference.
		hideEditTextDialog();
		String str = "";
		// Adding starts empty with a new GroupBean; renaming prefills the selected group's name.
		if(type==TYPE_ADD){
			mEditTextDialog = new EditTextDialog(getActivity()).create(getString(R.string.dialog_confirm_tip), str, getString(R.string.next_title), getString(R.string.cancle), type,new GroupBean());
			
		}else{
			str = mSelectGroupBean.getName();
			mEditTextDialog  = new EditTextDialog(getActivity()).create(getString(R.string.dialog_confirm_tip), str, getString(R.string.dialog_btn_title1), getString(R.string.cancle), type,mSelectGroupBean);
		}
		// The dialog is not shown once the host activity is finishing.
		if(!getActivity().isFinishing()){
			mEditTextDialog.show();
		}
	}

	@Override
	public void OnCallBack(String str) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A single tap ends the all-selected state, so a later selectAll(true) runs again even if
		// every row is still checked.
		isAll=false;
		// The tapped row's icon is changed directly instead of refreshing the whole list.
		ImageView mView = (ImageView) view.findViewById(R.id.checked);
		GroupBean mGroupBean = this.mAdapter.getItem(position);
		// Toggle: a checked group becomes unchecked and an unchecked one becomes checked, and the
		// host then receives the new state with this group's raw contact ids.
		if(mGroupBean.isChecked()){
			mGroupBean.setChecked(false);
			mView .setBackgroundResource(R.drawable.unchecked);
		}else{
			mGroupBean.setChecked(true);
			mView .setBackgroundResource(R.drawable.checked);
		}
		((ContactTabFragmentActivity)getActivity()).setSelectList(mGroupBean.isChecked(),mGroupBean.getRawContactIdList());
		
	}
	/* 全选
	 * 按参数重设现有数据的checked字段，然后刷新视图
	 */
	public void selectAll(boolean b) {
		
		// After selectAll(true), further selectAll(true) calls do nothing until a row tap or
		// selectAll(false) resets isAll; selectAll(false) leaves isAll false, so it can run repeatedly.
		if(mList!=null&&!(isAll&&b)){
			// Recorded before the loop so the guard above sees it on the next call.
			isAll=b;
			// Each group is set and reported to the host one at a time, including groups already
			// in that state.
			for(GroupBean item:mList){
				item.setChecked(b);
				((ContactTabFragmentActivity)getActivity()).
				setSelectList(item.isChecked(),item.getRawContactIdList());
			}
			// Rows are redrawn through the adapter here, since no row icon was changed directly.
			mAdapter .notifyDataSetChanged();
		}
	}
	
}
