/*
 * Lists the user's multiparty call meetings and the total shown in a list header. On start it
 * binds an adapter to an empty ContactGroup, then runs MultipartCallMainTask with the token and a
 * fixed code, runs EditMeetingTask with null, and shows the privilege flag from the intent.
 * Tapping an item opens the modify screen, and a long press asks for confirmation before removing
 * the item locally and starting DeleteMeetingTask. Results from the modify and receive-log screens
 * feed back through onActivityResult, and a one-time guide popup appears on the first window
 * focus.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.InputListener;
import com.cyrovio.cloudcontacts.meeting.MeetingDao;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ContactGroup;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.TextFormatUtil;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.OverlapCircleView;
import com.cyrovio.cloudcontacts.widget.TopBarView;

import java.io.Serializable;

public class MultipartCallMainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InputListener {

    private final String TAG = "MultipartCallMainActivity";
    private final String guideKey = "multipartcall_guide_key";
    /**
     * Request codes tell returning screens apart in onActivityResult; nothing is done with a
     * result for requestResponse.
     */
    private final int requestModify = 1;
    private final int requestResponse = 2;
    private final int requestReceiveLog = 3;

    private ListView listView;
    /**
     * The adapter is built over this group's contact list in initData.
     */
    ContactGroup meetingData = null;
    private MultipartCallMainAdapter listAdapter = null;
    private MultipartCallMainTask loadTask = null;
    private EditMeetingTask actionTask = null;
    private InputDialog confirmDialog = null;
    /**
     * Set by a long press, read by onConfirm, and cleared by onComplete.
     */
    private ContactDetail selectedMeeting = null;
    Button newButton;

    private TopBarView topBar;

    private TextView defaultText;
    private TextView countText;

    // the view leave after user has enter at least one meeting data
    private View emptyView;

    OverlapCircleView overlapView;

    /**
     * An empty bundle opens the screen for a new meeting, and a bundle holding a meeting opens it
     * for editing.
     */
    void openModifyScreen(Bundle data) {

        Intent intent = new Intent(this, MultipartCallModifyActivity.class);
        intent.putExtra("key_multipartcall_data", data);

        this.startActivityForResult(intent, requestModify);

    }

    ResultInfo privilege = null;

    /**
     * Stores the value even when it is null. The update point shows only when the code is 1; null
     * or any other code hides it.
     */
    private void setPrivilege(ResultInfo privilege) {

        this.privilege = privilege;

        if (privilege != null) {
            if (privilege.getCode() == 1) {
                topBar.showUpdatePoint(true);
            } else {
                topBar.showUpdatePoint(false);
            }
        } else {
            topBar.showUpdatePoint(false);
        }
        
    }

    /**
     * Each call replaces actionTask, so onDestroy cancels only the latest task. initData passes
     * null.
     */
    private void executeMeetingAction(ContactDetail data) {
        actionTask = new EditMeetingTask(this, this);

        if (ContactsUtils.isHoneycombOrLater()) {
            actionTask.executeOnExecutor(ThreadPools.executor, data);
        } else {
            actionTask.execute(data);
        }
    }

    /**
     * true shows the formatted total from meetingData. false shows the default text and makes the
     * count INVISIBLE, so it keeps its space in the header.
     */
    void updateCountView(boolean updateCount) {
        if (updateCount) {
            defaultText.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.meeting_main_total_length, meetingData.getTotal()));
        } else {
            defaultText.setVisibility(View.VISIBLE);
            countText.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        
        
        // The header is inflated without a parent and added as non-selectable. It occupies list
        // position 0, which is why the item handlers subtract 1.
        View headView = View.inflate(this, R.layout.meeting_main_header_layout, null);
        countText = (TextView) headView.findViewById(R.id.header_count_text);
        defaultText = (TextView) headView.findViewById(R.id.header_default_text);
        emptyView = headView.findViewById(R.id.mlistview_empty_layout);
        listView = (ListView) findViewById(R.id.mmeeting_main_listview);
        
        overlapView = (OverlapCircleView) headView.findViewById(R.id.over_lap_circle_view);
        overlapView.setOnClickListener(this);

        listView.addHeaderView(headView, null, false);
        

        newButton = (Button) findViewById(R.id.mmeeting_main_new);
        newButton.setOnClickListener(this);
        newButton.setEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Built once and reused for every long press.
        confirmDialog = new InputDialog(this, getString(R.string.meeting_delete_confirm),
                getString(R.string.meeting_delete_message), false);
        confirmDialog.setListener(this);
    }

    void openReceiveLog(Bundle data) {
        Intent intent = new Intent(this, MultipartCallReceiveLogActivity.class);
        intent.putExtra("key_multipartcall_data", data);

        this.startActivityForResult(intent, requestReceiveLog);
    }

    private void openResponses(Bundle data) {
        Intent intent = new Intent(this, MultipartCallResponseActivity.class);
        intent.putExtra("key_multipartcall_data", data);

        this.startActivityForResult(intent, requestResponse);
    }

    private void initData() {
        
        // The header starts with the default text, and the adapter is bound to an empty group
        // before the tasks start.
        updateCountView(false);
        
        meetingData = new ContactGroup();
        listAdapter = new MultipartCallMainAdapter(this, this, meetingData.getContacts());
        listView.setAdapter(listAdapter);

        loadMeetings();
        executeMeetingAction(null);

        ResultInfo privilege = (ResultInfo) getIntent().getSerializableExtra(
                "key_multipartcall_privilege");

        setPrivilege(privilege);
    }

    /**
     * Passes the token and the fixed argument "1008". Also rerun when the overlap circle view is
     * tapped.
     */
    private void loadMeetings() {
        loadTask = new MultipartCallMainTask(this, this);

        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.executor,
                    ContactsUtils.getToken(this), "1008");
        } else {
            loadTask.execute(ContactsUtils.getToken(this), "1008");
        }
    }

    /**
     * A null or empty list shows the empty layout and clears the adapter's items; otherwise the
     * items are set. The adapter is notified in both cases.
     */
    final void refreshList() {
        if ((meetingData.getContacts() == null) || (meetingData.getContacts().isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            listAdapter.setItems(null);
        } else {
            emptyView.setVisibility(View.GONE);
            listAdapter.setItems(meetingData.getContacts());
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a full-screen popup over the decor view, which is dismissed by tapping its container.
     * The message is HTML with the number 60 formatted in and colored text.
     */
    private void showReceiveGuide() {
        DebugLog.debug(TAG, "show receive guide");

        View view = View.inflate(this, R.layout.meeting_main_guide_layout, null);

        PopupWindow window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animation_fade_style);

        view.findViewById(R.id.mmeeting_guide_container).setOnClickListener(
                new DismissClickListener(this, window));

        TextView tipText = (TextView) view.findViewById(R.id.mmeeting_guide_message);
        tipText.setText(TextFormatUtil.fromHtmlWithColors(
                getString(R.string.meeting_confirm_response, 60), this,
                R.color.mmeeting_tip_red));

        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onComplete() {
        selectedMeeting = null;
    }

    @Override
    protected void onTopBarReady(TopBarView topBar) {
        super.onTopBarReady(topBar);
        this.topBar = topBar;

        this.topBar.getTopTextView().setText(getString(R.string.multiptcall_main_title));

        this.topBar.getRightButton().setText(getString(R.string.meeting_privilege));
        this.topBar.getRightButton().setOnClickListener(new PrivilegeClickListener(this));
    }

    @Override
    public void onConfirm(String extra) {

        if (selectedMeeting != null) {
            meetingData.getContacts().remove(selectedMeeting);
            refreshList();

            MeetingDao dao = new MeetingDao(this);
            ProgressDialogTask<String, Boolean> deleteTask = new DeleteMeetingTask(this, this,
                    false, dao);

            if (ContactsUtils.isHoneycombOrLater()) {
                deleteTask.executeOnExecutor(ThreadPools.executor, selectedMeeting.getContactType()+"");
            } else {
                deleteTask.execute(selectedMeeting.getContactType()+"");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // update the meeting data if something created or modified
        if (resultCode == RESULT_OK) {
            if (requestCode == requestModify) {
                ContactDetail result = (ContactDetail) data
                        .getSerializableExtra("key_multipartcall_meeting");

                // The returned meeting is saved through EditMeetingTask, and the responses screen
                // is then opened with the same meeting.
                if (result != null) {
                    executeMeetingAction(result);

                    Bundle input = new Bundle();
                    input.putSerializable("key_multipartcall_meeting",
                            result);
                    openResponses(input);
                }
            } else if (requestCode == requestReceiveLog) {
                int duration = data.getIntExtra("key_multipartcall_receive_duration", 0);
                // A nonzero duration is added to the total: 30 plus 15 gives 45, and the count
                // view is switched on.
                if (duration != 0) {
                    if (meetingData != null) {
                        meetingData.setTotal(duration + meetingData.getTotal());
                        updateCountView(true);
                    }
                }

                ResultInfo privilege = (ResultInfo) data
                        .getSerializableExtra("key_multipartcall_privilege");
                // With no privilege returned the stored one is kept, and setPrivilege reapplies
                // whichever value is current.
                if (privilege == null) {
                    // DO Nothing
                } else
                    this.privilege = privilege;

                setPrivilege(this.privilege);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays empty for the new-meeting button, which opens the modify screen for a new meeting.
        Bundle input = new Bundle();
        switch (v.getId()) {
            case R.id.mmeeting_main_new:
                EventTracker.trackEvent(this, "MultipartCall_New", "key", "value");
                openModifyScreen(input);
                break;
            case R.id.over_lap_circle_view:
                loadMeetings();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multipartcall_main_layout);
        initViews();
        initData();
        EventTracker.trackEvent(this, "MultipartCall_Open", "key", "value");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both tasks and releases the overlap view when the screen goes away.
        if (loadTask != null)
            loadTask.cancel(true);
        if (actionTask != null)
            actionTask.cancel(true);
        
        overlapView.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.debug(TAG, "listview onItemClick");

        Bundle input = new Bundle();
        // Subtracts 1 for the header view at position 0.
        input.putSerializable("key_multipartcall_meeting",
                (Serializable) meetingData.getContacts().get(position-1));

        openModifyScreen(input);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.debug(TAG, "listview onItemLongClick");

        selectedMeeting =
                meetingData.getContacts().get(position-1);
        
        confirmDialog.show();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The guide waits for window focus because showing a popup needs the decor view attached
        // to a window. The flag defaults to true and is committed as false before showing, so the
        // guide appears only once per install.
        if (hasFocus) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean needGuide = preferences.getBoolean(guideKey, true);

            if (needGuide) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(guideKey, false);
                editor.commit();
                showReceiveGuide();
            }
        }
    }
}
