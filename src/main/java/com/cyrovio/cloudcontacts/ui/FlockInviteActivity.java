/*
 * Lets the user pick contacts to invite to a flock from three tabbed pages (local, cloud, group),
 * each a fragment that reports its contacts back through ContactListCallback. onCreate runs
 * initViews and then initData, which restores or creates the fragments, wires the pager,
 * highlights tab 0 and starts the local fetch task. When a fragment reports a list, it is stored
 * under the pager's current page, the three lists are merged and de-duplicated into
 * selectedContacts, and the count is posted to the handler. submitInvitations starts the submit
 * task. onDestroy cancels the tasks that were started. onSaveInstanceState stores the fragments
 * under the keys initData reads back.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.callback.ContactListCallback;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.account.FlockInviteCloudFragment;
import com.cyrovio.cloudcontacts.ui.account.FlockInviteGroupFragment;
import com.cyrovio.cloudcontacts.ui.account.FlockInviteLocalFragment;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlockInviteActivity extends InviteBaseActivity implements View.OnClickListener, ContactListCallback {
	/**
	 * Keyed by buildDisplayName, so two contacts with the same name and the same mobile (or email)
	 * count as one selection.
	 */
	HashMap<String, Contact> selectedContacts;
	ToastDialog contactLoader;
	private ProgressDialogTask<Object, Response> submitTask;
	private ProgressDialogTask<Object, FlockInfo> localLoadTask;
	private ProgressDialogTask<Void, List<String>> phoneNumbersTask;
	private CustomViewPager viewPager;
	private FlockInvitePagerAdapter pagerAdapter;
	private TextView tabLocalText, tabCloudText, tabGroupText;
	private FlockInviteLocalFragment localFragment;
	private FlockInviteCloudFragment cloudFragment;
	private FlockInviteGroupFragment groupFragment;
	private View localIndicator, cloudIndicator, groupIndicator;
	private LinearLayout bottomBar, normalBar;
	private EditText searchEdit;
	private TextView cancelButton, titleText;
	private LinearLayout searchPanel;
	/**
	 * Set to -1 when the intent has no "flockId" extra.
	 */
	long flockId;
	FlockInfo flock;
	String account;
	private List<Contact> localContacts, cloudContacts, groupContacts;
	private final String TAG = "FlockInviteActivity";
	/**
	 * Order is local, cloud, group, matching indices 0, 1 and 2 used by selectTab, onClick and
	 * onContactsLoaded.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Filled in initData and used by updateTitleCount as the plain title and as the format
	 * argument.
	 */
	private String title = null;

	private Handler handler = new FlockInviteHandler(this);

	/**
	 * Uses the name, or "未知" when the name is null, then appends ";" and the mobile; the email is
	 * used only when the mobile is empty. Example: name "Ann", mobile "5550100" gives
	 * "Ann;5550100". With no mobile and no email, the key is the name alone.
	 */
	private String buildDisplayName(Contact contact){
		String displayName = contact.getName() == null ? "未知" : contact.getName();
		if (!TextUtils.isEmpty(contact.getMobile())) {
			displayName = displayName + ";" +contact.getMobile();
		} else if(!TextUtils.isEmpty(contact.getEmail())){
			displayName = displayName + ";" +contact.getEmail();
		}

		return displayName;
	}


	/**
	 * Needs viewPager and titleText, so it must run after initViews.
	 */
	private void initData(Bundle savedInstanceState) {
		selectedContacts = new HashMap<String, Contact>();
		localContacts = new ArrayList<Contact>(0);
		cloudContacts = new ArrayList<Contact>(0);
		groupContacts = new ArrayList<Contact>(0);
		SettingManager settingManager = new SettingManager(this);
		account = new String(Base64.decode(settingManager.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
		flockId = getIntent().getLongExtra("flockId", -1);
		title = getString(R.string.flock_invite_to_join);

		// After recreation the fragments come back from the saved bundle under the keys written in
		// onSaveInstanceState. Their listener is set again because the activity is a new instance.
		if (savedInstanceState != null) {
			localFragment = (FlockInviteLocalFragment) getSupportFragmentManager().getFragment(savedInstanceState,
					"inviteLocalFragment");
			localFragment.setListener(this);
			cloudFragment = (FlockInviteCloudFragment) getSupportFragmentManager().getFragment(savedInstanceState,
					"inviteCloudFragment");
			cloudFragment.setListener(this);
			groupFragment = (FlockInviteGroupFragment) getSupportFragmentManager().getFragment(savedInstanceState,
					"inviteGroupFragment");
			groupFragment.setListener(this);
		} else {
			localFragment = new FlockInviteLocalFragment();
			localFragment.setListener(this);
			cloudFragment = new FlockInviteCloudFragment();
			cloudFragment.setListener(this);
			groupFragment = new FlockInviteGroupFragment();
			groupFragment.setListener(this);
		}
		// Cleared first so the list holds exactly the three current fragments.
		fragments.clear();
		fragments.add(localFragment);
		fragments.add(cloudFragment);
		fragments.add(groupFragment);
		pagerAdapter = new FlockInvitePagerAdapter(this, getSupportFragmentManager());
		// The same adapter object also receives page change events.
		viewPager.setOnPageChangeListener(pagerAdapter);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		selectTab(0);
		loadLocalContacts();
		// selectedContacts was just created, so this passes 0 and the title shows without a count.
		updateTitleCount(selectedContacts == null ? 0 : selectedContacts.size());
	}

	/**
	 * true hides the normal bar, top bar and bottom bar, shows the search panel and stops swiping
	 * between pages. false reverses all of this and also drops focus and hides the soft keyboard.
	 */
	private void setSearchMode(boolean state) {
		viewPager.setViewPagerEnable(!state);
		if (state) {
			//search
			searchPanel.setVisibility(View.VISIBLE);
			normalBar.setVisibility(View.GONE);
			getTopBarView().setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			searchPanel.setVisibility(View.GONE);
			normalBar.setVisibility(View.VISIBLE);
			getTopBarView().setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			if (searchEdit.isFocused()) {
				searchEdit.clearFocus();
			}
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/**
	 * With a positive count the title is formatted with both the title and the count; zero or a
	 * negative count shows the plain title.
	 */
	void updateTitleCount(int count) {
		if (count > 0) {
			titleText.setText(String.format(getString(R.string.phone_book_top_bar_title_with_search_count), title, count));
		} else {
			titleText.setText(title);
		}
	}

	private void initViews() {
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		tabLocalText = (TextView) findViewById(R.id.text_local_contacts);
		tabCloudText = (TextView) findViewById(R.id.text_fetion_contacts);
		tabGroupText = (TextView) findViewById(R.id.text_group);
		localIndicator = findViewById(R.id.local_indicator);
		cloudIndicator = findViewById(R.id.cloud_indicator);
		groupIndicator = findViewById(R.id.group_indicator);
		findViewById(R.id.tab_local).setOnClickListener(this);
		findViewById(R.id.tab_phone).setOnClickListener(this);
		findViewById(R.id.tab_group).setOnClickListener(this);
		normalBar = (LinearLayout) findViewById(R.id.start_search);
		normalBar.setOnClickListener(this);
		searchPanel = (LinearLayout) findViewById(R.id.search_panel);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		cancelButton = (TextView) findViewById(R.id.search_cancel);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.search_clear).setOnClickListener(this);
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
		titleText = getTopBarView().getTopTextView();
	}

	private void loadLocalContacts() {
		// The reference is replaced on each call, so onDestroy cancels only the latest fetch.
		localLoadTask = null;
		localLoadTask = new FlockInviteFetchTask(this, this, false);
		if (ContactsUtils.isHoneycombOrLater()) {
			localLoadTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
		} else {
			localLoadTask.execute();
		}

	}

	/**
	 * Sends the invitations to the selected contacts with FlockInviteSubmitTask, which shows a
	 * "submitting" message.
	 */
	final void submitInvitations() {
		// Unlike the local fetch, this task is built with true and a "submitting" message string.
		submitTask = null;
		submitTask = new FlockInviteSubmitTask(this, this, true, getString(R.string
				.submitting));
		if (ContactsUtils.isHoneycombOrLater()) {
			submitTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
		} else {
			submitTask.execute();
		}

	}

	/**
	 * Reuses the existing map when there is one, so references to selectedContacts stay valid.
	 */
	private void clearSelection() {
		if (selectedContacts == null) {
			selectedContacts = new HashMap<String, Contact>();
		} else {
			selectedContacts.clear();
		}
	}

	/**
	 * Rebuilds the selection from scratch on every call. Contacts whose mobile equals the
	 * logged-in account are skipped, and for duplicate keys the first contact wins. Example: [A
	 * with the account's mobile, B "Bo;123", C "Bo;123"] leaves one entry, B. The returned map is
	 * the shared field itself.
	 */
	public HashMap<String, Contact> collectSelected(Contact... contacts) {
		clearSelection();
		for (int i = 0; i < contacts.length; i++) {
			if (!account.equals(contacts[i].getMobile())) {
				String key = buildDisplayName(contacts[i]);
				if (!selectedContacts.containsKey(key)) {
					selectedContacts.put(key, contacts[i]);
				}
			}
		}
		return selectedContacts;
	}

	/**
	 * Highlights the tab at index 0, 1 or 2 with the selected color and its indicator; any other
	 * index leaves the tabs unchanged.
	 */
	public void selectTab(int i) {
		int normalColor = getResources().getColor(R.color.recretcard_gray);
		int selectColor = getResources().getColor(R.color.phone_selector_title);
		if (i == 0) {
			tabLocalText.setTextColor(selectColor);
			localIndicator.setVisibility(View.VISIBLE);
			tabCloudText.setTextColor(normalColor);
			cloudIndicator.setVisibility(View.GONE);
			tabGroupText.setTextColor(normalColor);
			groupIndicator.setVisibility(View.GONE);
		} else if (i == 1) {
			tabLocalText.setTextColor(normalColor);
			localIndicator.setVisibility(View.GONE);
			tabCloudText.setTextColor(selectColor);
			cloudIndicator.setVisibility(View.VISIBLE);
			tabGroupText.setTextColor(normalColor);
			groupIndicator.setVisibility(View.GONE);
		} else if (i == 2) {
			tabLocalText.setTextColor(normalColor);
			localIndicator.setVisibility(View.GONE);
			tabCloudText.setTextColor(normalColor);
			cloudIndicator.setVisibility(View.GONE);
			tabGroupText.setTextColor(selectColor);
			groupIndicator.setVisibility(View.VISIBLE);
		}

	}

	@Override protected void bindRightButton(final Button rightButton) {
		super.bindRightButton(rightButton);
		rightButton.setText(R.string.how_to_flock);
		rightButton.setOnClickListener(new FlockInviteClickListener(this));
	}

	/**
	 * Left empty; the title text is driven through titleText in updateTitleCount instead.
	 */
	@Override public void initTopBar() {

	}

	@Override public void onClick(View v) {
		int id = v.getId();
		// Each tab click moves the pager and updates the highlight together, so the two stay in
		// step.
		if (id == R.id.tab_local) {
			viewPager.setCurrentItem(0);
			selectTab(0);
		} else if (id == R.id.tab_phone) {
			viewPager.setCurrentItem(1);
			selectTab(1);
		} else if (id == R.id.tab_group) {
			viewPager.setCurrentItem(2);
			selectTab(2);
		} else if (id == R.id.start_search) {
			setSearchMode(true);
		} else if (id == R.id.search_cancel) {
			setSearchMode(false);
		} else if (id == R.id.search_clear) {
			// Only empties the search text; search mode stays on.
			searchEdit.setText("");
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flock_invite);
		// initViews must come first, because initData uses the views it looks up.
		initViews();
		initData(savedInstanceState);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (submitTask != null) {
			submitTask.cancel(true);
		}
		if (localLoadTask != null) {
			localLoadTask.cancel(true);
		}
		if (phoneNumbersTask != null) {
			phoneNumbersTask.cancel(true);
		}
	}

	/**
	 * The list is stored according to the pager's current page, not the fragment that sent it; a
	 * null list changes nothing. Example: with 3 local contacts already stored, page 1 delivering
	 * 4 cloud contacts merges 7, which are then de-duplicated and filtered before counting.
	 */
	@Override public void onContactsLoaded(final List<Contact> list) {
		if (list != null) {
			if (viewPager.getCurrentItem() == 0) {
				localContacts = list;
			} else if (viewPager.getCurrentItem() == 1) {
				cloudContacts = list;
			} else if (viewPager.getCurrentItem() == 2) {
				groupContacts = list;
			}

			List<Contact> all = new ArrayList<Contact>();
			all.addAll(localContacts);
			all.addAll(cloudContacts);
			all.addAll(groupContacts);
			collectSelected(all.toArray(new Contact[all.size()]));
			// The handler receives the selection size in arg1 with what set to 326.
			Message message = handler.obtainMessage();
			message.what = 326;
			message.arg1 = selectedContacts.size();
			handler.sendMessage(message);
		}
	}

	/**
	 * Adds no rule of its own; the base class decides.
	 */
	@Override public boolean canSelect(Contact... param) {
		return super.canSelect(param);
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each fragment is saved only if it exists, under the same key initData uses to restore
		// it.
		if (localFragment != null)
			getSupportFragmentManager().putFragment(outState, "inviteLocalFragment", localFragment);
		if (cloudFragment != null)
			getSupportFragmentManager().putFragment(outState, "inviteCloudFragment", cloudFragment);
		if (groupFragment != null)
			getSupportFragmentManager().putFragment(outState, "inviteGroupFragment", groupFragment);
	}

}
