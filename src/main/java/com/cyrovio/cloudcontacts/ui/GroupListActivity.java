/*
 * Shows the contact groups in a list and lets the user add, rename or delete a group, or edit its
 * members. Groups come from the GroupManager singleton through onGetResult, which drops any group
 * whose id is -2 before it hands the list to the adapter. A row's click or long click stores its
 * tagged GroupBean in mSelectGroupBean. The dialog callbacks that follow (confirm buttons, option
 * list, name dialog) act on that stored group, so a row must be chosen before they respond.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupListAdapter;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.widget.EditTextDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity implements GroupManager.GroupCallback<List<GroupBean>>, View.OnClickListener, View.OnLongClickListener, ListViewDialog.OnItemClickCallBack, EditTextDialog.OnResultCallBack {

	private static final String TAG = GroupListActivity.class.getSimpleName();
	
	private ListView mListView;
	private GroupManager mGroupManager;
	private GroupListAdapter mAdapter;
	private GroupBean mSelectGroupBean;
	/**
	 * Reused across loads: onGetResult clears and refills this same instance.
	 */
	private List<GroupBean> mList = new ArrayList<GroupBean>();
	private ImageView mBack;
	private ImageView mAdd;
	private EditTextDialog mEditTextDialog;
	private int type;
	
	/**
	 * Extras keys and mode values put into the Intent that opens GroupMemberActivity.
	 */
	private static final String GROUP_KEY = "GROUP_KEY";
	private static final String MODEL_KEY = "MODEL_KEY";
	private static final String MODEL_ADD = "MODEL_ADD";
	private static final String MODEL_UPDATE = "MODEL_UPDATE";
	private static final int TYPE_ADD = 1;
	private static final int TYPE_UPDATE = 2;
	private static final int REQEUST_CODE_ADD = 10000;
	private static final int REQEUST_CODE_UPDATE = 10001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.group_list);
		
		mGroupManager = GroupManager.getInstance();
		
		// Order matters: setListeners attaches to the views that setViews finds, and setData needs
		// mListView to be set already.
		setViews();
		setListeners();
		setData();
		
	}
	
	private void setViews() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mAdd = (ImageView) findViewById(R.id.add);
		mListView = (ListView) findViewById(R.id.group_list);
		
	}
	
	private void setListeners() {
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}
	
	private void setData() {
		mAdapter = new GroupListAdapter(this, this, this);
		mListView.setAdapter(mAdapter);
		// The groups arrive later in onGetResult, with this activity as the callback.
		mGroupManager.getContactGroups(this, this, true);
	}

	@Override
	public void onGetResult(List<GroupBean> result) {
		if(mList != null){
			mList.clear();
		}else{
			mList = new ArrayList<GroupBean>();
		}
		// result must be non-null. For ids 1, -2, 3 the list becomes 1, 3.
		for (GroupBean group : result) {
			if(group.getId() != -2){
				mList.add(group);
			}
		}
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.add:
			showEditTextDialog(TYPE_ADD);
			break;
		// ok_btn comes from the confirm dialog that delete_group opened, and that click set
		// mSelectGroupBean.
		case R.id.ok_btn:
			hideConfirmDialog();
			mGroupManager.deleteGroup(this, mSelectGroupBean.getId());
			Toast.makeText(this, "解散分组成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.cancle_btn:
			hideConfirmDialog();
			break;
		case R.id.group_info:
			// addPopupWinData must fill the option list before the dialog is shown; its three
			// entries are positions 0 to 2, which OnCallBack handles.
			mSelectGroupBean = (GroupBean) v.getTag();
			addPopupWinData();
			showListViewDialog(this, this, this, (mSelectGroupBean.getName()), false, TYPE_UPDATE);
			break;
		case R.id.delete_group:
			mSelectGroupBean = (GroupBean) v.getTag();
			showConfirmDialog(this, this, getResources().getString(R.string.dialog_confirm_tip), getResources().getString(R.string.group_delete_tip, mSelectGroupBean.getName()), "", getResources().getString(R.string.dialog_btn_title1), getResources().getString(R.string.dialog_btn_title2),TYPE_UPDATE);
			break;
		default:
			break;
		}
		
		
		
	}
	private void addPopupWinData() {
		// Cleared first so that opening the dialog again does not append a second set of options.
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
			Intent mIntent = new Intent(GroupListActivity.this, GroupMemberActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString(MODEL_KEY, MODEL_ADD);
			mBundle.putSerializable(GROUP_KEY, mSelectGroupBean);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, REQEUST_CODE_ADD);
			
			break;
		case 1:
			Intent mIntent1 = new Intent(GroupListActivity.this, GroupMemberActivity.class);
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
	@Override
	public boolean onLongClick(View v) {
		//首先选择
		mSelectGroupBean = (GroupBean) v.getTag();
		// Same as a group_info click except that TYPE_ADD is passed to the dialog.
		addPopupWinData();
		showListViewDialog(this, this, this, (mSelectGroupBean.getName()), false, TYPE_ADD);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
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
		// Any dialog still showing is dismissed before the field is overwritten; otherwise it
		// would stay on screen with no reference left to close it.
		hideEditTextDialog();
		String str = "";
		// Adding starts with empty text and a fresh GroupBean; renaming prefills the selected
		// group's name and passes that group.
		if(type==TYPE_ADD){
			mEditTextDialog = new EditTextDialog(this).create(getString(R.string.create_group_name), str, getString(R.string.next_title), getString(R.string.cancle), type,new GroupBean());
			
		}else{
			str = mSelectGroupBean.getName();
			mEditTextDialog  = new EditTextDialog(this).create(getString(R.string.edit_group_name), str, getString(R.string.dialog_btn_title1), getString(R.string.cancle), type,mSelectGroupBean);
		}
		// No dialog is shown once the activity is finishing, so nothing is attached to a window
		// that is going away.
		if(!isFinishing()){
			mEditTextDialog.show();
		}
	}

	@Override
	public void OnCallBack(String str) {
		
	}
	
}
