/*
 * Lists the phone's contact groups with check boxes, so a whole group's members can be added to or
 * removed from the invite selection. onActivityCreated shows the groups and starts
 * ContactMapLoadTask to fill contactMap. Each tap flips a group through SelectGroupTask, which
 * looks members up in contactMap, edits selectedContacts, updates the check mark and reports to
 * listener. The package-private fields exist so those two tasks can read and write them.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.CheckableContactAdapter;
import com.cyrovio.cloudcontacts.callback.ContactListCallback;
import com.cyrovio.cloudcontacts.ui.InviteBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 邀请同事批量邀请界面的本地分组列表类 */
public class FlockInviteGroupFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View rootView;

	private ListView listView;

	private View emptyView;

	/**
	 * Null until ContactMapLoadTask delivers a non-null map; SelectGroupTask reads members from
	 * it.
	 */
	Map<String, Contact> contactMap;

	CheckableContactAdapter adapter;

	/**
	 * SelectGroupTask adds and removes group members in this list, and it is then passed to
	 * listener.
	 */
	List<Contact> selectedContacts;

	ContactListCallback listener;

	public FlockInviteGroupFragment() {
		super();
	}

	/** 初始化控件 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.group_list);
		emptyView = rootView.findViewById(R.id.group_empty_layout);
	}

	/**
	 * 选中分组
	 * 
	 * @param group
	 *            分组对象
	 * @param select
	 *            true表示选中，false表示未选中
	 */
	private void selectGroup(Group group, boolean select) {
		// A tap on a detached fragment is ignored.
		if (getActivity() != null) {
			InviteBaseActivity activity = (InviteBaseActivity) getActivity();
			// The activity is passed twice: once as the Context for ProgressDialogTask and once as
			// the InviteBaseActivity that judges selection.
			new SelectGroupTask(this, activity, true, group, select, activity)
					.execute();
		}
	}

	/**
	 * 显示分组列表
	 * 
	 * @param groups
	 *            分组列表
	 */
	private void showGroups(List<Group> groups) {
		// Hides the R.id.parent container, not just the list, when there are no groups.
		if (groups == null || groups.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.parent).setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			rootView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
			// A new adapter with an empty HashMap is built each time groups are shown.
			adapter = new CheckableContactAdapter(getActivity(), groups,
					new HashMap<String, Group>());
			listView.setAdapter(adapter);
			// The click listener is only set when groups exist, so onItemClick never runs while
			// adapter is null.
			listView.setOnItemClickListener(this);
		}
	}

	/** 初始化数据 */
	private void initData() {
		selectedContacts = new ArrayList<Contact>();
		// Groups are read directly in onActivityCreated rather than in a task; selectedContacts
		// must exist before any tap.
		showGroups(ContactGroupManager.getGroups(getActivity(), true));
	}

	public void setListener(ContactListCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		// Started after initData, so the group list is already visible while the contact map
		// loads.
		new ContactMapLoadTask(this, getActivity(), true).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_flock_invite_group, null);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Group group = (Group) parent.getAdapter().getItem(position);
		// The requested state is the opposite of the adapter's current check mark for that group.
		selectGroup(group, !adapter.isContactChecked(group));
	}
}
