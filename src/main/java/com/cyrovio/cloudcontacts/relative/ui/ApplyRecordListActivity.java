/*
 * Lists friend-application records page by page, with pull-to-refresh and load-more on scroll, and
 * opens a detail screen for a tapped record. refreshRecords starts a refresh task built with this
 * activity. fetchRecords queries one page of 20 at pageIndex and adds avatars and cached raw
 * contact IDs. showRecords appends a page to both the adapter and the records list, clearing both
 * first on page 1. The static refreshState and pageIndex work together: onRefresh resets to page 1
 * with state 1, onScrollStateChanged advances the page with state 2, and onLoadFinished sets the
 * state back to 0. A result from the detail screen updates the matching record in place and posts
 * a refresh message to the handler.
 */
package com.cyrovio.cloudcontacts.relative.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ApplyRecordAdapter;
import com.cyrovio.cloudcontacts.adapter.ApplyRecordCallback;
import com.cyrovio.cloudcontacts.cloudcard.view.SwipeListView;
import com.cyrovio.cloudcontacts.relative.ApplyRecordApi;
import com.cyrovio.cloudcontacts.relative.cache.ApplyRecordCache;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordResult;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.AppUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.StatisticsUtils;
import com.cyrovio.cloudcontacts.util.TaskExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @description 申请记录列表页
 */
public class ApplyRecordListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ApplyRecordCallback {

    /**
     * Request code used by onItemClick; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    public static final int APPLY_RECORD_HANDLE = 1233;

    /**
     * Message code sent to the handler after a detail result changes a record.
     */
    public static final int APPLY_RECORD_REFRESH = 1215;

    /**
     *  刷新状态:0,无刷新，默认 1,下拉刷新 2,上拉加载
     */
    public static int refreshState = 0;

    /**
     * Decoded from preferences in initView and sent with every list request.
     */
    String account;
    private SwipeListView listView;
    private LinearLayout emptyView;
    SwipeRefreshLayout refreshLayout;

    /**
     * Mirrors the adapter's contents; onActivityResult indexes it by the list position returned
     * from the detail screen.
     */
    List<ApplyRecordItem> records;
    ApplyRecordAdapter adapter;

    /**
     * Kept so refreshRecords can cancel the previous refresh before starting a new one.
     */
    private ProgressDialogTask<Object, List<ApplyRecordItem>> refreshTask;

    private ApplyRecordLoadTask loadTask;

    /** 申请记录处理任务 */
    private ApplyRecordHandleTask handleTask;

    ApplyRecordHandler handler;
    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired.
     */
    private ApplyRecordReceiver receiver;

    /** 头像 */
    private int lastAvatarIndex = -1;
    /**
     * randomAvatarId draws with nextInt(5), so this array needs at least five entries.
     */
    private int[] avatarIcons = {R.drawable.avatar_32, R.drawable.avatar_34, R.drawable.avatar_16, R.drawable.avatar_36,
            R.drawable.avatar_24};

    /** 当前页 */
    int pageIndex = 1;

    /** 每页个数 */
    private static final int DEFAULT_PAGE_LIMIT = 20;

    /**
     * Cancels any running load task, not a previous handle task, before starting a handle task for
     * the record at position.
     */
    private void startHandleRecord(ApplyRecordItem r, int position) {
        cancelLoadTask();
        handleTask = new ApplyRecordHandleTask(this, this, r, position);
        if (AppUtils.isExecutorSupported()) {
            handleTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            handleTask.execute();
        }
    }

    private void startLoadRecords(String userId, int who, int act) {
        // Only one load task is tracked; starting a new one cancels the previous one without
        // interrupting it.
        cancelLoadTask();
        loadTask = new ApplyRecordLoadTask(this, this, userId, who, act);
        if (AppUtils.isExecutorSupported()) {
            loadTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            loadTask.execute();
        }
    }

    private void bindViews() {
        listView = (SwipeListView) findViewById(R.id.list_view_apply_record);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_apply_record);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
    }

    private void initView() {

        handler = new ApplyRecordHandler(this, this);

        receiver = new ApplyRecordReceiver(this);
        // The receiver gets this activity so a broadcast of this action can update the list.
        registerReceiver(receiver, new IntentFilter("com.cyrovio.cloudcontacts.action.update.apply.record.list"));

        PreferenceStore sharedPreferences = new PreferenceStore(this);
        String accountEnc = sharedPreferences.getString("SAVE_ACCOUNTS", "");
        // The stored account is Base64-encoded and is decoded here with the platform's default
        // charset.
        account = new String(Base64.decode(accountEnc, Base64.DEFAULT));

        refreshLayout.setColorSchemeResources(R.color.item_text_red_common, R.color.nav_normal_color,
                R.color.item_text_green_common, R.color.item_text_blue_common, R.color.item_text_yellow_common);
        refreshLayout.setOnRefreshListener(this);

        records = new ArrayList<ApplyRecordItem>();
        adapter = new ApplyRecordAdapter();
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // The first page loads with a progress dialog as soon as the views are set up.
        refreshRecords(true);
    }

    /**
     * 拉取申请记录，设置头像并按缓存修正rawContactId。
     * 
     * @return 非空记录列表，没有记录时为null
     */
    final List<ApplyRecordItem> fetchRecords() {
        List<ApplyRecordItem> records = null;

        // Requests page pageIndex with DEFAULT_PAGE_LIMIT (20) records for the current user ID.
        ApplyRecordResult result =
                ApplyRecordApi.listRecords(account, AppUtils.getUserId(this), 3, pageIndex, DEFAULT_PAGE_LIMIT);
        if (result != null) {
            List<ApplyRecordItem> fetched = result.getRecords();

            // A null result or an empty page returns null, which showRecords treats as an empty
            // page.
            if (fetched != null && !fetched.isEmpty()) {
                for (int i = 0; i < fetched.size(); i++) {
                    fetched.get(i).setIcon(this.randomAvatarId());
                }

                // 读取缓存，修正状态为1的记录的rawContactId
                Map<String, Long> cache = ApplyRecordCache.getInstance(this).getCache();
                // The cache maps record ID to raw contact ID; only status-1 records that have a
                // cache entry get their value overwritten.
                if (cache != null && !cache.isEmpty()) {
                    for (int i = 0; i < fetched.size(); i++) {
                        ApplyRecordItem record = fetched.get(i);
                        if (1 == record.getStatus()) {
                            Long rawContactId = cache.get(record.getId());
                            if (rawContactId != null) {
                                record.setRawContactId(rawContactId);
                            }
                        }
                    }
                }

                records = fetched;
            }
        }
        return records;
    }

    /**
     * 随机头像ID，与上次不同
     */
    private int randomAvatarId() {
        int avatarId = -1;
        Random random = new Random();
        // lastAvatarIndex holds the last resource ID returned, not an index. The loop draws again
        // until the result differs, so with last = avatar_16, drawing avatar_16 retries. The
        // initial -1 matches nothing, so the first call accepts its first draw.
        do {
            avatarId = random.nextInt(5);
            avatarId = avatarIcons[avatarId];
        } while (avatarId == lastAvatarIndex);
        lastAvatarIndex = avatarId;
        return avatarId;
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    /**
     * @description 取消处理任务
     */
    private void cancelHandleTask() {
        if (handleTask != null) {
            handleTask.cancel(false);
            handleTask = null;
        }
    }

    /**
     * 显示空白列表。
     */
    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // State 5 still counts as able to load more in onScrollStateChanged, but that method also
        // requires a non-empty adapter.
        adapter.setState(5);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onTitleViewReady(TextView titleText) {
        super.onTitleViewReady(titleText);
        titleText.setText(R.string.apply_record_list);
    }

    /**
     * 关闭展开项并处理申请记录。
     *
     * @param record 申请记录
     * @param position 位置
     */
    @Override
    public void onApproveRecord(ApplyRecordItem record, int position) {
        this.listView.closeOpenItem();
        this.startHandleRecord(record, position);
    }

    /**
     * 申请记录操作，无网络时提示。
     */
    @Override
    public void onHandleRecord(String userId, int who, int act) {
        this.listView.closeOpenItem();
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_net_work, Toast.LENGTH_LONG).show();
        } else {
            this.startLoadRecords(userId, who, act);
        }
    }

    /**
     * @param records
     * @description 刷新界面，显示拉取到的记录或空状态。
     */
    public void showRecords(List<ApplyRecordItem> records) {
        if (records == null) {
            // A null page is treated as empty so the state calculation below still works.
            records = new ArrayList<ApplyRecordItem>();
        }
        // 第一页时清除已有记录
        if (pageIndex == 1) {
            adapter.clear();
            this.records.clear();
        }

        // 改变显示状态
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        // 0 means nothing at all, 1 means a full page (more may follow), and 2 means a short last
        // page. Examples: first page of 20 gives 1; a second page of 7 gives 2; a first page of 0
        // gives 0.
        int state =
                (adapter.getCount() + records.size() == 0) ? 0
                        : (records.size() == 0 || records.size() < DEFAULT_PAGE_LIMIT) ? 2
                                                                                       : 1;
        if (state == 2) {
            adapter.notifyDataSetChanged();
        }
        // 刷新状态
        adapter.setState(state);
        // 将拉取记录添加到列表中
        adapter.addData(records);
        this.records.addAll(records);
        // When the whole list holds exactly one item, the state is forced back to 0.
        if (adapter.getCount() == 1) {
            adapter.setState(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @description 获取申请列表
     */
    public void refreshRecords(boolean showDialog) {
        // The previous refresh task is cancelled so an older one cannot deliver its result.
        if (this.refreshTask != null) {
            this.refreshTask.cancel(false);
        }
        this.refreshTask = null;

        String loadingText = getString(R.string.is_loading);
        this.refreshTask = new ApplyRecordRefreshTask(this, this, showDialog, loadingText);

        if (AppUtils.isExecutorSupported()) {
            this.refreshTask.executeOnExecutor(TaskExecutors.parallelExecutor);
        } else {
            this.refreshTask.execute();
        }
    }

    /** 
     * 加载完成
     *
     */
    public void onLoadFinished() {
        // Resetting the static state lets pull-to-refresh and paging start again.
        this.hideRefreshing();
        refreshState = 0;
    }

    /**
     * @description 显示刷新动画 
     */
    public void showRefreshing() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
            // Disabling the layout during a refresh blocks a second pull gesture until
            // hideRefreshing re-enables it.
            this.refreshLayout.setEnabled(false);
        }
    }

    /**
     * @description 隐藏刷新动画
     */
    public void hideRefreshing() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APPLY_RECORD_HANDLE && resultCode == RESULT_OK) {
            // If the extras are missing, the defaults are position 0, result 1 and rawContactId
            // -1. The position is the one onItemClick sent and must still match an index in
            // records.
            int position = data.getIntExtra("key_position", 0);
            int result = data.getIntExtra("key_handle_result", 1);
            long rawContactId = data.getLongExtra("key_raw_contact_id", -1);

            ApplyRecordItem record = records.get(position);
            record.setHandleResult(result);
            record.setRawContactId(rawContactId);

            // The list view itself is not touched here; the handler's APPLY_RECORD_REFRESH message
            // carries the update.
            handler.sendEmptyMessage(APPLY_RECORD_REFRESH);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record_list);
        this.bindViews();
        this.initView();   // 初始化View

        StatisticsUtils.recordEvent(this, "FindFriend_MessageBox_Open", "key", "value");
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled and the receiver unregistered before super.onDestroy().
        this.cancelLoadTask();
        this.cancelHandleTask();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** 点击申请记录项目，开启详情页 */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_net_work, Toast.LENGTH_LONG).show();
        } else {
            ApplyRecordItem item = (ApplyRecordItem) adapterView.getItemAtPosition(position);
            if (item != null) {
                Intent intent = new Intent(this, ApplyRecordDetailActivity.class);
                intent.putExtra("key_apply_record_type", 1);
                intent.putExtra("key_apply_record", item);
                // The position comes back through key_position so onActivityResult can find this
                // item in records.
                intent.putExtra("key_position", position);
                this.startActivityForResult(intent, this.APPLY_RECORD_HANDLE);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Ignored while a pull refresh is already running; a page load in progress (state 2) does
        // not block it.
        if (refreshState != 1) {
            this.listView.closeOpenItem();
            listView.setSelection(0);
            this.showRefreshing();
            pageIndex = 1;
            refreshState = 1;
            this.refreshRecords(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动到底部时加载下一页
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Skipped while the list is empty or while a refresh or page load is in progress.
        if (adapter != null && adapter.getCount() != 0 && refreshState != 2 && refreshState != 1) {
            boolean isLast;
            try {
                // Looking up the footer can throw; that case counts as not at the end.
                isLast = view.getPositionForView(adapter.getFooterView()) == view.getLastVisiblePosition();
            } catch (Exception e) {
                isLast = false;
            }
            // Example: after a full first page the state is 1; stopping the scroll with the footer
            // as the last visible row moves pageIndex from 1 to 2, sets refreshState to 2,
            // refreshes without a dialog and shows the loading footer.
            if (refreshState == 0 && isLast
                    && (adapter.getState() == 1 || adapter.getState() == 5)) {
                pageIndex++;
                refreshState = 2;
                this.refreshRecords(false);
                adapter.showLoadingFooter();
            }
        }
    }
}
