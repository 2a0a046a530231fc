/*
 * Loads SMS/MMS conversation threads from the combined mms-sms provider, newest first, and turns
 * each row into a Threads bean. Each bean's address is built by resolving recipient ids through
 * RecipientIdCache. The loader caches its last result in mRecords: deliverResult caches and
 * forwards it, and onStartLoading delivers the cache, then reloads when needed. A content observer
 * on the conversations URI forces reloads until onReset unregisters it. queryContact is a
 * separate, synchronous step that matches a thread's numbers against contact phone data and swaps
 * matched numbers for contact names.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com._21cn.cloudcontact.sdk.provider.RecipientIdCache;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.Threads;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.ArrayList;

public class ConversationLoader extends AsyncTaskLoader<ArrayList<Threads>> {

    private static final String TAG = ConversationLoader.class.getSimpleName();
    /**
     * Column names of the conversations provider; those listed in the projection of
     * loadInBackground are read back by name.
     */
    public static final String ID = "_id";
    public static final String RECIPIENT_IDS = "recipient_ids";
    public static final String DATE = "date";
    public static final String MESSAGE_COUNT = "message_count";
    public static final String SNIPPET = "snippet";
    public static final String SNIPPET_CS = "snippet_cs";
    public static final String READ = "read";
    public static final String TYPE = "type";
    public static final String ERROR = "error";
    public static final String HAS_ATTACHMENT = "has_attachment";
    public static final String OWN_ADDRESS = "own_address";
    public static final String THREAD_ID = "thread_id";

    private static final int DISPLAY_NAME_COLUMN_INDEX = 1;
    /**
     * Queried in loadInBackground and also observed with descendants, so changes under it trigger
     * a reload.
     */
    private static final Uri CONVERSATION_URI = Uri
            .parse("content://mms-sms/conversations?simple=true");
    private static final String[] CONCAT_PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME
    };
    /**
     * Last delivered result; null means the next start must load.
     */
    private ArrayList<Threads> mRecords;
    private Context mContext;
    private Loader<ArrayList<Threads>>.ForceLoadContentObserver mObserver;
    ContactLoader mContactLoader;

    public ConversationLoader(Context context) {
        super(context);
        mContext = context;
        mObserver = new ForceLoadContentObserver();
        // Registered for the loader's lifetime; onReset unregisters it and clears the field.
        mContext.getContentResolver().registerContentObserver(CONVERSATION_URI, true, mObserver);
        mContactLoader = new ContactLoader(mContext, false);
    }

    @Override
    public void deliverResult(ArrayList<Threads> data) {
        Log.d(TAG, "deliverResult()");
        // Results that arrive after a reset are discarded. Otherwise they are cached, and
        // forwarded only while the loader is started.
        if (!isReset()) {
            mRecords = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached threads are shown at once. A reload then runs when the observer flagged a change
        // or nothing is cached.
        if (mRecords != null) {
            deliverResult(mRecords);
        }

        if (takeContentChanged() || mRecords == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Cancels any running load, unregisters the observer once and drops the cache, so a later
        // start loads from scratch.
        onStopLoading();
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        mRecords = null;
    }

    @Override
    public ArrayList<Threads> loadInBackground() {
        Log.d(TAG, "loadInBackground()");
        final ContentResolver contentResolver = getContext().getContentResolver();
        // The list is built locally and only stored in mRecords when it is delivered.
        ArrayList<Threads> records = new ArrayList<Threads>();
        long time = System.currentTimeMillis();

        String[] PROJECTION = new String[] {
                ID, DATE, MESSAGE_COUNT, RECIPIENT_IDS,
                SNIPPET, SNIPPET_CS, READ, TYPE, ERROR,
                HAS_ATTACHMENT
        };

        Cursor cursor = contentResolver.query(CONVERSATION_URI, PROJECTION, null, null,
                "date desc");
        // A null cursor returns null, leaving the cache empty so the next start loads again.
        if (cursor == null) {
            return null;
        } else {
            try {
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(cursor.getColumnIndex(ID));
                    long date = cursor.getLong(cursor.getColumnIndex(DATE));
                    int messageCount = cursor.getInt(cursor.getColumnIndex(MESSAGE_COUNT));
                    String recipIDs = cursor.getString(cursor.getColumnIndex(RECIPIENT_IDS));
                    // A missing recipient list is treated as empty, so the string checks below
                    // need no null test.
                    if (recipIDs == null) {
                        recipIDs = "";
                    }
                    String snippet = cursor.getString(cursor.getColumnIndex(SNIPPET));
                    int snippetCS = cursor.getInt(cursor.getColumnIndex(SNIPPET_CS));
                    int read = cursor.getInt(cursor.getColumnIndex(READ));
                    int type = cursor.getInt(cursor.getColumnIndex(TYPE));
                    int error = cursor.getInt(cursor.getColumnIndex(ERROR));
                    int hasAttachment = cursor.getInt(cursor.getColumnIndex(HAS_ATTACHMENT));

                    // Several recipients arrive as space-separated ids. Each numeric id is
                    // resolved to an address, and the addresses are joined with commas, so "12 15"
                    // becomes the addresses of ids 12 and 15 separated by a comma.
                    if (recipIDs.contains(" ")) {
                        String[] ids = recipIDs.split(" ");
                        String address = "";
                        for (int i = 0; i < ids.length; i++) {
                            String idstr = ids[i];
                            // Empty pieces from repeated spaces are skipped, and a non-numeric
                            // piece is logged and adds nothing.
                            if (!TextUtils.isEmpty(idstr) && !TextUtils.isEmpty(idstr.trim())) {
                                try {
                                    long rawContactId = Long.parseLong(idstr);
                                    address = address
                                            + RecipientIdCache.getInstance(mContext).getAddress(
                                                    rawContactId) + ",";
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Drops the comma left after the last resolved address.
                        if (!TextUtils.isEmpty(address) && address.endsWith(",")) {
                            address = address.substring(0, address.length() - 1);
                        }

                        recipIDs = address;
                    } else {
                        // A single id that is not numeric is logged and left out.
                        if (!TextUtils.isEmpty(recipIDs)) {
                            try {
                                recipIDs = RecipientIdCache.getInstance(mContext).getAddress(
                                        Long.parseLong(recipIDs));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                recipIDs = "";
                            }
                        }
                    }
                    Threads bean = new Threads();
                    bean.setThreadId(id);
                    bean.setSnippet(snippet);
                    bean.setSnippetCs(snippetCS);
                    bean.setRead(read);
                    bean.setMessageCount(messageCount);
                    bean.setAddress(recipIDs);
                    bean.setDate(date);
                    bean.setError(error);
                    // Any positive error count marks the bean with status 5.
                    if (error > 0) {
                        bean.setStatus(5);
                    }
                    bean.setHasAttachment(hasAttachment);
                    bean.setType(type);
                    bean.setUnread(read == 0);
                    int num = 0;
                    // num counts comma-separated addresses only when a comma is present. A single
                    // address leaves it at 0 and still counts as one-to-one, while two or more
                    // mark a group send.
                    if (recipIDs.contains(",")) {
                        num = recipIDs.split(",").length;
                        Log.d(TAG, "recipIDs size:" + recipIDs.split(",").length);
                    }
                    bean.setOne(num <= 1);
                    bean.setGroupSend(num > 1);

                    // Removes a trailing comma still left on the address and stores the trimmed
                    // value on the bean.
                    if (recipIDs.endsWith(",")) {
                        recipIDs = recipIDs.substring(0, recipIDs.length() - 1);
                        bean.setAddress(recipIDs);
                    }

                    records.add(bean);
                }
            } catch (Exception e) {
                // An exception mid-read ends the loop, but the threads built so far are still
                // returned and the cursor is closed.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.e(TAG, "加载会话耗时 time: " + (end - time));

        return records;
    }

    /**
     * Replaces each phone number in the thread's comma-separated address with the matching
     * contact's name, and records whether any contact matched. The address is wrapped in commas so
     * every number, first and last included, can be matched as ",number,". For "111,222", where
     * 111 belongs to a contact named Ann, the name becomes "Ann,222". exist is true when the query
     * returns any row, the raw contact id kept is the one from the last row, and the address must
     * not be null.
     */
    public Threads queryContact(Threads thread) {
        String names = thread.getAddress();
        if (!names.startsWith(",")) {
            names = "," + names;
        }
        if (!names.endsWith(",")) {
            names = names + ",";
        }
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.Data.DATA1, ContactsContract.Data.RAW_CONTACT_ID
        };

        // The selection is built from the raw address, not from the comma-wrapped names string.
        String selection = Tools.phoneSql(thread.getAddress());

        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        ContactBean bean;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long rawContactId =
                            cursor.getLong(cursor
                                    .getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    String phone =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

                    bean = new ContactBean();
                    bean.setId(rawContactId + "");
                    // Fills the bean from its raw contact id; a null or nameless result leaves
                    // that number unchanged in names.
                    bean = ContactManager.queryContact(bean);
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getName())) {
                            // Both sides pass through Tools.trimPhone before the replace, so the
                            // number in names and the one from the data row are compared in the
                            // same form.
                            names = Tools.trimPhone(names);
                            phone = Tools.trimPhone(phone);
                            names =
                                    names.replace("," + phone + ",", "," + bean.getName() + ",");
                            thread.setName(names);
                        }
                    }

                    thread.setExist(true);// 存在
                    thread.setRawContactId(rawContactId);
                }
                // Zero rows means no contact holds any of the numbers.
                if (cursor.getCount() == 0) {
                    thread.setExist(false);// 不存在
                }
            } else {
                thread.setExist(false);
            }
        } catch (Exception ex) {

        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Query exceptions are swallowed. Either way the wrapping commas are stripped and names is
        // stored as the display name, which stays the plain address when nothing matched.
        if (names.startsWith(",")) {
            names = names.substring(1, names.length());
        }
        if (names.endsWith(",")) {
            names = names.substring(0, names.length() - 1);
        }
        thread.setName(names);

        return thread;
    }

}
