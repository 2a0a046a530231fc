package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.PhoneNumberAdapter;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.cyrovio.cloudcontacts.widget.PullListView;

import java.util.ArrayList;
import java.util.List;

/** 讨论组首页 **/
public class FlockListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PopMenu.OnPopMenuItemClickListener, PullListView.OnRefreshListener {
	/**
	 * Flock home screen. It shows the user's flock list and polls unread counts on a background
	 * thread.
	 */
	PopMenu popMenu;
	String account;
	PullListView listView;
	private FrameLayout emptyView;
	PhoneNumberAdapter adapter;
	int unreadFlag;
	private ProgressDialogTask<Object, List<FlockInfo>> loadTask;
	private Handler workerHandler;

	/**
	 * Posted to workerHandler's background looper in onCreate, and removed from it in onDestroy.
	 */
	private Runnable refreshRunnable = new FlockUnreadPollRunnable(this);

	private BroadcastReceiver updateReceiver = new FlockListReceiver(this);

	Handler uiHandler = new FlockListHandler(this);

	private void onComplete() {
		listView = (PullListView) findViewById(R.id.pull_refresh_list);
		emptyView = (FrameLayout) findViewById(R.id.mEmptyView);
	}

	void showFlocks(List<FlockInfo> flocks) {
		if (flocks.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter.setItems(flocks);
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		SettingManager settingManager = new SettingManager(this);
		// The saved account is stored Base64-encoded. With nothing saved, the empty default
		// decodes to an empty account string.
		account = new String(Base64.decode(settingManager.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
		adapter = new PhoneNumberAdapter(FlockListActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// Starts the list load and the unread-count load at the same time.
		refreshFlocks(true);
		loadFlocks();
	}

	void loadFlocks() {
		// Unlike the list load, this uses plain execute(), so on Honeycomb and later it runs on
		// the serial executor.
		new FlockUnreadCountTask(this, this, false).execute();
	}

	/**
	 * Makes a network call, so it must run off the UI thread. It never returns null: when the
	 * response or its list is missing or empty, it returns an empty list.
	 */
	final List<FlockInfo> fetchFlocks() {
		FlockListResponse response = FlockApi.listFlock(account, 1, "1", 0, 0, 1, -1, ContactsUtils.getToken(this));
		List<FlockInfo> result = new ArrayList<FlockInfo>();
		if (response != null && response.getFlocks() != null) {
			if (response.getFlocks() != null && response.getFlocks().size() > 0) {
				result = response.getFlocks();
			}
		}
		return result;
	}

	@Override protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(R.string.flock);
		rightButton.setOnClickListener(new FlockListMenuClickListener(this));
	}

	@Override protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.discussion_group);
	}

	public void refreshFlocks(boolean needProgress) {
		loadTask = null;
		loadTask = new FlockListLoadTask(FlockListActivity.this, this, needProgress, getString(R.string.loading));
		if (ContactsUtils.isHoneycombOrLater()) {
			loadTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
		} else {
			loadTask.execute();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes get the same handling. The list reloads only on RESULT_OK when the
		// result sets isUpdateFlockList to true. A RESULT_OK result with no data would throw a
		// NullPointerException here.
		if (requestCode == 1111
				&& resultCode == Activity.RESULT_OK) {
			boolean updateList = data.getBooleanExtra("isUpdateFlockList",
					false);
			if (updateList) {
				refreshFlocks(true);
			}
		} else if (requestCode == 1112
				&& resultCode == Activity.RESULT_OK) {
			boolean updateList = data.getBooleanExtra("isUpdateFlockList",
					false);
			if (updateList) {
				refreshFlocks(true);
			}
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flock_list);
		onComplete();
		initData();
		EventTracker.trackEvent(this, "Flock_Open", "key", "value");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.update.unread.message.count");
		filter.addAction("com.cyrovio.cloudcontacts.action.update.flock.list");
		// This is registered here and unregistered in onDestroy. Both must stay paired, or
		// onDestroy throws or the receiver leaks.
		registerReceiver(updateReceiver, filter);

		// 在后台 HandlerThread 上运行 refreshRunnable
		HandlerThread thread = new HandlerThread("FlockListActivity");
		thread.start();
		workerHandler = new Handler(thread.getLooper());
		workerHandler.post(refreshRunnable);
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(updateReceiver);

		// This only removes pending posts of the runnable. The HandlerThread itself is not quit
		// here.
		workerHandler.removeCallbacks(refreshRunnable);

		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opening a flock needs the network, so without it only a toast is shown.
		if (!HttpUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.NETWORK_INVALID_WITH_SERVER_MESSAGE, Toast.LENGTH_LONG).show();
		} else {
			FlockInfo flock = (FlockInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent(this, FlockMemberActivity.class);
			intent.putExtra("flock", flock);
			intent.putExtra("openMode", 0);
			// Uses request code 1111, so onActivityResult can refresh the list when the member
			// screen reports a change.
			startActivityForResult(intent, 1111);
		}
	}

	@Override public void onPopMenuItemClick(int position) {
		if (position == 0) {
			startActivityForResult(new Intent(FlockListActivity.this, FlockCreateActivity.class), 1111);
		} else if (position == 1) {
			startActivity(new Intent(FlockListActivity.this,
					FlockSearchActivity.class));
		} else if (position == 2) {
			// Opening personal messages clears the unread marker. It sets the flag to -1 and hides
			// the update dot before the screen starts.
			unreadFlag = -1;
			getTopBar().showUpdatePoint(false);
			startActivityForResult(new Intent(this,
							FlockPersonalMessageActivity.class),
					1112);
		}
	}

	/**
	 * A pull-to-refresh reloads both the flock list and the unread counts.
	 */
	@Override public void onRefresh() {
		refreshFlocks(true);
		loadFlocks();
	}
}
