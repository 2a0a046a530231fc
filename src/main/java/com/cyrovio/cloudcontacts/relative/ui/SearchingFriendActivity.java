/*
 * Searches for friends by a typed keyword and merges matching local contacts with server search
 * results into one list. queryFriends does both blocking lookups and builds the merged list. A
 * search starts from the keyboard's search or Enter action, or from pull-to-refresh, which repeats
 * the last keyword. Tapping a local contact opens its contact detail; any other row opens
 * RelativeCardDetailActivity, whose OK result resets that row's apply status. Only one search task
 * is kept at a time, and starting an apply cancels a pending search.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.FriendListAdapter;
import com.cyrovio.cloudcontacts.contact.ContactQuery;
import com.cyrovio.cloudcontacts.listener.RelativeListener;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordResult;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;
import com.cyrovio.cloudcontacts.util.AppUtils;
import com.cyrovio.cloudcontacts.util.StatisticsUtils;
import com.cyrovio.cloudcontacts.util.TaskExecutors;
import com.cyrovio.cloudcontacts.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchingFriendActivity extends BaseActivity implements
		OnRefreshListener, OnClickListener, OnItemClickListener, OnEditorActionListener, RelativeListener {
	LinearLayout emptyLayout;
	private ApplyRelativeTask applyTask;
	private SearchFriendTask searchTask;
	SearchHandler handler;
	SwipeRefreshLayout refreshLayout;
	FriendListAdapter adapter;
	private ListView listView;
	private EditText searchInput;
	private TextView backButton;
	List<ApplyRecordHolder> resultList;
	String account;
	/**
	 * The last submitted text, reused by onRefresh; it is null until the first search.
	 */
	private String keyword;
	private int[] iconResIds = new int[] { R.drawable.avatar_32,
			R.drawable.avatar_34,
			R.drawable.avatar_16,
			R.drawable.avatar_36,
			R.drawable.avatar_24 };
	// 为了避免图片重复，记录上一次加载的图片id
	private int lastIconRes = -1;

	/**
	 * Returns null when neither lookup finds anything. Remote type-0 records go first, each one
	 * prepended, so their order reverses; local contacts follow, then the other remote records.
	 * For example, remote [A type 0, B type 2, C type 0] plus one local L gives [C, A, L, B].
	 */
	List<ApplyRecordHolder> queryFriends(String queryText) {
		List<ApplyRecordHolder> tempList = null;
		ApplyRecordResult resultPage = ApplyRecordApi.searchRecords(account,
				AppUtils.getUserId(this), queryText);
		// 查询本地联系人
		List<Contact> localMatchs = ContactQuery
				.searchContacts(queryText);
		if (localMatchs != null && !localMatchs.isEmpty()) {
			tempList = new ArrayList<ApplyRecordHolder>();
			for (Contact item : localMatchs) {
				String title = item.getName();
				ApplyRecordHolder result = new ApplyRecordHolder();
				// Local rows carry the query text as their account and type 4, which onItemClick
				// and the card detail screen check.
				result.setAccount(queryText);
				result.setApplyStatus(0);
				result.setName(title);
				result.setType(4);
				// parseLong throws if the contact id is not numeric.
				result.setRawContactId(Long.parseLong(item.getContactId()));
				String company = "", position = "";
                List<ContactDetail> datalist = item.getDetails();
                // Only organization rows are read; a later organization row replaces the company
                // or title only where its own value is non-empty.
                for(ContactDetail dt:datalist){
                        if(dt.getMimeType().equals("vnd.android.cursor.item/organization")){
                                company = dt.getValue();
                                if(!TextUtils.isEmpty(company)){
                                        result.setCompany(company);
                                }
                                position = dt.getTitle();
                                if(!TextUtils.isEmpty(position)){
                                        result.setPosition(position);
                                }
                        }
                }

				// The region lookup is given the contact's name, and a fixed marker result is
				// replaced by the localized unknown-region text.
				result.setRegion(CommonUtils.getPhoneLocation(this, title));
				if (result.getRegion().equals("未知")) {
					result.setRegion(getString(R.string.unknown_region));
				}
				int iconId = randomIconId();
				result.setIconResId(iconId);
				tempList.add(result);
			}
		}

		if (resultPage != null) {
			List<ApplyRecordHolder> records = resultPage.getRecords();
			if (records != null && !records.isEmpty()) {
				if (tempList == null) {
					tempList = new ArrayList<ApplyRecordHolder>();
				}
				for (int i = 0; i < records.size(); i++) {
					ApplyRecordHolder result = records.get(i);
					int iconId = randomIconId();
					result.setIconResId(iconId);
					
					if (result.getType() == 0) {
						tempList.add(0, result);
					} else {
						tempList.add(result);
					}
				}
			}
		}

		return tempList;
	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.result_panel_layout);
		listView = (ListView) findViewById(R.id.search_result_list_view);
		searchInput = (EditText) findViewById(R.id.search_friend_edittext);
		searchInput.setOnEditorActionListener(this);
		backButton = (TextView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.delete_input).setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_result_layout);
	}

	/**
	 * Cancels any pending search first, so only the newest query's task remains; the query text is
	 * passed as the task parameter.
	 */
	private void searchFriends(boolean showDialog, String queryText) {
		cancelSearch();
		searchTask = new SearchFriendTask(this, this, showDialog);
		if (AppUtils.isUseParallelExecutor()) {
			searchTask.executeOnExecutor(TaskExecutors.THREAD_POOL, queryText);
		} else {
			searchTask.execute(queryText);
		}
	}

	private void initData() {
		handler = new SearchHandler(this, this);
		PreferenceStore prefs = new PreferenceStore(this);
		account = new String(Base64.decode(
				prefs.getString("SAVE_ACCOUNTS", ""), 0));

		refreshLayout.setColorSchemeResources(R.color.item_text_red_common,
				R.color.nav_normal_color, R.color.item_text_green_common,
				R.color.item_text_blue_common, R.color.item_text_yellow_common);
		refreshLayout.setOnRefreshListener(this);

		resultList = new ArrayList<ApplyRecordHolder>();
		adapter = new FriendListAdapter();
		adapter.setListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Cancels a pending search; an earlier apply task is replaced in the field, not cancelled.
	 */
	private void sendApplyRequest(String applyText, RelativeRequest request, int position) {
	    cancelSearch();
		applyTask = new ApplyRelativeTask(this, this, false, applyText, request, position);
		if (AppUtils.isUseParallelExecutor()) {
			applyTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
		} else {
			applyTask.execute();
		}
	}
	
	private void cancelApply() {
	    if (applyTask != null) {
            applyTask.cancel(false);
            applyTask = null;
        }
	}
	
	private void cancelSearch() {
	    if (searchTask != null) {
            searchTask.cancel(false);
            searchTask = null;
        }
	}
	
	/**
	 * Draws until the drawable differs from the previous one; because lastIconRes starts at -1,
	 * the first call accepts any draw.
	 */
	private int randomIconId() {
		Random rand = new Random();

		int iconResId;
		do {
			int index = rand
					.nextInt(5);
			iconResId = iconResIds[index];
		} while (iconResId == lastIconRes);

		lastIconRes = iconResId;
		return iconResId;
	}

	@Override
	protected void onTopBarReady(TopBarView topBar) {
		super.onTopBarReady(topBar);
		topBar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1243 returns from the card detail opened in onItemClick. This list has no header, so
		// key_position indexes resultList directly. The row's apply status is set to 0 and message
		// 1352 is posted to the handler.
		if (requestCode == 1243
				&& resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra(
					"key_position", 0);
			ApplyRecordHolder result = resultList.get(position);
			result.setApplyStatus(0);
			handler.sendEmptyMessage(1352);
		} 
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			onBackPressed();
		} else if (id == R.id.delete_input) {
			searchInput.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searching_friend);
		initViews();
		initData();
		StatisticsUtils
				.onEvent(this, "FindFriend_Search_Open", "key", "value");
	}

	@Override
	protected void onDestroy() {
	    cancelApply();
	    cancelSearch();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApplyRecordHolder item = (ApplyRecordHolder) parent.getItemAtPosition(position);
		if (item == null) {
			return;
        } else if (item.getType() == 4
                && item.getRawContactId() > -1) {
			// 本地联系人，跳转到联系人详情
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.putExtra("key_raw_contact_id",
			        item.getRawContactId());
			startActivity(intent);
		} else {
			// 其他名片，跳转到名片详情
			Intent intent = new Intent(this, RelativeCardDetailActivity.class);
			intent.putExtra("key_relative_card", item);
			intent.putExtra("key_relative_card_type", 2);
			intent.putExtra("key_position", position);
			this.startActivityForResult(intent,
			        1243);
		}
	}

	@Override
	public void onRefresh() {
		// Repeats the last keyword without a progress dialog.
		searchFriends(false, keyword);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consume = false;
		// Handles both the keyboard's search action and an Enter key event; the event is null for
		// a plain editor action.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Appending an empty string turns the CharSequence into a String.
			keyword = v.getText() + "";
			searchFriends(true, keyword);
			consume = true;
		}

		return consume;
	}

	@Override
	public void applyRelative(String applyText, RelativeRequest request, int position) {
		sendApplyRequest(applyText, request, position);
	}
}
