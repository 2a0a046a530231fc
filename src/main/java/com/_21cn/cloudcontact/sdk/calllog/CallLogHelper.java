/*
 * Reads, groups, inserts and deletes entries in the Android call log through a ContentResolver.
 * Every provider failure is logged and rethrown as a ContactException carrying a numeric code.
 * Grouping merges entries whose numbers normalize to the same value, and because queries sort
 * newest first, each group keeps the details of its latest call. Inserts load contact display
 * names once from the contacts phone table and attach them by exact number. Group deletion gathers
 * the raw numbers each group recorded and removes them in chunks of batched provider operations.
 * Every member is static except countCallLogs, which needs the instance returned by getInstance.
 */
package com._21cn.cloudcontact.sdk.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.model.CallLog2;
import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.DebugLog;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallLogHelper
{
    private static final String TAG = CallLogHelper.class.getSimpleName();

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static CallLogHelper instance = null;

    private static Map<String, ContactCallLog> phoneNameCache = new HashMap();

    private CallLogHelper()
    {
    }

    /**
     * A null selection matches every row, so this empties the whole call log and returns the
     * provider's count of deleted rows.
     */
    public static int deleteAllCallLogs(Context context) throws ContactException
    {
        try
        {
            ContentResolver resolver = context.getContentResolver();
            return resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66050, "通话记录：删除数据错误");
        }
    }

    // Renames the most recent call log entry of the given number.
    public static int updateCallLogName(Context context, String number, String displayName) throws ContactException
    {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        String id = "";
        try
        {
            // The number must match the stored text exactly, so "138 0013" and "1380013" are
            // different keys. Sorting by date descending makes the first row the latest call.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{number}, "date desc");

            // When no row matches, id stays empty and the method returns -1 without attempting an
            // update.
            if (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("_id"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66051, "通话记录：更新数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }

        // -1 means no matching entry was found, which the caller can tell apart from 0 rows
        // updated.
        if (TextUtils.isEmpty(id))
        {
            return -1;
        }

        String[] args = {id};

        ContentValues cv = new ContentValues();
        cv.put("name", displayName);

        return context.getContentResolver().update(CallLog.Calls.CONTENT_URI, cv, "_id = ?  ", args);
    }

    /**
     * Linear search that returns the first group whose matched number equals the normalized input,
     * or -1. It runs once per cursor row, so the cost grows with rows times distinct groups.
     */
    private static int indexOfGroup(String number, List<ContactCallLog> groups)
    {
        int index = -1;
        // Must use the same normalization as setMatchedNumber in queryCallLogGroups, or lookups
        // would never find an existing group.
        number = CommonUtils.normalizePhone(number);
        for (int i = 0; i < groups.size(); i++)
        {
            if (number.equals(groups.get(i).getMatchedNumber()))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    public static CallLogHelper getInstance()
    {
        synchronized (CallLogHelper.class)
        {
            if (instance == null)
            {
                instance = new CallLogHelper();
            }
        }
        return instance;
    }

    /**
     * Only appends a delete that selects rows by exact number text and returns the same list;
     * nothing reaches the provider until applyBatch runs.
     */
    public static ArrayList<ContentProviderOperation> addDeleteOperation(ArrayList<ContentProviderOperation> operations, String number)
    {
        operations.add(ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI)
                .withSelection("number=?", new String[]{number}).build());

        return operations;
    }

    /**
     * A type of 0 reads every call type, and any other value filters on the type column.
     * simFieldName names an optional extra column whose value is kept per group. With hideDuration
     * set, no per-entry CallLog2 list is built, so groups carry only the summary fields, the count
     * and the raw numbers.
     */
    public static List<ContactCallLog> queryCallLogGroups(Context context, int type, String simFieldName, boolean hideDuration)
            throws ContactException
    {
        List list = new ArrayList();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            String[] from;
            // The four branches differ only in the type selection and in whether simFieldName is
            // added to the projection.
            if (type != 0)
            {
                if (TextUtils.isEmpty(simFieldName))
                {
                    from = new String[] { "_id", "date", "type", "name", "number",
                            "duration" };

                    cursor = resolver.query(CallLog.Calls.CONTENT_URI, from, "type=?",
                            new String[] { String.valueOf(type) }, "date desc");
                }
                else
                {
                    from = new String[] { "_id", "date", "type", "name", "number",
                            "duration", simFieldName };

                    cursor = resolver.query(CallLog.Calls.CONTENT_URI, from, "type=?",
                            new String[] { String.valueOf(type) }, "date desc");
                }
            }
            else
            {
                if (TextUtils.isEmpty(simFieldName))
                {
                    from = new String[] { "_id", "date", "type", "name", "number",
                            "duration" };

                    cursor = resolver.query(CallLog.Calls.CONTENT_URI, from, null, null, "date desc");
                }
                else
                {
                    from = new String[] { "_id", "date", "type", "name", "number",
                            "duration", simFieldName };

                    cursor = resolver.query(CallLog.Calls.CONTENT_URI, from, null, null, "date desc");
                }

            }

            // A null cursor yields an empty list instead of an exception.
            if (cursor == null)
            {
                if (cursor != null) {
                    cursor.close();
                }

                return list;
            }

            while (cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                int callType = cursor.getInt(cursor.getColumnIndex("type"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));

                // Spaces are stripped before grouping and storage. A null number throws here, and
                // the catch below turns it into the query error.
                number = number.replaceAll(" ", "");

                String simFieldValue = "";
                if (!TextUtils.isEmpty(simFieldName))
                {
                    simFieldValue = cursor.getString(cursor.getColumnIndex(simFieldName));
                }

                // Entries with a negative duration are skipped completely: they join no group and
                // are not counted.
                if (duration < 0L) {
                    continue;
                }

                // Entries are grouped by their normalized number
                int index = indexOfGroup(number, list);

                ContactCallLog group;
                if (index != -1)
                {
                    group = (ContactCallLog)list.get(index);
                }
                else
                {
                    // The callLogs list exists only when hideDuration is false, and it is read
                    // further down only under that same condition.
                    group = new ContactCallLog();

                    List originalNumbers = new ArrayList();

                    group.setOriginalNumbers(originalNumbers);

                    if (!hideDuration)
                    {
                        List callLogs = new ArrayList();

                        group.setCallLogs(callLogs);
                    }

                    list.add(group);
                }

                if (!hideDuration)
                {
                    List callLogs = group.getCallLogs();

                    CallLog2 callLog = new CallLog2();
                    callLog.setType(callType);
                    callLog.setDate(date);
                    callLog.setDuration(duration);
                    callLog.setId(id);
                    callLog.setNumber(number);
                    callLog.setCardSlot(0);

                    callLogs.add(callLog);
                    group.setCallLogs(callLogs);
                }

                // A count of 0 marks the group's first row, which is its newest because of the
                // sort. For example, rows dated 300, 200 and 100 for one number give a group with
                // date 300 and count 3.
                if (group.getCount() == 0)
                {
                    group.setName(name);
                    group.setType(callType);
                    group.setDate(date);
                    group.setId(id);
                    group.setNumber(number);
                    group.setMatchedNumber(CommonUtils.normalizePhone(number));
                    group.setSimFieldValue(simFieldValue);
                }

                List originalNumbers;
                originalNumbers = group.getOriginalNumbers();

                // Each distinct space-stripped form is recorded once. deleteCallLogGroups later
                // deletes by these exact strings, because the provider matches raw text rather
                // than normalized numbers.
                boolean exist = false;
                for (Object originalNumber : originalNumbers)
                {
                    String item = (String) originalNumber;
                    if (number.equals(item))
                    {
                        exist = true;
                        break;
                    }
                }
                if (!exist)
                {
                    originalNumbers.add(number);
                }

                // Incremented for every kept row, including rows whose raw number was already
                // recorded.
                group.setCount(group.getCount() + 1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66052, "通话记录：查询数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }

        return list;
    }

    /**
     * Passes type 0, so entries of every call type are returned.
     */
    public static List<ContactCallLog> queryCallLogGroups(Context context, String simFieldName, boolean hideDuration)
            throws ContactException
    {
        return queryCallLogGroups(context, 0, simFieldName, hideDuration);
    }

    /**
     * A null list does nothing. Numbers shared by several groups are added more than once, and the
     * repeated delete simply matches no rows.
     */
    public static void deleteCallLogGroups(Context context, List<ContactCallLog> callLogGroups) throws ContactException
    {
        if (callLogGroups != null)
        {
            List deleteWhere = new ArrayList();

            for (ContactCallLog group : callLogGroups)
            {
                deleteWhere.addAll(group.getOriginalNumbers());
            }

            ArrayList operations = new ArrayList();

            // Each applyBatch call carries at most 32 deletes. For example, 70 numbers run as
            // three batches covering indices 0–31, 32–63 and 64–69.
            int maxSize = 32;
            int listSize = deleteWhere.size();

            try
            {
                // Deletes are applied in batches of maxSize numbers
                for (int i = 0; i < deleteWhere.size(); i += maxSize)
                {
                    // The list is reused, so it is cleared to keep each batch limited to its own
                    // slice of numbers.
                    operations.clear();
                    int max;
                    if (i + maxSize > listSize)
                    {
                        max = listSize;
                    }
                    else
                    {
                        max = i + maxSize;
                    }

                    for (int j = i; j < max; j++)
                    {
                        addDeleteOperation(operations, (String)deleteWhere.get(j));
                    }
                    // Batches are applied one after another, so an exception in a later batch
                    // leaves the deletes from earlier batches in place.
                    context.getContentResolver().applyBatch("call_log", operations);
                }
            }
            catch (RemoteException e)
            {
                // Only these two exception types are wrapped; any other exception reaches the
                // caller as thrown.
                DebugLog.logFailure(TAG, e.getMessage());
                e.printStackTrace();
                throw new ContactException(66307);
            }
            catch (OperationApplicationException e)
            {
                DebugLog.logFailure(TAG, e.getMessage());
                e.printStackTrace();
                throw new ContactException(66308);
            }
        }
    }

    /**
     * Builds one ContentValues per entry and writes them all in a single bulkInsert after the
     * loop. If the run is cancelled during the loop, nothing has been written yet.
     */
    public static boolean insertCallLogs(Context context, List<CallLog2> callLogs, Handler handler, RequestOptions options)
            throws ContactException
    {
        try
        {
            ContentResolver resolver = context.getContentResolver();

            // May be null when the contacts cursor is null; the lookup below checks for that.
            Map nameCache = queryContactNames(context);

            ContentValues[] values = new ContentValues[callLogs.size()];
            for (int i = 0; i < callLogs.size(); i++)
            {
                // Cancellation is checked every 20 entries
                if ((options != null) && (i % 20 == 0) && (options.cancelled))
                {
                    HandlerUtil.sendMessage(handler, 69638);

                    return false;
                }

                ContentValues cv = new ContentValues();
                CallLog2 cl = callLogs.get(i);

                // Missed calls are written as unread. API 14 and later use the is_read column;
                // earlier versions use the new column.
                if (CallLog.Calls.MISSED_TYPE == cl.getType())
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        cv.put("is_read", Integer.valueOf(0));
                    }
                    else
                    {
                        cv.put("new", Integer.valueOf(0));
                    }

                }

                // Type 5 is stored as type 3
                if (5 == cl.getType())
                {
                    cv.put("type", Integer.valueOf(CallLog.Calls.MISSED_TYPE));
                }
                else
                {
                    cv.put("type", Integer.valueOf(cl.getType()));
                }

                long date = cl.getDate();
                long duration = cl.getDuration();

                cv.put("date", Long.valueOf(date));
                cv.put("duration", Long.valueOf(duration));
                // The number is stored exactly as given, and the name lookup uses that same
                // string, so a formatting difference from the contact's number finds no name.
                cv.put("number", cl.getNumber());

                String name = "";
                if (nameCache != null)
                {
                    name = (String)nameCache.get(cl.getNumber());
                }

                // A missing or empty name leaves the name column unset rather than writing an
                // empty value.
                if (!TextUtils.isEmpty(name))
                {
                    cv.put("name", name);
                }

                values[i] = cv;
            }

            // bulkInsert returns a row count, so any non-negative result, including 0, is reported
            // as success.
            return resolver.bulkInsert(CallLog.Calls.CONTENT_URI, values) != -1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66049, "通话记录：插入数据错误");
        }
    }

    /**
     * A null or empty id list is rejected before the provider is touched. The ids are built into a
     * quoted IN clause with embedded quotes doubled; for example, ids 4 and 7 give ("4","7").
     */
    public static int deleteCallLogsByIds(Context context, List<String> ids) throws ContactException
    {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        if ((ids == null) || (ids.size() == 0))
        {
            throw new ContactException(66053, "通话记录：删除列表不能为空");
        }

        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append(" (");
            for (String id : ids)
            {
                sb.append("\"").append(String.valueOf(id).replace("\"", "\"\"")).append("\"").append(",");
            }
            // Drops the trailing comma. The earlier check guarantees at least one id, so a comma
            // is always present.
            sb.replace(sb.length() - 1, sb.length(), "");
            sb.append(")");
            DebugLog.logInfo(TAG, sb.toString());
            return resolver.delete(CallLog.Calls.CONTENT_URI, "_id in " + sb.toString(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66050, "通话记录：删除数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns every entry matching the exact number text, newest first. Each result carries the
     * queried number rather than the stored column, a card slot of 0, and the sim field only when
     * simFieldName is set. A null cursor yields an empty list.
     */
    public static List<CallLog2> queryCallLogsByNumber(Context context, String number, String simFieldName) throws ContactException
    {
        List callLogs = new ArrayList();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{number}, "date desc");

            if (cursor == null)
            {
                if (cursor != null) {
                    cursor.close();
                }

                return callLogs;
            }
            while (cursor.moveToNext())
            {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                int callType = cursor.getInt(cursor.getColumnIndex("type"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));

                CallLog2 callLog = new CallLog2();
                callLog.setType(callType);
                callLog.setDate(date);
                callLog.setDuration(duration);
                callLog.setId(id);
                callLog.setNumber(number);
                callLog.setCardSlot(0);

                if (!TextUtils.isEmpty(simFieldName))
                {
                    String simFieldValue = cursor.getString(cursor.getColumnIndex(simFieldName));
                    callLog.setSimFieldValue(simFieldValue);
                }

                callLogs.add(callLog);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66052, "通话记录：查询数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }

        return callLogs;
    }

    /**
     * Maps each phone row's number to its display name. A later row with the same number replaces
     * an earlier one, and rows with an empty name are skipped. Returns null when the cursor is
     * null, which insertCallLogs checks for.
     */
    private static Map<String, String> queryContactNames(Context context) throws ContactException
    {
        Map contactNames = new HashMap();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            String[] from = { "display_name", "data1" };

            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, from, null, null, null);

            if (cursor == null)
                return null;
            while (cursor.moveToNext())
            {
                String name = cursor.getString(cursor.getColumnIndex("display_name"));

                String number = cursor.getString(cursor.getColumnIndex("data1"));

                if (!TextUtils.isEmpty(name))
                {
                    contactNames.put(number, name);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66052, "通话记录：查询数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return contactNames;
    }

    /**
     * Projects only _id and returns the number of rows. On any failure, including a null cursor, a
     * message is posted to the handler before the exception is thrown.
     */
    public int countCallLogs(Context context, Handler handler, RequestOptions options) throws ContactException
    {
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try
        {
            String fields = "_id";
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { fields }, null, null, null);

            // The count is computed before the finally block closes the cursor.
            return cursor.getCount();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            HandlerUtil.sendMessage(handler, 131073);
            DebugLog.logFailure(TAG, e.getMessage());
            throw new ContactException(66052, "通话记录：查询数据错误");
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
    }
}
