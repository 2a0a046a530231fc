package com.cyrovio.cloudcontacts.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactsSync;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.provider.StubProviders;

/** Contacts and groups through the business managers, on several contacts with one empty name; the sync diff marks new, changed and deleted ones. */
@RunWith(RobolectricTestRunner.class)
public class BusinessManagersTest {

    @Test
    public void addedContactsLoadSortedAndDeletedOneIsGone() {
        StubProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        ContactManager manager = new ContactManager(app);
        long zhang = manager.addContact("张三");
        manager.addMobilePhone(zhang, Phone.TYPE_MOBILE, "13800000011", null);
        long blank = manager.addContact("");
        manager.addMobilePhone(blank, Phone.TYPE_MOBILE, "13800000012", null);
        long bob = manager.addContact("Bob");
        manager.addMobilePhone(bob, Phone.TYPE_MOBILE, "13800000013", null);

        List<ContactBean> list = new ContactLoader(app).loadInBackground();
        StringBuilder seen = new StringBuilder();
        for (ContactBean c : list) {
            seen.append(c.getName()).append('/').append(c.getIndex()).append('/').append(c.getMobile()).append(';');
        }
        assertEquals("Bob/BOB/13800000013;张三/ZHANG SAN/13800000011;/#/13800000012;", seen.toString());

        ContactManager.deleteContact(bob);
        assertEquals(2, new ContactLoader(app).loadInBackground().size());
        assertEquals(2, ContactManager.getContactCount(app));
    }

    @Test
    public void syncDiffMarksNewChangedAndDeletedContacts() {
        StubProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        ContactManager manager = new ContactManager(app);
        long kept = manager.addContact("Kept");
        long changed = manager.addContact("");
        long deleted = manager.addContact("Gone");
        SyncManager.getInstance().initSyncTable(app);

        manager.addMobilePhone(changed, Phone.TYPE_MOBILE, "13800000021", null);
        ContactManager.deleteContact(deleted);
        long added = manager.addContact("New");

        Map<Long, Integer> codes = new HashMap<Long, Integer>();
        for (ContactsSync s : SyncManager.getInstance().contactsChanged(app)) {
            codes.put(s.getRawContactId(), s.getSync());
        }
        assertEquals(Integer.valueOf(3), codes.get(changed));
        assertEquals(Integer.valueOf(4), codes.get(deleted));
        assertEquals(Integer.valueOf(2), codes.get(added));
        assertEquals(Integer.valueOf(1), codes.get(kept)); // never uploaded yet: sent again
    }

    @Test
    public void groupKeepsAddedMembersLosesRemovedOneAndIsDeleted() {
        StubProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        ContactManager manager = new ContactManager(app);
        long ann = manager.addContact("Ann");
        long blank = manager.addContact("");
        long cai = manager.addContact("蔡文");
        GroupManager groups = GroupManager.getInstance();
        long friends = groups.createNewGroup(app, "Friends");
        groups.addContactsToGroup(friends, Arrays.asList(ann, blank, cai));
        groups.removeContactsFromGroup(friends, Arrays.asList(cai));

        List<GroupBean> listed = groups.getGroups(app, true);
        assertEquals(1, listed.size());
        assertEquals("朋友", listed.get(0).getName()); // system title mapped
        assertEquals(Arrays.asList(blank, ann), listed.get(0).getRawContactIdList()); // by display name

        assertEquals(1, groups.deleteGroup(app, friends));
        assertTrue(groups.getGroups(app, true).isEmpty());
    }
}
