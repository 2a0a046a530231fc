/*
 * Lists the phone's local contacts with check boxes and an alphabet index for batch invitation.
 * onActivityCreated finds the views, sets up the adapter with LocalItemClickListener, then starts
 * LocalContactsLoadTask, whose result reaches showContacts. adapter, listener and selectedContacts
 * are package-private because LocalItemClickListener reads and updates them.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactAdapter;
import com.cyrovio.cloudcontacts.callback.ContactListCallback;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.List;

/* 从本地批量邀请 */
public class FlockInviteLocalFragment extends BaseFragment {
	private final String tag = "FlockInviteLocalFragment";

	private ListView listView;

	private List<Contact> contacts;
	ContactAdapter adapter;
	private IndexView indexView;
	private List<String> names;
	private View rootView;
	private View emptyView;
	ContactListCallback listener;
	/**
	 * The same instance is cleared and refilled from the adapter's selected map on every tap.
	 */
	List<Contact> selectedContacts;

	public FlockInviteLocalFragment() {
		super();
	}

	/** 初始化组件 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.local_contact_list);
		indexView = (IndexView) rootView.findViewById(R.id.local_index);
		emptyView = rootView.findViewById(R.id.local_empty_layout);
	}

	/**
	 * 显示获得的联系人列表
	 * 
	 * @param contacts
	 *            联系人列表
	 */
	void showContacts(List<Contact> contacts) {
		// A null or empty list only swaps the visible views; earlier contacts and adapter data are
		// kept.
		if (contacts == null || contacts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Stored before updateIndex, which reads this.contacts.
			this.contacts = contacts;
			adapter.setContacts(this.contacts);
			updateIndex();
		}
	}

	/** 初始化数据 */
	private void initData() {
		selectedContacts = new ArrayList<Contact>();
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setShowCheckBox(true);
		// initData must run before the load task starts, since showContacts writes into this
		// adapter.
		listView.setOnItemClickListener(new LocalItemClickListener(this));
	}

	/** 更新索引 */
	private void updateIndex() {
		// names follows the contacts' order, so IndexView can match each label to a list position.
		names = new ArrayList<String>();
		for (Contact contact : contacts) {
			names.add(contact.getIndex());
		}
		indexView.initData(listView, names);
	}

	public void setListener(ContactListCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		new LocalContactsLoadTask(this, getActivity(), true).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_flock_invite_local, null);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		DebugLog.debug(tag, "onDestroyView");
		super.onDestroyView();
		// The index view is released after the base class tears down the view.
		indexView.release();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
