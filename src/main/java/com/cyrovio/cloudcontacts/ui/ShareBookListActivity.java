/*
 * Shows the account's shared address books in a pull-to-refresh list and opens a chosen book in
 * ShareContactListActivity. onCreate binds the views and then initData decodes the account id,
 * starts a worker HandlerThread, wires the adapter and listeners and launches
 * ShareBookListLoadTask. loadBooks reads the books stored locally and goes to ShareContactsClient
 * only when none are stored; a network list gets local extras overlaid and is handed to the worker
 * thread. When the child page reports a refresh, the opened row is deselected, the contact cache
 * is cleared and the result intent records whether any book is still selected.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.SectionedListAdapter;
import com.cyrovio.cloudcontacts.cache.ContactCache2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.FileInfo;
import com.cyrovio.cloudcontacts.share.ContactSaver;
import com.cyrovio.cloudcontacts.share.ShareContactsClient;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PullListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 通讯录列表页面
 */
public class ShareBookListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullListView.OnRefreshListener {
    /**
     * Holds the book rows; setResultHasUpdate and onActivityResult read each book's selected flag
     * from here.
     */
    SectionedListAdapter adapter;
    PullListView listView;
    private View emptyView;
    private TextView linkText;
    /**
     * Set in onItemClick to the clicked list position minus one and used in onActivityResult as an
     * adapter index, after a bounds check.
     */
    private int selectedPosition;
    private ShareBookListLoadTask loadTask;
    /**
     * The last list loaded by loadLocalBooks or by fetchBooks with flag true; each such load
     * overwrites it.
     */
    private List<ContactGroup2> sharedBooks;
    Runnable cleanupRunnable = new ShareBookSyncRunnable(this);
    Handler uiHandler;
    /**
     * Bound to the HandlerThread created in initData, which must run before fetchBooks with flag
     * true posts to it; onDestroy quits its looper.
     */
    Handler workHandler;
    /**
     * Decoded once in initData and used as the key for every local and network lookup.
     */
    String accountId;


    /**
     * May return null or an empty list, and loadBooks treats both as "nothing stored" and falls
     * back to the network.
     */
    List<ContactGroup2> loadLocalBooks(String accountId) {
    	sharedBooks = ContactSaver.getInstance(this).loadGroups(
                accountId);
        return sharedBooks;
    }

    /**
     * Always queries the network with a second argument of 0; with flag false it returns the raw
     * list without touching sharedBooks or the worker thread.
     */
    private List<ContactGroup2> fetchBooks(String accountId, boolean flag) {
        List<ContactGroup2> books = null;
        ShareContactsClient client = new ShareContactsClient(this);
        books = client.getShareAddressBook(accountId, 0);
        if (flag) {
            if (books != null) {
                /* add the local extras */
                Map<Long, FileInfo> infos = ContactSaver.getInstance(this)
                        .loadGroupExtras(accountId);
                // Extras are keyed by group id, so only groups with a stored entry take its
                // creation time and status, and the others keep the values from the network.
                for (ContactGroup2 group : books) {
                    if (infos.containsKey(group.getId())) {
                        FileInfo info = infos.get(group.getId());
                        group.setCreateTime(info.createdTime);
                        group.setStatus(info.type);
                    }
                }
            }
            // Assigned and posted even when the network returned null, so ShareBookApplyRunnable
            // can receive a null list.
            sharedBooks = books;
            // Posting to workHandler runs the runnable on the HandlerThread rather than on the
            // calling thread.
            workHandler.post(new ShareBookApplyRunnable(this, books, false));

        }
        return books;
    }

    /**
     * Only looks up views; initData dereferences listView and linkText, so this has to run first.
     */
    private void onComplete() {
        listView = (PullListView) findViewById(android.R.id.list);
        emptyView = findViewById(R.id.rl_empty);
        linkText = (TextView) findViewById(R.id.tv_to_link);
    }

    private void setEmptyVisibility(int val) {
        emptyView.setVisibility(val);
    }

    /**
     * A null list is swapped for an empty one so the adapter never holds null; the empty view is
     * shown for null or size 0, and notifyDataSetChanged is called only when there are rows.
     */
    void showBooks(List<ContactGroup2> books) {
        if (books != null) {
            adapter.setItems(books);
            int size = books.size();
            if (size > 0) {
                setEmptyVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                setEmptyVisibility(View.VISIBLE);
            }
        } else {
            adapter.setItems(new ArrayList<ContactGroup2>());
            setEmptyVisibility(View.VISIBLE);
        }
    }

    private void cancelLoad(boolean mayInterruptIfRunning) {
        if (loadTask != null) {
            loadTask.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Splits the books by count and puts those whose count is exactly 2 last; e.g. counts [2, 5,
     * 2, 1] give the sorted [5, 1] part followed by the two count-2 books.
     */
    List<ContactGroup2> sortBooks(List<ContactGroup2> books) {
        List<ContactGroup2> sorted = new ArrayList<ContactGroup2>();
        List<ContactGroup2> otherBooks = new ArrayList<ContactGroup2>();
        List<ContactGroup2> countTwoBooks = new ArrayList<ContactGroup2>();
        ContactGroup2 book = null;
        Iterator<ContactGroup2> iterator = books.iterator();
        while (iterator.hasNext()) {
        	book = iterator.next();
            if (2 == book.getCount()) {
                countTwoBooks.add(book);
            } else {
                otherBooks.add(book);
            }
        }
        // Each part is sorted on its own by ContactGroup2's natural ordering, so count-2 books
        // never mix with the rest.
        Collections.sort(countTwoBooks);
        Collections.sort(otherBooks);
        // books with count 2 are placed after the others
        sorted.addAll(otherBooks);
        sorted.addAll(countTwoBooks);
        return sorted;
    }

    private void initData() {
        Context context = this;
        SettingManager smMgr = new SettingManager(context);

        // the account id is stored Base64-encoded
        String encodeID = smMgr.getStringParam("SAVE_ACCOUNTS_ID",
                "");
        accountId = new String(Base64.decode(encodeID, Base64.DEFAULT));

        // This worker thread lives until onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread(
                "MyHandlerThread");
        handlerThread.start();
        final Handler handler = new Handler(
                handlerThread.getLooper());
        workHandler = handler;
        setTitle(R.string.share_book);
        
        // Paint.setFlags replaces the whole flag set, clearing anti-aliasing, so the next line
        // turns it back on.
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);
        linkText.setText(R.string.share_book_link);
        adapter = new SectionedListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // uiHandler and the click listener have to exist before startLoad begins the first load.
        initHandler();
        initListeners();
        startLoad();
    }

    /**
     * Local storage is read first; only a null or empty result triggers fetchBooks with flag true,
     * which also overlays local extras and passes the list to the worker thread.
     */
    private List<ContactGroup2> loadBooks(String accountId) {
        List<ContactGroup2> books = null;
        if (null == books || books.size() == 0) {
            books = loadLocalBooks(accountId);
            if (null == books || books.size() == 0) {
                books = fetchBooks(accountId, true);
            }
        }
        return books;
    }

    /**
     * Deletes every stored group under the account key, then tags each given group with the
     * account id and passes it to deleteGroup.
     */
    void saveBooks(List<ContactGroup2> list) {
        ContactSaver.getInstance(this).deleteGroupByKey(
                accountId);
        for (ContactGroup2 group : list) {
            group.setNote(accountId);
            ContactSaver.getInstance(this).deleteGroup(group);
        }

    }

    private void initHandler() {
        uiHandler = new ShareBookListHandler(this);
    }

    private void initListeners() {
        linkText.setOnClickListener(new ShareBookGuideClickListener(this));
    }

    /**
     * A new task is created only when none exists or the current one is not RUNNING; from
     * Honeycomb it runs on the shared ThreadPools executor, and on older versions through
     * execute().
     */
    final void startLoad() {
        AsyncTask.Status status = AsyncTask.Status.RUNNING;
        if ((loadTask == null) || (status != loadTask.getStatus())) {
            loadTask = new ShareBookListLoadTask(this, this, getString(R.string.request_handling));
            if (ContactsUtils.isHoneycombOrLater())
                loadTask.executeOnExecutor(ThreadPools.executor);
            else
                loadTask.execute();
        }
    }

    /**
     * The extra is true when at least one row is still selected; if the adapter has no item list,
     * no result is set at all.
     */
    private void setResultHasUpdate() {
        List<ContactGroup2> groups = adapter
                .getItems();
        if (groups != null) {
            boolean located = false;
            Iterator<ContactGroup2> item = groups.iterator();
            while (item.hasNext()) {
                if (item.next().isSelected() == true) {
                    located = true;
                    break;
                }
            }
            Intent intent = new Intent();
            // 返回更新标识
            if (!located) {
                intent.putExtra("is_shared_book_has_updated", false);
            } else {
                intent.putExtra("is_shared_book_has_updated", true);
            }
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code from onItemClick, and is_refresh is set by
        // ShareContactListActivity.saveSharedBook.
        if ((requestCode == 1002) && (RESULT_OK == resultCode)) {
            boolean shared = data.getBooleanExtra(
                    "is_refresh", false);
            if (shared) {
                // The child page saved the book as unselected, so the local row is brought into
                // line with it.
                if (selectedPosition > -1
                        && selectedPosition < adapter.getCount()) {
                    ContactGroup2 book = (ContactGroup2) adapter
                            .getItem(selectedPosition);
                    book.setSelected(false);
                    adapter.replaceItem(selectedPosition, book);
                }
                // Message 1187 is handled by ShareBookListHandler.
                uiHandler
                        .sendEmptyMessage(1187);

                setResultHasUpdate();

                /* invalid the contact cache */
                ContactCache2.getInstance().clearContacts();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_list);
        onComplete();
        initData();
        EventTracker.trackEvent(this, "Sharebook_Open", "key", "value");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely still runs messages that are already due and drops later ones, and
        // cleanupRunnable is removed before that.
        cancelLoad(true);
        workHandler.removeCallbacks(cleanupRunnable);
        workHandler.getLooper().quitSafely();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idx) {
        Adapter adapter = parent.getAdapter();
        Object item = adapter.getItem(position);
        if (item instanceof ContactGroup2) {
            // One less than the list position, matching the adapter index that onActivityResult
            // reads.
            selectedPosition = position - 1;
            ContactGroup2 book = (ContactGroup2) parent.getAdapter().getItem(position);
            Intent intent = new Intent(this, ShareContactListActivity.class);
            intent.putExtra("shared_book", book);
            // The book goes along as the "shared_book" extra, which ShareContactListActivity reads
            // with getSerializableExtra.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before finish so the caller still receives it, and true consumes
            // the key.
            setResultHasUpdate();
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public void onRefresh() {
        // The refresh itself is left to ShareBookListHandler's handling of message 1181.
        uiHandler.sendEmptyMessage(1181);
    }
}
