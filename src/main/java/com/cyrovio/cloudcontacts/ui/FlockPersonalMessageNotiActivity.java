/*
 * Shows one personal flock message, passed in as a serialized FlockEnterLog in the launching
 * intent, and lets the user act on it with two buttons. The openMode extra, 0 or 1, drives every
 * branch. It picks the string template for the highlighted title, whether loadDetail or loadNotice
 * fetches more data, and whether a button press goes through agreeRequest or refuseRequest. Each
 * network action runs as its own task held in a field, and onDestroy asks each started task to
 * cancel. If the intent carries no message, the title is not set and nothing is loaded.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfoResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLog;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogResponse;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

/**
 * 云校讯个人消息详情页面
 */
public class FlockPersonalMessageNotiActivity extends BaseActivity implements OnClickListener {
    
    /**
     * 页面所属账号
     */
    String account;
    
    /**
     * 展示消息信息的
     */
    private TextView titleView;
    TextView detailView;
    
    /**
     * 设置页面按钮所在的布局
     */
    LinearLayout actionLayout;
    
    /**
     * 个人消息消息体对象
     */
    FlockEnterLog message;
    
    ToastDialog helper;
    
    /**
     * 消息详情加载任务接口
     */
    private ProgressDialogTask<Object, FlockEnterLogResponse> detailTask;
    /**
     * 通知消息加载任务接口
     */
    private ProgressDialogTask<Object, ApplyFlockInfoResponse> noticeTask;
    /**
     * openMode为0时处理请求的任务接口
     */
    private ProgressDialogTask<Object, Response> agreeTask;
    /**
     * openMode为1时处理请求的任务接口
     */
    private ProgressDialogTask<Object, Response> refuseTask;
    
    /**
     * Read from the "openMode" extra in initData, defaulting to 0. Any value other than 0 or 1
     * gives an empty title, no load, and buttons that do nothing.
     */
    int openMode = 0;
    
    Handler handler = new FlockPersonalMessageHandler(this);
    
    /**
     * 加载页面布局
     */
    private void onComplete() {
        // Must run after setContentView. Both buttons route to onClick, which tells them apart by
        // view id.
        titleView = (TextView) findViewById(R.id.flock_grant_noti_title);
        detailView = (TextView) findViewById(R.id.flock_grant_noti_detail);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
    }
    
    /**
     * 
     * 处理请求加入云校讯的操作（openMode为0）
     * 
     * @param authType 为true表示同意请求，否则拒绝请求
     * @param authContent 验证信息
     */
    private void agreeRequest(boolean authType, String authContent) {
        // authType and authContent become the task's execution parameters, in that order; a fresh
        // task is built on each call.
        agreeTask = null;
        agreeTask = new FlockPersonalMessageUpdateTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            agreeTask.executeOnExecutor(ThreadPools.executor, authType, authContent);
        } else {
            agreeTask.execute(authType, authContent);
        }
    }
    
    /**
     * 初始化页面的数据源
     */
    private void initData() {
        SettingManager sm = new SettingManager(this);
        byte[] nameByte = Base64.decode(
                sm.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT);
        account = new String(nameByte);
        /**
         * 0为云校讯信息无验证详情页，1为云校讯信息有验证详情页
         */
        openMode = getIntent().getIntExtra("openMode", 0);
        if (getIntent().getSerializableExtra("flockPersonalMessage") != null) {
            message = (FlockEnterLog) getIntent().getSerializableExtra("flockPersonalMessage");
            
            // These three values serve both as format arguments for the template and as the
            // substrings searched for highlighting, so each is colored only if it appears in the
            // formatted text.
            String name = message.getMemberName();
            String number = message.getMemberAccount();
            String orgName = message.getMemo();
            String text = "";
            if (openMode == 0) {
                text = getString(R.string.flock_access_message, name, number, orgName);
            } else if (1 == openMode) {
                text = getString(R.string.flock_notice_message, name, number, orgName);
            }
            
            int nameColor = getResources().getColor(R.color.orange);
            SpannableStringBuilder sb = new SpannableStringBuilder(text);   
            
            // Each value is located by its first occurrence. When two values are equal, or start
            // at the same place, both lookups land on the same index, so the later value is
            // searched again past the end of the earlier one. Example: name and number are both
            // "1380" in "1380 (1380) ...". Both lookups give 0, so the number is searched again
            // from 4 and found at 6.
            int[] nameIndexs = {text.indexOf(name), text.indexOf(number), text.indexOf(orgName)};
            if (nameIndexs[0] > -1 && nameIndexs[0] == nameIndexs[1]) {
                nameIndexs[1] = text.indexOf(number, nameIndexs[0] + name.length());
            }
            if (nameIndexs[0] > -1 && nameIndexs[0] == nameIndexs[2]) {
                nameIndexs[2] = text.indexOf(orgName, nameIndexs[0] + name.length());
            }
            // Runs after the org name may already have been moved past the name, so it compares
            // against the number's final position.
            if (nameIndexs[1] > -1 && nameIndexs[1] == nameIndexs[2]) {
                nameIndexs[2] = text.indexOf(orgName, nameIndexs[1] + number.length());
            }
            // A value left at -1 gets no span. A found value is colored orange over exactly its
            // length, with EXCLUSIVE_INCLUSIVE so that text inserted at the span's end would take
            // its color.
            if (-1 != nameIndexs[0]) {
                ForegroundColorSpan span = new ForegroundColorSpan(nameColor);
                sb.setSpan(span, nameIndexs[0], nameIndexs[0] + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
            }
            if (-1 != nameIndexs[1]) {
                ForegroundColorSpan span = new ForegroundColorSpan(nameColor);
                sb.setSpan(span, nameIndexs[1], nameIndexs[1] + number.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
            }
            if (-1 != nameIndexs[2]) {
                ForegroundColorSpan span = new ForegroundColorSpan(nameColor);
                sb.setSpan(span, nameIndexs[2], nameIndexs[2] + orgName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
            }
            titleView.setText(sb);
            
            // Mode 0 fetches the message detail and mode 1 the notice; both loads start only after
            // the title has been set.
            if (openMode == 0) {
                loadDetail();
            } else if (1 == openMode) {
                loadNotice();
            }
        }
    }
    
    /**
     * 
     * 处理请求加入云校讯的操作（openMode为1）
     * 
     * @param authType 为true表示同意请求，否则拒绝请求
     * @param authContent 验证信息
     */
    private void refuseRequest(boolean authType, String authContent) {
        // Works like agreeRequest but builds FlockPersonalMessageSwitchTask; onClick uses it when
        // openMode is 1.
        refuseTask = null;
        refuseTask = new FlockPersonalMessageSwitchTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            refuseTask.executeOnExecutor(ThreadPools.executor, authType, authContent);
        } else {
            refuseTask.execute(authType, authContent);
        }
    }
    
    /**
     * 联网加载消息详情页信息数据
     */
    final void loadDetail() {
        detailTask = null;
        detailTask = new FlockPersonalMessageListTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            detailTask.executeOnExecutor(ThreadPools.executor);
        } else {
            detailTask.execute();
        }
    }
    
    /**
     * Fetches data for openMode 1 through FlockMessageSummaryTask, started the same way as the
     * other tasks.
     */
    private void loadNotice() {
        noticeTask = null;
        noticeTask = new FlockMessageSummaryTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            noticeTask.executeOnExecutor(ThreadPools.executor);
        } else {
            noticeTask.execute();
        }
    }
    
    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);

        titleView.setText(R.string.button_detail);
    }

    @Override
    public void onClick(View v) {
        // The right button sends true and the left button false as authType, both with empty auth
        // content; openMode picks which task carries them.
        switch (v.getId()) {
            case R.id.btn_right:
                if (openMode == 0) {
                    agreeRequest(true, "");
                } else if (1 == openMode) {
                    refuseRequest(true, "");
                }
                break;
            case R.id.btn_left:
                if (openMode == 0) {
                    agreeRequest(false, "");
                } else if (1 == openMode) {
                    refuseRequest(false, "");
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then view lookup, then data: initData writes into titleView, so onComplete
        // must run before it.
        setContentView(R.layout.flock_personal_message_no_auth);
        onComplete();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only tasks that were started are non-null; each of those gets a cancel request with
        // interruption allowed.
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        if (noticeTask != null) {
            noticeTask.cancel(true);
        }
        if (agreeTask != null) {
            agreeTask.cancel(true);
        }
        if (refuseTask != null) {
            refuseTask.cancel(true);
        }
    }

}
