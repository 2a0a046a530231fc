/*
 * Shows a meeting's participants read-only and opens an end-of-call reminder when the screen is
 * created. onCreate binds the list and hides the confirm button, then initData reads the meeting
 * from the launch bundle. If the bundle or the meeting is missing, the activity finishes without
 * an adapter or dialog. Otherwise the adapter wraps the meeting's items and the reminder text
 * names the originator's phone, and the dialog is shown.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.TipsDialog;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.util.DebugLog;

public class MultipartCallResponseActivity extends BaseActivity implements
        View.OnClickListener {
    private final String logTag = "MultipartCallResponseActivity";

    private ContactDetail meeting; // 会议实体

    private ListView memberList; // 会议参与者列表
    private Button confirmButton; // 通话结束确认

    private MultipartCallResponseAdapter responseAdapter; // 参与者列表适配

    // /<通话结束确认框
    private TipsDialog reminderDialog = null;

    /**
     * <p>
     * 初始化所有界面控件
     * </p>
     */
    private void onComplete() {
        memberList = (ListView) findViewById(R.id.multipartcall_response_memberlist);
        confirmButton = (Button) findViewById(R.id.multipartcall_modify_submit);
        confirmButton.setOnClickListener(this);
        // The confirm button is found and given a listener but kept hidden, and onClick does
        // nothing.
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * <p>
     * 初始化数据
     * </p>
     */
    private void initData() {
        Bundle data = getIntent().getBundleExtra(
                "key_multipartcall_data");
        // A missing bundle or meeting ends the activity, and reminderDialog stays null.
        if (data == null) {
            DebugLog.debug(logTag, "bundle is null");
            finish();
        } else {
            meeting = (ContactDetail) data
                    .getSerializable("key_multipartcall_meeting");
            if (meeting == null) {
                DebugLog.debug(logTag, "meeting is null");
                finish();
            } else {
                // The adapter wraps the meeting's item list directly.
                responseAdapter = new MultipartCallResponseAdapter(this, this,
                        meeting.getItems());
                memberList.setAdapter(responseAdapter);

                // The reminder appends the originator phone in brackets after the end-of-call
                // message.
                reminderDialog = new TipsDialog(this, "温馨提示", getString(R.string.multipartcall_call_end_message) + "(" +
                        meeting.getPhoneLabel() + "呼叫" + ")");
            }
        }
    }

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setVisibility(View.GONE);
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(getString(R.string.multipartcall_response_title));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipartcall_response);
        // Views are bound before initData, which sets the adapter on memberList.
        onComplete();
        initData();
        // The null check skips the dialog when initData has already called finish.
        if (reminderDialog != null) {
            reminderDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug(logTag, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.debug(logTag, "onWindowFocusChanged");
    }
}
