/*
 * Covers the contact detail, editor, type picker, group picker, group management and tab selection
 * screens on stub providers, with raw contacts and a group seeded directly through the resolver.
 * Helpers act as a user would: tap sends real down and up touches after checking that the view
 * lies on screen, tapMenu clicks a visible item of the latest popup menu, and answer fills and
 * confirms the latest dialog. A screen launched by another is built from the intent the first one
 * started, and its result is handed back with receiveResult, so each flow between activities is
 * replayed by hand in order. await polls a condition while advancing the main looper, because
 * lists and saves update asynchronously.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com._21cn.cloudcontact.sdk.model.Group;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.simonvt.widget.DatePicker;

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

/** Contact and group jobs the other screen tests do not take, on three contacts (two duplicates) and one group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class ContactJobsTest {

	/**
	 * The application's resolver, set in setUp after the stubs are registered.
	 */
	private ContentResolver resolver;

	@Before
	public void setUp() {
		StubProviders.register();
		// Both the cache and the list that getContacts returns are emptied, so no contact loaded
		// by an earlier test shows up in this one.
		ContactListCache.clearCache();
		ContactListCache.getContacts().clear();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Inserts an empty raw contact, reads its id from the last segment of the returned URI, then
	 * adds a name row and a phone row whose data1 hold the given values.
	 */
	private long insertContact(String name, String number) {
		Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		// Returns the raw contact id, which is what the detail and editor screens take as
		// "key_raw_contact_id".
		long id = Long.parseLong(raw.getLastPathSegment());
		for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, name }, { Phone.CONTENT_ITEM_TYPE, number } }) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, row[0]);
			v.put("data1", row[1]);
			resolver.insert(ContactsContract.Data.CONTENT_URI, v);
		}
		return id;
	}

	/** The group "Hiking" holding the given raw contact. */
	private long insertGroup(long member) {
		ContentValues g = new ContentValues();
		g.put(ContactsContract.Groups.TITLE, "Hiking");
		long id = Long.parseLong(resolver.insert(ContactsContract.Groups.CONTENT_URI, g).getLastPathSegment());
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, member);
		v.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		// The membership row keeps the group id in data1, so countData on GroupMembership with
		// that id counts the group's members.
		v.put("data1", id);
		resolver.insert(ContactsContract.Data.CONTENT_URI, v);
		return id;
	}

	/** Taps the item of the open popup menu that the menu shows at {@code position}. */
	private static void tapMenu(int position) {
		// Idling lays out the popup's list, so its rows have a size before one is picked.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = menu.getContentView().findViewById(R.id.pop_menu_listview);
		View item = items.getChildAt(position);
		// The row must be present, shown and laid out, so a menu that never appeared fails here
		// rather than through a click that does nothing.
		assertTrue(item != null && item.isShown() && item.getHeight() > 0);
		// The position is also passed as the row id.
		items.performItemClick(item, position, position);
	}

	/** A finger's tap on the middle of {@code v}, shown on the screen: down and up given to its window. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Requires the view to be shown, to have a size, and to fit within the root view's width
		// and above its bottom edge, so a view that is hidden or pushed off screen fails here
		// instead of the touch missing it.
		assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth() && at[1] + v.getHeight() <= v.getRootView().getHeight());
		// The touch lands on the view's centre: at (100, 200) with size 80 x 40 it is (140, 220).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Sent to the root view, so hit testing finds the target as it would for a real finger;
		// the up follows 50 ms after the down, with the same down time.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Half a second of looper time lets the click handler and whatever it posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void assertWorded(View control) {
		// The control must be shown, laid out with a height, and carry non-empty text; the cast
		// means it must be a TextView.
		assertTrue(control.isShown() && control.getHeight() > 0 && ((TextView) control).length() > 0);
	}

	private static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// With text, fills the second child of the first layout in the dialog's content, where the
		// dialog's input field sits; with null, the dialog is only confirmed.
		if (text != null) ((EditText) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setText(text);
		d.findViewById(R.id.ok_btn).performClick();
	}

	/**
	 * Same data1 and mimetype count as above, on this test's resolver.
	 */
	private int countData(String mimeType, String value) {
		try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
				"mimetype=? and data1=?", new String[] { mimeType, value }, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 20 ms looper time and 25 ms sleep; it does not fail on timeout, so
		// the caller's assertion reports it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(25);
		}
		// A final idle runs anything the last change posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailMessagesCallsCopiesStarsAndDeletes() throws Exception {
		long id = insertContact("Eve Sun", "13800000031");
		// The detail screen takes the raw contact id as a long extra.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("key_raw_contact_id", id);
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, open).setup().get();
		AddressBookBackupActivityTest.png(detail, "contact_detail.png");
		View row = ((LinearLayout) detail.findViewById(R.id.panel_phone)).getChildAt(0);
		// the number's controls and the bar's back say what they do; a saved contact has no Save
		assertWorded(row.findViewById(R.id.call_phone_menu_item));
		assertWorded(row.findViewById(R.id.showPhoneBtn));
		assertWorded(detail.getTopBar().getLeftButton());
		assertFalse(detail.findViewById(R.id.detail_action_button).isShown());

		// The row's call_phone_menu_item control starts the new message screen, and showPhoneBtn
		// starts ACTION_CALL on a tel: URI of the number.
		row.findViewById(R.id.call_phone_menu_item).performClick();
		assertEquals(NewMessageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.showPhoneBtn).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000031", call.getDataString());

		// A long press opens a popup whose first item copies the number to the clipboard.
		row.findViewById(R.id.showPhoneBtn).performLongClick();
		tapMenu(0);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13800000031", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Starring writes starred = 1 on the aggregated contact, looked up by the detail's contact
		// id.
		detail.findViewById(R.id.img_collect).performClick();
		try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "starred" }, "_id=?",
				new String[] { detail.contact.getContactId() }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
		}

		// edit, then delete the contact from the editor: the detail closes
		detail.getTopBar().getRightButton().performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertWorded(editor.findViewById(R.id.discard_button));
		editor.findViewById(R.id.discard_button).performClick();
		// The discard is confirmed, then the latest dialog is dismissed before waiting for the
		// editor to finish.
		answer(null);
		ShadowDialog.getLatestDialog().dismiss();
		await(editor::isFinishing);
		// The editor's result is handed to the detail by hand; receiving it makes the detail
		// finish.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertTrue(detail.isFinishing());
		assertEquals(0, countData(Phone.CONTENT_ITEM_TYPE, "13800000031"));
	}

	/** Taps the type label of the editor's first {@code field}, picks {@code type} in the type picker and hands it back. */
	private static void pickType(ContactEditActivity editor, int field, String type) {
		TextView label = editor.findViewById(field);
		tap(label);
		// Tapping the label starts the type picker for a result, which is built from that intent.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		ContactTypeActivity picker = Robolectric.buildActivity(ContactTypeActivity.class, pick).setup().get();
		// List positions count header views, so the name's index is offset: "Work" at index 2 with
		// one header is position 3.
		int at = picker.typeNames.indexOf(type) + picker.listView.getHeaderViewsCount();
		picker.listView.performItemClick(null, at, at);
		// Handing the picker's result back is what updates the label checked next.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(type, label.getText().toString());
	}

	@Test
	public void typeLabelsAreTappedAndANewContactHasNoDelete() throws Exception {
		// Opened with mode 12 and no raw contact id, the editor shows no discard button.
		Intent create = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class).putExtra("key_contact_mode", 12);
		ContactEditActivity blank = Robolectric.buildActivity(ContactEditActivity.class, create).setup().get();
		assertFalse(blank.findViewById(R.id.discard_button).isShown());

		long id = insertContact("Gu Lan", "13800000034");
		ContentValues mail = new ContentValues();
		mail.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		mail.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		mail.put("data1", "gu@example.com");
		// data2 holds the type; the email starts as home, so picking Work is a visible change.
		mail.put("data2", Email.TYPE_HOME);
		resolver.insert(ContactsContract.Data.CONTENT_URI, mail);
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class).putExtra("key_raw_contact_id", id);
		ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// An existing contact's phone row has a worded delete control.
		assertWorded(editor.findViewById(R.id.phone_delete));
		pickType(editor, R.id.phone_label, "Work");
		pickType(editor, R.id.email_label, "Work");
		// an edited email that is no address is refused, and the editor stays open
		EditText address = editor.findViewById(R.id.email_address);
		// An address without "@" is refused on save, and the editor stays open.
		address.setText("gu-at-example");
		tap(editor.getTopBar().getRightButton());
		assertFalse(editor.isFinishing());
		address.setText("gu@example.com");
		AddressBookBackupActivityTest.png(editor, "contact_edit_types.png");
		editor.getTopBar().getRightButton().performClick();
		await(editor::isFinishing);
		// Ordering by mimetype puts the email row, whose mimetype sorts first, before the phone
		// row.
		try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { "data2" }, "data1 IN (?, ?)",
				new String[] { "13800000034", "gu@example.com" }, "mimetype")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals(Email.TYPE_WORK, c.getInt(0));
			c.moveToNext();
			assertEquals(Phone.TYPE_WORK, c.getInt(0));
		}
	}

	@Test
	public void editorSavesAddressImOrganizationAndPickedBirthday() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class);
		intent.putExtra("key_contact_mode", 12);
		// key_phone_number prefills the new contact's first phone.
		intent.putExtra("key_phone_number", "13800000032");
		ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, intent).setup().get();
		editor.nameEdit.setText("Fay Qin");
		shadowOf(Looper.getMainLooper()).idle();
		// Expanding the section reveals the buttons that add the first address, IM, organization
		// and event rows.
		tap(editor.findViewById(R.id.section_expand));
		assertWorded(editor.findViewById(R.id.first_address_btn));
		editor.findViewById(R.id.first_address_btn).performClick();
		((EditText) editor.findViewById(R.id.address)).setText("1 Lake Road");
		editor.findViewById(R.id.first_im_btn).performClick();
		((EditText) editor.findViewById(R.id.im_data)).setText("fayqin");
		editor.findViewById(R.id.first_organization_btn).performClick();
		((EditText) editor.findViewById(R.id.company)).setText("Acme");
		editor.findViewById(R.id.first_event_btn).performClick();
		editor.findViewById(R.id.eventdate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The date dialog's content holds a layout whose child 0 is the picker and child 1 the
		// button that confirms it.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) root.getChildAt(0)).updateDate(1990, 4, 17);
		root.getChildAt(1).performClick();
		// groups: pick "Hiking" in the group picker
		long group = insertGroup(insertContact("Bo Chen", "13800000033"));
		editor.findViewById(R.id.section_group).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		GroupSelectActivity groups = Robolectric.buildActivity(GroupSelectActivity.class, pick).setup().get();
		ListView list = groups.findViewById(R.id.list_group_select);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by group id, not by position.
			if (((Group) list.getAdapter().getItem(i)).getId() == group) list.performItemClick(null, i, i);
		}
		AddressBookBackupActivityTest.png(groups, "group_select.png");
		// The picker's right button confirms and sets the result handed back to the editor next.
		groups.getTopBar().getRightButton().performClick();
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
		AddressBookBackupActivityTest.png(editor, "contact_edit_fields.png");

		editor.getTopBar().getRightButton().performClick();
		await(editor::isFinishing);
		assertEquals(1, countData(StructuredPostal.CONTENT_ITEM_TYPE, "1 Lake Road"));
		assertEquals(1, countData(Im.CONTENT_ITEM_TYPE, "fayqin"));
		assertEquals(1, countData(Organization.CONTENT_ITEM_TYPE, "Acme"));
		assertEquals(1, countData(Event.CONTENT_ITEM_TYPE, "1990-05-17"));
		// Two members: the contact seeded with the group and the newly saved one.
		assertEquals(2, countData(GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(group)));
	}

	@Test
	public void groupMembersAreInvitedAndRemovedThenGroupIsRenamedAndDeleted() throws Exception {
		// the application starts the provider observer service; Robolectric runs no started service
		Robolectric.buildService(ContactsObserverService.class).create();
		long ann = insertContact("Ann Lee", "13800000041");
		long bo = insertContact("Bo Chen", "13800000042");
		// A second "Bo Chen" with another number; only the first one is a member of the group.
		insertContact("Bo Chen", "13800000043");
		long group = insertGroup(bo);
		String gid = String.valueOf(group);
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		ListView groupList = groups.findViewById(R.id.list_group);
		// The group list fills asynchronously; the seeded group's row is then found by id.
		await(() -> groupList.getAdapter().getCount() > 0);
		AddressBookBackupActivityTest.png(groups, "groups.png");
		int row = -1;
		for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
			if (((Group) groupList.getAdapter().getItem(i)).getId() == group) row = i;
		}
		groupList.performItemClick(null, row, row);

		// the group's members, with the index bar; invite Ann from its menu
		ContactListActivity members = Robolectric.buildActivity(ContactListActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
		ListView memberList = members.findViewById(R.id.contact_list);
		await(() -> memberList.getAdapter().getCount() == 1);
		AddressBookBackupActivityTest.png(members, "group_members.png");
		// The bar's right button opens a menu whose first item starts the invite screen.
		members.getTopBar().getRightButton().performClick();
		tapMenu(0);
		Intent invite = shadowOf(members).getNextStartedActivity();
		InviteToGroupActivity invitees = Robolectric.buildActivity(InviteToGroupActivity.class, invite).setup().get();
		ListView all = invitees.findViewById(R.id.list_view);
		// The invite screen lists all three contacts.
		await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
		for (int i = 0; i < all.getAdapter().getCount(); i++) {
			if (!"Ann Lee".equals(((com._21cn.cloudcontact.sdk.model.Contact) all.getAdapter().getItem(i)).getName())) continue;
			// a finger on the name ticks the row
			tap(all.getChildAt(i).findViewById(R.id.text_selectable_contact_name_2));
			assertTrue(((CheckBox) all.getChildAt(i).findViewById(R.id.check_selectable_contact_2)).isChecked());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AddressBookBackupActivityTest.png(invitees, "invite_to_group.png");
		// Confirming adds Ann, which gives the group two membership rows.
		invitees.getTopBar().getRightButton().performClick();
		assertTrue(invitees.isFinishing());
		assertEquals(2, countData(GroupMembership.CONTENT_ITEM_TYPE, gid));
		await(() -> memberList.getAdapter().getCount() == 2);
		// Ann is at position 0, so Bo is at position 1 for the long press below.
		assertEquals("Ann Lee", ((com._21cn.cloudcontact.sdk.model.Contact) memberList.getAdapter().getItem(0)).getName());

		// long-press Bo and take him out of the group: the list shows Ann alone
		memberList.getOnItemLongClickListener().onItemLongClick(memberList, null, 1, 1);
		tapMenu(0);
		answer(null);
		assertEquals(1, countData(GroupMembership.CONTENT_ITEM_TYPE, gid));
		await(() -> memberList.getAdapter().getCount() == 1);
		assertEquals(1, memberList.getAdapter().getCount());
		assertEquals("Ann Lee", ((com._21cn.cloudcontact.sdk.model.Contact) memberList.getAdapter().getItem(0)).getName());

		// rename, then delete the group from the group list
		groupList.getOnItemLongClickListener().onItemLongClick(groupList, null, row, row);
		tapMenu(0);
		answer("Climbing");
		// The groups are read back through ContactGroupManager to check the stored name.
		assertTrue(ContactGroupManager.getGroups(groups, true).stream().anyMatch(g -> g.getId() == group && "Climbing".equals(g.getName())));
		groupList.getOnItemLongClickListener().onItemLongClick(groupList, null, row, row);
		// The second menu item deletes the group once the dialog is confirmed.
		tapMenu(1);
		answer(null);
		assertTrue(ContactGroupManager.getGroups(groups, true).stream().noneMatch(g -> g.getId() == group));
	}

	@Test
	public void tabSelectReturnsSearchedContactAndGroupMembersOnce() throws Exception {
		long ann = insertContact("Ann Lee", "13800000051");
		long bo = insertContact("Bo Chen", "13800000052");
		insertContact("Bo Chen", "13800000053");
		long hiking = insertGroup(bo);
		ContactTabFragmentActivity tabs = Robolectric.buildActivity(ContactTabFragmentActivity.class).setup().get();
		ListView contacts = tabs.findViewById(R.id.contact_list);
		// Three contacts listed before the search.
		await(() -> contacts.getAdapter().getCount() == 3);
		((EditText) tabs.findViewById(R.id.edt_search_input)).setText("Ann");
		// Both the adapter and the laid-out rows must show one entry before child 0 is clicked.
		await(() -> contacts.getAdapter().getCount() == 1 && contacts.getChildCount() == 1);
		AddressBookBackupActivityTest.png(tabs, "contact_tab_search.png");
		// Clicking the only match selects Ann.
		contacts.performItemClick(contacts.getChildAt(0), 0, 0);

		tabs.findViewById(R.id.group).performClick();
		ListView groups = tabs.findViewById(R.id.group_list);
		// the groups loader keeps its list in a static (perhaps an earlier test's): told to reload
		resolver.notifyChange(ContactsContract.Groups.CONTENT_URI, null);
		// Ids are compared as strings, so the check holds whatever type GroupBean's id has.
		java.util.function.IntPredicate isHiking = i -> String.valueOf(hiking).equals(String.valueOf(((com.cyrovio.cloudcontacts.model.GroupBean) groups.getAdapter().getItem(i)).getId()));
		await(() -> groups.getChildCount() > 0 && java.util.stream.IntStream.range(0, groups.getAdapter().getCount()).anyMatch(isHiking));
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			// Clicking the Hiking group selects its member, the first Bo Chen.
			if (isHiking.test(i)) groups.performItemClick(groups.getChildAt(i), i, i);
		}
		AddressBookBackupActivityTest.png(tabs, "contact_tab_groups.png");
		tabs.findViewById(R.id.delete_bottom_left_btn).performClick();
		assertTrue(tabs.isFinishing());
		// The result holds Ann's and the grouped Bo's raw contact ids, each once and in that
		// order; the duplicate Bo Chen is not in it.
		assertEquals(java.util.Arrays.asList(ann, bo), shadowOf(tabs).getResultIntent().getSerializableExtra("contact_list"));
	}
}
