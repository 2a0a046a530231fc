/*
 * Shows the members of one group, whose id and title come from the launching Intent, and loads
 * them through ContactLoadTask. buildIndex then turns contactList into the letters for the side
 * IndexView. The right title button, the list's long-press menu and the "more" action menu lead to
 * invite, message, ringtone and delete actions. A ringtone choice comes back through
 * onActivityResult under request code 153. Contact-update broadcasts are forwarded to the handler
 * from onCreate until onDestroy unregisters the receiver.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactAdapter;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.receiver.ContactUpdateReceiver;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.widget.IndexView;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 名称: 分组内联系人列表界面<br> 作用: 展示分组内所有联系人<br/>
 * 
 */
public class ContactListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		PopMenu.OnPopMenuItemClickListener {
	// 空布局
	LinearLayout emptyLayout;
	// 联系人列表
	private ListView listView;
	// 分组Id
	long groupId;
	// 索引控件
	private IndexView indexView;
	// 联系人适配器
	ContactAdapter contactAdapter;
	// 用户长按的联系人的Id
	long selectedContactId;
	// 用户点击的分组
	Group selectedGroup;
	// 分组对应的联系人
	List<Contact> contactList;
	// 索引列表
	private List<String> indexLetters;
	// 默认分组名
	private String defaultGroupName;
	// 默认分组包含的联系人
	private List<Contact> defaultGroupContacts;
	/**
	 * The ContactUpdateReceiver built in onCreate is given this handler together with the code
	 * 11002.
	 */
	Handler handler = new ContactListHandler(this);
	private PopMenu groupMenu;
	/**
	 * Its three items are matched by position (0 invite, 1 message, 2 ringtone) in
	 * onPopMenuItemClick.
	 */
	PopMenu actionMenu;
	// 更新联系人广播接收者
	private ContactUpdateReceiver contactReceiver;
	// 铃声设置提示框
	private ToastDialog ringtoneDialog;

	/**
	 * 视图组件初始化
	 */
	private void initViews() {
		// initData reads listView and indexView, so this must run first.
		listView = (ListView) findViewById(R.id.contact_list);
		indexView = (IndexView) findViewById(R.id.contact_index_popup);
		emptyLayout = (LinearLayout) findViewById(R.id.contact_empty_area);
	}

	/**
	 * Load the contacts of the group
	 * 
	 * @param showDialog
	 */
	void loadContacts(boolean showDialog) {
		// The task gets this activity both as context and as owner, plus the loading text;
		// showDialog is passed through unchanged.
		new ContactLoadTask(this, this, showDialog,
				getString(R.string.contact_list_loading)).execute();
	}

	/**
	 * 获取联系人列表,并构建索引
	 * 
	 */
	private void initData() {
		// buildIndex compares each contact's index label with this string, so it must be set
		// before any load finishes.
		defaultGroupName = getString(R.string.default_group_label);
		// 获取传递的参数
		groupId = getIntent().getLongExtra("key_group_id", 0);
		loadContacts(true);
		contactAdapter = new ContactAdapter(getActivity());
		// Group headers are turned off; the list is flat.
		contactAdapter.setGroupedMode(false);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new ContactItemClickListener2(this));
		String rightText = getString(R.string.track_menu_more_dot);
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.ic_menu_addtogroup_selector);
		icons.add(R.drawable.ic_menu_createsms_selector);
		icons.add(R.drawable.ic_menu_calltone_selector);
		List<String> items = Arrays.asList(getResources().getStringArray(
				R.array.group_action_menu_items));
		// Item order in group_action_menu_items must match the icon order above and the positions 0, 1, 2
		// handled in onPopMenuItemClick.
		actionMenu = new PopMenu(this, rightText, icons, items, this);

		// The long-press menu has a single group item, and its clicks go to
		// PopMenuItemClickListener rather than to onPopMenuItemClick.
		rightText = getString(R.string.button_more_dot);
		icons = new ArrayList<Integer>();
		icons.add(R.drawable.ic_menu_group_selector);
		items = Arrays.asList(getResources().getStringArray(
				R.array.group_member_menu_items));
		groupMenu = new PopMenu(this, rightText, icons, items,
				new PopMenuItemClickListener(this));
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Adds one letter per contact in contactList order, so indexLetters stays parallel to the list
	 * rows. Contacts whose label equals defaultGroupName are also collected. For example, labels
	 * A, A, B and the default label give four letters, and defaultGroupContacts holds only the
	 * fourth contact. contactList must be non-null.
	 */
	final void buildIndex() {
		indexLetters = new ArrayList<String>();
		if (defaultGroupContacts == null) {
			defaultGroupContacts = new ArrayList<Contact>();
		}
		// Clearing lets a reload rebuild the list without keeping contacts from the previous pass.
		defaultGroupContacts.clear();
		int count = 0;
		for (Contact contact : contactList) {
			indexLetters.add(contact.getIndex());
			if (defaultGroupName.equals(contact.getIndex())) {
				defaultGroupContacts.add(contact);
				count++;
			}

		}

		// IndexView is given the ListView as well as the letters.
		indexView.initData(listView, indexLetters);
	}

	/**
	 * Show the confirm dialog
	 */
	final void showConfirmDialog() {
		// The InputDialog gets the confirm text and the delete button label; its outcome is
		// delivered to ContactListCallback.
		InputDialog mConfirmDlg = new InputDialog(this,
				getString(R.string.group_delete_confirm),
				getString(R.string.button_delete), false);
		mConfirmDlg.setCallback(new ContactListCallback(this));
		mConfirmDlg.show();
	}

	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(R.string.track_menu_more_dot);
		rightButton.setOnClickListener(new ContactListPopupClickListener(this));
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		// Set title
		titleView.setText(getIntent().getStringExtra("key_group_name"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The method returns before the request code is checked, so any result that arrives
		// without an Intent is ignored.
		if (data == null) {
			return;
		}
		// 153 is the same request code used to launch the ringtone picker in onPopMenuItemClick.
		if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
			Uri pickedUri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

			// The picker returns a null URI when "Silent" is chosen; in that case ringtones are
			// left as they were and no dialog is shown.
			if (pickedUri != null) {
				// The ringtone is applied to the raw contacts of selectedGroup, so that field
				// must be set before the picker returns.
				ContactDataWriter.setRingtone(this,
						selectedGroup.getRawContactIdList(),
						pickedUri.toString());
				ringtoneDialog = null;
				ringtoneDialog = new ToastDialog(this,
						getString(R.string.contact_ring_good));
				ringtoneDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.contact_list);

		// 视图组件初始化
		initViews();
		// 获取联系人列表,并构建索引
		initData();
		// 注册广播,监听更新数据
		contactReceiver = new ContactUpdateReceiver(handler, 11002);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.contact");
		// The receiver is registered on getActivity(), and onDestroy unregisters it through the
		// same call.
		getActivity().registerReceiver(contactReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		indexView.release();
		getActivity().unregisterReceiver(contactReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The contact id is held as a string and parsed here; a non-numeric id would throw
		// NumberFormatException.
		selectedContactId = Long.parseLong(((Contact) parent.getAdapter()
				.getItem(position)).getContactId());
		groupMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

	@Override
	public void onPopMenuItemClick(int position) {
		if (position == 0) {
			Intent intent = new Intent(getActivity(),
					InviteToGroupActivity.class);
			intent.putExtra("key_group_id", groupId);
			startActivity(intent);
		} else if (position == 1) {
			// An empty group shows a toast instead of opening a conversation with no recipients.
			if (contactList.size() == 0) {
				Toast.makeText(this, R.string.group_export_empty,
						Toast.LENGTH_LONG).show();
			} else {
				// 获取联系人姓名列表
				StringBuilder names = new StringBuilder();
				// 获取联系人手机号列表
				StringBuilder numbers = new StringBuilder();
				// 遍历所有联系人姓名和手机号
				for (Contact contact : contactList) {
					String name = contact.getName();
					String number = contact.getMobile();
					// A contact with no name or no mobile still adds an empty slot, which keeps
					// the two lists aligned. For example, Ann/111, Bob/(none) and Cy/333 give
					// "Ann,,Cy" and "111,,333".
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
						names.append(name).append(",");
						numbers.append(number).append(",");
					} else {
						names.append("").append(",");
						numbers.append("").append(",");
					}
				}
				// The list is non-empty here, so each builder ends with at least one comma;
				// substring drops that trailing comma.
				SmsMmsUtils.openConversation(this, names.toString().substring(
						0, names.length() - 1), numbers.toString().substring(
						0, numbers.length() - 1), "", true);
			}
		} else if (position == 2) {
			if (contactList.size() == 0) {
				Toast.makeText(this, R.string.group_export_empty,
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(
						RingtoneManager.ACTION_RINGTONE_PICKER);
				// The picker lists phone ringtones only.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
						RingtoneManager.TYPE_RINGTONE);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
						getString(R.string.ringtone_title));

				// Start the ringtone picker activity
				startActivityForResult(intent, 153);
			}
		}
	}
}
