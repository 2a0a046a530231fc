/*
 * Shows the call-duration records and a header with a button to claim call time. onCreate calls
 * onComplete, which inflates the header, builds the wait dialog and caches the browser user agent
 * once in GlobalState.cachedValue. It then calls loadLogs, which binds an adapter to records,
 * starts MultipartCallReceiveLogLoadTask and calls refreshQueryButton. refreshQueryButton reads
 * the privilege from the launch bundle the first time and enables the claim button only for a
 * valid privilege. The claim button starts MultipartCallClaimTask. On back, a nonzero
 * receiveDuration is returned to the caller together with the privilege.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.TipsDialog;
import com.cyrovio.cloudcontacts.meeting.GlobalState;
import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.model.ServerConfig;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.TextFormatUtil;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.List;

public class MultipartCallReceiveLogActivity extends BaseActivity implements
        View.OnClickListener {
    private final String logTag = "MultipartCallReceiveLogActivity";

    /* member variables */
    List<ServerConfig> records = null;
    MeetingDao meetingDao;

    private Button queryButton; // 领取业务时长
    private TextView hintText; // 业务时长使用说明
    private View emptyFooter; // 是否拥有此权限提示
    private ListView logList; // 呼叫列表
    
    private MultipartCallReceiveLogAdapter logAdapter;
    
    private MultipartCallReceiveLogLoadTask loadLogTask; // 数据装配任务
    private MultipartCallClaimTask durationTask; // 领取时长
    TipsDialog waitDialog = null; // 领取时长等待框
    int receiveDuration = 0; // 领取的时长

    ResultInfo privilege = null;

    /**
     * <p>
     * 初始化所有界面控件
     * </p>
     */
    private void onComplete() {
        // The header is added before loadLogs sets the adapter, which older Android versions
        // require. The false flag makes the header unselectable.
        View view = View.inflate(this,
                R.layout.layout_multipartcall_list_header, null);
        queryButton = (Button) view
                .findViewById(R.id.multipartcall_receive_duration_button);
        queryButton.setOnClickListener(this);

        hintText = (TextView) view
                .findViewById(R.id.multipartcall_receive_usage);
        emptyFooter = view
                .findViewById(R.id.multipartcall_receive_empty_container);
        logList = (ListView) findViewById(R.id.multipartcall_receive_logs);
        logList.addHeaderView(view, null, false);

        waitDialog = new TipsDialog(this,
                getString(R.string.general_query_name_str),
                getString(R.string.general_odata_waiting_message));

        // 缓存浏览器 User-Agent
        if (TextUtils.isEmpty(GlobalState.cachedValue)) {
            WebView webView = new WebView(this);
            WebSettings webSettings = webView.getSettings();
            GlobalState.cachedValue = webSettings.getUserAgentString();
        }
    }

    /**
     * <p>
     * 设置是否显示空列表
     * </p>
     * 
     * @param visible
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyFooter.setVisibility(View.VISIBLE);
        } else {
            emptyFooter.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * 开启日志装配任务
     * </p>
     */
    private void loadLogs() {
        // Fills the usage hint and colours its tagged parts with the given colour.
        hintText.setText(TextFormatUtil.fromHtmlWithColorTags(getString(R.string.multipartcall_receive_usage, 1),
                "#fff100"));
        // records may still be null here; the adapter is given whatever the field holds.
        logAdapter = new MultipartCallReceiveLogAdapter(this, this, records);
        logList.setAdapter(logAdapter);

        loadLogTask = new MultipartCallReceiveLogLoadTask(this, this);
        if (ContactsUtils.isHoneycombOrLater()) {
            loadLogTask.executeOnExecutor(ThreadPools.executor);
        } else {
            loadLogTask.execute();
        }
        // Runs right after the task starts, so the empty footer shows until records are filled and
        // this method runs again.
        refreshQueryButton();
    }

    /**
     * <p>
     * 刷新日志列表界面
     * </p>
     */
    final void refreshQueryButton() {
        // The adapter is given the current records before being notified, so a replaced list is
        // picked up.
        logAdapter.setItems(records);
        if (records == null || records.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
        logAdapter.notifyDataSetChanged();

        // The privilege is read from the intent only while the field is null, then kept for later
        // refreshes and for the back result.
        if(privilege == null){
         // 从上级界面获取权限信息
            Bundle data = getIntent().getBundleExtra(
                    "key_multipartcall_data");
            privilege = (ResultInfo) data
                    .getSerializable("key_multipartcall_privilege");
        }

        // The default label is reset on every refresh and replaced below only when the privilege
        // is not valid.
        queryButton.setText(getString(R.string.multipartcall_list_hours_str));
        if (privilege != null) {
            // Claiming is allowed only when the code is 1 and a detail is present. Any other code
            // shows the no-privilege text, and a missing privilege just disables the button.
            if (privilege.getCode() == 1
                    && privilege.getDetail() != null) {
                queryButton.setEnabled(true);
            } else {
                queryButton.setText(getString(R.string.multipartcall_privilege_empty_str));
                queryButton.setEnabled(false);
            }
        } else {
            queryButton.setEnabled(false);
        }
    }

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setText(getString(R.string.general_query_name_str));
        button.setOnClickListener(new MultipartCallReceiveLogClickListener(this));
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(getString(R.string.multipartcall_receive_title));
    }

    @Override
    public void onBackPressed() {
        // When time was claimed, the caller gets the privilege and the amount. Otherwise back
        // behaves normally and no result is set.
        if(receiveDuration != 0){
            final Intent intent = new Intent();
            intent.putExtra("key_multipartcall_privilege", privilege);
            intent.putExtra("key_multipartcall_receive_duration", receiveDuration);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multipartcall_receive_duration_button:
                EventTracker.trackEvent(this, "MultipartCall_ReceiveCallDuration", "key", "value");
                // A new claim task is built for each tap and run on the shared executor where
                // available.
                durationTask = new MultipartCallClaimTask(this, this);
                if (ContactsUtils.isHoneycombOrLater()) {
                    durationTask.executeOnExecutor(ThreadPools.executor);
                } else {
                    durationTask.execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipartcall_receive_log);
        onComplete();
        loadLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the log loading task if it was started.
        if (loadLogTask != null) {
            loadLogTask.cancel(true);
        }
    }
}
