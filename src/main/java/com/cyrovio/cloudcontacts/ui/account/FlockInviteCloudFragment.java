/*
 * Lists the contacts returned by FlockApi.searchLinkman with check boxes and an alphabet index,
 * for batch invitation. onActivityCreated finds the views and sets up the adapter, then starts
 * LoadContactsTask2. That task calls queryContacts in the background and posts the result through
 * FlockInviteHandler to showContacts. queryContacts turns each Linkman into a sorted Contact and
 * moves entries indexed "#" to the end. Each tap toggles one contact, subject to the host
 * InviteBaseActivity's canSelect, and reports the whole selection to the ContactListCallback.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.Linkman;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactAdapter;
import com.cyrovio.cloudcontacts.callback.ContactListCallback;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.ui.InviteBaseActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.TextMatcher;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 从批量邀请界面的云通讯录列表类 */
public class FlockInviteCloudFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private final String tag = "FlockInviteCloudFragment";

	private ListView listView;

	private List<Contact> contacts;

	private ContactAdapter adapter;

	private View rootView;

	/**
	 * Package-private so LoadContactsTask2 can show it before loading and hide it afterwards.
	 */
	LinearLayout loadingView;

	private List<String> names;

	private IndexView indexView;

	/**
	 * The same list instance is cleared, refilled from the adapter and handed to the listener on
	 * every change.
	 */
	private List<Contact> selectedContacts;

	private ContactListCallback listener;

	private View emptyView;

	/**
	 * Filled in initData by Base64-decoding the stored "SAVE_ACCOUNTS" setting, then passed as the
	 * account argument to searchLinkman.
	 */
	private String accountsKey;

	/**
	 * A Handler built with no Looper runs handleMessage on the thread that created the fragment.
	 * This lets the loaded list reach showContacts there.
	 */
	Handler handler = new FlockInviteHandler(this);

	public FlockInviteCloudFragment() {
		super();
	}

	/** 初始化组件 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.cloud_contact_list);
		loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
		indexView = (IndexView) rootView.findViewById(R.id.index);
		emptyView = rootView.findViewById(R.id.cloud_empty_layout);
	}

	/**
	 * 显示获得的联系人列表
	 * 
	 * @param contacts
	 *            联系人列表
	 */
	void showContacts(List<Contact> contacts) {
		// A null or empty list only swaps the visible views; the previous contacts and adapter
		// data stay as they were.
		if (contacts == null || contacts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Stored before updateIndex, which builds the index labels from this.contacts.
			this.contacts = contacts;
			adapter.setContacts(this.contacts);
			updateIndex();
		}
	}

	/**
	 * 将获得的联系人列表转换并排序，索引为“#”的排在最后
	 */
	private List<Contact> filterContacts(List<Linkman> linkmen) {
		// If the fragment is detached, context is null and the loop returns the still-empty list
		// on its first pass.
		Context context = getActivity();
		List<Contact> data = new ArrayList<Contact>();
		if (linkmen == null) {
			return data;
		}
		for (int i = 0; i < linkmen.size(); i++) {
			Contact contact = new Contact();
			Linkman man = linkmen.get(i);
			contact.setContactId(man.getUuid());
			contact.setName(man.getName());
			contact.setMobile(man.getMobile());
			contact.setEmail(man.getEmail());
			contact.updateIndex(man.getPinyinAll());
			// Formats the name, drops hyphens, lowercases it and capitalizes words. The whole
			// result becomes the index unless it is empty or TextMatcher says its first character
			// is not a letter; for example, text starting with "1" gets "#". Every index set here
			// is therefore non-empty.
			String index = CommonUtils.capitalizeWords(ContactNameFormatter
					.format(man.getName(), false).replaceAll("-", "")
					.toLowerCase(Locale.getDefault()));
			if (TextUtils.isEmpty(index)) {
				index = "#";
			} else {
				char indexFirstChar = index.substring(0, 1).toCharArray()[0];
				if (!TextMatcher.isLetter(indexFirstChar)) {
					index = "#";
				}
			}
			contact.setIndex(index);
			contact.pinyinMatcher = new PinyinMatcher(context, contact
					.getName());
			if (context == null) {
				return data;
			}
			contact.pinyinMatcher.setHighlightColor(context.getResources()
					.getColor(R.color.item_pinyin_highlight_color));
			contact.updateIndex(contact.pinyinMatcher.getPinyinJoined());
			data.add(contact);
		}
		// Sorts by Contact's natural ordering before the "#" entries are moved.
		Collections.sort(data);
		int size = data.size();
		// Runs at most size times, always looking at the head. A head whose index starts with '#'
		// moves to the tail, and the first other head stops the loop. Example: [#a, #b, A, B]
		// becomes [A, B, #a, #b] after two moves. If every entry starts with '#', size moves bring
		// the list back to its sorted order.
		for (int i = 0; i < size; i++) {
			Contact contact = data.get(0);
			if (contact.getIndex().length() > 0) {
				if (contact.getIndex().charAt(0) == '#') {
					data.add(data.remove(0));
				} else {
					break;
				}
			}
		}
		return data;
	}

	/** 初始化数据 */
	private void initData() {
		SettingManager sManager = new SettingManager(getActivity());
		String key = sManager.getStringParam("SAVE_ACCOUNTS", "");
		// With no saved setting, the default "" is decoded. new String uses the platform default
		// charset.
		accountsKey = new String(Base64.decode(key, Base64.DEFAULT));
		selectedContacts = new ArrayList<Contact>();
		contacts = new ArrayList<Contact>();
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setShowCheckBox(true);
		listView.setOnItemClickListener(this);
		// Loading starts only after the adapter is attached, because showContacts writes into it.
		loadContacts();
	}

	/** 更新索引 */
	private void updateIndex() {
		names = new ArrayList<String>();
		for (Contact contact : contacts) {
			names.add(contact.getIndex());
		}
		indexView.initData(listView, names);
	}

	/** 加载联系人 */
	private void loadContacts() {
		new LoadContactsTask2(this).execute();
	}

	/**
	 * 返回这个用户企业通讯录内的所有联系人
	 */
	final List<Contact> queryContacts() {
		// All search arguments except the account key and token are fixed. The call runs on
		// LoadContactsTask2's background thread, and a null linkman list becomes an empty result
		// in filterContacts.
		List<Linkman> linkmen = FlockApi.searchLinkman(getActivity(),
				accountsKey, 1, "1", 1, -1, "", "", "", "", true, "", "",
				ContactsUtils.getToken(getActivity())).getLinkmans();
		return filterContacts(linkmen);
	}

	public void setListener(ContactListCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_flock_invite_cloud, null);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Contact contact = (Contact) parent.getAdapter().getItem(position);
		// Deselecting is always allowed; only selecting asks the host activity.
		if (adapter.isContactSelected(contact)) {
			adapter.setContactSelected(contact, false);
		} else {
			// The host must be an InviteBaseActivity, or this cast throws ClassCastException.
			InviteBaseActivity activity = (InviteBaseActivity) getActivity();
			if (activity.canSelect(contact)) {
				adapter.setContactSelected(contact, true);
			} else {
				// On refusal, initTopBar is called and the method returns before the selection
				// list or listener is touched.
				activity.initTopBar();
				return;
			}
		}
		Map<String, Contact> contacts = adapter.getSelectedContacts();
		selectedContacts.clear();
		selectedContacts.addAll(contacts.values());
		// Called with no null check, so setListener must have run before the first tap.
		listener.onContactsLoaded(selectedContacts);
	}

}
