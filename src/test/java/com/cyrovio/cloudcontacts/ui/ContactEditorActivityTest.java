/*
 * Robolectric tests that drive ContactEditorActivity against stub content providers and then check
 * the rows it leaves in the contacts Data table. The first test fills a new contact's name, two
 * phone rows and an email row, saves, and waits for the activity to finish. The second seeds a raw
 * contact with two phones, clears one phone row in the editor and saves. The third puts a contact
 * into a group and checks the one-contact sync request XML made from the queried bean. countData
 * reads the results back, and row fills a field inside one child row of a section layout.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.LinearLayout;

import com._21cn.cloudcontact.sdk.contacts.ContactGroupManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.utils.ContactXmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/** The old contact editor creates a contact with a name, two phones and an email, and edits one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class ContactEditorActivityTest {

	@Before
	public void setUp() {
		// Every test reads and writes contacts through the application's content resolver, so the
		// stub providers are registered before any activity or query runs.
		StubProviders.register();
	}

	/**
	 * Counts Data rows whose mimetype and data1 both match. For example, Phone's item type with
	 * "13800000011" counts every phone row holding that number. A null cursor counts as 0, and
	 * try-with-resources closes the cursor.
	 */
	private static int countData(String mimeType, String value) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { "data1" }, "mimetype=? and data1=?", new String[] { mimeType, value }, null)) {
			return c == null ? 0 : c.getCount();
		}
	}

	/**
	 * The child at index must already exist, so a row added by an add button can only be filled
	 * after that button is clicked.
	 */
	private static void row(LinearLayout section, int index, int field, String text) {
		((EditText) section.getChildAt(index).findViewById(field)).setText(text);
	}

	@Test
	public void savesNewContactWithTwoPhonesAndEmail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditorActivity.class);
		// "contact_create" puts the editor in create mode, so no contact key is passed.
		intent.putExtra("contact_edit_model", "contact_create");
		ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
		// Runs the work that setup posted, so the sections exist before they are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) editor.findViewById(R.id.name)).setText("Dan Wu");
		LinearLayout phones = editor.findViewById(R.id.phone_layout);
		row(phones, 0, R.id.phone_number, "13800000011");
		// The add button appends a second phone row; without this click, index 1 in the phone
		// section would not exist.
		editor.findViewById(R.id.contact_edit_phone_add).performClick();
		row(phones, 1, R.id.phone_number, "13800000012");
		// Here the email row is filled only after the add button is clicked, the same as the
		// second phone.
		editor.findViewById(R.id.contact_edit_email_add).performClick();
		row(editor.findViewById(R.id.email_layout), 0, R.id.email_number, "dan@example.com");
		// Renders the filled editor to an image through the helper in the backup activity test.
		AddressBookBackupActivityTest.png(editor, "contact_editor.png");

		editor.findViewById(R.id.save).performClick();
		// Saving finishes the activity asynchronously. The loop idles the main looper and sleeps
		// 25 ms for at most 200 rounds, about 5 s, and then goes on to the assertions whether or
		// not the activity finished.
		for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// save() inserts the name with the contact and then once more as a detail
		assertTrue(countData(StructuredName.CONTENT_ITEM_TYPE, "Dan Wu") > 0);
		// Each phone and the email must be stored exactly once, while the name only has to be
		// present at least once.
		assertEquals(1, countData(Phone.CONTENT_ITEM_TYPE, "13800000011"));
		assertEquals(1, countData(Phone.CONTENT_ITEM_TYPE, "13800000012"));
		assertEquals(1, countData(Email.CONTENT_ITEM_TYPE, "dan@example.com"));
	}

	@Test
	public void editedContactLosesThePhoneWhoseTextWasCleared() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// The raw contact insert is operation 0, and each Data insert takes its id through a back
		// reference to that operation.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
		for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, "Eve Lin" },
				{ Phone.CONTENT_ITEM_TYPE, "13800000021" }, { Phone.CONTENT_ITEM_TYPE, "13800000022" } }) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, row[0]).withValue("data1", row[1]).build());
		}
		// The first batch result is the raw contact's uri, and its id becomes the editor's
		// contact_key.
		long rawId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditorActivity.class);
		// Edit mode loads the contact by its raw contact id, passed as a string.
		intent.putExtra("contact_edit_model", "contact_edit").putExtra("contact_key", "" + rawId);
		ContactEditorActivity editor = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
		LinearLayout phones = editor.findViewById(R.id.phone_layout);
		// Phone rows appear only after the contact loads, so the test waits for both before
		// clearing the second one.
		MainActivityTest.until(() -> phones.getChildCount() == 2);
		// The row is left in place with empty text; the assertions below expect its number to be
		// gone from the provider.
		row(phones, 1, R.id.phone_number, "");

		editor.findViewById(R.id.save).performClick();
		MainActivityTest.until(editor::isFinishing);
		// the emptied row is deleted, the other one kept
		assertEquals(1, countData(Phone.CONTENT_ITEM_TYPE, "13800000021"));
		assertEquals(0, countData(Phone.CONTENT_ITEM_TYPE, "13800000022"));
	}

	@Test
	public void contactRequestLinksTheContactToItsGroup() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue("data1", "Fay Ho").build());
		long rawId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
		// Creates the group through the SDK's group manager and links the raw contact to it, which
		// gives exactly one group relation.
		long groupId = ContentUris.parseId(ContactGroupManager.insertGroup(RuntimeEnvironment.getApplication(), "Golf"));
		ContactGroupManager.addContactsToGroups(RuntimeEnvironment.getApplication(), Arrays.asList(groupId), Arrays.asList(rawId));

		// the contact as the editor loads it, with its groups, in the one-contact upload request
		ContactBean bean = new ContactBean();
		bean.setId("" + rawId);
		// queryContact returns a bean read from the provider for the id set above, and that bean
		// replaces the empty one.
		bean = ContactManager.queryContact(bean);
		// Reads the contact's groups into the bean before the XML is made, as the editor's load
		// does.
		GroupManager.getInstance().getGroup(RuntimeEnvironment.getApplication(), bean, rawId);
		String xml = ContactXmlPullParser.createContactSyncRequestXml(bean);
		assertTrue(xml, xml.contains("<commandName>AddLinkmanToGroup</commandName>"));
		// The relation must pair the group id and the raw contact id as client ids; the XML is the
		// failure message, so it shows when the check fails.
		assertTrue(xml, xml.contains("<groupRelation groupClientId=\"" + groupId + "\" linkmanClientId=\"" + rawId + "\""));
	}
}
