/*
 * Shows the members of the flock passed in the "flock" extra as an indexed list that can switch
 * into a search mode. onCreate binds the views in onComplete and then calls initData, which
 * decodes the saved accounts, wires the adapter and the search watcher, and starts the member
 * load. queryMembers fetches the members through FlockApi and orders them with sortMembers, and
 * refreshIndex builds the side index from the members field. Tapping a member opens
 * FlockMemberCardActivity with request code 2222. onActivityResult then reloads the members or the
 * flock info and passes an update flag back to this screen's own caller.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ResultsCallback;
import com.cyrovio.cloudcontacts.adapter.SearchableContactAdapter;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群成员列表界面.
 */
public class FlockMemberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultsCallback {
	
	/**
	 * True while the search bar stands in for the title bar; onBackPressed, onResultsChanged and
	 * onItemClick all branch on it.
	 */
	private boolean searchMode;

	private LinearLayout titleBar;
	private LinearLayout searchBar;
	EditText searchEdit;
	
	private String allLabel;
	
	SearchableContactAdapter adapter;
	private IndexView indexView;
	private ListView listView;
	/**
	 * Index key of each member in list order, rebuilt by every refreshIndex call and handed to
	 * indexView.
	 */
	private List<String> names;

	/**
	 * Created once, then cleared and refilled by each refreshIndex call, so it only holds members
	 * whose index equals allLabel.
	 */
	private List<FlockMemberInfo> matchedMembers;
	/**
	 * Ordered member list that refreshIndex iterates, so it must be non-null before refreshIndex
	 * runs.
	 */
	List<FlockMemberInfo> members;

	TextView countView;
	LinearLayout emptyView;

	Handler handler = new FlockMemberHandler(this);
	FlockInfo flock;
	/**
	 * Decoded from the Base64 SAVE_ACCOUNTS setting in initData and sent with every FlockApi
	 * member request.
	 */
	String accounts;

	/**
	 * Each load method replaces its field with a new task, so onDestroy can cancel only the most
	 * recent task of each kind.
	 */
	private ProgressDialogTask<Object, List<FlockMemberInfo>> memberTask;
	private ProgressDialogTask<Object, FlockInfo> flockTask;

	/**
	 * Registered in onCreate for the member-list and flock-info update actions, and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver updateReceiver = new FlockUpdateReceiver2(this);

	/**
	 * Must run after setContentView and before initData, because initData writes to countView and
	 * searchEdit and sets the adapter on listView. The empty label starts hidden and is shown only
	 * through onResultsChanged while searching.
	 */
	private void onComplete() {
		listView = (ListView) findViewById(R.id.flockMember);
		titleBar = (LinearLayout)findViewById(R.id.title_bar);
		titleBar.setOnClickListener(this);
		searchBar = (LinearLayout)findViewById(R.id.search_bar);
		countView = (TextView) findViewById(R.id.member_count);
		searchEdit = (EditText)findViewById(R.id.searchKey);
		findViewById(R.id.close_search_button).setOnClickListener(this);
		findViewById(R.id.clear_button).setOnClickListener(this);
		indexView = (IndexView) findViewById(R.id.alphabet);
		emptyView = (LinearLayout) findViewById(R.id.empty_label);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Sorts the list in place by the natural order of FlockMemberInfo and then reorders it in up
	 * to three passes; a null list is left untouched.
	 */
	private void sortMembers(List<FlockMemberInfo> members) {
		if(members != null) {
			Collections.sort(members);
			// Each pass inspects the current head and moves it to the tail if its index starts
			// with '#', stopping at the first head that doesn't. getIndex must return a non-empty
			// string, or charAt(0) throws.
			for(int i=0;i<members.size();i++) {
				FlockMemberInfo member = members.get(0);
				String index = member.getIndex();
				if(index.charAt(0)=='#') {
					members.remove(0);
					members.add(member);
				}else {
					break;
				}
			}
			// Pulls role 2 entries to the head and role 1 entries to position offset, which counts
			// how many entries have been pulled so far.
			int offset  = 0;
			for(int i=0;i<members.size();i++) {
				FlockMemberInfo member = members.get(i);
				if(member.getRoleId() == 2) {
					members.remove(i);
					members.add(0, member);
					offset ++;
				}else if(member.getRoleId() == 1) {
					members.remove(i);
					members.add(offset, member);
					offset ++;
				}
			}
			if(flock.getRoleId()==0) { //普通成员把自己排在管理员之后
				// For example, with [A role 2, B role 1, C role 0, D role 0 logged in], index ends
				// at 2 and selfIndex at 3, so D is moved to give [A, B, D, C].
				int index = 0;
				int selfIndex = 0;
				for(int i=0;i<members.size();i++) {
					FlockMemberInfo member = members.get(i);
					if(member.getRoleId() == 2 
							|| member.getRoleId() == 1) {
						index ++;
					}
					if(member.getRoleId() == 0
							&& member.isLoginUser()) {
						selfIndex = i;
					}
				}
				FlockMemberInfo selfMember = members.get(selfIndex);
				members.remove(selfIndex);
				members.add(index, selfMember);
			}
		}
	}

	/**
	 * The count label and the search hint both start at a zero count. The first load then runs
	 * with a progress dialog.
	 */
	private void initData() {
		SettingManager settingManager = new SettingManager(this);
		accounts = new String(Base64.decode(settingManager.getStringParam(
				"SAVE_ACCOUNTS", ""), Base64.DEFAULT));
		allLabel = getString(R.string.all_text);
		countView.setText(String.format(getString(R.string.valid_member_count), 0));
		searchEdit.setHint(String.format(getString(R.string.valid_member_count), 0));

		adapter = new SearchableContactAdapter(this);
		adapter.setListener(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// The watcher receives this activity, so the search it drives can reach the adapter and
		// members.
		searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
		loadMembers(true);
	}
	
	/**
	 * Entering search mode hides both the top bar and the title bar and forces the soft keyboard
	 * onto searchEdit. Leaving it empties the field, restores the bars, hides the empty label and
	 * closes the keyboard.
	 */
	private void setSearchMode(boolean show) {
		searchMode = show;
		if(show) {
			getTopBar().setVisibility(View.GONE);
			searchBar.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	    	searchEdit.requestFocus();
	    	searchEdit.setFocusable(true);
	    	inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
		}else {
			searchEdit.setText("");
			getTopBar().setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if(searchEdit.isFocused()) {
				searchEdit.clearFocus();
			}
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed with searchEdit's window token, so this works even after
			// focus has been cleared just above.
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}
	
	/**
	 * From Honeycomb on, the task runs on the shared ThreadPools.EXECUTOR; earlier platforms use
	 * plain execute. onActivityResult calls this when the flock info has changed.
	 */
	final void loadFlockInfo(boolean showProgress) {
		flockTask = null;
		flockTask = new FlockFetchTask(this, this, showProgress, getString(R.string.please_wait));
		if (ContactsUtils.isHoneycombOrLater()) {
			flockTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			flockTask.execute();
		}
	}

	/**
	 * Same executor choice as loadFlockInfo. It is called from initData and again after a member
	 * card reports that the list changed.
	 */
	final void loadMembers(boolean showProgress) {
		memberTask = null;
		memberTask = new FlockMembersLoadTask(this, this, showProgress, getString(R.string.please_wait));
		if (ContactsUtils.isHoneycombOrLater()) {
			memberTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			memberTask.execute();
		}
	}

	/**
	 * Rebuilds names from every member, so the side index lines up with list positions, then
	 * passes them to indexView with listView so it can scroll the list.
	 */
	final void refreshIndex() {
		names = new ArrayList<String>();
		if(matchedMembers==null) {
			matchedMembers = new ArrayList<FlockMemberInfo>();
		}
		matchedMembers.clear();
		int validCount = 0;
		for (FlockMemberInfo member : members) {
			names.add(member.getIndex());
			if(allLabel.equals(member.getIndex())) {
				matchedMembers.add(member);
				validCount++;
			}
		}
		indexView.initData(listView, names);
	}

	/**
	 * Requests this flock's members with the decoded accounts and the stored token, then sorts the
	 * list before returning it, so callers always receive the ordered list.
	 */
	final List<FlockMemberInfo> queryMembers() {
		List<FlockMemberInfo> members = FlockApi.listFlockMembers(this, accounts, 1, "", 1, -1,
						1, 1, flock.getFlockId(), ContactsUtils.getToken(this)).getFlockMembers();
		sortMembers(members);
		return members;
	}

	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(R.string.me_management);
		// The right button is labelled for management and its click is handled by
		// FlockDetailClickListener2.
		rightButton.setOnClickListener(new FlockDetailClickListener2(this));
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		// The title is built from the flock name and member count carried by the "flock" extra, so
		// flock must be set before the title view is ready.
		titleView.setText(String.format(getString(R.string.flk_info_title), flock.getFlockName(),
				flock.getMemberNum()));
	}

	@Override
	public void onResultsChanged(boolean isEmpty) {
		// The empty label is changed only in search mode; in the normal list it keeps the GONE
		// state set in onComplete and setSearchMode.
		if(searchMode) {
			emptyView.setVisibility(isEmpty?View.GONE:View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2222 is the request code used for the member card. Whether the list changed is passed on
		// to this screen's own caller as isUpdateFlockList.
		if(requestCode == 2222 && resultCode == RESULT_OK) { //群成员卡片
			boolean update = data.getBooleanExtra("isUpdateFlockMemberList", false);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("isUpdateFlockList", update);
			setResult(RESULT_OK, resultIntent);
			if(update) {//由于角色或成员信息变动，刷新成员列表
				loadMembers(true);
			}
		}else if(requestCode == 3333 && resultCode == RESULT_OK) {//群信息，更新信息
			boolean updateFlockInfo = data.getBooleanExtra("isUpdateFlockInfo", false);
			boolean updateFlockList = data.getBooleanExtra("isQuitOrDeleteFlock", false);
			if(updateFlockList) {
				Intent broadcastIntent = new Intent("com.cyrovio.cloudcontacts.action.update.flock.list");
				sendBroadcast(broadcastIntent);
				finish();
			}else {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("isUpdateFlockList", updateFlockInfo);
				setResult(RESULT_OK, resultIntent);
				if (updateFlockInfo) {
					loadFlockInfo(true);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves search mode, and only closes the screen when search is already off.
		if(searchMode) {
			setSearchMode(false);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_bar) {
			setSearchMode(true);
		} else if (id == R.id.close_search_button) {
			setSearchMode(false);
		}else if(id == R.id.clear_button) {
			searchEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// flock is read before the views are built, because sortMembers and queryMembers call
		// flock's getters once loading starts.
		flock = (FlockInfo) getIntent().getSerializableExtra("flock");
		setContentView(R.layout.fk_members);
		onComplete();
		initData();
		EventTracker.trackEvent(this, "Flock_LookupMessage", "key",
				"value");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cyrovio.cloudcontacts.action.update.flock.member.list");
		intentFilter.addAction("com.cyrovio.cloudcontacts.action.update.flock.info");
		registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with registerReceiver in onCreate. Running tasks are then
		// cancelled with interruption allowed.
		unregisterReceiver(updateReceiver);
		indexView.release();
		if (memberTask != null) {
			memberTask.cancel(true);
		}
		if (flockTask != null) {
			flockTask.cancel(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a network the card isn't opened and only a long toast is shown.
		if (!HttpUtil.isNetworkAvailable(this.getActivity())) {
			Toast.makeText(this.getActivity(), R.string.network_anomalies,
					Toast.LENGTH_LONG).show();
			return;
		}
		// Search mode is closed before the card opens, so on return the full list is showing.
		if(searchMode) {
			setSearchMode(false);
		}
		FlockMemberInfo member = (FlockMemberInfo)parent.getItemAtPosition(position);
		Intent intent = new Intent(this, FlockMemberCardActivity.class);
		// FlockMemberCardActivity.onCreate reads these four extras to set its role comparison and
		// editing rights.
		intent.putExtra("flock", flock);
		intent.putExtra("isLoginUser", member.isLoginUser());
		intent.putExtra("memberId", member.getMemberId());
		intent.putExtra("memberRoleId", member.getRoleId());
		startActivityForResult(intent, 2222);
	}
}
