/*
 * Lists the saved account's personal flock messages in a pull-to-refresh list and opens a detail
 * page for the tapped message. onCreate inflates the layout and binds the views in onComplete.
 * initData then decodes the account, wires the adapter and listeners, and starts the first load. A
 * pull on the list, or a detail page that returns with a change, starts another load through the
 * same loadMessages path. Only the latest load task is kept in loadTask, and onDestroy asks it to
 * cancel. When a detail page returns RESULT_OK, this page sets its own result saying whether
 * anything changed.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.EventListAdapter;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLog;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogListResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PullListView;
import com.cyrovio.cloudcontacts.widget.PullListView.OnRefreshListener;

import java.util.List;

/**
 * 云校讯个人消息列表页面
 */
public class FlockPersonalMessageActivity extends BaseActivity implements
        OnClickListener,OnItemClickListener ,OnRefreshListener{
    
    

    /**
     * 页面布局得到的列表
     */
    PullListView listView;
    /**
     * 页面布局列表对应的适配器
     */
    EventListAdapter adapter;
    /**
     * 页面布局中的空白页面
     */
    LinearLayout layout;
    /**
     * 联网加载数据的任务接口
     */
    private ProgressDialogTask<Object, FlockEnterLogListResponse> loadTask;

    /**
     * 消息体对象
     */
    List<FlockEnterLog> messages;

    /**
     * 页面所属账号
     */
    String account;
    
    /**
     * 接口的返回信息的处理
     */
    Handler handler = new PersonalMessageHandler(
            FlockPersonalMessageActivity.this);

    /**
     * 加载页面的布局
     */
    private void onComplete() {
        // Must run after setContentView, because both views are looked up in the inflated layout;
        // initData relies on listView being set here.
        listView = (PullListView) findViewById(R.id.list);
        layout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    /**
     * 初始化页面的数据源
     */
    private void initData() {
        SettingManager sm = new SettingManager(this);
        // The account is stored Base64-encoded under "SAVE_ACCOUNTS"; the decoded bytes become a
        // String in the platform default charset.
        byte[] nameByte = Base64.decode(
                sm.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT);
        account = new String(nameByte);
        adapter = new EventListAdapter(this, account);
        // The adapter and listeners are attached before the first load, so taps and pulls already
        // reach this activity and later results have a list to fill.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        loadMessages();
        
    }

    /**
     * 联网加载数据
     */
    private void loadMessages() {
        // Each call builds a fresh task and overwrites the reference to any earlier one; the true
        // flag and the loading text go to the task constructor.
        loadTask = null;
        loadTask = new FlockPersonalMessageTask(this, this, true,
                getString(R.string.flock_loading));
        // On Honeycomb and later the task runs on the shared ThreadPools.executor; older releases
        // fall back to plain execute().
        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.executor);
        } else {
            loadTask.execute();
        }
    }
    
    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);

        titleView.setText(R.string.flock_personal_message_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 个人消息页返回后，根据是否处理过请求刷新列表
         */
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            boolean isUpdatePersonalMessage = data.getBooleanExtra("isUpdatePersonalMessage", false);
            if (isUpdatePersonalMessage) {
                loadMessages();
            }
            // The result carries whichever flag came back, true or false, so the caller can tell
            // whether its own list needs reloading; this page stays open.
            Intent result = new Intent();
            result.putExtra("isUpdateFlockList", isUpdatePersonalMessage);
            setResult(Activity.RESULT_OK, result);
        }
    };

    @Override
    public void onClick(View v) {

    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flock_personal_message);
        onComplete();
        initData();
        /**
         * 使用EventTracker记录云校讯个人消息页的应用使用信息
         */
        EventTracker.trackEvent(this, "Flock_LookupMessage", "key",  "value");

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * 消息列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        /**
         * 点击相应条目进入到相应的个人消息详情页
         */
        FlockEnterLog flockPersonalMessage = (FlockEnterLog) parent.getItemAtPosition(position);

        // The role id picks the detail mode. Role 4 opens the page with openMode 0, and roles 5,
        // 14 and 15 open it with openMode 1. Any other role does nothing on tap.
        if (flockPersonalMessage.getRoleId() == 4) {
            Intent it = new Intent(FlockPersonalMessageActivity.this, FlockPersonalMessageNotiActivity.class);
            it.putExtra("flockPersonalMessage", flockPersonalMessage);
            /**
             * 0为云校讯信息无验证详情页，1为云校讯信息有验证详情页
             */
            it.putExtra("openMode", 0);
            startActivityForResult(it, 123);
            
        } else if (flockPersonalMessage.getRoleId() == 5 || flockPersonalMessage.getRoleId() == 14
                || flockPersonalMessage.getRoleId() == 15) {
            Intent intent = new Intent(FlockPersonalMessageActivity.this, FlockPersonalMessageNotiActivity.class);
            intent.putExtra("flockPersonalMessage", flockPersonalMessage);
            /**
             * 0为云校讯信息无验证详情页，1为云校讯信息有验证详情页
             */
            intent.putExtra("openMode", 1);
            startActivityForResult(intent, 123);
            
        }
        
    }

    @Override
    public void onRefresh() {
        // A pull on the list reruns exactly the same load as the first one.
        loadMessages();
        
    }

}
