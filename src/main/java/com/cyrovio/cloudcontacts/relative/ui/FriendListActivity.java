/*
 * Shows the user's friend apply records in a list, one page of 20 at a time, with pull-to-refresh
 * and loading of further pages on scroll. At startup, the saved cloud-card status decides the
 * first step: 0 fetches the status, and 1 loads the first page and the unread count.
 * loadFriendPage does the blocking query for one page, and showFriendList merges a page into the
 * adapter and sets its footer state. The static loadState gates loads: 1 while refreshing, 2 while
 * fetching a further page, and 0 when idle. Screens opened from here report back through
 * onActivityResult with request codes 1234, 1236 and 1237.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.FriendListAdapter;
import com.cyrovio.cloudcontacts.cloudcard.model.ApplyResult;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.ui.EditMyCardActivity;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.listener.RelativeListener;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordResult;
import com.cyrovio.cloudcontacts.relative.model.RelativeRequest;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.AppUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.StatisticsUtils;
import com.cyrovio.cloudcontacts.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FriendListActivity extends BaseActivity implements
		OnRefreshListener, OnClickListener, OnScrollListener,
		OnItemClickListener, RelativeListener {
	private LinearLayout guideLayout;
	private LinearLayout emptyLayout;
	TextView headerText;
	private UnreadApplyReceiver receiver;
	SwipeRefreshLayout refreshLayout;
	private ListView listView;
	FriendListAdapter adapter;
	private View headerView;
	List<ApplyRecordHolder> friendList;
	String account;
	private ProgressDialogTask<Object, List<ApplyRecordHolder>> friendListTask;
	private ProgressDialogTask<Object, Integer> refreshTask;
	/**
	 * Avatar drawables handed out by randomIconId; it needs exactly five entries to match the
	 * bound of nextInt(5).
	 */
	private int[] iconResIds = new int[] {
			R.drawable.avatar_32,
			R.drawable.avatar_34,
			R.drawable.avatar_16,
			R.drawable.avatar_36,
			R.drawable.avatar_24 };
	// 为了避免图片重复，记录上一次加载的图片id
	private int lastIconRes = -1;
	/**
	 * Read from the CHECK_CLOUD_CARD preference in initData; 0 and 1 choose different startup and
	 * empty-state paths, and the search button refuses to open while it is 0.
	 */
	int cloudCardStatus;
	// 每次加载的数据总数
	static final int PAGE_SIZE = 20;
	/**
	 * 1-based page for the next loadFriendList; onRefresh resets it to 1, reaching the footer
	 * increments it, and showFriendList clears the list when it is 1.
	 */
	int pageNo = 1;
	// Record count of the last page as returned by the server, before filtering
	int lastPageRawSize = 0;
	/**
	 * Static, so it is shared by every instance of this screen; initData resets it to 0.
	 */
	public static int loadState = 0;
	FriendListHandler handler;
	private ProgressDialogTask<Object, CloudCardDetail> initTask;
	private ProgressDialogTask<Object, ApplyResult> applyTask;

	/**
	 * Returns null when the server gives no result or no records, and otherwise the records that
	 * have a non-empty account. lastPageRawSize is reset first and then holds the unfiltered
	 * count, so showFriendList judges whether more pages exist by what the server sent, not by
	 * what survived the filter.
	 */
	List<ApplyRecordHolder> loadFriendPage(int pageNo, int pageSize) {
		List<ApplyRecordHolder> tempList = null;
		lastPageRawSize = 0;
		ApplyRecordResult resultPage = ApplyRecordApi.queryRecords(account,
				AppUtils.getUserId(FriendListActivity.this), pageNo, pageSize);
		if (resultPage == null) {
			return null;
		}

		List<ApplyRecordHolder> records = resultPage.getRecords();
		if (records == null || records.isEmpty()) {
			return null;
		}
		lastPageRawSize = records.size();

		tempList = new ArrayList<ApplyRecordHolder>();
		for (int i = 0; i < records.size(); i++) {
			ApplyRecordHolder result = records.get(i);
			// The icon is assigned before the account check, so a skipped record still moves
			// lastIconRes.
			int iconId = randomIconId();
			result.setIconResId(iconId);
			String applicant = result.getAccount();
			if (TextUtils.isEmpty(applicant)) {
				continue;
			}

			tempList.add(result);
		}

		return tempList;
	}

	private void initViews() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.friend_list_header, null);
		headerText = (TextView) headerView
				.findViewById(R.id.friend_apply_record_title);
		headerView.findViewById(R.id.friend_apply_record_more)
				.setOnClickListener(this);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_panel_layout);
		listView = (ListView) findViewById(R.id.friend_list_view);
		// The header is not selectable and shifts every adapter position by one, which onItemClick
		// undoes.
		listView.addHeaderView(headerView, null, false);

		findViewById(R.id.friend_search_friend).setOnClickListener(this);
		guideLayout = (LinearLayout) findViewById(R.id.enroll_friend_list_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_enroll_layout);
		findViewById(R.id.enroll_cloudcard_btn).setOnClickListener(this);
	}

	private void initData() {
		handler = new FriendListHandler(this, this);
		receiver = new UnreadApplyReceiver(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter(
				"com.cyrovio.cloudcontacts.action.update.unread.apply.record"));

		friendList = new ArrayList<ApplyRecordHolder>();
		adapter = new FriendListAdapter();

		adapter.setListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);

		PreferenceStore prefs = new PreferenceStore(this);
		// The saved account is stored Base64-encoded; flag 0 is Base64.DEFAULT.
		account = new String(Base64.decode(
				prefs.getString("SAVE_ACCOUNTS", ""), 0));

		refreshLayout.setColorSchemeResources(R.color.item_text_red_common,
				R.color.nav_normal_color, R.color.item_text_green_common,
				R.color.item_text_blue_common, R.color.item_text_yellow_common);
		refreshLayout.setOnRefreshListener(this);
		FriendListActivity.loadState = 0;

		cloudCardStatus = prefs.getInt(
				"CHECK_CLOUD_CARD", 0);
		// Only 0 and 1 start any work; any other stored value leaves the screen without a load.
		if (cloudCardStatus == 0) {
			loadCloudCardStatus();
		} else if (1 == cloudCardStatus) {
			loadFriendList(true);
			loadUnreadCount();
		}
	}

	/**
	 * A null page is treated as empty. The footer state comes from the combined count and the raw
	 * page size. For example, with PAGE_SIZE 20, a server page of 20 records where 2 lack an
	 * account adds 18 rows and gives state 1. A server page of 7 gives state 2. No rows at all
	 * gives state 0.
	 */
	public void showFriendList(List<ApplyRecordHolder> recordlist) {
		if (recordlist == null) {
			recordlist = new ArrayList<ApplyRecordHolder>();
		}

		// 重新载入第1页数据，需要移除所有已加载的数据
		if (pageNo == 1) {
			adapter.clear();
			friendList.clear();
		}
		guideLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		int footerState;
		if (adapter.getCount() + recordlist.size() == 0) {
			footerState = 0;
		} else if (recordlist.size() == 0 || lastPageRawSize < PAGE_SIZE) {
			footerState = 2;
			adapter.notifyDataSetChanged();
		} else {
			footerState = 1;
		}

		adapter.setState(footerState);
		adapter.addData(recordlist);
		friendList.addAll(recordlist);

		// If the adapter holds exactly two rows after the add, the footer state is forced back to
		// 0.
		if (adapter.getCount() == 2) {
			adapter.setState(0);
			adapter.notifyDataSetChanged();
		}
	}

	public void loadFriendList(boolean showDialog) {
		// The previous load task is cancelled so an older one cannot deliver its result.
		if (friendListTask != null) {
			friendListTask.cancel(false);
		}
		friendListTask = null;
		friendListTask = new LoadFriendListTask(this, this, showDialog,
				this.getString(R.string.is_loading));
		// The same executor choice is repeated for every task in this class: the shared thread
		// pool when AppUtils allows parallel execution, otherwise the default execute().
		if (AppUtils.isUseParallelExecutor()) {
			friendListTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
		} else {
			friendListTask.execute();
		}
	}

	// 刷新完成时调用
	public void onUpdateFinished() {
		hideRefreshing();
		loadState = 0;
		StatisticsUtils.onEvent(this, "FineFriend_Update", "key", "value");
	}

	private void showConfirmDialog() {
		String title = getString(R.string.text_hint);
		String message = getString(R.string.no_relative_search_confirm) + " ";
		String confirmText = getString(R.string.search_relative);
		String cancelText = getString(R.string.scm_cancel);
		ConfirmDialog dialog = new ConfirmDialog(this, title, message, false,
				confirmText, cancelText);
		dialog.setListener(new ConfirmListener(this));
		dialog.show();
	}

	/**
	 * Draws indices until the drawable differs from the previous one, so two consecutive calls
	 * never return the same avatar. With five distinct entries, each later draw succeeds with
	 * chance 4/5. The first call accepts any draw because lastIconRes starts at -1.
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

	/**
	 * Shows the guide layout for status 0 or the empty layout for status 1, and hides the list.
	 * Footer state 5 is one of the two states that onScrollStateChanged accepts for loading a
	 * further page.
	 */
	protected void showEmptyState() {
		if (cloudCardStatus == 0) {
			guideLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else if (1 == cloudCardStatus) {
			guideLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		refreshLayout.setVisibility(View.GONE);
		adapter.setState(5);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.find_relative);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 returns from the card detail opened in onItemClick. key_position was already
		// reduced by one there for the header, so it indexes friendList directly. The record's
		// apply status is set to 0 and message 1265 is posted to the handler.
		if (requestCode == 1234
				&& resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra(
					"key_position", 0);
			ApplyRecordHolder result = friendList.get(position);
			result.setApplyStatus(0);
			handler.sendEmptyMessage(1265);
		} else if (requestCode == 1236) {
			if (cloudCardStatus == 0) {
				loadCloudCardStatus();
			} else if (1 == cloudCardStatus) {
				loadFriendList(true);
				loadUnreadCount();
			}
		} else if (requestCode == 1237
				&& Activity.RESULT_OK == resultCode) {
			loadFriendList(true);
			loadUnreadCount();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.friend_apply_record_more) {
			if (!NetUtils.isNetworkAvailable(this
					.getActivity())) {
				Toast.makeText(this.getActivity(), R.string.no_net_work,
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(FriendListActivity.this,
					ApplyRecordListActivity.class);
			startActivity(intent);
		} else if (id == R.id.friend_search_friend) {
			if (!NetUtils.isNetworkAvailable(this
					.getActivity())) {
				Toast.makeText(this.getActivity(), R.string.no_net_work,
						Toast.LENGTH_LONG).show();
				return;
			} else if (cloudCardStatus == 0) {
				Toast.makeText(this, R.string.enroll_cloudcard_first,
						Toast.LENGTH_LONG).show();
				return;
			} else if (friendList == null || friendList.isEmpty()) {
				showConfirmDialog();
			} else {
				Intent intent = new Intent(FriendListActivity.this,
						SearchingFriendActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.enroll_cloudcard_btn) {
			if (!NetUtils.isNetworkAvailable(this
					.getActivity())) {
				Toast.makeText(this.getActivity(), R.string.no_net_work,
						Toast.LENGTH_LONG).show();
				return;
			}
			StatisticsUtils.onEvent(this, "FindFriend_Improve_Info", "key",
					"value");
			Intent card = new Intent(this, EditMyCardActivity.class);
			startActivityForResult(card, 1236);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		initViews();
		initData();
		StatisticsUtils.onEvent(this, "FindFriend_Open", "key", "value");
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled here with interruption, while loadFriendList cancels its
		// earlier task without it.
		if (friendListTask != null) {
			friendListTask.cancel(true);
			friendListTask = null;
		}

		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}

		unregisterReceiver(receiver);
		super.onDestroy();
		handler = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetUtils.isNetworkAvailable(this.getActivity())) {
			Toast.makeText(this.getActivity(), R.string.no_net_work,
					Toast.LENGTH_LONG).show();
			return;
		}

		ApplyRecordHolder info = (ApplyRecordHolder) parent
				.getItemAtPosition(position);
		if (info != null) {
			Intent intent = new Intent(this,
					RelativeCardDetailActivity.class);
			intent.putExtra("key_relative_card", info);
			intent.putExtra(
					"key_relative_card_type", 1);
			// 列表带有一个头部视图，位置需减一
			intent.putExtra("key_position",
					position - 1);
			this.startActivityForResult(intent,
					1234);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh is ignored while another refresh is running (state 1). During a page load
		// (state 2) it still runs, and loadFriendList cancels that page task. It scrolls to the
		// top, resets to page 1 and reloads with no progress dialog.
		if (loadState != 1) {
			listView.setSelection(0);
			showRefreshing();
			pageNo = 1;
			loadState = 1;
			loadFriendList(false);
			loadUnreadCount();
		}
	}

	public void showRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
			// The pull gesture stays disabled until hideRefreshing, so a second pull cannot start
			// another refresh.
			refreshLayout.setEnabled(false);
		}
	}

	public void hideRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setEnabled(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}

		// 判断是否滚动到底部
		boolean scrollEnd = false;
		try {
			// The bottom is reached when the footer's list position equals the last visible
			// position; any exception from this lookup counts as not at the bottom.
			if (view.getPositionForView(adapter.getFooterView()) == view
					.getLastVisiblePosition()) {
				scrollEnd = true;
			}
		} catch (Exception e) {
			scrollEnd = false;
		}
		// 正在刷新或正在加载下一页时，不处理
		if (loadState == 2 || loadState == 1) {
			return;
		}
		// 滚动到底部且可以继续加载时，加载下一页
		else if (loadState == 0 && scrollEnd
				&& (adapter.getState() == 1 || adapter.getState() == 5)) {
			// For example, after page 1 with footer state 1, reaching the footer sets pageNo to 2
			// and loadState to 2, so later scroll events return early until loadState is 0 again.
			pageNo = pageNo + 1;
			loadState = 2;
			loadFriendList(false);
			adapter.showLoadingFooter();
		}
	}

	public void loadUnreadCount() {
		// The field keeps only the newest task, which onDestroy cancels.
		refreshTask = null;
		refreshTask = new LoadUnreadCountTask(this, this, false);
		if (AppUtils.isUseParallelExecutor()) {
			refreshTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
		} else {
			refreshTask.execute();
		}
	}

	public void loadCloudCardStatus() {
		initTask = null;
		initTask = new LoadCloudCardStatusTask(this, this, true,
				this.getString(R.string.is_loading));
		if (AppUtils.isUseParallelExecutor()) {
			initTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
		} else {
			initTask.execute();
		}
	}

	@Override
	public void applyRelative(String applyText, RelativeRequest request,
			int position) {
		if (!NetUtils.isNetworkAvailable(this.getActivity())) {
			Toast.makeText(this.getActivity(), R.string.no_net_work,
					Toast.LENGTH_LONG).show();
		} else {
			sendApplyRequest(applyText, request, position);
		}
	}

	/**
	 * position identifies the target list row and is passed on to SendApplyTask unchanged.
	 */
	public void sendApplyRequest(String applyText, RelativeRequest request,
			int position) {
		applyTask = null;
		applyTask = new SendApplyTask(this, this, false, applyText, request,
				position);
		if (AppUtils.isUseParallelExecutor()) {
			applyTask.executeOnExecutor(TaskExecutors.THREAD_POOL);
		} else {
			applyTask.execute();
		}
	}
}
