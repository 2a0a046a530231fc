/*
 * Walks the group flow on the stub contacts provider: three contacts are inserted, a group is
 * created through the name dialog, and one contact is picked on the member screen. The member
 * activity is built by hand from the intent the group list started. A change notification is sent
 * so the group list reloads, and the test polls through await until the group shows one member.
 * The find and members helpers read names and member counts straight from the adapters.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.provider.StubProviders;

/** Groups of the old version: create a group, add a tapped contact to it, see it listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class GroupListActivityTest {

	@Before
	public void setUp() {
		// Each test needs fresh stub providers registered before any insert.
		StubProviders.register();
	}

	/**
	 * Inserts a raw contact and then two data rows, a name and a phone, each keyed by the raw
	 * contact's id. That id is parsed from the last path segment of the returned uri, and both
	 * kinds keep their value in data1.
	 */
	private static void insertContact(String name, String number) {
		Uri raw = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, name }, { Phone.CONTENT_ITEM_TYPE, number } }) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(raw.getLastPathSegment()));
			v.put(ContactsContract.Data.MIMETYPE, row[0]);
			v.put("data1", row[1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		}
	}

	/**
	 * Polls at most 200 rounds of main-looper idle plus 25 ms sleep, about 5 seconds, and then
	 * returns without failing; the caller's assertion decides.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/**
	 * Adapter items are either groups or contacts, so the name is read by type; the result is -1
	 * when no item has the name.
	 */
	private static int find(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (name.equals(item instanceof GroupBean ? ((GroupBean) item).getName() : ((ContactBean) item).getName())) return i;
		}
		return -1;
	}

	/**
	 * Gives -1 when the group is absent, and otherwise its count of raw contact ids.
	 */
	private static int members(ListView list, String group) {
		int i = find(list, group);
		return i < 0 ? -1 : ((GroupBean) list.getAdapter().getItem(i)).getRawContactIdList().size();
	}

	@Test
	public void createdGroupHoldsTheTappedContact() throws Exception {
		insertContact("Ann Lee", "13800000021");
		insertContact("Bo Chen", "13800000022");
		// Two contacts share a name but not a number, and the member list is expected to show all
		// three entries.
		insertContact("Bo Chen", "13800000023");
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		// The add button opens the dialog that asks for the group's name.
		groups.findViewById(R.id.add).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.dial_msg)).setText("Hiking");
		name.findViewById(R.id.dial_ok_btn).performClick();

		// Creating the group starts the member screen, which the test must build itself from the
		// started intent.
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertNotNull(open);
		GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, open).setup().get();
		ListView contacts = members.findViewById(R.id.contact_list);
		await(() -> contacts.getAdapter().getCount() == 3);
		int ann = find(contacts, "Ann Lee");
		// The click goes through the list with a view the adapter makes for the contact's
		// position, as a real tap would.
		contacts.performItemClick(contacts.getAdapter().getView(ann, null, contacts), ann, ann);
		AddressBookBackupActivityTest.png(members, "group_member.png");
		// The bottom-left button saves the choice and finishes the member screen, which is
		// awaited.
		members.findViewById(R.id.delete_bottom_left_btn).performClick();
		await(members::isFinishing);
		// back on the group list: the contacts provider tells every contacts observer of a change,
		// Robolectric only those of the changed uri, so the groups loader is told here
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Groups.CONTENT_URI, null);

		ListView list = groups.findViewById(R.id.group_list);
		// The group list reloads in the background, so the test waits for the group to appear with
		// one member.
		await(() -> find(list, "Hiking") >= 0 && members(list, "Hiking") == 1);
		AddressBookBackupActivityTest.png(groups, "group_list.png");
		assertEquals(1, members(list, "Hiking"));
	}
}
