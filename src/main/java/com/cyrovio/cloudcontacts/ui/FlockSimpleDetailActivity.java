/*
 * Shows a flock the user may join and performs the join. The flock comes in as a FlockInfo under
 * the "flock" intent extra. initData fills the text views from that object and then starts a
 * detail load. The join button either joins at once or first opens FlockValidateActivity for
 * verification text, which comes back through onActivityResult under request code 632. On both
 * routes, the decoded account decides whether it is sent as a phone number or as an email. The
 * load and join tasks are kept in fields so onDestroy can ask them to cancel.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

/**
 * 加入云校讯的详情页
 */
public class FlockSimpleDetailActivity extends BaseActivity implements
        OnClickListener {
    
    /**
     * 页面标题展示云校讯的名字
     */
    private TextView titleView;
    
    /**
     * 展示云校讯标识
     */
    private TextView descView;
    /**
     * 展示云校讯成员个数
     */
    private TextView memberCountView;
    /**
     * 展示云校讯类型信息
     */
    TextView infoView;
    /**
     * 展示云校讯需要的验证类型
     */
    private TextView validateTypeView;
    /**
     * 展示云校讯的加入类型
     */
    private TextView joinTypeView;
    /**
     * 展示云校讯的最大人数
     */
    private TextView maxCountView;
    /**
     * 展示云校讯的介绍
     */
    private TextView introView;
    
    /**
     * Set once in initData from the intent, then read again on each join click for
     * getAdminConfirm.
     */
    FlockInfo flock;
    /**
     * 云校讯信息加载任务接口
     */
    private ProgressDialogTask<Object, FlockTypeResponse> loadTask;
    
    /**
     * 加载加入云校讯任务的接口
     */
    private ProgressDialogTask<Object, Response> joinTask;
    
    /**
     * 页面所属账号
     */
    String account;
    
    FlockTypeResponse response;
    
    /**
     * 加入云校讯接口的回调信息处理
     */
    Handler handler = new FlockSimpleDetailHandler(this);
    
    ToastDialog helper;
    
    /**
     * 加载云校讯的详情页面
     */
    private void onComplete() {
        titleView = (TextView) findViewById(R.id.flock_simple_detail_name);
        descView = (TextView) findViewById(R.id.flock_simple_detail_desc);
        memberCountView = (TextView) findViewById(R.id.flock_simple_detail_member_count);
        infoView = (TextView) findViewById(R.id.flock_simple_detail_info);
        validateTypeView = (TextView) findViewById(R.id.flock_simple_detail_validate_type);
        joinTypeView = (TextView) findViewById(R.id.flock_simple_detail_join_type);
        maxCountView = (TextView) findViewById(R.id.flock_simple_detail_max_count);
        introView = (TextView) findViewById(R.id.flock_simple_detail_intro);
        findViewById(R.id.flock_simple_detail_join_btn).setOnClickListener(this);
    }
    
    /**
     * 加入云校讯的操作
     * 
     * @param phone 为空表示用邮箱加入，否则表示用电话号码加入
     * @param email 为空表示用电话号码加，否则表示用邮箱加入
     * @param authContent 验证信息，但为空表示验证是没有 验证信息的
     */
    private void joinFlock(String phone, String email, String authContent) {
        // Arguments reach the task in the order phone, email, authContent; in every call here
        // exactly one of phone and email is non-null.
        joinTask = null;
        joinTask = new FlockJoinTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            joinTask.executeOnExecutor(ThreadPools.executor, phone, email, authContent);
        } else {
            joinTask.execute(phone, email, authContent);
        }
    }
    
    private void initData() {
        SettingManager sm = new SettingManager(this);
        byte[] nameByte = Base64.decode(
                sm.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT);
        account = new String(nameByte);
        
        // The extra must be present, because every line below and onClick dereference it.
        flock = (FlockInfo) getIntent().getSerializableExtra("flock");
        
        /**
         * 根据云校讯的验证类型设置提示文字
         */
        if (flock.getOpenScope() == 0) {
            validateTypeView.setText(R.string.flock_join_no_check_hint);
        } else if (flock.getOpenScope() == 1) {
            validateTypeView.setText(R.string.flock_join_hint);
        }
        
        /**
         * 根据云校讯的加入类型设置提示文字
         */
        if (flock.getAdminConfirm() == 0) {
            joinTypeView.setText(R.string.can_directly_add);
        } else {
            joinTypeView.setText(R.string.not_directly_add);
        }
        
        titleView.setText(flock.getFlockName());
        // The format strings take the creator nickname, the member count and the maximum count;
        // the maximum is formatted with the same member-count string.
        descView.setText(String.format(getString(R.string.flock_desc),
                flock.getCreaterUserNickName()));
        memberCountView.setText(String.format(getString(R.string.flock_member_count), flock.getMemberNum()));
        maxCountView.setText(String.format(getString(R.string.flock_member_count), flock.getMaxMemberNum()));
        introView.setText(flock.getFlockMemo());
        
        // The detail load starts only after the views have been filled from the intent data.
        loadDetail();
    }
    
    /**
     * 加载加入的数据信息
     */
    private void loadDetail() {
        loadTask = null;
        loadTask = new FlockSimpleDetailLoadTask(this, this, true);
        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.executor);
        } else {
            loadTask.execute();
        }
    }
    
    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);

        titleView.setText(R.string.flock_title);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 需要验证的加入信息得到验证信息后再去拼接加入信息
         */
        if (requestCode == 632 && resultCode == Activity.RESULT_OK) {
            String authContent = data.getStringExtra("authContent");
            // An empty text becomes null, the same value a direct join sends when there is no
            // verification info.
            if (TextUtils.isEmpty(authContent)) {
                authContent = null;
            }
            // An all-digit account is sent as the phone number and an email-shaped account as the
            // email; an account that is neither triggers no join call.
            if (TextUtils.isDigitsOnly(account)) {
                joinFlock(account, null, authContent);
            } else if (CommonUtils.isEmail(account)) {
                joinFlock(null, account, authContent);
            }
        };
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flock_simple_detail_join_btn:
                // adminConfirm 0 joins directly, but only after a network check. Any other value
                // defers the join to the verification page and its result.
                if (flock.getAdminConfirm() == 0) {
                    if (!HttpUtil.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.service_offline_retry,
                                Toast.LENGTH_LONG).show();
                    } else {
                        /**
                         * 直接加入，验证信息传空
                         */
                        if (TextUtils.isDigitsOnly(account)) {
                            joinFlock(account, null, null);
                        } else if (CommonUtils.isEmail(account)) {
                            joinFlock(null, account, null);
                        }
                    }
                } else {
                    /**
                     * 开启验证页面，填完验证信息后再加入
                     */
                    Intent intent = new Intent(this, FlockValidateActivity.class);
                    // No network check happens on this route; the join is made later, in
                    // onActivityResult.
                    startActivityForResult(intent, 632);
                }
                
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flock_simple_detail);
        onComplete();
        initData();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each started task gets a cancel request; tasks never started are still null and are
        // skipped.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (joinTask != null) {
            joinTask.cancel(true);
        }
    }
    
}
