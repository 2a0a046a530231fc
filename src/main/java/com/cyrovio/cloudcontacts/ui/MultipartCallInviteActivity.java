/*
 * Lets the user pick participants for a multiparty call from three pager pages: recent calls,
 * local contacts and groups. Selection lives in one map keyed by name plus normalized number or
 * email, and is seeded with numbers passed in the intent. The page fragments call canSelect to
 * enforce a limit of 7, and onContactsLoaded to rebuild the selection, whose size is then posted
 * through a handler. The right top-bar button starts InviteMembersTask, and onDestroy cancels it.
 * A search mode hides the normal chrome and locks paging.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.callback.ContactListCallback;
import com.cyrovio.cloudcontacts.dialog.PopupTip;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.account.FlockInviteGroupFragment;
import com.cyrovio.cloudcontacts.ui.account.FlockInviteLocalFragment;
import com.cyrovio.cloudcontacts.ui.account.RecentCallsFragment;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipartCallInviteActivity extends InviteBaseActivity implements View.OnClickListener,
        ContactListCallback {

    private final String TAG = "MultipartCallInviteActivity";

    private final int mode = 1;
    private CustomViewPager viewPager;

    /**
     * The order in which initData adds the fragments sets the page indices: 0 recent calls, 1
     * contacts, 2 groups, the same indices onClick and selectTab use.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    private MultipartPagerAdapter pagerAdapter;

    private TextView tabOneText;
    private TextView tabTwoText;
    private TextView tabThreeText;

    private View indicatorOne;
    private View indicatorTwo;
    private View indicatorThree;

    private LinearLayout bottomLayout;

    private LinearLayout normalLayout;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private TextView titleView;
    private TextView cancelButton;

    private FlockInviteLocalFragment contactFragment;
    private FlockInviteGroupFragment groupFragment;
    private RecentCallsFragment callLogFragment;

    private List<Contact> contactList;
    private List<Contact> callLogList;
    private List<Contact> groupList;
    /**
     * Keys are either buildKey strings mapped to a Contact, or raw preselected numbers mapped to
     * null.
     */
    HashMap<String, Contact> selectedContacts;
    private ProgressDialogTask<Void, List<String>> inviteTask;
    private String baseTitle = null;

    private String originatorMobile;

    /**
     * Read once from the intent and put back into the map on every resetSelection call.
     */
    private String[] preselectedNumbers = null;

    /**
     * Paging is disabled while searching. Leaving search also clears the input's focus and hides
     * the soft keyboard so it does not stay over the restored layout.
     */
    private void setSearchMode(boolean showing) {
        viewPager.setViewPagerEnable(!showing);

        if (showing) {
            searchLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            getTopBarView().setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            getTopBarView().setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            if (searchInput.isFocused())
                searchInput.clearFocus();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Strips spaces and hyphens, e.g. "12 34-56" becomes "123456". A null number throws inside the
     * try, the exception is caught, and null is returned.
     */
    String normalizeNumber(String number) {
        try {
            if (number.contains(" ")) {
                number = number.replaceAll(" ", "");
            }
            if (number.contains("-")) {
                number = number.replaceAll("-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return number;
    }

    /**
     * Key is the name, or a fixed placeholder when the name is null, plus ";" and either the
     * normalized mobile or, failing that, the email. With neither, the key is the name alone. For
     * example, name "Ann" with mobile "55-5 1" gives "Ann;5551", so two entries with the same name
     * and number collapse into one.
     */
    private String buildKey(Contact contact) {
        String key = contact.getName() == null ? "未知" : contact.getName();
        if (!TextUtils.isEmpty(contact.getMobile())) {
            key += ";" + normalizeNumber(contact.getMobile());
        } else if (!TextUtils.isEmpty(contact.getEmail())) {
            key += ";" + contact.getEmail();
        }
        return key;
    }

    /**
     * A positive count is formatted together with the base title; zero shows only the base title.
     */
    void updateCountText(int count) {
        if (count > 0) {
            titleView.setText(String.format(getString(R.string.flock_create_counter), baseTitle,
                    count));
        } else {
            titleView.setText(baseTitle);
        }
    }

    /**
     * Rebuilds the selection from scratch: resetSelection empties it and restores the preselected
     * numbers, then every contact whose mobile differs from the originator's is added under its
     * key. When keys repeat, the first contact wins.
     */
    public HashMap<String, Contact> addSelected(Contact... contacts) {
        resetSelection();

        for (int i = 0; i < contacts.length; i++) {
            if (!originatorMobile.equals(contacts[i].getMobile())) {
                String key = buildKey(contacts[i]);
                if (!selectedContacts.containsKey(key)) {
                    selectedContacts.put(key, contacts[i]);
                }
            }
        }

        return selectedContacts;
    }

    /**
     * Predicts the selection size without changing the map. For example, with 5 selected and 3 new
     * contacts, one of them the originator, the result is 5 + 2 = 7.
     */
    private int countAfterAdd(Contact[] contacts) {
        int originalCount = selectedContacts.size();
        int added = 0;
        for (int i = 0; i < contacts.length; i++) {
            Contact person = contacts[i];
            String key = buildKey(person);
            // A contact is counted only if it is not already selected and is not the originator.
            boolean shouldAdd = !selectedContacts.containsKey(key)
                    && !originatorMobile.equals(person.getMobile());

            if (shouldAdd)
                added++;
        }

        return originalCount + added;
    }

    /**
     * Colors the chosen tab and shows only its indicator. An index outside 0 to 2 changes nothing.
     */
    public void selectTab(int index) {
        int colorNormal = getResources().getColor(R.color.title_text_dim);
        int colorSelected = getResources().getColor(R.color.theme_spring_green);

        if (index == 0) {
            tabOneText.setTextColor(colorSelected);
            indicatorOne.setVisibility(View.VISIBLE);

            tabTwoText.setTextColor(colorNormal);
            indicatorTwo.setVisibility(View.GONE);

            tabThreeText.setTextColor(colorNormal);
            indicatorThree.setVisibility(View.GONE);

        } else if (index == 1) {
            tabTwoText.setTextColor(colorSelected);
            indicatorTwo.setVisibility(View.VISIBLE);

            tabOneText.setTextColor(colorNormal);
            indicatorOne.setVisibility(View.GONE);

            tabThreeText.setTextColor(colorNormal);
            indicatorThree.setVisibility(View.GONE);
        } else if (index == 2) {
            tabTwoText.setTextColor(colorNormal);
            indicatorTwo.setVisibility(View.GONE);

            tabOneText.setTextColor(colorNormal);
            indicatorOne.setVisibility(View.GONE);

            tabThreeText.setTextColor(colorSelected);
            indicatorThree.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows a popup tip formatted with the member limit 7, the same limit canSelect applies; it
     * does not call the superclass version.
     */
    @Override
    public void initTopBar() {
        String notify = getString(R.string.max_member_number, 7);
        PopupTip.showText(this, notify);
    }

    @Override
    protected void bindTitleView(TextView title) {
        super.bindTitleView(title);
    }

    @Override
    protected void bindRightButton(Button button) {
        super.bindRightButton(button);

        button.setText(R.string.meeting_create_action);
        // The click listener gets this activity, through which the invite is started.
        button.setOnClickListener(new InviteClickListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each tab click moves the pager and updates the tab highlight together, so the two stay
        // in step. A tap on the normal bar, whose id ends in normal_back, enters search mode.
        if (id == R.id.mmeeting_invite_tab_recent) {
            viewPager.setCurrentItem(0);
            selectTab(0);
        } else if (id == R.id.mmeeting_invite_tab_contact) {
            viewPager.setCurrentItem(1);
            selectTab(1);
        } else if (id == R.id.mmeeting_invite_tab_group) {
            viewPager.setCurrentItem(2);
            selectTab(2);
        } else if (id == R.id.mmeeting_invite_normal_back) {
            setSearchMode(true);
        } else if (id == R.id.mmeeting_invite_search_cancel) {
            setSearchMode(false);
        } else if (id == R.id.mmeeting_invite_search_clear) {
            searchInput.setText("");
        }
    }

    /**
     * Creates the map on first use, otherwise empties it. Preselected numbers go in under the raw
     * number with a null value, so they count toward the size and the limit of 7 but hold no
     * Contact; code reading the values must expect null for them.
     */
    public void resetSelection() {
        if (selectedContacts == null) {
            selectedContacts = new HashMap<String, Contact>();
        } else {
            selectedContacts.clear();
        }

        if (preselectedNumbers != null) {
            for (String number : preselectedNumbers) {
                selectedContacts.put(number, null);
            }
        }
    }

    /**
     * On Honeycomb or later the task runs on the shared pool executor rather than the default
     * serial one, so it does not queue behind other AsyncTasks. It is kept in inviteTask so
     * onDestroy can cancel it.
     */
    final void executeInviteTask() {
        DebugLog.debug(TAG, "executeInviteToMeetingTask");

        inviteTask = new InviteMembersTask(this, this, true, getString(R.string.meeting_creating));

        if (ContactsUtils.isHoneycombOrLater()) {
            inviteTask.executeOnExecutor(ThreadPools.executor);
        } else {
            inviteTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_invite_main_layout);
        // initViews must run first, because initData sets the adapter on viewPager and writes
        // titleView.
        initViews();
        initData();

    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.mmeeting_invite_viewpager);
        
        tabOneText = (TextView) findViewById(R.id.mmeeting_invite_tab_recent_text);
        tabTwoText = (TextView) findViewById(R.id.mmeeting_invite_tab_contact_text);
        tabThreeText = (TextView) findViewById(R.id.mmeeting_invite_tab_group_text);

        indicatorOne = findViewById(R.id.mmeeting_invite_tab_recent_indicator);
        indicatorTwo = findViewById(R.id.mmeeting_invite_tab_contact_indicator);
        indicatorThree = findViewById(R.id.mmeeting_invite_tab_group_indicator);

        findViewById(R.id.mmeeting_invite_tab_recent).setOnClickListener(this);
        findViewById(R.id.mmeeting_invite_tab_contact).setOnClickListener(this);
        findViewById(R.id.mmeeting_invite_tab_group).setOnClickListener(this);

        normalLayout = (LinearLayout) findViewById(R.id.mmeeting_invite_normal_back);
        normalLayout.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.mmeeting_invite_search_back);
        searchInput = (EditText) findViewById(R.id.mmeeting_invite_search_input);

        cancelButton = (TextView) findViewById(R.id.mmeeting_invite_search_cancel);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.mmeeting_invite_search_clear).setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.mmeeting_invite_bottom_bar);
        // The count text replaces the top bar's own title.
        titleView = getTopBarView().getTopTextView();

    }

    /**
     * The three lists start empty so onContactsLoaded can concatenate all of them before every
     * page has loaded. The originator's mobile and the preselected numbers come from the intent,
     * and resetSelection seeds the map before the title count is shown.
     */
    private void initData() {
        selectedContacts = new HashMap<String, Contact>();
        callLogList = new ArrayList<Contact>(0);
        contactList = new ArrayList<Contact>(0);
        groupList = new ArrayList<Contact>(0);
        baseTitle = getString(R.string.multiptcall_invite_title);
        originatorMobile = getIntent().getStringExtra("key_multipartcall_originator_mobile");
        
        preselectedNumbers = getIntent().getStringArrayExtra("key_multipartcall_data");

        resetSelection();

        contactFragment = new FlockInviteLocalFragment();
        contactFragment.setListener(this);

        callLogFragment = new RecentCallsFragment();
        callLogFragment.setCallback(this);

        groupFragment = new FlockInviteGroupFragment();
        groupFragment.setListener(this);

        fragments.add(callLogFragment);
        fragments.add(contactFragment);
        
        fragments.add(groupFragment);

        pagerAdapter = new MultipartPagerAdapter(this, getSupportFragmentManager());

        // The adapter also serves as the page-change listener.
        viewPager.setOnPageChangeListener(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        selectTab(0);
        updateCountText(selectedContacts != null ? selectedContacts.size() : 0);

    }

    /**
     * Allows the pick only if the projected count stays at or below 7: with 6 selected, one new
     * contact gives 7 and is allowed, while two give 8 and are refused.
     */
    @Override
    public boolean canSelect(Contact... contacts) {
        return countAfterAdd(contacts) <= 7;
    }

    /**
     * Count updates are posted as messages with what = 1 and the size in arg1 rather than being
     * applied to the title directly.
     */
    private Handler handler = new MultipartInviteHandler(this);

    @Override
    public void onContactsLoaded(List<Contact> contactList) {
        if (contactList != null) {
            if (viewPager.getCurrentItem() == 0) {
                this.contactList = contactList;
            } else if (viewPager.getCurrentItem() == 1) {
                callLogList = contactList;
            } else if (viewPager.getCurrentItem() == 2) {
                groupList = contactList;
            }
            List<Contact> totalList = new ArrayList<Contact>();
            totalList.addAll(this.contactList);
            totalList.addAll(callLogList);
            totalList.addAll(groupList);
            Contact[] contactArray = new Contact[totalList.size()];
            addSelected(totalList.toArray(contactArray));
            Message countMessage = handler.obtainMessage();
            countMessage.what = 1;
            countMessage.arg1 = selectedContacts.size();
            handler.sendMessage(countMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running invite with interruption when the screen goes away.
        if (inviteTask != null)
            inviteTask.cancel(true);
    }

}
