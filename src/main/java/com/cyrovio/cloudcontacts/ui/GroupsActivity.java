/*
 * Lists the user's contact groups and lets each be opened, renamed or deleted. onCreate binds the
 * views, then initData creates the adapter over an empty list, builds the pop menu, hooks the list
 * listeners and starts the first asynchronous load. After that, a GroupUpdateReceiver is
 * registered for the group update action and reports through updateHandler. A tap opens
 * ContactListActivity for that group. A long press stores the group in selectedGroupId and
 * selectedGroupName, then shows the menu. The menu's index picks the rename or delete dialog,
 * whose callbacks are built with this activity. The sync button is handled by
 * GroupsRefreshListener.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.GroupSummaryAdapter;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.receiver.GroupUpdateReceiver;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通讯录—》群组
 * 
 */
public class GroupsActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener, OnPopMenuItemClickListener {

	private ListView listView;

	LinearLayout emptyView;

	LinearLayout progressView;

	/**
	 * Overwritten on every long press, so the menu dialogs always refer to the group pressed last.
	 */
	long selectedGroupId;

	private String selectedGroupName;

	List<Group> groups;

	/**
	 * Keyed by trimmed group name, not id; replaced as a whole by updateGroupMap.
	 */
	Map<String, Group> groupMap;

	GroupSummaryAdapter groupAdapter;

	private GroupUpdateReceiver updateReceiver;

	ToastDialog dialogHelper;

	/**
	 * Created at field initialisation so it already exists when onCreate hands it to the receiver.
	 */
	Handler updateHandler = new GroupsHandler(this); 

	boolean autoLoad = true;

	private ProgressDialogTask<Object, List<Group>> loadTask; // 群组加载任务

	private PopMenu popMenu;// 弹出的菜单


	private void onComplete() {
		listView = (ListView) findViewById(R.id.list_group);
		emptyView = (LinearLayout) findViewById(R.id.merge_empty_group);
		progressView = (LinearLayout) findViewById(R.id.merge_sync);
	}

	/**
	 * Builds a fresh map each call instead of clearing the old one. A null or empty list yields an
	 * empty map. Names that are equal after trimming collide, e.g. "Work" and "Work " share the
	 * key "Work" and the later group wins.
	 */
	void updateGroupMap(List<Group> groups) {
		this.groupMap = new HashMap();

		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);
				groupMap.put(group.getName().trim(), group);
			}
		}
	}

	private void initData() {
		groups = new ArrayList<Group>();
		groupAdapter = new GroupSummaryAdapter(this, groups);
		listView.setAdapter(groupAdapter);

		// 初始化弹出窗口
		String title = getString(R.string.select_operate);// 菜单的名称
		// These two icons line up by position with the group_menu_items strings and with
		// onPopMenuItemClick: index 0 is modify/rename and index 1 is delete.
		List<Integer> images = new ArrayList<Integer>();// 每项item的图片
		images.add(R.drawable.icon_more_modify);
		images.add(R.drawable.icon_more_delete);

		List<String> strings = Arrays.asList(getResources().getStringArray(
				R.array.group_menu_items));// 获取字符串数组的资源

		popMenu = new PopMenu(this, title, images, strings,
				this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loadGroups();
	}

	/**
	 * 加载所有的群组
	 */
	final void loadGroups() {

		loadTask = null;
		// A new task object is built on each call rather than reusing the previous one.
		loadTask = new GroupsLoadTask(this, getActivity(), false);
		// On Honeycomb or later the task runs on ThreadPools.EXECUTOR; older versions fall back to
		// execute().
		if (ContactsUtils.isHoneycombOrLater()) {
			loadTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			loadTask.execute();
		}
	}

	final void showAddGroupDialog() {

		InputDialog dialog = new InputDialog(this, getString(R.string.group_add_title), "", true);
		dialog.setListener(new CreateGroupCallback(this));
		dialog.show();
	}

	private void showRenameDialog() {

		// Pre-filled with the name of the group last long-pressed.
		InputDialog dialog = new InputDialog(this, getString(R.string.group_rename_title),
				this.selectedGroupName, true);
		dialog.setListener(new AddGroupCallback(this));
		dialog.show();
	}

	private void showDeleteDialog() {

		// The confirmation text is passed where the other dialogs pass initial input, and the
		// final flag is false here, unlike add and rename.
		InputDialog dialog = new InputDialog(this, getString(R.string.group_delete),
				getString(R.string.group_delete_confirm), false);
		dialog.setListener(new DeleteGroupCallback(this));
		dialog.show();
	}

	@Override
	protected void onRightButtonReady(Button btn) {
		super.onRightButtonReady(btn);

		btn.setText(R.string.sync);
		btn.setOnClickListener(new GroupsRefreshListener(this));
	}

	@Override
	protected void onTitleViewReady(TextView tv) {
		super.onTitleViewReady(tv);
		tv.setText(R.string.group_title);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_main);
		this.onComplete();
		initData();

		// Registered only after initData, so the first load has already started before any update
		// broadcast is handled.
		this.updateReceiver = new GroupUpdateReceiver(this.updateHandler,
				10000);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.group");
		getActivity().registerReceiver(this.updateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; skipping it would leave the receiver registered
		// after the activity is gone.
		unregisterReceiver(this.updateReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// Taken from the adapter by position, so it reflects the list the adapter currently holds.
		Group group = (Group) parent.getAdapter().getItem(position);

		List<Long> contactIds = group.getRawContactIdList();
		// idStrings is built here but never handed to the started activity. Only the group id and name
		// are passed.
		ArrayList<String> idStrings = new ArrayList();
		for (int i = 0; i < contactIds.size(); i++) {
			idStrings.add(String.valueOf(contactIds.get(i)));
		}

		Intent intent = new Intent(getActivity(),
				ContactListActivity.class);
		// Only the group's id and name reach ContactListActivity.
		intent.putExtra("key_group_id", group.getId());
		intent.putExtra("key_group_name", group.getName());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {

		Group group = (Group) parent.getAdapter().getItem(position);
		this.selectedGroupId = group.getId();
		this.selectedGroupName = group.getName();

		this.popMenu.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// Returning true consumes the long press, so onItemClick does not also fire and open the
		// group.
		return true;
	}

	@Override
	public void onPopMenuItemClick(int index) {
		// Any other index is ignored.
		if (index == 0) {
			showRenameDialog();
		} else if (index == 1) {
			showDeleteDialog();
		}
	}

}
