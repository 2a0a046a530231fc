/*
 * Base for contact-picking screens: onCreate binds the list, index and empty views, then
 * loadContacts fills the list from the shared ContactListCache or, when the cache is empty, from
 * ContactManager, storing the result back in the cache. pageType and singleSelect are read during
 * loadContacts, so subclasses must set them before super.onCreate. In single-select mode the list
 * is rebuilt from contacts that have phone entries, with a parallel list of normalized numbers for
 * the adapter. getSelectedContacts reads the adapter's selection map.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SelectableContactAdapter2;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseSelectedContactActivity extends BaseActivity {

	// 用于显示联系人的ListView
	protected ListView listView;
	// ListView的适配器
	protected SelectableContactAdapter2 contactAdapter;
	// 联系人列表
	private List<Contact> contacts;
	// 索引视图
	private IndexView indexView;
	// 无联系人提示框
	private LinearLayout emptyView;
	// 用于在分组中进行跳转显示的分组索引
	private List<String> indexLetters;
	// 联系人分组
	private List<Contact> groupContacts;

	protected int pageType;
	protected boolean singleSelect;

	/**
	 * Kept index-aligned with contacts by filterPhoneContacts; it stays empty in multi-select
	 * mode.
	 */
	private List<String> normalizedPhones;
	/**
	 * Set to the star string; buildIndex gathers the contacts whose index equals it.
	 */
	private String currentGroup;

	private void initViews() {
		listView = (ListView) findViewById(R.id.list_view);
		indexView = (IndexView) findViewById(R.id.index_view);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
	}

	/*---- 通讯录数据加载 ----*/
	/**
	 * 加载联系人， 通讯录为空时，显示提示
	 * 
	 */
	private void loadContacts() {
		currentGroup = getString(R.string.star);
		normalizedPhones = new ArrayList<String>();
		contacts = new ArrayList<Contact>();
		// 从静态变量中获取
		if (ContactListCache.getContacts() != null
				&& ContactListCache.getContacts().size() != 0) {
			// The cached contacts are copied into a fresh list, so later filtering leaves the
			// cache's list untouched.
			contacts.addAll(ContactListCache.getContacts());
		} else {
			contacts = ContactManager.getSortedContacts(this);
			ContactListCache.replaceContacts(this, contacts);
		}

		if (singleSelect) {
			filterPhoneContacts();
		}
		if (contacts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			getTopBar().getRightButton().setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			getTopBar().getRightButton().setVisibility(View.VISIBLE);
			Map<String, Contact> selectedContacts = new HashMap<String, Contact>();

			// For pageType 2002, preselects ThreadPools.selectedContacts re-keyed by mobile
			// number, so two entries with the same mobile collapse into one.
			if (pageType == 2002
					&& ThreadPools.selectedContacts != null) {
				for (String key : ThreadPools.selectedContacts.keySet()) {
					Contact contact = ThreadPools.selectedContacts.get(key);
					selectedContacts.put(contact.getMobile(), contact);
				}
			}

			contactAdapter = new SelectableContactAdapter2(this, contacts,
					normalizedPhones, selectedContacts, singleSelect);
			buildIndex();
			listView.setAdapter(contactAdapter);
			listView.setOnItemClickListener(new ContactItemClickListener(this));
		}
	}

	/**
	 * 
	 * 删除没有电话的联系人
	 */
	private void filterPhoneContacts() {
		// Sorts first and rebuilds from a copy, so the output keeps the comparator's order.
		Collections.sort(contacts, new ContactSortComparator(this));
		List<Contact> removeDuplicateList = new LinkedList<Contact>(contacts);
		contacts.clear();
		if (contacts != null) {
			for (Contact contact : removeDuplicateList) {
				String phone = contact.getMobile();
				if (!TextUtils.isEmpty(phone)) {
					String normalizedphone = ContactsUtils
							.normalizePhone(phone);
				}
				List<ContactDetail> details = contact.getContactDetailList();
				if (details != null) {
					// A contact is appended once for each non-empty phone_v2 detail; a contact
					// with two numbers appears twice, each time at the same position as its own
					// normalized number.
					for (ContactDetail detail : details) {
						String mimetype = detail.getMimetype();
						if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
							String phoneNumber = detail.getContentText();
							if (TextUtils.isEmpty(phoneNumber)) {
								continue;
							}
							String normalizedphone = ContactsUtils
									.normalizePhone(phoneNumber);
							contacts.add(contact);
							normalizedPhones.add(normalizedphone);
						}
					}
				}
			}
		}
	}

	/**
	 * 分组,<br/>
	 * 
	 */
	private void buildIndex() {
		indexLetters = new ArrayList<String>();
		if (groupContacts == null) {
			groupContacts = new ArrayList<Contact>();
		}
		groupContacts.clear();
		int countInGroup = 0;
		for (Contact contact : contacts) {
			// Letters are kept in order of first appearance and without duplicates.
			if (!indexLetters.contains(contact.getIndex())) {
				indexLetters.add(contact.getIndex());
			}

			if (currentGroup.equals(contact.getIndex())) {
				groupContacts.add(contact);
				countInGroup++;
			}
		}
		// The list view is passed in so the index can work on it.
		indexView.initData(listView, indexLetters);
	}

	protected List<Contact> getSelectedContacts() {
		List<Contact> contacts = null;
		// Never returns null; with no selection map the result is an empty list.
		if (contactAdapter.getSelectedMap() != null) {
			Map<String, Contact> contactMap = contactAdapter.getSelectedMap();
			contacts = new ArrayList<Contact>();
			contacts.addAll(contactMap.values());
		} else {
            contacts = new ArrayList<Contact>();
        }
		return contacts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_to_group_activity_layout);
		initViews();
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		indexView.release();
	}

}
