/*
 * Loads every phone-number row from the contacts data table on a background thread, sorted by
 * display name, into CallLog beans that each carry a pinyin matcher for search highlighting. The
 * constructor registers a content observer on the phone table. A change there forces a reload
 * while the loader is started, or is flagged for the next start. deliverResult caches the latest
 * list in mRecords, onStartLoading redelivers that cache and reloads only when it is missing or
 * flagged, and onReset unregisters the observer and drops the cache.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.PinyinMatcherNew;

import java.util.ArrayList;
import java.util.List;

/**
 * @descriptions:用于加载联系人列表的Loader
 */
public class CallLogContactLoader extends AsyncTaskLoader<List<CallLog>> {
    private static final String TAG = CallLogContactLoader.class.getSimpleName();

    private Context context;
    private List<CallLog> mRecords;
    /**
     * Registered in the constructor and set to null in onReset, so it is unregistered at most
     * once.
     */
    private Loader<List<CallLog>>.ForceLoadContentObserver mObserver;

    private static final Uri CALLLOG_URI = Phone.CONTENT_URI;

    public CallLogContactLoader(Context context) {
        super(context);
        this.context = context;
        mObserver = new ForceLoadContentObserver();
        // The true flag makes changes on URIs below the phone table notify the observer too.
        getContext().getContentResolver().registerContentObserver(CALLLOG_URI,
                true, mObserver);
    }

    @Override
    public void deliverResult(List<CallLog> data) {
        Log.d(TAG, "deliverResult()");
        // A result arriving after reset is dropped, so a reset loader never stores or delivers
        // data.
        if (isReset()) {
            return;
        }
        mRecords = data;
        // While stopped the result is only cached, and onStartLoading hands it out on the next
        // start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRecords != null) {
            deliverResult(mRecords);
        }
        // takeContentChanged returns and clears the flag the observer sets when it fires while
        // stopped, so one change causes one reload.
        if (takeContentChanged() || mRecords == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        // Cancels an in-flight background load; the cached mRecords is kept for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(
                    mObserver);
            mObserver = null;
        }
        mRecords = null;
    }

    /**
     * @descriptions:从联系人表中得到联系人列表。
     * 
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public List<CallLog> loadInBackground() {
        ContentResolver cr = context.getContentResolver();
        // The list is built locally on the background thread; mRecords is only assigned on
        // delivery.
        List<CallLog> records = new ArrayList<CallLog>();
        Cursor cursor = null;
        try {
            String[] projection = { PhoneLookup.DISPLAY_NAME, Phone.NUMBER };
            String selection = null;
            String[] selectionArgs = null;

            // The provider sorts with its locale-aware collation, and the loop keeps that order.
            cursor = cr.query(
                    Phone.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED "
                            + "ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallLog bean = new CallLog();
                    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));// 获取姓名
                    String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));// 获取号码
                    // Spaces are stripped from both fields, e.g. "138 0000 0000" becomes
                    // "13800000000". A null name or number throws here; the catch below ends the
                    // loop, and the rows already collected are still returned.
                    name = name.replaceAll(" ", "");
                    number = number.replaceAll(" ", "");
                    bean.setName(name);
                    bean.setPhoneNumber(number);
                    rebuildSortkeyAndPinyinFromName(bean);
                    records.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on the exception path too.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d(TAG, "contactList:" + records.size());
        return records;
    }

    public void rebuildSortkeyAndPinyinFromName(CallLog bean) {
        if (null != bean.getName()) {
            // Beans with a null name get no matcher, so matcherNew stays unset for them.
            bean.matcherNew = new PinyinMatcherNew(bean.getName());
            bean.matcherNew.setHighlightColor(context.getResources()
                    .getColor(R.color.blue2));
        }
    }
}
