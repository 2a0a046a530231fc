/*
 * Loads the device's contact groups off the main thread, gives each group the raw contact ids that
 * belong to it, and appends one extra group that holds every remaining raw contact.
 * loadInBackground reads all raw contact ids and the groups not marked deleted. It then drops raw
 * contacts flagged deleted and queries the group-membership rows of each group, leaving in the
 * pool only ids that belong to no group and are not on the SIM. The result is cached in a static
 * list shared by every instance, which deliverResult, onStartLoading and onReset keep in step with
 * the loader lifecycle, while a content observer on the groups table forces reloads.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactGroupsLoader extends AsyncTaskLoader<List<GroupBean>> {
    private static final String TAG = ContactGroupsLoader.class.getSimpleName();

    /**
     * Matches raw contacts whose deleted flag is set; it is used to strip them from both the
     * ungrouped pool and each group's member list.
     */
    private static final String SELECTION_RAW_CONTACT_DELETE = ContactsContract.RawContacts.DELETED + "<>0";
    private static final String SELECTION_CONTACT_GROUP = Groups.DELETED + "=0";
    private static final String[] PROJECTION_CONTACT_GROUP = {
            Groups._ID, Groups.TITLE
    };
    private static final String SORT_ORDER_CONTACT_GROUP = Groups._ID + " asc";

    /**
     * Group-membership data rows store the group id in DATA1, so binding a group id to the
     * placeholder returns that group's member rows.
     */
    private static final String SELECTION_GROUP_CONTACT_LIST = Data.DATA1
            + "=? AND "
            + Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";

    public static final String RAW_CONTACTS_IN_NO_GROUP_SELECTION = "1=1) and " +
            Data.RAW_CONTACT_ID + " not in( select " + Data.RAW_CONTACT_ID
            + " from view_data_restricted where " + Data.MIMETYPE
            + "='" + GroupMembership.CONTENT_ITEM_TYPE + "') group by (" + Data.RAW_CONTACT_ID;

    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private int type = TYPE_1;
    /**
     * Static, so a list loaded by one instance is what any later instance delivers first in
     * onStartLoading; only onReset and a new load replace it.
     */
    private static List<GroupBean> contactGroups;
    /**
     * Maps the lower-case, underscore form of a group title to a display name, filled from two
     * string arrays paired by index.
     */
    private final HashMap<String, String> groupNameMapping;

    private Loader.ForceLoadContentObserver mObserver;

    public ContactGroupsLoader(Context context) {
        super(context);
        LogUtils.e(TAG, "ContactGroupsLoader()");
        groupNameMapping = new HashMap<String, String>();
        final Resources resources = context.getResources();
        // Entries pair by position, so name_mapping_to must be at least as long as
        // name_mapping_from, or the loop throws ArrayIndexOutOfBoundsException.
        final String[] fromArray = resources.getStringArray(R.array.name_mapping_from);
        final String[] toArray = resources.getStringArray(R.array.name_mapping_to);
        for (int i = 0; i < fromArray.length; i++) {
            groupNameMapping.put(fromArray[i], toArray[i]);
        }

        // Watches the groups URI and its descendants. A change forces a reload while the loader is
        // started; otherwise it sets the flag that onStartLoading reads through
        // takeContentChanged.
        mObserver = new Loader.ForceLoadContentObserver();
        getContext().getContentResolver().registerContentObserver(
                ContactsContract.Groups.CONTENT_URI, true, mObserver
        );
    }

    @Override
    public void deliverResult(List<GroupBean> data) {
        // Results that arrive after a reset are dropped. Otherwise they are cached even while
        // stopped, and handed to the callbacks only once started.
        if (!isReset()) {
            contactGroups = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached groups are delivered at once. A fresh load then runs only if the observer saw a
        // change or nothing is cached yet.
        if (contactGroups != null) {
            deliverResult(contactGroups);
        }
        if (takeContentChanged() || contactGroups == null) {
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
        // Stops any running load and unregisters the observer once; the field is nulled so a
        // second reset skips this. It then clears the shared cache so the next start reloads.
        super.onReset();
        onStopLoading();
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        contactGroups = null;
    }

    @Override
    public List<GroupBean> loadInBackground() {
        LogUtils.e(TAG, "ContactGroupsLoader.loadInBackground");

        List<GroupBean> result = null;
        long start = System.currentTimeMillis();
        List<Long> ids = null;
        // Every raw contact id starts in the pool. Later steps remove deleted, grouped and SIM
        // contacts, so what is left becomes the no-group list.
        ids = readAllId();
        // count records how many raw contact ids were read, before any are removed.
        count = ids == null ? 0 : ids.size();
        LogUtils.e(TAG, "耗时---：" + (System.currentTimeMillis() - start));
        if (ids == null) {
            ids = new ArrayList<Long>();
        }
        LogUtils.e(TAG, "ids.size:" + ids.size());

        List<Long> SimIds = ContactManager.getSimContactId(getContext());

        final ContentResolver resolver = getContext().getContentResolver();
        Cursor groupsCursor = null;
        try {
            groupsCursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                    PROJECTION_CONTACT_GROUP, SELECTION_CONTACT_GROUP, null, SORT_ORDER_CONTACT_GROUP);

            // A null groups cursor makes the whole load return null, which deliverResult caches as
            // null so the next start loads again.
            if (groupsCursor == null) {
                return null;
            }

            result = new ArrayList<GroupBean>(groupsCursor.getCount());
            while (groupsCursor.moveToNext()) {
                final long groupId = groupsCursor.getLong(groupsCursor.getColumnIndex(Groups._ID));
                final String title = groupsCursor.getString(groupsCursor.getColumnIndex(Groups.TITLE));
                // Only non-negative group ids are kept, so real groups never share the -2 id of
                // the synthetic no-group entry.
                if (groupId >= 0) {
                    final String accountName = canonicalizeGroupName(title);
                    // canonicalizeGroupName returns null only for a null title, so untitled groups
                    // are skipped.
                    if (accountName == null) {
                        continue;
                    }
                    GroupBean groupBean = new GroupBean(groupId, accountName);
                    result.add(groupBean);
                }
            }

        } catch (Exception ex) {
            // A failure while reading groups is logged and the load continues. result then holds
            // the groups read so far, or stays null if the query itself threw.
            ex.printStackTrace();
            LogUtils.e(TAG, ex.getMessage());
        } finally {
            if (groupsCursor != null) {
                groupsCursor.close();
            }
        }

        // 获取被删除的联系人ID，并且从当前联系人ID集合里删除他们
        List<Long> deleteRawContactIds = new ArrayList<Long>();
        Cursor contactCursor = null;
        try {
            contactCursor = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {ContactsContract.RawContacts._ID}, SELECTION_RAW_CONTACT_DELETE, null, ContactsContract.RawContacts._ID + " ASC");
            if (contactCursor != null) {
                while (contactCursor.moveToNext()) {
                    long rawContactId = contactCursor.getLong(0);
                    deleteRawContactIds.add(rawContactId);
                    // Boxing to Long selects List.remove(Object); passing the primitive would call
                    // remove(int index) instead.
                    ids.remove(Long.valueOf(rawContactId));
                }
            }
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }

        if (result != null) {
            final String[] PROJECTION_DATA_ID_ON_GROUPS = {
                    Data.RAW_CONTACT_ID, Data.PHOTO_ID
            };
            for (GroupBean groupBean : result) {
                Cursor dataCursor = null;
                try {
                    // Rows come sorted by display name with localized collation, so each group's
                    // id list keeps that order.
                    dataCursor = resolver.query(Data.CONTENT_URI,
                            PROJECTION_DATA_ID_ON_GROUPS, SELECTION_GROUP_CONTACT_LIST,
                            new String[] {String.valueOf(groupBean.getId())},
                            Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                    List<Long> cIds = new ArrayList<Long>();
                    while (dataCursor != null && dataCursor.moveToNext()) {
                        final long contactId = dataCursor.getLong(0);
                        // 去掉被删除的联系人id
                        if (!deleteRawContactIds.contains(Long.valueOf(contactId))) {
                            // A raw contact with several membership rows is added once, and SIM
                            // contacts never enter a group's list.
                            if (!cIds.contains(contactId) && !SimIds.contains(contactId)) {
                                cIds.add(contactId);
                            }
                        }
                        // 将 groups 里 contactIds 也从 ids 去掉
                        ids.remove(Long.valueOf(contactId));
                    }
                    groupBean.setRawContactIdList(cIds);

                } finally {
                    if (dataCursor != null) {
                        dataCursor.close();
                    }
                }
            }
        }

        // 从 ids 中删除SIM 卡联系人ID
        for (Long l : SimIds) {
            ids.remove(Long.valueOf(l));
        }

        // If the groups query failed, the result still carries the no-group entry.
        if (result == null) {
            result = new ArrayList<GroupBean>();
        }
        LogUtils.e(TAG, "type:" + type);
        // The synthetic entry has id -2 and the localized no_group title, and holds the ids left
        // after the removals above. For example, raw ids 1 to 5, with 2 grouped, 4 deleted and 5
        // on the SIM, leave 1 and 3.
        GroupBean groupBean = new GroupBean();
        groupBean.setId(-2);
        groupBean.setName(getContext().getString(R.string.no_group));
        groupBean.setRawContactIdList(ids);
        result.add(groupBean);
        // Also written straight to the shared cache on the worker thread, before deliverResult
        // runs.
        contactGroups = result;

        return result;
    }

    /**
     * Normalizes a provider group title. Text after "Group:" is kept (the +6 skips that
     * six-character marker), a title containing "Favorite_" becomes "Favorites", and one
     * containing "Starred in Android" becomes "Starred". The name is then lower-cased, with runs
     * of spaces turned into underscores, to look up a mapped name. For "System Group: My Contacts"
     * the key is "my_contacts", and if the mapping lacks that key the method returns "My
     * Contacts".
     */
    private String canonicalizeGroupName(String groupName) {
        if (groupName == null) {
            return null;
        } else {
            if (groupName.contains("Group:")) {
                groupName = groupName.substring(groupName.indexOf("Group:") + 6).trim();
            }

            if (groupName.contains("Favorite_")) {
                groupName = "Favorites";
            }
            if (groupName.contains("Starred in Android")) {
                groupName = "Starred";
            }
            final String canonicalName = groupName.replaceAll(" +", "_").toLowerCase();
            final String mappedTitle = groupNameMapping.get(canonicalName);
            return mappedTitle != null ? mappedTitle : groupName;
        }
    }

    private List<Long> getAllId() {
        List<Long> idList = new ArrayList<Long>();
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = resolver.query(uri, new String[] {Contacts._ID}, null, null, null);
        while (cursor.moveToNext()) {
            int contactId = cursor.getInt(0);
            uri = Uri.parse("content://com.android.contacts/contacts/" + contactId + "/data");
            Cursor dataCursor = resolver.query(uri, new String[] {Data.RAW_CONTACT_ID}, null,
                    null, null);

            try {
                while (dataCursor.moveToNext()) {
                    long rawContactId = dataCursor.getLong(dataCursor
                            .getColumnIndex(Data.RAW_CONTACT_ID));
                    if (!idList.contains(rawContactId)) {
                        idList.add(rawContactId);
                    }

                }
            } catch (Exception e) {

            } finally {
                if (dataCursor != null) {
                    dataCursor.close();
                }
            }
        }
        return idList;
    }

    /**
     * Reads every raw contact id with no selection, so deleted rows are included. Any exception,
     * including one from a null cursor, ends reading, and the ids gathered so far are returned.
     */
    private List<Long> readAllId() {
        ContentResolver resolver = getContext().getContentResolver();
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        Cursor cursor = null;

        List<Long> idList = new ArrayList<Long>();
        try {
            cursor = resolver.query(uri, new String[] {"_id"}, null, null, null);
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(0);
                idList.add(rawContactId);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return idList;
    }

    /**
     * The stored type is only logged during loadInBackground.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int count;

    /**
     * Number of raw contact ids read at the start of the last load.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
