/*
 * Loads the system call log on a background thread, newest first, and collapses it to one entry
 * per phone number with a count of that number's calls. Alongside this combined list it fills
 * separate per-number lists for incoming, outgoing and missed calls, plus a list of numbers with
 * no name. One extra CallLog holding those four lists is appended at the end of the result. Names
 * come from ContactCache, falling back to the name stored in the log row. Observers on the call
 * log and phone tables trigger reloads, and deliverResult, onStartLoading and onReset cache,
 * redeliver and release the result.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.cyrovio.cloudcontacts.cache.ContactCache;
import com.cyrovio.cloudcontacts.model.CallLog;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @descriptions:通过Loader异步加载通话记录
 */
public class CallLogLoader extends AsyncTaskLoader<List<CallLog>> {
    private static final String TAG = CallLogLoader.class.getSimpleName();

    /**
     * Per-number list of outgoing calls (Calls.OUTGOING_TYPE), filled in loadInBackground and
     * searched by existInTypeList with type 2.
     */
    private List<CallLog> mListCome;
    /**
     * Per-number list of incoming calls, searched with type 1.
     */
    private List<CallLog> mListEnter;
    /**
     * Per-number list of missed calls, searched with type 3.
     */
    private List<CallLog> mListNot;
    /**
     * Combined-list entries whose name is null or empty. These are the same objects as in
     * mLoadingRecords, so later count increments show in both lists.
     */
    private List<CallLog> mListNotContact;
    private Context context;
    private ContactCache cache;
    /**
     * Last delivered result, cached so onStartLoading can redeliver it.
     */
    private List<CallLog> mRecords;
    /**
     * List built by the current loadInBackground run; it becomes the return value, and type-0
     * lookups search it.
     */
    private List<CallLog> mLoadingRecords;
    private Loader<List<CallLog>>.ForceLoadContentObserver mObserver;

    private static final Uri CALLLOG_URI = Calls.CONTENT_URI;

    public CallLogLoader(Context context) {
        super(context);
        this.context = context;
        this.cache = ContactCache.getInstance();
        mObserver = new ForceLoadContentObserver();
        getContext().getContentResolver().registerContentObserver(CALLLOG_URI,
                true, mObserver);
        // The call log registration covers descendant URIs. This second one, with descendants off,
        // also reloads on notifications for the phone table URI itself but not its sub-URIs.
        getContext()
                .getContentResolver()
                .registerContentObserver(Phone.CONTENT_URI, false,
                        mObserver);
    }

    @Override
    public void deliverResult(List<CallLog> data) {
        Log.d(TAG, "deliverResult()");
        // Results arriving after reset are dropped; while stopped they are only cached in
        // mRecords.
        if (isReset()) {
            return;
        }
        mRecords = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRecords != null) {
            deliverResult(mRecords);
        }
        // Reload only when nothing is cached or an observer fired while stopped.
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
        onStopLoading();
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(
                    mObserver);
            mObserver = null;
        }
        mRecords = null;
    }

    @Override
    public List<CallLog> loadInBackground() {
        Log.d(TAG, "loadInBackground()");
        // All five lists are rebuilt on each load; existInTypeList searches them, so they must be fresh
        // before the cursor loop starts.
        mLoadingRecords = new ArrayList<CallLog>();
        mListNot = new ArrayList<CallLog>();
        mListCome = new ArrayList<CallLog>();
        mListEnter = new ArrayList<CallLog>();
        mListNotContact = new ArrayList<CallLog>();
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = null;// 通话记录的游标
        long start = System.currentTimeMillis();
        try {
            // 读取通话记录列表
            cursor = cr.query(CALLLOG_URI, null, null, null, "date desc");
            // A null cursor yields an empty list with no summary entry appended.
            if (cursor == null) { // 无数据
                return mLoadingRecords;
            }
            // 把所有没接、呼入、呼出的放入记录列表中
            CallLog summary = new CallLog();
            // Last number and the name it was given. Consecutive rows with the same number reuse
            // that name instead of querying the cache again.
            String last_number = "";
            String nameIsContnt = "";
            LogUtils.d(TAG, "拔记录加载总数：" + cursor.getCount());
            while (cursor.moveToNext()) {
                String _id = cursor.getString(cursor.getColumnIndex(Calls._ID));
                String name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME)); // "name"
                String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER)); // "number"
                int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE)); // "type"
                long date = cursor.getLong(cursor.getColumnIndex(Calls.DATE)); // "date"
                number = number.replaceAll(" ", "");
                CallLog bean = new CallLog();
                // On a cache hit the contact's name replaces the log's cached name; on a miss the
                // log's own name stays.
                if (!last_number.equals(number)) { // 号码与上一条不同时从缓存中查找联系人姓名
                    ContactBean contactBean = cache.get(number);
                    if (contactBean != null) {
                        name = contactBean.getName();
                    }
                } else {
                    name = nameIsContnt;
                }
                // 将所有的通话记录保存到mRecords中
                bean.setId(_id);
                bean.setName(name);
                bean.setPhoneNumber(number);
                bean.setType(type);
                bean.setPhoneNumberType(1);
                bean.setDate(date);
                bean.setCount(1);
                last_number = number;
                nameIsContnt = name;
                // 相同号码只显示最后一条通话记录
                //如果已经有号码相同的通话记录则次数+1，不添加
                CallLog exitBean = existInTypeList(number, 0);
                if (exitBean != null) {
                    exitBean.setCount(exitBean.getCount() + 1);
                } else {
                    LogUtils.d(TAG, "type:0, count:" + bean.getCount());
                    mLoadingRecords.add(bean);
                    // Only the first, newest row of a number decides whether it lands in
                    // mListNotContact, where it is marked with isDial 10.
                    if (name == null || name.equals("")) {
                        bean.setIsDial(10);
                        mListNotContact.add(bean);
                    }
                }
                // 呼入
                if (type == Calls.INCOMING_TYPE) {
                    CallLog b = new CallLog();
                    b.setId(_id);
                    b.setName(name);
                    b.setPhoneNumber(number);
                    b.setType(type);
                    b.setPhoneNumberType(1);
                    b.setDate(date);
                    b.setCount(1);
                    CallLog exitb = existInTypeList(number, 1);
                    if (exitb != null) {
                        exitb.setCount(exitb.getCount() + 1);
                    } else {
                        LogUtils.d(TAG, "type:" + 1 + ", count:" + bean.getCount());
                        mListEnter.add(b);
                    }
                }
                // 呼出
                else if (type == Calls.OUTGOING_TYPE) {
                    CallLog b = new CallLog();
                    b.setId(_id);
                    b.setName(name);
                    b.setPhoneNumber(number);
                    b.setType(type);
                    b.setPhoneNumberType(1);
                    b.setDate(date);
                    b.setCount(1);
                    CallLog exitb = existInTypeList(number, 2);
                    if (exitb != null) {
                        exitb.setCount(exitb.getCount() + 1);
                    } else {
                        LogUtils.d(TAG, "type:" + 2 + ", count:" + bean.getCount());
                        mListCome.add(b);
                    }
                }
                // 未接
                else if (type == Calls.MISSED_TYPE) {
                    CallLog b = new CallLog();
                    b.setId(_id);
                    b.setName(name);
                    b.setPhoneNumber(number);
                    b.setType(type);
                    b.setPhoneNumberType(1);
                    b.setDate(date);
                    b.setCount(1);
                    CallLog exitb = existInTypeList(number, 3);
                    if (exitb != null) {
                        exitb.setCount(exitb.getCount() + 1);
                    } else {
                        LogUtils.d(TAG, "type:" + 3 + ", count:" + bean.getCount());
                        mListNot.add(b);
                    }
                }
            }
            // The summary is appended last, after all per-number entries, so it sits at the end of
            // the loaded list.
            summary.setmListNot(mListNot);
            summary.setmListEnter(mListEnter);
            summary.setmListCome(mListCome);
            summary.setmListNotContact(mListNotContact);
            mLoadingRecords.add(summary);
            LogUtils.d(TAG, "查询总数：" + cursor.getCount() );
        } finally{
            // There is no catch here, so a query or read exception propagates out of
            // loadInBackground after the cursor is closed.
            if(cursor != null){
                cursor.close();
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.d(TAG, "查询时间耗时" + (end - start));
        return mLoadingRecords;
    }

    // 判断是否存在
    private CallLog exist(String number, long time) {
        Iterator<CallLog> iterator = mRecords.iterator();
        while (iterator.hasNext()) {
            CallLog bean = iterator.next();
            if (number.equals(bean.getPhoneNumber())) {
                return bean;
            }
        }
        return null;
    }

    // 在指定类型的列表中查找相同号码的记录：0全部，1呼入，2呼出，3未接
    private CallLog existInTypeList(String number, int type) {
        // Linear scan returning the first entry with an equal number. Each list holds at most one
        // entry per number, since adds happen only on a miss. The cost per row grows with the list
        // size, so a load takes time roughly quadratic in the count of distinct numbers.
        int types = type;
        if (types == 0) {
            Iterator<CallLog> iterator = mLoadingRecords.iterator();
            while (iterator.hasNext()) {
                CallLog bean = iterator.next();
                if (number.equals(bean.getPhoneNumber())) {
                    return bean;
                }
            }
        } else if (types == 1) {
            Iterator<CallLog> iterator = mListEnter.iterator();
            while (iterator.hasNext()) {
                CallLog bean = iterator.next();
                if (number.equals(bean.getPhoneNumber())) {
                    return bean;
                }
            }
        } else if (types == 2) {
            Iterator<CallLog> iterator = mListCome.iterator();
            while (iterator.hasNext()) {
                CallLog bean = iterator.next();
                if (number.equals(bean.getPhoneNumber())) {
                    return bean;
                }
            }
        } else if (types == 3) {
            Iterator<CallLog> iterator = mListNot.iterator();
            while (iterator.hasNext()) {
                CallLog bean = iterator.next();
                if (number.equals(bean.getPhoneNumber())) {
                    return bean;
                }
            }
        } else {
            return null;
        }
        return null;
    }

}
