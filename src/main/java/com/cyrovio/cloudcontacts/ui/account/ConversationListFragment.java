/*
 * Shows the SMS conversation list with a push-message header row, and switches it between normal,
 * search and multi-select modes. Setup runs from onActivityCreated: bindViews looks up the views,
 * then setupListeners builds the adapter, adds the header, creates the ConversationHandler,
 * registers two broadcast receivers and starts the first load. LoadConversationsTask queries in
 * the background and hands its result to the handler, which fills the adapter. Listener, receiver
 * and task classes in this package read and write the package-private fields directly, so those
 * fields are shared state. Search cannot start in select mode, and long-press selection is refused
 * while the adapter is in search mode.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Conversation;
import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SelectableContactAdapter;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.ui.MessageListActivity;
import com.cyrovio.cloudcontacts.ui.NewMessageActivity;
import com.cyrovio.cloudcontacts.ui.SMSPushActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DateUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.List;
import java.util.Map;

public class ConversationListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View rootView;

    private View selectActionBar;

    private TextView cancelSelectButton;

    private TextView selectCountText;

    private TextView selectAllButton;

    /**
     * Format string from R.string.select_countformat, filled with the selected count by
     * String.format; it stays null until setupListeners runs.
     */
    private String countFormat;

    private View notificationBanner;

    private TextView settingsButton;

    private ImageView closeBannerButton;

    private View searchButton;

    private View searchBar;

    EditText searchInput;

    private ImageView clearSearchButton;

    private TextView closeSearchButton;

    private ListView listView;

    ImageView newMessageButton;

    private View emptyLayout;

    private TextView emptyText;

    private View deleteButton;

    /**
     * Shown by LoadConversationsTask only while firstLoad is true, and hidden whenever a load
     * finishes.
     */
    View loadingView;

    /**
     * Loaded once in bindViews; ConversationScrollListener plays the hide animation when scrolling
     * starts and the show animation when it stops.
     */
    Animation hideAnimation;

    Animation showAnimation;

    /**
     * Created in setupListeners and holding the rows, the search and selectable flags, and the
     * selection map that delete and select-all read.
     */
    SelectableContactAdapter adapter;

    /**
     * A ConversationHandler; loaded lists and delayed UI requests go through it so they are
     * applied in its Looper's thread.
     */
    Handler handler;

    private BroadcastReceiver conversationRefreshReceiver;

    private BroadcastReceiver pushReceiver;

    /**
     * The last load started; startLoad checks its status so a second load is not started while
     * this one is RUNNING.
     */
    private AsyncTask loadTask;

    private AbsListView.OnScrollListener scrollListener;

    /**
     * The last list delivered through message 30001; null until the first delivery.
     */
    List<Conversation> conversations;

    /**
     * Stays true until a load returns a non-null list, and while true each load shows loadingView.
     */
    boolean firstLoad = true;

    boolean selectMode;

    boolean searching;

    /**
     * The current push record; when non-null it keeps the header shown on leaving select mode and
     * suppresses the empty placeholder, and message 30004 clears it.
     */
    PushRecord pushMessage;

    /**
     * The list header inflated by addPushHeader; its tag is the ConversationItemHolder that every
     * header method casts, so none of them may run before addPushHeader.
     */
    private View pushHeaderView;

    /**
     * Fills the header row from a push record and makes it visible. Type 0 shows the status icon,
     * while any other type makes it INVISIBLE so its space is kept. getReadTime() is shown in
     * full-width parentheses when it is above zero, so 3 becomes （3）, and a value of zero or less
     * hides the count.
     */
    final void bindPushHeader(PushRecord pushRecord, int pushCount) {
        ConversationItemHolder holder = (ConversationItemHolder) pushHeaderView.getTag();
        holder.nameText.setText(getString(R.string.sms_push));
        holder.bodyText.setText(pushRecord.getBody());
        holder.dateText.setText(DateUtils.formatSmartTime(getActivity(), pushRecord.getTime()));

        if (pushRecord.getType() == 0) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        if (pushRecord.getReadTime() > 0) {
            holder.countText.setText("（" + String.valueOf(pushRecord.getReadTime()) + "）");
            holder.countText.setVisibility(View.VISIBLE);
        } else {
            holder.countText.setVisibility(View.GONE);
        }

        showPushHeader();
    }

    /**
     * Passes the adapter's selection map to DeleteContactsTask2 and runs it on the default
     * AsyncTask executor.
     */
    private void deleteConversations(Map<Long, Conversation> selectedConversations) {
        new DeleteContactsTask2(this, activity, true).execute(selectedConversations);

    }

    /**
     * Reads every child from rootView, so it must run after onCreateView has inflated it; the
     * search bar starts hidden here.
     */
    private void bindViews() {
        this.emptyLayout = rootView.findViewById(R.id.empty);
        this.cancelSelectButton = (TextView) rootView.findViewById(R.id.cancel_select_button);
        this.selectCountText = (TextView) rootView.findViewById(R.id.select_count_text);
        this.selectAllButton = (TextView) rootView.findViewById(R.id.select_all_button);
        this.notificationBanner = rootView.findViewById(R.id.notification_banner);
        this.settingsButton = (TextView) rootView.findViewById(R.id.settings_button);
        this.closeBannerButton = (ImageView) rootView.findViewById(R.id.close_banner_button);
        this.searchButton = rootView.findViewById(R.id.search_button);
        this.searchBar = rootView.findViewById(R.id.search_bar);
        this.searchInput = (EditText) rootView.findViewById(R.id.search_input);
        this.clearSearchButton = (ImageView) rootView.findViewById(R.id.clear_search_button);
        this.closeSearchButton = (TextView) rootView.findViewById(R.id.close_search_button);
        this.listView = (ListView) rootView.findViewById(android.R.id.list);
        this.newMessageButton = (ImageView) rootView.findViewById(R.id.new_message_button);
        this.selectActionBar = rootView.findViewById(R.id.select_actionbar);
        this.emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        this.deleteButton = rootView.findViewById(R.id.delete_button);
        this.loadingView = rootView.findViewById(R.id.loading);

        this.searchBar.setVisibility(View.GONE);
        this.showAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.home_new_message_button_show_anim);
        this.hideAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.home_new_message_button_hide_anim);
    }

    /**
     * The order of these steps matters. The adapter must exist before addPushHeader and
     * setAdapter, and the header is added before setAdapter because older ListView versions accept
     * headers only before an adapter is set. The handler is created before startLoad because the
     * loader posts its result to it.
     */
    private void setupListeners() {
        this.settingsButton.setOnClickListener(this);
        this.closeBannerButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.clearSearchButton.setOnClickListener(this);
        this.closeSearchButton.setOnClickListener(this);
        this.newMessageButton.setOnClickListener(this);
        this.cancelSelectButton.setOnClickListener(this);
        this.selectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        adapter = new SelectableContactAdapter(activity, this);
        addPushHeader();
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        this.countFormat = getString(R.string.select_countformat);
        this.handler = new ConversationHandler(this);
        updateNotificationBanner();
        setupLongClick();
        setupSearch();
        setupScrollListener();
        registerRefreshReceiver();
        registerPushReceiver();
        startLoad();
        refreshPushMessages();
    }

    /**
     * MmsRefreshReceiver handles both refresh actions; it is registered on the activity and
     * removed again in onDestroy.
     */
    private void registerRefreshReceiver() {
        this.conversationRefreshReceiver = createRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MMS_REFRESH_CONVERSATION_ACTION");
        filter.addAction("MMS_REFRESH_NO_PUSH_ACTION");
        activity.registerReceiver(this.conversationRefreshReceiver, filter);
    }

    /**
     * Hides only the inner pushLayout, so the header row itself stays in the list and keeps its
     * position.
     */
    final void hidePushHeader() {
        ConversationItemHolder holder = (ConversationItemHolder) pushHeaderView.getTag();
        holder.pushLayout.setVisibility(View.GONE);
    }

    private void showPushHeader() {
        ConversationItemHolder holder = (ConversationItemHolder) pushHeaderView.getTag();
        holder.pushLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On KitKat and later, the banner shows only while this app is not the default SMS app, and on
     * earlier versions it is always hidden. It is re-run in onResume so that a change made after
     * the settings button sends the user away is picked up on return.
     */
    @SuppressLint("NewApi")
    private void updateNotificationBanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SmsMmsUtils.isDefaultSmsApp(activity)) {
                this.notificationBanner.setVisibility(View.GONE);
            } else {
                this.notificationBanner.setVisibility(View.VISIBLE);
            }
        } else {
            this.notificationBanner.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    final void startLoad() {
        if (loadTask == null || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
            loadTask = createLoadTask();

            if (ContactsUtils.isHoneycombOrLater()) {
                loadTask.executeOnExecutor(ThreadPools.EXECUTOR);
            } else {
                loadTask.execute();
            }
        }
    }

    private AsyncTask<Object, Object, List<Conversation>> createLoadTask() {
        return new LoadConversationsTask(this);
    }

    private void setupSearch() {
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    private void setupScrollListener() {
        this.scrollListener = new ConversationScrollListener(this);
        this.listView.setOnScrollListener(this.scrollListener);
    }

    private void setupLongClick() {
        listView.setOnItemLongClickListener(new ConversationLongClickListener(this));

    }

    /**
     * Undoes what the search button set up: it hides the keyboard, reports true to the host
     * through StatusListener, restores the search button, and clears the query and the adapter's
     * search mode. The compose button is shown 800 ms later by message 30003, which checks
     * searching again, so a search reopened within that delay keeps the button hidden.
     */
    private void resetSearch() {
        ContactsUtils.hideSoftInput(this.activity, this.searchInput);
        this.searching = false;
        StatusListener listener = (StatusListener) activity;
        listener.onItemChecked(tabSequence, true);
        listener.onSelectionChanged(true);
        this.searchButton.setVisibility(View.VISIBLE);
        this.searchBar.setVisibility(View.GONE);
        this.adapter.setSearchMode(false);
        this.searchInput.setText("");
        this.adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(30003, 800);
    }

    /**
     * When every row is selected, the button shows the save_generate text, and onClick then
     * deselects all; otherwise it shows the select-all text. For example, 3 of 5 selected keeps
     * the select-all text and fills countFormat with 3.
     */
    private void updateSelectCount() {
        int count = adapter.getSelectedMap().size();
        if (adapter.getSelectedMap().size() != adapter.getCount()) {
            selectAllButton.setText(R.string.select_all_button_text);
        } else {
            selectAllButton.setText(R.string.save_generate_button_text);
        }
        selectCountText.setText(String.format(countFormat, count));
    }

    private BroadcastReceiver createRefreshReceiver() {
        return new MmsRefreshReceiver(this);
    }

    /**
     * Delegates to the SmsPushManager singleton for this activity, as does getPushCount.
     */
    final PushRecord getPushMessage() {
        return SmsPushManager.getInstance(activity).getLatest();
    }

    final int getPushCount() {
        return SmsPushManager.getInstance(activity).getPendingCount();
    }

    /**
     * Runs SimInfoLoadTask with an empty argument array on the default AsyncTask executor.
     */
    final void refreshPushMessages() {
        new SimInfoLoadTask(this).execute(new Void[0]);
    }

    /**
     * MmsPushReceiver handles the push-refresh action; it is registered on the activity and
     * unregistered in onDestroy.
     */
    private void registerPushReceiver() {
        this.pushReceiver = new MmsPushReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MMS_REFRESH_PUSH_MESSAGE_ACTION");
        activity.registerReceiver(this.pushReceiver, filter);
    }

    /**
     * Inflates a conversation_item row with no parent and uses it as a fixed list header. Controls
     * used only by real conversations (status icon, star, count, checkbox, arrow and date arrow)
     * are hidden. The header starts hidden and bindPushHeader reveals it. It must run after
     * bindViews, because it uses listView, and before the adapter is set.
     */
    public void addPushHeader() {

        pushHeaderView = getActivity().getLayoutInflater().inflate(R.layout.conversation_item, null);
        ConversationItemHolder holder = new ConversationItemHolder(this);
        holder.pushLayout = pushHeaderView.findViewById(R.id.ll_push);

        holder.statusIcon = (ImageView) pushHeaderView.findViewById(R.id.iv_icon);
        holder.nameText = (TextView) pushHeaderView.findViewById(R.id.tv_name);
        holder.dateText = (TextView) pushHeaderView.findViewById(R.id.tv_date);
        holder.bodyText = (TextView) pushHeaderView.findViewById(R.id.tv_body);
        holder.countText = (TextView) pushHeaderView.findViewById(R.id.tv_push_count);
        holder.starIcon = (ImageView) pushHeaderView.findViewById(R.id.iv_star);
        holder.arrowIcon = (ImageView) pushHeaderView.findViewById(R.id.iv_arrow);
        holder.dateArrowText = (TextView) pushHeaderView.findViewById(R.id.tv_date_arrow);
        holder.checkBox = (CheckBox) pushHeaderView.findViewById(R.id.checkbox);

        holder.statusIcon.setVisibility(View.INVISIBLE);
        holder.starIcon.setVisibility(View.GONE);
        holder.countText.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.arrowIcon.setVisibility(View.GONE);
        holder.dateArrowText.setVisibility(View.GONE);

        holder.nameText.setText(getString(R.string.sms_push));
        pushHeaderView.setTag(holder);
        // marks the header row so click handlers can tell it apart from conversations
        pushHeaderView.setTag(R.id.ll_push, true);

        hidePushHeader();
        listView.addHeaderView(pushHeaderView);


    }

    /**
     * Shares emptyLayout and emptyText with setLoadingVisibility; only the text set on VISIBLE
     * differs, so the call made last decides what the layout says.
     */
    public void setEmptyVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            emptyText.setText(R.string.no_conversations);
        }
        emptyLayout.setVisibility(visibility);
    }

    /**
     * Switches the adapter's checkboxes, the select action bar, the delete button and the compose
     * button together, and reports the opposite of selectMode to the host through StatusListener.
     * Entering resets the count text to 0 and hides the push header. Leaving shows the push header
     * again only if a push record exists.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {

            adapter.setSelectable(true);
            adapter.notifyDataSetChanged();
            newMessageButton.setVisibility(View.GONE);
            selectActionBar.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            StatusListener listener = (StatusListener) activity;
            listener.onItemChecked(tabSequence, false);
            listener.onSelectionChanged(false);
            selectCountText.setText(String.format(countFormat, 0));
            if (pushMessage != null) {
                hidePushHeader();
            }
        } else {

            adapter.setSelectable(false);
            adapter.notifyDataSetChanged();
            this.newMessageButton.setVisibility(View.VISIBLE);
            selectActionBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            StatusListener listener = (StatusListener) activity;
            listener.onItemChecked(tabSequence, true);
            listener.onSelectionChanged(true);
            if (pushMessage != null) {
                showPushHeader();
            }
        }
    }

    public void setLoadingVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            emptyText.setText(R.string.loading);
        }
        emptyLayout.setVisibility(visibility);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void exitSelectMode() {
        setSelectMode(false);
    }

    public boolean isSearching() {
        return searching;
    }

    public void exitSearch() {
        resetSearch();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setupListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_button) {
            // Search is refused in select mode; entering search reports false to the host, the
            // opposite of what resetSearch reports.
            if (!selectMode) {
                this.searching = true;
                StatusListener listener = (StatusListener) activity;
                listener.onItemChecked(tabSequence, false);
                listener.onSelectionChanged(false);
                searchButton.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                adapter.setSearchMode(true);
                newMessageButton.setVisibility(View.GONE);
                searchInput.requestFocus();
                ContactsUtils.showSoftInput(activity, searchInput);
            }
        } else if (id == R.id.clear_search_button) {
            searchInput.setText("");
        } else if (id == R.id.close_search_button) {
            exitSearch();
        } else if (id == R.id.new_message_button) {
            startActivityForResult(new Intent(activity, NewMessageActivity.class), 0);
        } else if (id == R.id.settings_button) {
            SmsMmsUtils.requestDefaultSmsApp(activity);
        } else if (id == R.id.close_banner_button) {
            notificationBanner.setVisibility(View.GONE);
        } else if (id == R.id.delete_button) {
            // track delete
            EventTracker.trackEvent(activity, "Message_Delete", "key", "value");
            this.deleteConversations(this.adapter.getSelectedMap());
        } else if (id == R.id.cancel_select_button) {
            this.setSelectMode(false);
        } else if (id == R.id.select_all_button) {
            // Toggles between selecting all rows and none, depending on whether every row is
            // already selected, which matches the label that updateSelectCount sets.
            if (adapter.getSelectedMap().size() == adapter.getCount()) {
                adapter.selectAll(false);
            } else {
                adapter.selectAll(true);
            }
            adapter.notifyDataSetChanged();
            updateSelectCount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not applied; bindViews
        // later reads its views from this rootView.
        rootView = inflater.inflate(R.layout.conversation_list_fragment, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both receivers are registered on the activity and must be removed here. The null checks
        // cover a fragment destroyed before setupListeners ran, and any exception from
        // unregistering is printed instead of rethrown.
        super.onDestroy();
        try {
            if (conversationRefreshReceiver != null) {
                activity.unregisterReceiver(this.conversationRefreshReceiver);
            }
            if (pushReceiver != null) {
                activity.unregisterReceiver(this.pushReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row is recognised by the ll_push tag set in addPushHeader, not by its
        // position.
        Object liItem = view.getTag(R.id.ll_push);
        if (liItem != null && (Boolean) liItem) {
            Intent i = new Intent();
            i.setClass(getActivity(), SMSPushActivity.class);
            startActivity(i);
        } else {
            // In normal mode, an item that is not a Conversation is cast to SmsMessage2, and its
            // raw contact id is passed along with the thread id.
            Object item = parent.getAdapter().getItem(position);
            if (!selectMode) {
                if (item instanceof Conversation) {
                    Conversation conversation = (Conversation) item;
                    Intent intent = new Intent(activity, MessageListActivity.class);
                    intent.putExtra("KEY_THREAD_ID", conversation.getThreadId());
                    intent.putExtra("KEY_MESSAGE_CONTACT_NAME", conversation.getContactName());
                    intent.putExtra("KEY_MESSAGE_ADDRESSNAME", conversation.getAddressName());
                    startActivity(intent);
                } else {
                    SmsMessage2 message = (SmsMessage2) item;
                    Intent intent = new Intent(activity, MessageListActivity.class);
                    intent.putExtra("KEY_THREAD_ID", message.getThreadId());
                    intent.putExtra("key_raw_contact_id", message.getRawContactId());
                    intent.putExtra("KEY_MESSAGE_CONTACT_NAME", message.getSender());
                    intent.putExtra("KEY_MESSAGE_ADDRESSNAME", message.getAddress());
                    startActivity(intent);
                }
                // resetSearch runs even when no search was open, so every tap re-reports true to
                // the host and schedules message 30003.
                exitSearch();
            } else {
                // In select mode a tap flips the conversation's selection in the adapter, then
                // refreshes the rows and the count.
                Conversation conversation = (Conversation) item;
                boolean isSelected = adapter.isContactSelected(conversation);
                if (isSelected) {
                    adapter.setContactSelected(conversation, false);
                } else {
                    adapter.setContactSelected(conversation, true);
                }
                adapter.notifyDataSetChanged();
                updateSelectCount();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels notification id 1010 on every resume, then re-checks the default SMS app status
        // for the banner.
        NotificationManager notifyMgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(1010);
        updateNotificationBanner();
    }

}
