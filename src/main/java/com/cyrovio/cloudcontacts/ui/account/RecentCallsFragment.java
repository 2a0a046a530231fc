/*
 * Shows a checkbox list of contacts loaded by LoadContactsTask3, with an index bar beside it,
 * inside an InviteBaseActivity. onCreateView inflates and wires the views, builds the adapter,
 * then starts the load; the task calls back showContacts, which switches between the list and the
 * empty view and rebuilds the index letters. Row taps go to RecentItemClickListener, which reads
 * adapter, selectedContacts, callback and inviteActivity through package access.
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
import com.cyrovio.cloudcontacts.ui.InviteBaseActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.List;

public class RecentCallsFragment extends BaseFragment {
	private View contentView;
	private ListView listView;
	private List<Contact> contacts;
	ContactAdapter adapter;
	List<Contact> selectedContacts;
	ContactListCallback callback;
	private final String tag = "MultipartCallRecentFragment";
	private IndexView indexView;
	private List<String> letters;
	InviteBaseActivity inviteActivity;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle state) {
		DebugLog.debug(this.tag, "onCreateView");
		// The host must be an InviteBaseActivity or this cast throws; the load task and the click
		// listener both use this reference.
		inviteActivity = (InviteBaseActivity) getActivity();
		contentView = inflater
				.inflate(R.layout.flock_invite_local_fragment_layout, null);
		initViews();
		initAdapter();
		// The load starts only after initAdapter, because showContacts pushes its result into the
		// adapter.
		new LoadContactsTask3(this, inviteActivity, true).execute(new Void[0]);
		return contentView;
	}

	private void initViews() {
		listView = (ListView) contentView.findViewById(R.id.contacts_listView_flock_invite_local);
		indexView = (IndexView) contentView.findViewById(R.id.index);
		emptyView = contentView.findViewById(R.id.empty);
	}

	/**
	 * A null or empty result shows the empty view and leaves contacts and the adapter unchanged.
	 */
	void showContacts(List<Contact> groups) {
		if (groups != null && !groups.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			contacts = groups;
			adapter.setContacts(contacts);
			buildIndex();
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void initAdapter() {
		selectedContacts = new ArrayList<Contact>();
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setShowCheckBox(true);
		listView.setOnItemClickListener(new RecentItemClickListener(this));
	}

	/**
	 * One entry per contact in list order, so IndexView gets a list as long as the rows: 30
	 * contacts give 30 entries, with repeated letters.
	 */
	private void buildIndex() {
		letters = new ArrayList<String>();
		for (Contact contact : contacts) {
			letters.add(contact.getIndex());
		}
		indexView.initData(listView, letters);
	}

	@Override
	public void onDestroyView() {
		DebugLog.debug(tag, "onDestroyView");
		super.onDestroyView();
		// Runs even when no contacts were ever shown, so release is called whether or not initData
		// ran.
		indexView.release();
	}

	/**
	 * Must be set before any row tap, since RecentItemClickListener calls it without a check.
	 */
	public void setCallback(ContactListCallback callback) {
		this.callback = callback;
	}

}
