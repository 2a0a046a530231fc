/*
 * Shows a flock's dynamic messages in a pull-to-refresh list. onCreate inflates the layout, then
 * onComplete looks up the list and empty views, then initData reads the saved account and the
 * optional "flock" extra, attaches the adapter and refresh listener, and starts the first load.
 * Each pull-to-refresh starts a new FlockDynamicTask on the same path. Only the latest task is
 * kept in loadTask, and onDestroy cancels that one.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SearchHitAdapter;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessageResponse;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockDynamicMessage;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PullListView;

import java.util.List;

public class FlockDynamicMessageActivity extends BaseActivity implements View.OnClickListener, PullListView.OnRefreshListener {
    String account;
    PullListView listView;
    LinearLayout emptyView;
    SearchHitAdapter adapter;
    FlockInfo flock;
    List<FlockDynamicMessage> messages;
    Handler handler = new FlockDynamicHandler(this);
    private ProgressDialogTask<Object, FlockDynamicMessageResponse> loadTask;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * initData then relies on listView being set.
     */
    private void onComplete() {
        listView = (PullListView) findViewById(R.id.lv_message);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
    }

    private void initData() {
        SettingManager settingManager = new SettingManager(this);
        // The stored account is kept Base64-encoded, so it is decoded into plain text here.
        account = new String(Base64.decode(settingManager.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
        // Without a "flock" extra, flock stays null.
        if (getIntent().getSerializableExtra("flock") != null) {
            flock = (FlockInfo) getIntent().getSerializableExtra("flock");
        }
        adapter = new SearchHitAdapter(FlockDynamicMessageActivity.this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        loadMessages();
    }

    /**
     * 加载讨论组动态消息
     */
    private void loadMessages() {
        // Each call builds a fresh task and overwrites the previous reference, so later
        // cancellation only reaches the newest task.
        loadTask = null;
        loadTask = new FlockDynamicTask(FlockDynamicMessageActivity.this, this, true, getString(R.string.loading));
        // On Honeycomb or later the task is run on the shared ThreadPools executor; older
        // platforms use plain execute().
        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.THREAD_POOL_EXECUTOR);
        } else {
            loadTask.execute();
        }

    }

    @Override protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(R.string.flock_dynamic_message);
    }

    @Override public void onClick(View v) {

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flock_dynamic_message);
        onComplete();
        initData();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Passing true lets the running background work be interrupted when the screen closes.
            loadTask.cancel(true);
        }
    }

    /**
     * A pull-to-refresh simply repeats the full load.
     */
    @Override public void onRefresh() {
        loadMessages();
    }
}
