/*
 * Lists the push records that SmsPushManager holds. loadMessages reads all of them, then posts
 * message 1001 to a PushMessageHandler, so initHandler must run before it, as in onCreate. A
 * SmsPushReceiver listens for "MMS_REFRESH_PUSH_MESSAGE_ACTION" from onCreate until onDestroy, and
 * onComplete starts a PushRefreshTask. The three bottom action views only show a toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.PushMessageAdapter;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.List;

/**
 * 配置消息推送列表界面
 */
public class SMSPushActivity extends BaseActivity implements View.OnClickListener {
	ListView listView;

	private View firstActionView;
	private View secondActionView;
	private View thirdActionView;

	PushMessageAdapter messageAdapter;
	// 推送弹出菜单
	PopMenu popMenu;

	Handler handler;

	List<PushRecord> messages;
	private LinearLayout emptyLayout;
	
	/**
	 * Created when the field is initialized, so onDestroy finds it non-null.
	 */
	private BroadcastReceiver pushReceiver = new SmsPushReceiver(this);

	private void registerPushReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MMS_REFRESH_PUSH_MESSAGE_ACTION");
		registerReceiver(pushReceiver, filter);
	}

	private View.OnLongClickListener createLongClickListener() {
		return new SmsPushLongClickListener(this);
	}

	final void loadMessages() {
		messages = SmsPushManager.getInstance(this).getAll();
		// handler must already exist, or this call throws.
		handler.sendEmptyMessage(1001);
	}

	private void initHandler() {
		handler = new PushMessageHandler(this);
	}

	public void onComplete() {
		PushRefreshTask refreshTask = new PushRefreshTask(this);
		refreshTask.execute();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// All three action ids give the same toast.
		switch (viewId) {
		case R.id.cc_bottom_item2:
		case R.id.cc_bottom_item4:
		case R.id.cc_bottom_item3:
			Toast.makeText(this, "操作不可用", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_smspush_list);

		// 初始化消息列表视图
		listView = (ListView) findViewById(android.R.id.list);

		firstActionView = findViewById(R.id.cc_bottom_item2);
		secondActionView = findViewById(R.id.cc_bottom_item4);
		thirdActionView = findViewById(R.id.cc_bottom_item3);

		emptyLayout = (LinearLayout) findViewById(R.id.cc_push_empty);
		emptyLayout.setVisibility(View.GONE);

		setTitle(R.string.mms_settings);

		View.OnLongClickListener longClickListener = createLongClickListener();
		messageAdapter = new PushMessageAdapter(this, longClickListener);

		firstActionView.setOnClickListener(this);
		secondActionView.setOnClickListener(this);
		thirdActionView.setOnClickListener(this);

		// A disabled view dispatches no clicks, so this item never reaches onClick.
		secondActionView.setEnabled(false);

		initHandler();
		registerPushReceiver();
		loadMessages();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is caught, so
		// super.onDestroy still runs.
		try {
			if (pushReceiver != null) {
				unregisterReceiver(pushReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
