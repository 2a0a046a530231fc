/*
 * Shows contacts as a grouped, indexed list with a header row of shortcuts, a search mode that
 * filters the adapter, and an edit mode for selecting and deleting contacts. onCreateView builds
 * the views, then initData starts a background HandlerThread and the first contact load. Load
 * results come back as messages to ContactListHandler, which replaces allContacts and feeds both
 * the adapter and the side index. When a login token exists, refreshData posts refresh runnables
 * onto workHandler and starts the cloud-card load. Search mode and edit mode each remove the list
 * header and hide the add button, and restore both on exit.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ContactAdapter;
import com.cyrovio.cloudcontacts.adapter.ResultListener;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.ui.CloudCardListActivity;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.meeting.ResultInfo;
import com.cyrovio.cloudcontacts.receiver.ContactUpdateReceiver;
import com.cyrovio.cloudcontacts.task.AccountSaveTask;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;
import com.cyrovio.cloudcontacts.ui.ContactEditActivity;
import com.cyrovio.cloudcontacts.ui.FlockListActivity;
import com.cyrovio.cloudcontacts.ui.GroupsActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookListActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 联系人列表
 */
public class ContactListFragment extends BaseFragment implements TextWatcher,
                                                         OnClickListener,
                                                         OnItemClickListener,
                                                         OnItemLongClickListener,
                                                         ResultListener {

    /**
     * Log tag; ContactListHandler also logs under it.
     */
    static final String TAG = ContactListFragment.class.getSimpleName();

    private LinearLayout                editBarLeft;

    private LinearLayout                editBarRight;

    /**
     * Registered in onCreateView for the contact-update action with handler and message code 1000,
     * and unregistered in onDestroy.
     */
    private ContactUpdateReceiver       contactUpdateReceiver;

    /**
     * Current contacts; ContactListHandler replaces the whole reference on message 1001, so code
     * still holding an earlier reference keeps seeing the old list.
     */
    List<Contact>                       allContacts = new ArrayList<Contact>();

    ContactAdapter                      contactAdapter;

    /**
     * One LoginBroadcastReceiver for both login completion and flock message-count updates, set up
     * in registerReceivers.
     */
    private BroadcastReceiver           loginReceiver;

    /**
     * Bound to the looper of workThread, so runnables posted here run off the main thread.
     */
    Handler                             workHandler;

    /**
     * Set from the shared book list result in onActivityResult and read by message 1004 to show or
     * hide shareBookDot.
     */
    boolean                             sharedBookUpdated;

    Animation                           slideInAnim;

    Animation                           slideOutAnim;

    private IndexView                   indexView;

    /**
     * One label per list row, built by refreshIndexData and handed to indexView.
     */
    private List<String>                indexLabels;

    /**
     * Decoded from the Base64 SAVE_ACCOUNTS preference in initData; it is appended to the
     * per-account preference keys for the token and the cloud-card update flag.
     */
    String                              accountName;

    String                              accountToken;

    /**
     * Persisted under KEY_CLOUD_CARD_UPDATE plus accountName; opening the cloud-card screen clears
     * it.
     */
    boolean                             hasCloudCardUpdate;

    ToastDialog                         contactCache;

    LinearLayout                        emptyLayout;

    /**
     * Kept so onDestroy can cancel a load in progress; each loadContacts call replaces it.
     */
    private ProgressDialogTask<Object, List<Contact>> contactsLoader;

    private ProgressDialogTask<Object, Boolean>       deleteContactsTask;

    View                                emptyView;

    View                                cloudCardDot;

    SettingManager                      prefs;

    /**
     * The applied, exchanged, updated and modified card lists are passed as Intent extras to
     * CloudCardListActivity, together with isFinishLoad.
     */
    @SuppressWarnings("rawtypes")
    ArrayList<CloudCardItem>            appliedList;

    @SuppressWarnings("rawtypes")
    ArrayList<CloudCardItem>            exchangedList;

    @SuppressWarnings("rawtypes")
    ArrayList<CloudCardItem>            updatedList;

    @SuppressWarnings("rawtypes")
    ArrayList<CloudCardItem>            modifiedList;

    /**
     * Handed to FilterCardsRunnable on workHandler when message 1010 arrives.
     */
    @SuppressWarnings("rawtypes")
    ArrayList<CloudCardItem>            pendingList;

    ContactManager                      contactManager;

    LoadCloudCardsTask                  cloudCardTask;

    boolean                             isFinishLoad;

    private View                        rootView;

    private ListView                    listView;

    private View                        headerView;

    TextView                            countText;

    private LinearLayout                searchBar;

    EditText                            searchInput;

    private TextView                    cancelSearchView;

    private LinearLayout                searchBox;

    Button                              addButton;

    View                                loadingView;

    View                                shareBookDot;

    View                                flockDot;

    /**
     * These two flags change only through setEditMode and setSearchMode, which keep the header,
     * add button and bars in step with them.
     */
    boolean                             editMode;

    boolean                             searchMode;

    /**
     * True after select-all; any single tap in edit mode resets it, and leaving edit mode clears
     * it.
     */
    boolean                             allSelected;

    /**
     * Mirror of the adapter's selection, rebuilt from contactAdapter.getSelectedContacts() after
     * each tap; its size fills selectedCountText.
     */
    List<Contact>                       selectedContacts;

    private TextView                    cancelEditView;

    private TextView                    selectedCountText;

    private TextView                    selectAllView;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same half-hour delay ContactListHandler uses to re-post
     * contactRefreshTask.
     */
    private final int                   REFRESH_INTERVAL = 30 * 60 * 1000;

    boolean                             firstLoad = true;

    @SuppressWarnings("rawtypes")
    CloudCardDBUtil                     cloudCardManager = null;

    /**
     * Started in initData; workHandler runs on its looper.
     */
    private HandlerThread               workThread       = null;

    /**
     * Last cloud status from message 1008; code 1 shows the cloud-card dot.
     */
    ResultInfo                          cloudStatus      = null;

    /**
     * Receives results from tasks, receivers and runnables; ContactListHandler reads and writes
     * this fragment's package-private fields directly.
     */
    Handler                             handler          = new ContactListHandler(
                                                                 this);

    /**
     * Posted on workHandler by postRefresh, and posted again 30 minutes later on message 1005
     * while a token exists.
     */
    Runnable                            contactRefreshTask  = new FetchCloudDataRetryRunnable(
                                                            this);

    /**
     * Posted on workHandler by scheduleContactUpdate when a token exists; onDestroy removes it.
     */
    private Runnable                    unreadRefreshTask = new AccountDiffRunnable(
                                                                 this);

    /**
     * Gives each card a sort name and sorts the list in place, with '#' names moved last. The name
     * is formatted, hyphens are removed, it is lowercased with the default locale, then
     * capitalized by CommonUtils. A result that is empty or does not start with a letter becomes
     * "#". Example: a name formatting to "-anna-" becomes "anna" before capitalizing, while one
     * formatting to "123" becomes "#".
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    void sortByInitial(List<CloudCardItem> cloudCardsList) {

        for (CloudCardItem cloudCardItem : cloudCardsList) {
            String name = cloudCardItem.getName();
            String sortName = ContactNameFormatter.format(name, false).replaceAll("-", "").toLowerCase(
                    Locale.getDefault());
            // 非英文名排序
            sortName = CommonUtils.capitalizeWords(sortName);
            if (TextUtils.isEmpty(sortName)) {
                sortName = "#";
            } else {
                // Only the first character chooses the bucket; CharUtil.isLetter decides what
                // counts as a letter.
                char first = sortName.substring(0, 1).toCharArray()[0];
                if (!CharUtil.isLetter(first)) {// 非字母
                    sortName = "#";
                }
            }
            cloudCardItem.setSortName(sortName);
        }
        // The order comes from CloudCardItem's own compareTo.
        Collections.sort(cloudCardsList);

        // #排在末尾
        for (int i = 0; i < cloudCardsList.size(); i++) {
            // Always reads index 0: while the head card's sort name starts with '#', the card
            // moves to the tail, and the first non-'#' head stops the loop. The size bound ends
            // the loop even when every card is '#'. Example: [#, #, A, B] becomes [A, B, #, #]
            // after two moves.
            CloudCardItem cloudCardItem = cloudCardsList.get(0);
            char first = cloudCardItem.getSortName().charAt(0);
            if (first == '#') {
                cloudCardsList.remove(0);
                cloudCardsList.add(cloudCardItem);
            } else {
                break;
            }
        }
    }

    /**
     * true shows the list and hides loadingView; false hides the list and shows loadingView.
     * onResultsAvailable passes its hasResults flag here, so a search with no matches shows
     * loadingView in place of the list.
     */
    final void setListVisible(boolean isEmpty) {
        if (!isEmpty) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setSearchMode(boolean on) {

        // The hosting activity must implement StatusListener or this cast throws
        // ClassCastException; it is told the opposite of the new mode, so entering search passes
        // false.
        StatusListener statusListener = (StatusListener) this.activity;
        statusListener.onItemChecked(tabSequence, !on);
        statusListener.onSelectionChanged(!on);
        searchMode = on;
        if (on) {
            addButton.setVisibility(View.GONE);
            // With the header removed, the list holds only contact rows while searching; on exit
            // the header is re-added as non-selectable.
            listView.removeHeaderView(headerView);
            searchBox.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested first because showSoftInput targets the focused view.
            searchInput.requestFocus();
            searchInput.setFocusable(true);
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            refreshIndexData();
        } else {
            // 退出搜索
            searchInput.setText("");
            if (searchInput.isFocused()) {
                searchInput.clearFocus();
            }

            InputMethodManager imm = (InputMethodManager) this.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            addButton.setVisibility(View.VISIBLE);
            // Delayed follow-ups: at 800 ms, message 1006 shows the add button again only if
            // search was not re-entered, and at 1000 ms, message 1007 rebuilds the side index.
            handler.sendEmptyMessageDelayed(1006, 800);
            handler.sendEmptyMessageDelayed(1007, 1000);
            listView.addHeaderView(headerView, null, false);
            searchBox.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            setListVisible(true);
        }
    }

    /**
     * Finds every view the fragment touches and wires the click listeners. It reads prefs, so it
     * must run after prefs is created and before initData, which uses searchInput, countText,
     * listView and indexView.
     */
    private void initViews() {
        //联系人列表
        listView = (ListView) rootView.findViewById(R.id.contacts_list);
        //联系搜索输入框
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        //监听搜索输入框
        searchInput.addTextChangedListener(this);
        //搜索输入框容器
        searchBox = (LinearLayout) rootView.findViewById(R.id.search_box_layout);
        searchBox.setOnClickListener(this);

        //顶部业务选择
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.top_function_view, null);
        // Non-selectable header; setEditMode and setSearchMode remove it and add it back.
        listView.addHeaderView(headerView, null, false);
        shareBookDot = headerView.findViewById(R.id.share_book_dot);
        flockDot = headerView.findViewById(R.id.flock_dot);
        cloudCardDot = headerView.findViewById(R.id.cloud_card_dot);
        emptyView = headerView.findViewById(R.id.empty_view);
        //共享通讯录
        View shareBookButton = headerView.findViewById(R.id.share_book_button);
        shareBookButton.setOnClickListener(this);

        // The cloud-card dot is visible by default until the cloud-card screen is opened, which
        // stores false under this key.
        if (prefs.getBooleanParam(ThreadPools.KEY_SHOW_CLOUD_CARD_DOT, true)) {
            cloudCardDot.setVisibility(View.VISIBLE);
        }

        cloudCardManager = new CloudCardDBUtil(activity);
        contactManager = ContactManager.getInstance();

        //和信群
        View flockButton = headerView.findViewById(R.id.flock_button);
        flockButton.setOnClickListener(this);

        //名片夹
        View cloudCardButton = headerView.findViewById(R.id.cloud_card_button);
        cloudCardButton.setOnClickListener(this);

        //自定义联系人组
        View customBookButton = headerView.findViewById(R.id.custom_book_button);
        customBookButton.setOnClickListener(this);

        //新增联系人
        addButton = (Button) rootView.findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
        //取消搜索框
        cancelSearchView = (TextView) rootView.findViewById(R.id.cancel_search);
        cancelSearchView.setOnClickListener(this);
        //取消编辑
        cancelEditView = (TextView) rootView.findViewById(R.id.cancel_edit);
        cancelEditView.setOnClickListener(this);
        //已经选中联系人个数
        selectedCountText = (TextView) rootView.findViewById(R.id.selected_count);
        //全选框
        selectAllView = (TextView) rootView.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        editBarLeft = (LinearLayout) rootView.findViewById(R.id.edit_bar_left);
        editBarRight = (LinearLayout) rootView.findViewById(R.id.edit_bar_right);
        //删除按钮
        editBarRight.setOnClickListener(this);
        //搜索框
        searchBar = (LinearLayout) rootView.findViewById(R.id.search_bar_layout);
        searchBar.setOnClickListener(this);
        //搜索匹配个数
        countText = (TextView) rootView.findViewById(R.id.count_text);
        //清楚搜索框中内容
        View clearButton = rootView.findViewById(R.id.search_clear_button);
        clearButton.setOnClickListener(this);

        indexView = (IndexView) rootView.findViewById(R.id.index_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        loadingView = rootView.findViewById(R.id.loading_view);
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    private void loadCloudCards() {

        // A new LoadCloudCardsTask on each call; the reference is kept so opening the cloud-card
        // screen can cancel it.
        cloudCardTask = new LoadCloudCardsTask(this);
        cloudCardTask.execute();
    }

    private void initData() {

        // SAVE_ACCOUNTS holds the account name Base64-encoded; when the decoded name is empty,
        // accountToken and hasCloudCardUpdate keep their defaults of null and false.
        final String encode = prefs.getStringParam("SAVE_ACCOUNTS", "");
        accountName = new String(Base64.decode(encode, Base64.DEFAULT));
        if (!TextUtils.isEmpty(accountName)) {
            accountToken = prefs.getStringParam(ThreadPools.KEY_ACCOUNT_TOKEN + accountName, "");
            hasCloudCardUpdate = prefs.getBooleanParam(ThreadPools.KEY_CLOUD_CARD_UPDATE + accountName,
                    false);
        }

        // The thread must be started before getLooper() is called; workHandler then runs posted
        // runnables on it.
        workThread = new HandlerThread("ContactHandlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        selectedContacts = new ArrayList<Contact>();

        slideInAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
        slideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
        final String hintInfo = getString(R.string.search_label);
        // search_label is a format string filled with the contact count; it starts at 0 and
        // ContactListHandler fills it again with allContacts.size() on each load.
        searchInput.setHint(String.format(hintInfo, 0));
        countText.setText(String.format(hintInfo, 0));
        //设置适配器
        contactAdapter = new ContactAdapter(activity);
        // Grouped mode, with this fragment as the ResultListener; filter results come back through
        // onResultsAvailable.
        contactAdapter.setGroupedMode(true);
        contactAdapter.setListener(this);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        indexView.setOnIndexScrollListener(new IndexScrollListener(this));
        //加载联系人
        loadContacts();
    }

    /**
     * Runs three token-gated steps in order: post unreadRefreshTask, post contactRefreshTask, then
     * start the cloud-card load. Each helper reads the token itself, so without a login none of
     * them does anything. With a token, AccountSaveTask also runs.
     */
    final void refreshData() {

        scheduleContactUpdate();
        postRefresh();
        startLoad();

        final String token = ContactsUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            new AccountSaveTask(activity, null).execute();
        }
    }

    /**
     * Each call builds a fresh LoadContactsTask stored in contactsLoader for onDestroy to cancel.
     * isHoneycombOrLater picks executeOnExecutor with ThreadPools.EXECUTOR, otherwise plain
     * execute().
     */
    final void loadContacts() {

        contactsLoader = null;
        contactsLoader = new LoadContactsTask(this, activity, false);
        if (ContactsUtils.isHoneycombOrLater()) {
            contactsLoader.executeOnExecutor(ThreadPools.EXECUTOR);
        } else {
            contactsLoader.execute();
        }
    }

    /**
     * Shown when a shortcut that needs a login is tapped without a token; RefreshCallback receives
     * the dialog result.
     */
    private void showLoginDialog() {

        final String tip = getString(R.string.savings_or_share_tip);
        final String alias = getString(R.string.account_alias) + " ";
        InputDialog dialog = new InputDialog(activity, tip, alias, false);
        dialog.setDialogListener(new RefreshCallback(this));
        dialog.show();
    }

    final void syncContacts() {

        EAccountLoginTask loginTask = new EAccountLoginTask(this);
        loginTask.execute();
    }

    /**
     * The selection list is cleared first, so turning select-all off leaves it empty and turning
     * it on copies all of allContacts. Example: with 120 contacts, turning it on fills
     * selected_count_tip with 120.
     */
    private void toggleSelectAll() {

        selectedContacts.clear();
        if (allSelected) {
            contactAdapter.setAllSelected(false);
            selectAllView.setText(R.string.all_select);
            allSelected = false;
        } else {
            contactAdapter.setAllSelected(true);
            selectAllView.setText(R.string.cancel_all_select);
            allSelected = true;
            selectedContacts.addAll(allContacts);
        }
        selectedCountText.setText(String.format(
                getString(R.string.selected_count_tip), selectedContacts.size()));
    }

    /**
     * ReloadCallback receives the confirmation result.
     */
    private void showDeleteDialog() {

        InputDialog dialog = new InputDialog(activity,
                getString(R.string.delete_button), getString(R.string.del_tip),
                false);
        dialog.setDialogListener(new ReloadCallback(this));
        dialog.show();
    }

    /**
     * Runs DeleteContactsTask with a progress message and keeps the reference so onDestroy can
     * cancel it; the executor choice follows the same rule as loadContacts.
     */
    final void deleteSelectedContacts() {

        deleteContactsTask = null;
        // Reached from the delete confirmation dialog callback.
        deleteContactsTask = new DeleteContactsTask(this, activity, true,
                getString(R.string.progress_dialog_delete_message));
        if (ContactsUtils.isHoneycombOrLater()) {
            deleteContactsTask.executeOnExecutor(ThreadPools.EXECUTOR);
        } else {
            deleteContactsTask.execute();
        }
    }

    /**
     * Like postRefresh and startLoad, it does nothing when no token is stored.
     */
    private void scheduleContactUpdate() {

        final String token = ContactsUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            workHandler.post(unreadRefreshTask);
        }
    }

    private void postRefresh() {

        final String token = ContactsUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            workHandler.post(contactRefreshTask);
        }
    }

    private void startLoad() {

        final String token = ContactsUtils.getToken(activity);
        if (!TextUtils.isEmpty(token)) {
            loadCloudCards();
        }
    }

    final void loadSharedBooks() {

        FetchCloudDataTask shareBookTask = new FetchCloudDataTask(this, activity,
                false);
        shareBookTask.execute();
    }

    /**
     * Unregistered in onDestroy together with contactUpdateReceiver.
     */
    private void registerReceivers() {

        loginReceiver = new LoginBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS_FINISHED");
        intentFilter.addAction("com.cyrovio.cloudcontacts.action.update.flock.new.message.count");
        activity.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Returns exactly two lists: index 0 holds the contacts whose isSelected() is true, and index
     * 1 is allContacts itself, not a copy. ContactListHandler passes them in that order to
     * setContactGroups.
     */
    protected List<List<Contact>> getContactGroups() {

        List<Contact> temp = new ArrayList<Contact>();
        for (Contact contact : allContacts) {
            if (contact.isSelected()) {
                temp.add(contact);
            }
        }
        List<List<Contact>> groups = new ArrayList<List<Contact>>();
        groups.add(temp);
        groups.add(allContacts);
        return groups;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Spaces are stripped before filtering, so "li na" filters as "lina"; the query is handed
        // to the filter while this fragment's monitor is held.
        synchronized (this) {
            final String input = String.valueOf(editable).replaceAll(" ", "");
            contactAdapter.getFilter().filter(input);
        }
    }

    /**
     * Builds one label per row in the order the adapter receives them: first a select_label for
     * every selected contact, then, across the full list, select_label for selected contacts and
     * each other contact's own index. Example: A (selected), B, C give [select, select, B's index,
     * C's index].
     */
    public void refreshIndexData() {

        indexLabels = new ArrayList<String>();
        for (Contact contact : allContacts) {
            if (contact.isSelected()) {
                indexLabels.add(activity.getString(R.string.select_label));
            }
        }

        for (Contact contact : allContacts) {
            if (contact.isSelected()) {
                indexLabels.add(activity.getString(R.string.select_label));
            } else {
                indexLabels.add(contact.getIndex());
            }
        }

        indexView.initData(listView, indexLabels);
    }

    /**
     * Tells the activity the inverse flag, as setSearchMode does, toggles the adapter check boxes,
     * and swaps the header, search bar and add button for the edit bars. Leaving edit mode clears
     * the selection in both the adapter and selectedContacts, so the count text then shows 0.
     */
    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
        StatusListener statusListener = (StatusListener) this.activity;
        statusListener.onItemChecked(tabSequence, !editMode);
        statusListener.onSelectionChanged(!editMode);
        contactAdapter.setShowCheckBox(editMode);
        if (editMode) {
            addButton.setVisibility(View.GONE);
            listView.removeHeaderView(headerView);
            searchBar.setVisibility(View.GONE);
            editBarLeft.setVisibility(View.VISIBLE);
            editBarRight.setVisibility(View.VISIBLE);
        } else {
            allSelected = false;
            selectedContacts.clear();
            addButton.setVisibility(View.VISIBLE);
            listView.addHeaderView(headerView, null, false);
            searchBar.setVisibility(View.VISIBLE);
            editBarLeft.setVisibility(View.GONE);
            editBarRight.setVisibility(View.GONE);
            contactAdapter.setAllSelected(false);
            selectAllView.setText(R.string.all_select);
            allSelected = false;
        }
        selectedCountText.setText(String.format(
                getString(R.string.selected_count_tip), selectedContacts.size()));
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    public boolean isEditMode() {

        return editMode;
    }

    public void exitEditMode() {

        setEditMode(false);
    }

    public boolean isSearchMode() {

        return searchMode;
    }

    public void exitSearchMode() {

        setSearchMode(false);
    }

    /**
     * Only a successful return from the shared book list is handled; the flag comes from the
     * result Intent and message 1004 applies it to the dot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code used when starting the shared book list.
        if (Activity.RESULT_OK == resultCode && 2001 == requestCode) {
            sharedBookUpdated = data.getBooleanExtra("is_shared_book_has_updated",
                    false);
            handler.sendEmptyMessage(1004);
        }
    }

    /**
     * Dispatches by view id. Shared books, flock and cloud cards need the network first, then a
     * login token, and fall back to the login dialog; custom groups and add contact open directly.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.share_book_button) {
            if (!HttpUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.label_network_not_available, Toast.LENGTH_LONG).show();
                return;
            }

            if (!TextUtils.isEmpty(ContactsUtils.getToken(activity))) {
                Intent intent = new Intent(activity,
                        ShareBookListActivity.class);
                startActivityForResult(intent, 2001);
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.flock_button) {
            if (!HttpUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.label_network_not_available, Toast.LENGTH_LONG).show();
                return;
            }

            if (!TextUtils.isEmpty(ContactsUtils.getToken(activity))) {
                Intent intent2 = new Intent(activity, FlockListActivity.class);
                startActivity(intent2);
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.custom_book_button) {
            Intent intent3 = new Intent(activity, GroupsActivity.class);
            startActivity(intent3);
        } else if (id == R.id.add_button) {
            Intent intent4 = new Intent(activity, ContactEditActivity.class);
            intent4.putExtra("key_contact_mode", 12);
            startActivity(intent4);
        } else if (id == R.id.cancel_edit) {
            setEditMode(false);
        } else if (id == R.id.select_all) {
            toggleSelectAll();
        } else if (id == R.id.edit_bar_right) {
            showDeleteDialog();
        } else if (id == R.id.search_bar_layout) {
            setSearchMode(true);
        } else if (id == R.id.cancel_search) {
            setSearchMode(false);
        } else if (id == R.id.search_clear_button) {
            searchInput.setText("");
        } else if (id == R.id.cloud_card_button) {
            if (!HttpUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.label_network_not_available, Toast.LENGTH_LONG).show();
                return;
            }

            if (!TextUtils.isEmpty(ContactsUtils.getToken(activity))) {
                // Opening cloud cards clears both the persisted dot flag and the per-account
                // update flag before launching.
                prefs.saveBooleanParam(ThreadPools.KEY_SHOW_CLOUD_CARD_DOT, false);
                cloudCardDot.setVisibility(View.GONE);
                hasCloudCardUpdate = false;
                prefs.saveBooleanParam(ThreadPools.KEY_CLOUD_CARD_UPDATE + accountName,
                        hasCloudCardUpdate);
                Intent intent5 = new Intent(activity,
                        CloudCardListActivity.class);

                // The card loader is cancelled before its lists are handed over; isFinishLoad is
                // passed along with them.
                if (cloudCardTask != null) {
                    cloudCardTask.cancel(true);
                }
                intent5.putExtra("appliedList", appliedList);
                intent5.putExtra("exchangedList", exchangedList);
                intent5.putExtra("updatedList", updatedList);
                intent5.putExtra("modifiedList", modifiedList);
                intent5.putExtra("isFinishLoad", isFinishLoad);
                startActivity(intent5);
            } else {
                showLoginDialog();
            }
        }
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // prefs must exist before initViews reads the dot flag, and initViews must run before
        // initData, which uses the views it finds.
        rootView = inflater.inflate(R.layout.fragment_contacts, null);
        prefs = new SettingManager(activity);
        initViews();
        initData();

        // The receiver gets handler and code 1000; message 1000 reloads the contact list.
        contactUpdateReceiver = new ContactUpdateReceiver(handler, 1000);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyrovio.cloudcontacts.action.update.contact");
        activity.registerReceiver(contactUpdateReceiver, filter);
        registerReceivers();

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels running tasks and removes pending runnables so queued work does not run after
        // destroy.
        if (contactsLoader != null) {
            contactsLoader.cancel(true);
        }
        if (deleteContactsTask != null) {
            deleteContactsTask.cancel(true);
        }
        workHandler.removeCallbacks(unreadRefreshTask);
        workHandler.removeCallbacks(contactRefreshTask);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps indexView.release() reachable.
        try {
            activity.unregisterReceiver(contactUpdateReceiver);
            activity.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        indexView.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // In edit mode a tap toggles this contact's selection; otherwise it opens the detail
        // screen.
        Contact selectedContact = (Contact) parent.getAdapter().getItem(position);
        if (editMode) {
            // Any manual tap ends the select-all state and resets its label, even if every contact
            // stays selected.
            if (allSelected) {
                selectAllView.setText(R.string.all_select);
                allSelected = false;
            }

            if (!contactAdapter.isContactSelected(selectedContact)) {
                contactAdapter.setContactSelected(selectedContact, true);
            } else {
                contactAdapter.setContactSelected(selectedContact, false);
            }

            // selectedContacts is rebuilt from the adapter's map on each tap, so it always matches
            // the adapter.
            Map<String, Contact> contacts = contactAdapter.getSelectedContacts();
            selectedContacts.clear();
            selectedContacts.addAll(contacts.values());
            selectedCountText.setText(String.format(
                    getString(R.string.selected_count_tip), selectedContacts.size()));
        } else {
            // getContactId() must hold a decimal number, or parseLong throws
            // NumberFormatException; an open search is closed after launching the detail screen.
            long rawContactId = Long.parseLong(selectedContact.getContactId());
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("key_raw_contact_id", rawContactId);
            startActivity(intent);
            if (searchMode) {
                setSearchMode(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        // Only a long press in normal mode enters edit mode and toggles the pressed contact;
        // otherwise the press is consumed and does nothing.
        if (!searchMode && !editMode) {
            setEditMode(true);
            // the header view was just removed, so positions shift back by one
            Contact selectedContact = (Contact) parent.getAdapter().getItem(
                    position - 1);
            if (!contactAdapter.isContactSelected(selectedContact)) {
                contactAdapter.setContactSelected(selectedContact, true);
            } else {
                contactAdapter.setContactSelected(selectedContact, false);
            }

            Map<String, Contact> contacts = contactAdapter.getSelectedContacts();
            selectedContacts.clear();
            selectedContacts.addAll(contacts.values());
            selectedCountText.setText(String.format(
                    getString(R.string.selected_count_tip), selectedContacts.size()));
        }
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Filter callback from the adapter; outside search mode it has no effect.
     */
    @Override
    public void onResultsAvailable(boolean hasResults) {

        if (searchMode) {
            setListVisible(hasResults);
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }
}
