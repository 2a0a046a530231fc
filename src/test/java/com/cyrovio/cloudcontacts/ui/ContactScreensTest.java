/*
 * Covers the contact editor, the select, type and accessory screens, merging and groups. Providers
 * are registered fresh before each test, and the static contact caches are emptied. Contacts are
 * inserted through insertContact as one raw contact plus name and phone data rows, and results are
 * checked by counting data rows with countData. Screens that load or save in the background are
 * waited on with await, which drains the main looper between short sleeps.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;

import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.provider.StubProviders;

/**
 * The contact and group screens on the contacts provider stand-in: three contacts (two of them
 * duplicates) and one group.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

	/**
	 * Content resolver of the test application, set again in setUp for each test.
	 */
	private ContentResolver resolver;

	@Before
	public void setUp() {
		StubProviders.register();
		// the caches are static: drop what an earlier test left
		ContactListCache.clearCache();
		ContactListCache.getContacts().clear();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Applies three operations in one batch: a raw contact with no account, then name and phone
	 * rows that take its id through back reference 0. Returns that raw contact's id, parsed from
	 * the first result's uri.
	 */
	private long insertContact(String name, String number) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, number).build());
		ContentProviderResult[] r = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		return ContentUris.parseId(r[0].uri);
	}

	/** Data values of one mime type; background tasks post back to the main looper. */
	private int countData(String mimeType, String value) {
		// data1 holds the phone number for phone rows and the display name for name rows, so one
		// query serves both. A null cursor counts as 0.
		try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
				"mimetype=? and data1=?", new String[] { mimeType, value }, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	/**
	 * Waits up to 200 rounds of 25 ms, about 5 seconds. The final idle runs work posted after the
	 * condition became true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editorKeepsContactWithBlankNameUnsaved() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class);
		intent.putExtra("key_contact_mode", 12);
		intent.putExtra("key_phone_number", "13800000004");
		ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, intent).setup().get();
		// A name of spaces only, which saving must refuse as blank.
		editor.nameEdit.setText("   ");
		// Clicking the top bar's right button saves. The screen must stay open, show a toast and
		// write no phone row.
		editor.getTopBar().getRightButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(0, countData(Phone.CONTENT_ITEM_TYPE, "13800000004"));
	}

	@Test
	public void selectScreenAddsNumberToTappedContact() throws Exception {
		// This is the only contact, so the list holds exactly one row.
		long id = insertContact("Cai Wen", "13800000009");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSelectActivity.class);
		intent.putExtra("key_phone_number", "13800000005");
		ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, intent).setup().get();
		ListView list = select.findViewById(R.id.contact_select_listView_contact_select);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the row opens the editor for that raw contact with the number to add, and closes
		// the select screen.
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(select).getNextStartedActivity();
		assertEquals(ContactEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("key_raw_contact_id", -1));
		assertEquals("13800000005", edit.getStringExtra("key_phone_number"));
		assertTrue(select.isFinishing());
	}

	@Test
	public void typePickerReturnsTappedType() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactTypeActivity.class);
		intent.putExtra("key_contact_property", 0);
		ContactTypeActivity picker = Robolectric.buildActivity(ContactTypeActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.contacttype__list);
		// row 0 is the header; row 2 is the second phone type, "Home"
		list.performItemClick(null, 2, 2);
		// The picker finishes with RESULT_OK and returns the type's value and its display name.
		ShadowActivity shadow = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(Phone.TYPE_HOME, shadow.getResultIntent().getIntExtra("typeIndex", -1));
		assertEquals("Home", shadow.getResultIntent().getStringExtra("typeName"));
	}

	@Test
	public void mergeKeepsOneOfTheDuplicates() throws Exception {
		// Cai Wen is not part of the merge and must survive it.
		insertContact("Cai Wen", "13800000009");
		long first = insertContact("Bo Chen", "13800000001");
		long second = insertContact("Bo Chen", "13800000002");
		ArrayList<Long> ids = new ArrayList<>();
		ids.add(first);
		ids.add(second);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactMergerEditActivity.class);
		intent.putExtra("key_merger_contact_ids", ids);
		ContactMergerEditActivity merger = Robolectric.buildActivity(ContactMergerEditActivity.class, intent).setup().get();
		// Saving needs the merged contact loaded first, so the test waits for merger.contact.
		await(() -> merger.contact != null);
		merger.startSaveTask();
		await(merger::isFinishing);
		// the kept contact holds both numbers; the other duplicate is deleted
		assertEquals(1, countData(Phone.CONTENT_ITEM_TYPE, "13800000001"));
		assertEquals(1, countData(Phone.CONTENT_ITEM_TYPE, "13800000002"));
		assertEquals(1, countData(StructuredName.CONTENT_ITEM_TYPE, "Cai Wen"));
	}

	@Test
	public void createdGroupIsListed() throws Exception {
		ActivityController<GroupsActivity> controller = Robolectric.buildActivity(GroupsActivity.class).setup();
		GroupsActivity groups = controller.get();
		// not a system group title ("Family" is shown translated)
		new CreateGroupCallback(groups).onConfirm("Hiking");
		// The list is reloaded after the group is created, and the wait checks every row for the
		// new name.
		groups.loadGroups();
		ListView list = groups.findViewById(R.id.list_group);
		await(() -> list.getAdapter() != null && java.util.stream.IntStream.range(0, list.getAdapter().getCount())
				.anyMatch(i -> "Hiking".equals(((Group) list.getAdapter().getItem(i)).getName())));
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			found |= "Hiking".equals(((Group) list.getAdapter().getItem(i)).getName());
		}
		assertTrue(found);
	}

	@Test
	public void accessoryReturnsThePickedImage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessoryActivity.class);
		intent.putExtra("ACCESSORY_NUM", 102);
		AccessoryActivity accessory = Robolectric.buildActivity(AccessoryActivity.class, intent).setup().get();
		ShadowActivity shadow = shadowOf(accessory);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/1"));
		// Feeding back a picked image finishes the screen with a result whose data is that same
		// uri.
		shadow.receiveResult(pick, Activity.RESULT_OK, picked);
		assertTrue(accessory.isFinishing());
		assertNotNull(shadow.getResultIntent());
		assertEquals(picked.getData(), shadow.getResultIntent().getData());
	}
}
