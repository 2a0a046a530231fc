/*
 * Lists every contact for the user to pick one; a tap goes to ContactSelectItemListener with the
 * phone number and vCard extras from the Intent. Contacts come from ContactListCache when it holds
 * any. Otherwise they are loaded sorted from ContactManager and stored back into the cache.
 * buildIndex feeds one index letter per row to IndexView, and the empty layout is shown when no
 * contacts are found.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SearchResultAdapter;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends BaseActivity {
	// 空布局
	private LinearLayout emptyLayout;
	// 联系人列表
	private ListView listView;
	// 列表适配器
	private SearchResultAdapter adapter;
	private List<Contact> contacts;

	/**
	 * 索引控件
	 */
	private IndexView indexView;

	/**
	 * 视图组件初始化
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.contact_select_listView_contact_select);
		indexView = (IndexView) findViewById(R.id.index_indexView_contact_select);
		emptyLayout = (LinearLayout) findViewById(R.id.no_contact_layout_contact_select);
	}

	private List<String> indexLetters;
	private String defaultGroupName;
	private List<Contact> defaultGroupContacts;

	/**
	 * 获取联系人列表,并构建索引
	 * 
	 */
	private void initData() {
		defaultGroupName = getString(R.string.default_group_label);
		String phoneNumber = getIntent().getStringExtra("key_phone_number");
		String vcard = getIntent().getStringExtra("key_contact_vacard");

		contacts = new ArrayList<Contact>();
		
		// The cache is treated as empty both when it is null and when it has no entries.
		if(ContactListCache.getContacts() == null || ContactListCache.getContacts().size() == 0){
			contacts = ContactManager.getSortedContacts(this);
			ContactListCache.replaceContacts(this, contacts);
		}else{
			// The cached contacts are copied into this activity's own list rather than used as the
			// list itself.
			contacts.addAll(ContactListCache.getContacts());
		}
		
		// A null list can come only from the ContactManager branch, and it is treated like an
		// empty one.
		if (contacts != null && !contacts.isEmpty()) {
			emptyLayout.setVisibility(View.GONE);
			adapter = new SearchResultAdapter(this, contacts);
			buildIndex();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ContactSelectItemListener(this,
					phoneNumber, vcard));
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one index letter per contact in list order, gathers the contacts labelled with the
	 * default group name, and is called before setAdapter.
	 */
	private void buildIndex() {
		indexLetters = new ArrayList<String>();
		if (defaultGroupContacts == null) {
			defaultGroupContacts = new ArrayList<Contact>();
		}
		defaultGroupContacts.clear();
		int count = 0;
		for (Contact contact : contacts) {
			indexLetters.add(contact.getIndex());
			if (defaultGroupName.equals(contact.getIndex())) {
				defaultGroupContacts.add(contact);
				count++;
			}

		}

		indexView.initData(listView, indexLetters);
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.choose_contact);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_main);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This releases IndexView, which was set up in buildIndex.
		indexView.release();
	}
}
