/*
 * Lets the user build or edit the member list of a multi-party call and submit it. onCreate binds
 * the views, then initData loads the meeting from the launching intent, or makes an empty one, and
 * wires the adapter straight to the meeting's item list. New members arrive by two paths: the
 * invite screen, whose result comes back in onActivityResult, or a typed number checked in
 * onConfirm. Both paths go through updateMembers, which edits the shared list and the
 * selectedMembers map and then redraws. selectedMembers and memberCount hold a snapshot of the
 * original members, which hasChanges compares against. Submit runs MultipartCallModifyTask on the
 * meeting, and finishWithMeeting hands the result back to the caller.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.dialog.PopupTip;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ContactGroup;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.TextFormatUtil;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartCallModifyActivity extends BaseActivity implements
        View.OnClickListener, InputListener, PopMenu.OnPopMenuItemClickListener {
    /**
     * Tag passed to DebugLog for every message this activity logs.
     */
    private final String logTag = "MultipartCallModifyActivity";
    /**
     * Request code for the invite screen; onActivityResult only handles results that carry this
     * code.
     */
    private final int inviteRequestCode = 1;

    /* member variables */
    // /<会议数据
    ContactDetail meeting = null;
    // /<数据装配任务
    private MultipartCallSenderInfoTask loadTask = null;
    // /<创建/编辑会议任务
    private MultipartCallModifyTask createTask = null;

    // /<成员数量超出上限提示语句
    private String maxMembersMessage = null;

    // 成员列表
    private Map<String, Boolean> selectedMembers = null;
    // /<原会议成员总数
    private int memberCount = 0;

    private View addMemberContainer; // 邀请好友容器
    /**
     * Wraps meeting.getItems() itself, not a copy, so updateMembers only needs
     * notifyDataSetChanged to show edits.
     */
    private MultipartCallModifyAdapter memberAdapter; // 成员列表适配
    private ListView memberList; // 成员列表

    private TextView titleView; // 会议名称
    private TextView detailView; // 会议详细
    private TextView hintView; // 会议提示语句
    private TextView countView; // 会议人数
    private TextView emptyView; // 为空
    private Button submitButton; // 提交创建/编辑

    // 好友添加弹出菜单
    private PopMenu popMenu;
    // /<手机号码添加框
    private InputDialog mobileEnterDialog = null;

    /**
     * <p>
     * 添加或删除成员列表
     * </p>
     * 
     * @param add true添加，flase删除
     * @param names 成员列表
     */
    void updateMembers(boolean add, String... names) {
        // selectedMembers is keyed by the original member strings, and true marks an original
        // member that is currently removed. For example, with original [A,B], removing A sets A to
        // true; adding A back sets it to false again. Names not in the original snapshot are
        // ignored by the map, and no duplicate check is done here.
        if (add) {
            // 添加时，从选择列表中删除已经存在的条目
            for (String name : names) {
                if (selectedMembers.containsKey(name)) {
                    selectedMembers.put(name, false);
                }
            }
            meeting.getItems().addAll(Arrays.asList(names));
        } else {
            // 移除时，向选择列表中添加已经删除的条目
            for (String name : names) {
                if (selectedMembers.containsKey(name)) {
                    selectedMembers.put(name, true);
                }
                // remove drops only the first equal entry from the list.
                meeting.getItems().remove(name);
            }
        }
        // The adapter is refreshed first, then refreshViews updates the count, the empty tip and
        // whether submit is enabled.
        memberAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * <p>
     * 初始化所有View
     * </p>
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.multipartcall_modify_title);
        detailView = (TextView) findViewById(R.id.multipartcall_modify_detail);
        hintView = (TextView) findViewById(R.id.multipartcall_modify_hint);
        addMemberContainer = findViewById(R.id.multipartcall_modify_addmember);
        addMemberContainer.setOnClickListener(this);
        countView = (TextView) findViewById(R.id.multipartcall_modify_membercount);
        memberList = (ListView) findViewById(R.id.multipartcall_modify_memberlist);
        emptyView = (TextView) findViewById(R.id.multipartcall_modify_emptytip);
        submitButton = (Button) findViewById(R.id.multipartcall_modify_submit);
        submitButton.setOnClickListener(this);

        // Icons are paired by position with the string array below; index 0 opens the invite
        // screen and index 1 opens the number dialog in onPopMenuItemClick.
        List<Integer> menuResList = new ArrayList<Integer>(2);
        menuResList.add(R.drawable.general_pop_contact);
        menuResList.add(R.drawable.general_pop_writenumber);

        List<String> menuTextList = Arrays.asList(getResources()
                .getStringArray(R.array.multipartcall_list_item_add_menu));
        popMenu = new PopMenu(this, getString(R.string.multipartcall_create_title), menuResList,
                menuTextList, this);

        // One dialog is built here and reused; it reports back through onConfirm and onComplete
        // because the listener is this activity.
        mobileEnterDialog = new InputDialog(this,
                getString(R.string.general_enter_title), getString(R.string.multipartcall_mobiledialog_message_str), true);
        mobileEnterDialog.setListener(this);
        mobileEnterDialog.setInputCancelable(false);
        // Phone input type so the keyboard offers digits.
        mobileEnterDialog.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * <p>
     * 显示会议
     * </p>
     * 
     * @param meeting 会议实体对象
     */
    void showMeeting(ContactDetail meeting) {
        // A null meeting leaves the views showing whatever they held before.
        if (meeting == null) {
            return;
        }

        titleView.setText(meeting.getNameLabel());
        // The detail line appears only when both phone and address are present, as in
        // "phone[address]"; otherwise it is cleared.
        if (TextUtils.isEmpty(meeting.getPhoneLabel())
                || TextUtils.isEmpty(meeting.getAddressLabel())) {
            detailView.setText("");
        } else {
            detailView.setText(meeting.getPhoneLabel() + "["
                    + meeting.getAddressLabel() + "]");
        }
        // Hands the same three labels to ContactGroup.setDefaults every time a meeting is shown.
        ContactGroup.setDefaults(meeting.getPhoneLabel(),
                meeting.getNameLabel(), meeting.getAddressLabel());
    }

    /**
     * <p>
     * 初始化成员列表
     * </p>
     * 
     * @param meeting 会议实体
     */
    private void resetSelection(ContactDetail meeting) {
        if (meeting == null) {
            return;
        }

        // Snapshot of the original size; hasChanges treats any later size difference as a change.
        memberCount = meeting.getItems().size();
        // The map is created once and cleared on later calls, so it always matches the meeting
        // passed in last.
        if (selectedMembers == null) {
            selectedMembers = new HashMap<String, Boolean>(memberCount);
        } else {
            selectedMembers.clear();
        }

        for (String mobile : meeting.getItems()) {
            selectedMembers.put(mobile, false); // 默认未选中
        }
    }

    /**
     * <p>
     * 检测号码是否可作为新成员添加
     * </p>
     * 
     * @param number 手机号码
     * @return true可以添加，false不可以
     */
    private boolean isValidNewMember(String number) {
        // Checks run in order (digits only, not the originator, not already listed), and the first
        // failure shows its toast and stops, so only one problem is reported per attempt.
        if (!CommonUtils.isDigits(number)) {
            showToast("请输入正确的号码格式", Toast.LENGTH_SHORT);
            return false;
        }

        if (number.equals(meeting.getPhoneLabel())) {
            showToast("发起人不能作为参与者", Toast.LENGTH_SHORT);
            return false;
        }

        // Compares against the phone part of each entry, so a number already added under a contact
        // name is still caught.
        for (int position = 0; position < meeting.getItems().size(); position++) {
            if (number.equals(meeting.getItemPhone(position))) {
                showToast("当前成员已存在该手机号码", Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    /**
     * <p>
     * 初始化主界面信息、数据或布局
     * </p>
     */
    private void initData() {
        // 初始化提交按钮文字
        submitButton.setText(getString(R.string.multipartcall_create_button_str));
        // 好友添加数量超出提示语句
        maxMembersMessage = getString(R.string.multipartcall_modify_maxmember_message,
                7);
        // 从上级界面获取会议数据
        Bundle data = getIntent().getBundleExtra(
                "key_multipartcall_data");
        // Without the bundle the activity closes here. meeting then stays null, and the views are
        // never filled.
        if (data == null) {
            showToast("初始化失败", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // 初始化提示语句
        String hintText = getString(R.string.multipartcall_create_hint_str,
                7);
        // The hint text uses the same limit of 7 members that onClick enforces.
        hintView.setText(TextFormatUtil.fromHtmlWithColors(hintText, this,
                R.color.multipartcall_reminder_color));
        // 如果有会议实体，则显示，没有则新建并显示发起人
        if (data.containsKey("key_multipartcall_meeting")) {
            // An existing meeting is deserialized from the bundle; otherwise an empty one is made
            // with no members and no originator.
            meeting = (ContactDetail) data
                    .getSerializable("key_multipartcall_meeting");
        } else {
            meeting = new ContactDetail();
        }

        // showMeeting and resetSelection must run before the adapter is built and before
        // updateMembers or hasChanges is called, because those methods read selectedMembers and
        // the items list.
        showMeeting(meeting);
        // 数据初始化
        resetSelection(meeting);
        // 设置成员列表适配
        memberAdapter = new MultipartCallModifyAdapter(this, this,
                meeting.getItems());
        memberList.setAdapter(memberAdapter);
        // 刷新UI界面
        refreshViews();

        // 如果发起人为空则主动获取发起人
        if (TextUtils.isEmpty(meeting.getPhoneLabel())) {
            // Runs only when the originator phone is missing. Honeycomb and later use the shared
            // ThreadPools.executor, and older versions use execute(). The task is kept so
            // onDestroy can cancel it.
            loadTask = new MultipartCallSenderInfoTask(this, this);
            if (ContactsUtils.isHoneycombOrLater()) {
                loadTask.executeOnExecutor(ThreadPools.executor);
            } else {
                loadTask.execute();
            }
        }
    }

    /**
     * <p>
     * 成员是否有改动
     * </p>
     * 
     * @return true有改动，false没有
     */
    final boolean hasChanges() {
        // A different member count is a change even when no original member was removed, as with
        // one added member.
        if (meeting.getItems().size() != memberCount) {
            return true;
        }

        // Equal counts can still hide a swap: one original member removed and one new member added
        // leaves a true entry in the map.
        for (String phone : selectedMembers.keySet()) {
            if (selectedMembers.get(phone)) {
                return true;
            }
        }

        return false;
    }

    /**
     * <p>
     * 重新刷新UI
     * </p>
     */
    private void refreshViews() {
        // Guards against a null meeting or item list, so the count falls back to 0.
        final int count = (meeting != null && meeting.getItems() != null ?
                meeting.getItems().size() : 0);
        countView.setText(getString(R.string.multipartcall_modify_membercount,
                count, 7));
        if (count > 0) {
            memberList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            memberList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Submit needs at least one member and a known originator phone. A new meeting with
        // members but no originator phone stays disabled.
        if (count > 0 && !TextUtils.isEmpty(meeting.getPhoneLabel())) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onComplete() {
        // InputListener's cancel path: it only closes the dialog and adds nothing.
        DebugLog.debug(logTag, "MobileEnterDialog cancel");
        mobileEnterDialog.dismiss();
    }

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        // INVISIBLE keeps the button's space in the title bar, unlike GONE.
        button.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onTitleViewReady(TextView titleView) {
        super.onTitleViewReady(titleView);
        titleView.setText(getString(R.string.multipartcall_create_title));
    }

    /**
     * <p>
     * 操作完成返回
     * </p>
     * 
     * @param meeting 新会议数据
     */
    public void finishWithMeeting(ContactDetail meeting) {
        Intent intent = new Intent();
        // Uses the same key the meeting arrived under in the launch bundle.
        intent.putExtra("key_multipartcall_meeting", meeting);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfirm(String inputText) {
        // The input is cleared before validation, so a rejected number has to be typed again. The
        // dialog stays open on failure because dismiss runs only on success.
        mobileEnterDialog.clearInput();

        if (isValidNewMember(inputText)) {
            Contact contact = ContactListCache.getContactByPhone(inputText);
            String memberDetail = null;
            if (contact == null) {
                // Entries take the form "name;phone;location;". A number not in ContactListCache
                // uses itself as the name, so 123 becomes "123;123;<location>;".
                memberDetail = inputText + ";" + inputText + ";" +
                        CommonUtils.getPhoneLocation(this, inputText) + ";";
            } else {
                memberDetail = contact.getName() + ";" + inputText + ";" +
                        CommonUtils.getPhoneLocation(this, inputText) + ";";
            }

            updateMembers(true, memberDetail);
            mobileEnterDialog.dismiss();
            // Hides the soft keyboard the phone-type dialog opened.
            ContactsUtils.hideSoftInput(this, getWindow().getDecorView());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Cancelled or failed returns are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case inviteRequestCode:
                    DebugLog.debug(logTag, "添加参与者返回");
                    // The invite screen returns full member strings, which are appended as-is
                    // through updateMembers.
                    String[] members = data
                            .getStringArrayExtra("key_multipartcall_member");
                    if (members != null) {
                        updateMembers(true, members);
                    }else{
                        DebugLog.debug(logTag, "没有选择参与者");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    // /按键响应
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multipartcall_modify_submit:
                EventTracker.trackEvent(this,"MultipartCall_CreateMultipartCall", "key", "value");

                // A new task is built for each click, with the current meeting as its single
                // argument.
                createTask = new MultipartCallModifyTask(this, this);
                if (ContactsUtils.isHoneycombOrLater()) {
                    createTask.executeOnExecutor(ThreadPools.executor, meeting);
                } else {
                    createTask.execute(meeting);
                }
                break;
            default:
                // Only the add-member container and submit are registered in initViews, so this
                // branch is the add-member tap.
                if (meeting == null) {
                    meeting = new ContactDetail();
                }

                // At 7 or more members a tip replaces the add menu.
                if (meeting.getItems().size() >= 7) {
                    PopupTip.showText(this, maxMembersMessage);

                } else {
                    popMenu.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData, which writes to those views.
        setContentView(R.layout.activity_multipartcall_modify);
        initViews();
        initData();
        DebugLog.debug(logTag, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug(logTag, "onDestroy");

        // Cancels any running background tasks so they stop when the activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (createTask != null) {
            createTask.cancel(true);
        }
    }

    @Override
    public void onPopMenuItemClick(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(this,
                        MultipartCallInviteActivity.class);
                // 组装已有成员信息
                String[] data = new String[meeting.getItems().size()];
                // Existing members are sent as "name;phone" pairs, with the originator phone, so
                // the invite screen knows who is already in the call.
                for (int i = 0; i < data.length; i++) {
                    data[i] = meeting.getItemName(i) + ";" + meeting.getItemPhone(i);
                }
                intent.putExtra("key_multipartcall_originator_mobile", meeting.getPhoneLabel());
                intent.putExtra("key_multipartcall_data", data);
                // The picked members come back to onActivityResult under inviteRequestCode.
                startActivityForResult(intent, inviteRequestCode);
                break;
                
            case 1:
                // Opens the number entry dialog; the result arrives in onConfirm.
                if (mobileEnterDialog != null) {
                    mobileEnterDialog.show();
                }
                break;
        }
    }
}
