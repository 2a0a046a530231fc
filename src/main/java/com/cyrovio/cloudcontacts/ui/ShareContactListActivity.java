/*
 * Shows the contacts of one shared address book received as the "shared_book" extra, with an
 * alphabetical side index and in-list search. initData decodes the account id, wires the adapter,
 * the search controls and the search icon, creates uiHandler and then starts ShareContactSaveTask.
 * loadContacts picks the source: a book flagged selected is wiped from the cache and from local
 * storage and downloaded again; otherwise local contacts are used, and the network only when none
 * are stored. A download merges local sync records into the cards and persists the book through
 * saveSharedBook, which sets the is_refresh result read by ShareBookListActivity. Progress text
 * reaches the UI as uiHandler message 1184.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ShareContactAdapter;
import com.cyrovio.cloudcontacts.cache.ContactCache2;
import com.cyrovio.cloudcontacts.dialog.EmptyDialog;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.SyncRecord;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.share.ShareContactsClient;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.TextMatcher;
import com.cyrovio.cloudcontacts.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShareContactListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    ShareContactAdapter adapter;
    /**
     * A format with one string argument, loaded from resources in initData and used by
     * showProgress.
     */
    String progressFormat = "";
    /**
     * Read from the intent in initData; if it is null or has id -1, loadContacts skips every load
     * and builds an empty index.
     */
    ContactGroup2 sharedBook;
    ContactGroup2 selectedBook;
    private View emptyView;
    private TextView countText;
    private ListView listView;
    private IndexView indexView;
    private ImageView searchButton;
    private boolean searchMode;
    EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private TextView emptyText;
    private String hintText;
    /**
     * One label per card, in the same order as the sorted cards; buildSections replaces the whole
     * list on each run.
     */
    private List<String> sectionLabels;
    Handler uiHandler;
    TextView titleView;
    private ShareContactSaveTask loadTask;
    private View searchBar;
    private View searchEntry;
    String accountId;


    EmptyDialog contactRepository;
    /**
     * Downloads a book's contacts and reports progress; with persist set, merges local sync records
     * into the cards and persists the book.
     */
    private ContactGroup2 fetchSharedContacts(ContactGroup2 group,
            String accountId, boolean persist) {
        // The first progress step is posted before the network call; later steps come through
        // ShareContactScanProgressListener.
        showProgress("5 %");
        ContactGroup2 downloaded = new ShareContactsClient(this)
                .getShareLinkman(new ShareContactScanProgressListener(
                        this), accountId, group
                        .getId());
        // With persist false the download is returned as is, without touching the group or the
        // local store.
        if (persist) {
            // Cards are copied only when the download produced a list; saveSharedBook still runs
            // otherwise and saves the group as it was.
            if (downloaded != null && downloaded.getCards() != null) {
                group.setCards(downloaded.getCards());
                group.setSelected(false);
                /*
                 * add the local extra info
                 */
                Map<String, SyncRecord> localRecords = ContactSaver
                        .getInstance(
                                this).loadContactExtras(accountId);
                List<ContactCard2> cards = downloaded.getCards();
                // Sync records are keyed by each card's website value; a card with no matching
                // record keeps its downloaded timestamp and state.
                for (ContactCard2 card : cards) {
                    if (localRecords.containsKey(card.getWebsite())) {
                    	SyncRecord record = localRecords.get(card
                                .getWebsite());
                        card.setLastModified(record.timestamp);
                        card.setState(record.flag);
                    }
                }
            }
            saveSharedBook(group);
        }
        // Returns the downloaded object, not the group argument, so the caller gets the network
        // copy or null.
        return downloaded;
    }

    /**
     * Always returns a non-null group; its cards stay unset when the store returned null.
     */
    private ContactGroup2 loadLocalContacts(String accountId,
            ContactGroup2 group) {
        ContactGroup2 localGroup = new ContactGroup2();
        List<ContactCard2> cards = ContactSaver.getInstance(this)
                .loadGroupContacts(accountId,
                        group.getId());
        if (cards != null) {
            localGroup.setCards(cards);
        }
        return localGroup;
    }

    /**
     * Returns the group to display and rebuilds the index from its cards; the flag is passed on as
     * fetchSharedContacts' persist argument.
     */
    ContactGroup2 loadContacts(final String accountId, boolean flag) {
        ContactGroup2 group = sharedBook;
        List<ContactCard2> cards = null;
        /* if empty, it should invoke the network again */
        if (null != sharedBook && -1 != sharedBook.getId()) {
            // A selected book forces a fresh download; its cached records and stored members are
            // removed first, so only the download supplies its cards.
            if (sharedBook.isSelected()) {
                ContactCache2.getInstance().removeRecords(
                        sharedBook.getId());
                /* remove the local contacts, to fetch the network directly. */
                ContactSaver.getInstance(this).removeGroupMember(
                        sharedBook.getId(), accountId);
                group = fetchSharedContacts(sharedBook, accountId, flag);
                if (null != group) {
                    cards = group.getCards();
                }
            } else {
                ContactCache2.getInstance().getRecords(
                        sharedBook.getId());
                // Local storage comes first; the network is used only when it holds no cards for
                // this book.
                if (null == cards || cards.size() == 0) {
                    cards = loadLocalContacts(accountId, sharedBook)
                            .getCards();
                    // group is still sharedBook here, so it takes the local cards, even an empty
                    // list, before any network fallback replaces group.
                    group.setCards(cards);
                    if (null == cards || cards.size() == 0) {
                        group = fetchSharedContacts(sharedBook,
                                accountId, flag);
                        if (null != group) {
                            cards = group.getCards();
                        }
                    }
                }
            }
        }
        // The index is rebuilt even when nothing loaded, and an empty list gives empty section
        // labels.
        updateIndex(cards == null ? new ArrayList<ContactCard2>() : cards);
        return group;
    }

    /**
     * Posts the text instead of setting it, so the UI changes when uiHandler handles message 1184;
     * e.g. "5 %" is put into progressFormat's one placeholder.
     */
    void showProgress(String str) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 1184;
        msg.obj = String.format(progressFormat, str);
        uiHandler.sendMessage(msg);
    }

    /**
     * buildSections sorts the cards in place and builds the labels from that order, so the index
     * matches the list it is bound to.
     */
    private void updateIndex(List<ContactCard2> contacts) {
       this.buildSections(contacts);
        indexView.initData(listView, sectionLabels);
    }

    private void setSearchMode(boolean val) {
        this.searchMode = val;
        if (val) {
            searchBar.setVisibility(View.VISIBLE);
            searchEntry.setVisibility(View.GONE);
            getTopBar().setVisibility(View.GONE);
            searchInput.requestFocus();
            ContactsUtils.showSoftInput(this, searchInput);
        } else {
            // Setting empty text also fires the search TextWatcher, and the empty view is hidden
            // so no stale search-empty message stays.
            setEmptyVisibility(View.GONE);
            searchInput.setText("");
            searchBar.setVisibility(View.GONE);
            searchEntry.setVisibility(View.VISIBLE);
            getTopBar().setVisibility(View.VISIBLE);
            ContactsUtils.hideSoftInput(this, searchInput);
        }
    }

    private void onComplete() {
        listView = (ListView) findViewById(android.R.id.list);
        indexView = (IndexView) findViewById(R.id.indexView);
        emptyView = findViewById(R.id.rl_empty);
        searchBar = findViewById(R.id.ll_search_header);
        searchEntry = findViewById(R.id.ll_search_entry);
        emptyText = (TextView) findViewById(R.id.tv_empty_info);
        countText = (TextView) findViewById(R.id.tv_contact_count);
        searchInput = (EditText) findViewById(R.id.et_search_search_input);
        clearButton = (ImageView) findViewById(R.id.et_search_search_clean);
        cancelButton = (TextView) findViewById(R.id.tv_search_search_cancel);
    }

    /**
     * An empty or missing card list shows the loading text, not the no-contacts text, because it
     * goes through setLoadingVisibility.
     */
    void showContacts(ContactGroup2 group) {
        /* set the items */
        if (group != null && group.getCards() != null) {
            List<ContactCard2> contacts = group.getCards();
            adapter.setItems(contacts);
            int size = contacts.size();
            if (size > 0) {
                setLoadingVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                setLoadingVisibility(View.VISIBLE);
            }
        } else {
            adapter.setItems(new ArrayList<ContactCard2>());
            setLoadingVisibility(View.VISIBLE);
        }
    }

    /**
     * The stored copy is looked up before mergeGroup so the new-or-existing decision reflects the
     * state before this save. A null result or id -1 counts as new and the whole group is written
     * with updateGroup; otherwise only its cards go through updateContacts. Stored members are
     * removed after the merge in both cases, and the is_refresh result is set even when book is
     * null.
     */
    private void saveSharedBook(ContactGroup2 book) {
        if (book != null) {
            /* check whether the share book exists */
            ContactGroup2 group = ContactSaver.getInstance(
                    this).queryGroup(
                    accountId, book.getId());
            book.setNote(accountId);
            book.setSelected(false);
            ContactSaver.getInstance(this).mergeGroup(book);
            /* should remove the local shared book contacts, must */
            ContactSaver.getInstance(this).removeGroupMember(
                    book.getId(), accountId);
            if (null == group || -1 == group.getId()) {
                book.setNote(accountId);
                book.setSelected(false);
                ContactSaver.getInstance(this).updateGroup(
                        book,
                        new ShareContactDownloadProgressListener(
                                this));
            } else {
                ContactSaver.getInstance(this).updateContacts(
                        book.getCards(),
                        new ShareContactUploadProgressListener(
                                this));
            }
        }

        // ShareBookListActivity reads this extra in onActivityResult for request code 1002.
        Intent intent = new Intent();
        intent.putExtra("is_refresh", true);
        setResult(RESULT_OK, intent);
    }

    @SuppressWarnings("unchecked")
    private void buildSections(List<ContactCard2> cards) {
        if (cards != null) {
            for (ContactCard2 card : cards) {
                String upperCaseName = null;
                String sortName = card.getSortKey();
                // The fallback order for an empty sort key is email, then the formatted position
                // field.
                if (TextUtils.isEmpty(sortName)) {
                    // sort name is empty. format display name for sort.
                    sortName = card.getEmail();
                    if (TextUtils.isEmpty(sortName)) {
                        sortName = ContactNameFormatter.formatName(card
                                .getPosition().trim(), false);
                    }
                    // Hyphens are stripped before the first character is tested, and a key that is
                    // empty or doesn't start with a letter becomes just "#"; e.g. "-12" becomes
                    // "12" and then "#", while "a-b" becomes "ab".
                    upperCaseName = sortName.replaceAll("-", "");
                    if (TextUtils.isEmpty(upperCaseName)) {
                        upperCaseName = "#";
                    } else {
                        if (!TextMatcher.isLetter(upperCaseName.substring(0, 1)
                                .toCharArray()[0]))
                            upperCaseName = "#";
                    }
                } else {
                    // process sort name.
                    upperCaseName = sortName;
                }
                // Every key, stored or derived, is lowercased in the default locale, passed
                // through capitalizeWords and written back onto the card before the sort.
                card.setSortKey(CommonUtils.capitalizeWords(upperCaseName.toLowerCase(Locale.getDefault())));
            }

            // Uses ContactCard2's natural ordering.
            Collections.sort(cards);
            // Moves front cards to the end while their key begins with '#', stopping at the first
            // other key; e.g. keys [#, #, Amy, Bob] end as [Amy, Bob, #, #]. The loop makes at
            // most size passes, so it ends even if every key is '#'.
            for (int i = 0, size = cards.size(); i < size; i++) {
                ContactCard2 cardModel = cards.get(0);
                String upperCaseName = cardModel.getSortKey();
                if (upperCaseName.length() > 0) {
                    char section = upperCaseName.charAt(0);
                    if (section == '#') {
                        cards.add(cards.remove(0));
                    } else {
                        break;
                    }
                }
            }
            sectionLabels = new ArrayList<String>();
            for (ContactCard2 cardModel : cards) {
                sectionLabels.add(cardModel.getSortKey());
            }

        }
    }

    /**
     * Old views in the right layout are removed first, so a repeat call leaves a single search
     * icon.
     */
    private void initRightButton() {
        getTopBar().getRightLayout().removeAllViews();
        searchButton = new ImageView(this);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        searchButton.setLayoutParams(iconParams);
        searchButton.setImageResource(R.drawable.share_book_search);

        getTopBar().getRightLayout().addView(searchButton);
        searchButton
                .setOnClickListener(new ShareBookDetailClickListener(this));
    }

    private void initHandler() {
        uiHandler = new ShareContactListHandler(this);
    }

    /**
     * Uses the same not-RUNNING guard as the book list but always runs through execute().
     */
    final void startLoad() {
    	AsyncTask.Status status = AsyncTask.Status.RUNNING;
        if ((loadTask == null) || (status != loadTask.getStatus())) {
            loadTask = new ShareContactSaveTask(this, this, getString(R.string.request_handling));
            loadTask.execute();
        }
    }

    private void initSearchWatcher() {
        SearchWatcher watcher = new SearchWatcher(this);
        searchInput.addTextChangedListener(watcher);
    }

    /**
     * setEmptyVisibility and setLoadingVisibility share one view and differ only in the text they
     * set when showing it.
     */
    public void setEmptyVisibility(int val) {
        if (val == View.VISIBLE) {
            emptyText.setText(R.string.contact_empty_info);
        }
        emptyView.setVisibility(val);
    }

    public void setLoadingVisibility(int val) {
        if (val == View.VISIBLE) {
        	emptyText.setText(R.string.empty_address_loading);
        }
        emptyView.setVisibility(val);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode, and only the next press closes the page.
        if (this.searchMode) {
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_search_entry) {
            this.setSearchMode(true);
        } else if (id == R.id.et_search_search_clean) {
            this.searchInput.setText("");
        } else if (id == R.id.tv_search_search_cancel) {
            this.setSearchMode(false);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.book_detail);
        onComplete();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long js) {
        // Search mode is left before the detail page opens, so the soft keyboard is hidden.
        if (searchMode) {
            this.setSearchMode(false);
        }
        ContactCard2 card = (ContactCard2) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // The card's website value serves as the contact key, and 1011 tells ContactDetailActivity
        // how it was opened.
        intent.putExtra("shared_contact", card.getWebsite());
        intent.putExtra("shared_book", sharedBook.getId());
        intent.putExtra("open_type", 1011);
        startActivity(intent);
    }

    private void initData() {
        Context context = this;
        hintText = getString(R.string.search_hint);
        SettingManager smMgr = new SettingManager(context);
        String accountStr = smMgr.getStringParam("SAVE_ACCOUNTS_ID", "");
        // Decoded from the same setting that ShareBookListActivity reads.
        accountId = new String(Base64.decode(accountStr, Base64.DEFAULT));
        progressFormat = this.getString(R.string.load_post_progress);
        Intent intent = this.getIntent();
        sharedBook = (ContactGroup2) intent.getSerializableExtra("shared_book");
        // The title is set only when a book was passed.
        if (this.sharedBook != null) {
            setTitle(sharedBook.getName());
        }
        adapter = new ShareContactAdapter(this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        // The search bar starts hidden, and a tap on searchEntry shows it through onClick.
        searchBar.setVisibility(View.GONE);
        searchEntry.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        initSearchWatcher();
        initRightButton();
        // uiHandler has to exist before startLoad, because showProgress posts to it during
        // loading.
        initHandler();
        startLoad();
    }
}
