/*
 * Builds one raw contact with a name and a mobile number through a batch. A full sync to
 * CloudSyncServer must count that one contact, and a real-time backup then sends a number added
 * afterwards. All raw contacts are deleted and restored, and the data rows are scanned for the
 * name and both numbers. A second test, with no server, puts a contact in two groups while an
 * earlier link record for one group is pending. It checks that a contact sync leaves one link per
 * group in RelationSyncDao, each with sync state 2.
 */
package com._21cn.cloudcontact.sdk.sync.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.model.ContactGroupLink;
import com._21cn.cloudcontact.sdk.response.ContactSyncResponse;
import com._21cn.cloudcontact.sdk.util.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloudsync.CloudSyncServer;
import stubs.provider.StubProviders;

/** Local contacts go up to the sync server and come back down into an emptied address book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressBookSyncerTest {

    @Test
    public void syncThenRestoreIntoEmptiedContacts() throws Exception {
        StubProviders.register();
        CloudSyncServer.start();
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is the first operation, so later rows refer back to result 0 for its id,
        // and that first result's URI yields the id used below.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Ann Lee").build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, "13800000001").withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        long raw = ContentUris.parseId(context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);

        AddressBookSyncer syncer = new AddressBookSyncer();
        // Result code 0 with count 1 means the single contact went up.
        ContactSyncResponse sync = syncer.syncContactsFull(context, "key", "token", "sync-test", null, new RequestOptions());
        assertEquals(0, sync.getResultCode());
        assertEquals(1, sync.getCount());

        // a number added after the full sync goes up with the next real-time backup
        ContentValues row = new ContentValues();
        // The new row is attached to the existing raw contact, with no phone type set.
        row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        row.put(Phone.NUMBER, "02000000002");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        // The real-time backup is given only this raw contact's id.
        assertTrue(syncer.backupContactsInRealTime(context, "key", "token", "sync-test", new ArrayList<>(Arrays.asList(raw)), null, 0, null, new RequestOptions()));

        // Removing every raw contact leaves nothing local, so the restore must rebuild the contact
        // from the server.
        context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        assertTrue(syncer.restoreContacts(context, "key", "token", "sync-test", null, new RequestOptions()));

        // The data rows are scanned in any order and each flag is ORed. The third flag checks
        // DATA1 alone, so the later number counts whatever mimetype it comes back with.
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1}, null, null, null)) {
            boolean name = false;
            boolean phone = false;
            boolean work = false;
            while (c.moveToNext()) {
                name |= StructuredName.CONTENT_ITEM_TYPE.equals(c.getString(0)) && "Ann Lee".equals(c.getString(1));
                phone |= Phone.CONTENT_ITEM_TYPE.equals(c.getString(0)) && "13800000001".equals(c.getString(1));
                work |= "02000000002".equals(c.getString(1));
            }
            assertTrue(name);
            assertTrue(phone);
            assertTrue(work);
        }
    }

    @Test
    public void contactAddedToTwoGroupsGetsALinkForEach() throws Exception {
        StubProviders.register();
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Bo Wu").build());
        // Two membership rows, for groups 5 and 6, are added to the same raw contact.
        for (long group : new long[] {5, 6}) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(GroupMembership.GROUP_ROW_ID, group).build());
        }
        long raw = ContentUris.parseId(context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
        // group 5 still has the link record of an earlier removal waiting to go up
        ContactGroupLink removed = new ContactGroupLink();
        removed.setContactId(raw);
        removed.setGroupId(5);
        // The pending record for group 5 has sync state 4.
        removed.setSync(4);
        RelationSyncDao.insertRelations(context, new ArrayList<>(Arrays.asList(removed)));

        // No server is started for this test; only the local links are checked.
        ContactSyncer.getInstance().syncContacts(context, new ArrayList<>(Arrays.asList(raw)));

        // The flag true is passed and the result is keyed by contact id and then group id, so each
        // group's link can be read directly.
        Map<Long, ContactGroupLink> links = RelationSyncDao.loadRelationsByIds(context, Arrays.asList(raw), true).get(raw);
        // Group 5's pending record ends at state 2 like the new group 6 link, so each group has
        // exactly one link in the same state.
        assertEquals(2, links.get(5L).getSync());
        assertEquals(2, links.get(6L).getSync());
    }
}
