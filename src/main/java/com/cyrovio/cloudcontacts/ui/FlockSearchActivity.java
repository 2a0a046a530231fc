/*
 * Searches for flocks to join and shows either the search results or a recommended set in a single
 * list. The page opens by loading recommendations. The search button runs a text search when the
 * input has text and reloads recommendations when it is empty. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, listens for a recommended-list update action. Tapping a
 * result opens FlockSimpleDetailActivity, and when that page reports a change, this page returns
 * isUpdateFlockList to its caller and closes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.PhoneNumberAdapter;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.flock2.SearchFlockResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.List;

/**
 * 加入云校讯搜索页面
 */
public class FlockSearchActivity extends BaseActivity implements
        android.view.View.OnClickListener, OnItemClickListener {
    
    /**
     * 联网搜索接口的回调信息
     */
    Handler handler = new FlockSearchHandler(this);

    /**
     * 页面所属账户
     */
    String account;

    /**
     * 搜索结果列表
     */
    private ListView resultList;

    /**
     * 页面展示的云校讯列表
     */
    List<FlockInfo> results;

    /**
     * 页面布局中搜索列表框
     */
    EditText searchInput;

    /**
     * 页面布局中的清除按钮布局
     */
    LinearLayout clearLayout;

    /**
     * 页面布局中的提示信息
     */
    TextView hintView;

    /**
     * 搜索结果列表的适配器
     */
    PhoneNumberAdapter searchAdapter;
    
    /**
     * 加载搜索结果的任务接口
     */
    private ProgressDialogTask<Object, SearchFlockResponse> searchTask;

    /**
     * 加载推荐云校讯列表的任务接口
     */
    private ProgressDialogTask<Object, FlockListResponse> recommendTask;

    /**
     * Built with the activity so it can reach the page; it is registered only between onCreate and
     * onDestroy.
     */
    private BroadcastReceiver updateReceiver = new FlockSearchUpdateReceiver(
            this);

    /**
     * 初始化页面的布局
     */
    private void onComplete() {
        searchInput = (EditText) findViewById(R.id.search_input);
        resultList = (ListView) findViewById(R.id.search_result_list);

        clearLayout = (LinearLayout) findViewById(R.id.search_clear_layout);
        // The whole clear layout is the click target that empties the search box.
        clearLayout.setOnClickListener(this);

        hintView = (TextView) findViewById(R.id.result_head);
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    /**
     * 联网获取推荐的云校讯列表
     * 
     * @param show 是否展示圈
     */
    void loadRecommend(boolean show) {
        // show is handed to the task as its third constructor argument; both callers here pass
        // true.
        recommendTask = null;
        recommendTask = new FlockSearchTask(this, this, show,
                getString(R.string.flock_loading));
        if (ContactsUtils.isHoneycombOrLater()) {
            recommendTask.executeOnExecutor(ThreadPools.executor);
        } else {
            recommendTask.execute();
        }
    }

    /**
     * 初始化页面的数据源
     */
    private void initData() {
        SettingManager sm = new SettingManager(this);
        byte[] nameByte = Base64.decode(
                sm.getStringParam("SAVE_ACCOUNTS", ""),
                Base64.DEFAULT);
        account = new String(nameByte);

        searchAdapter = new PhoneNumberAdapter(this);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(this);
        // A watcher built with this activity follows every edit of the search box.
        searchInput.addTextChangedListener(new FlockSearchTextWatcher(this));

        // Recommendations fill the list before any search text exists.
        loadRecommend(true);
    }

    /**
     * 联网搜索云校讯
     */
    private void search() {
        searchTask = null;
        // The search text is not passed as a parameter; the task is given the activity itself as
        // its first two arguments.
        searchTask = new FlockSearchByTextTask(this, this, true,
                getString(R.string.flock_input_search));
        if (ContactsUtils.isHoneycombOrLater()) {
            searchTask.executeOnExecutor(ThreadPools.executor);
        } else {
            searchTask.execute();
        }
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(R.string.flock_search_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 添加云校讯后，根据标识刷新页面的数据
         */
        if (requestCode == 11111 && resultCode == Activity.RESULT_OK) {
            boolean isUpdateFlockSearchList = data.getBooleanExtra("isUpdateFlockSearchList", false);
            // Only a true flag ends this page. A false flag or a missing extra leaves the user on
            // the search page and sets no result.
            if (isUpdateFlockSearchList) {
                Intent result = new Intent();
                result.putExtra("isUpdateFlockList", true);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
            
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // The keyboard is dismissed on every press of the search button, whichever load
                // follows.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // An empty box reloads the recommendations instead of searching for nothing.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    search();
                } else {
                    loadRecommend(true);
                }
                break;
            case R.id.search_clear_layout:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flock_search);
        onComplete();
        initData();
        /**
         * 使用EventTracker记录页面的应用使用信息
         */
        EventTracker.trackEvent(this, "Flock_Search", "key",  "value");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyrovio.cloudcontacts.action.update.recommend.flock.list");
        // The matching unregisterReceiver in onDestroy depends on this registration having
        // happened; otherwise Android throws IllegalArgumentException.
        registerReceiver(updateReceiver, filter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
    }

    /**
     * 搜索结果列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The network is checked before the detail page opens. When offline, a long toast asks the
        // user to retry and no page opens.
        if (HttpUtil.isNetworkAvailable(getActivity())) {

            // The item is read from the adapter, so the adapter must hold FlockInfo objects for
            // this cast to succeed.
            FlockInfo flock = (FlockInfo) parent.getAdapter().getItem(position);

            Intent intent = new Intent(this, FlockSimpleDetailActivity.class);
            intent.putExtra("flock", flock);
            startActivityForResult(intent, 11111);
        } else {
            Toast.makeText(getActivity(), R.string.service_offline_retry, Toast.LENGTH_LONG).show();
        }

    }

}
