package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.provider.StubProviders;

/**
 * The message screens of the other version on the SMS provider stand-in: a thread and its reply
 * (MessageActivity), a new message to two recipients and one with an empty body (NewSMSActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class SmsThreadScreensTest {

	private ContentResolver resolver;

	@Before
	public void setUp() {
		StubProviders.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Returns the Uri of the inserted row; type 1 is a received message and 2 a sent one in
	 * Android's SMS columns.
	 */
	private Uri sms(String address, String body, int type) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", body);
		sms.put("type", type);
		return resolver.insert(Uri.parse("content://sms"), sms);
	}

	/**
	 * Reads thread_id from the first row the Uri matches; the Uri must match a row.
	 */
	private long threadOf(Uri uri) {
		try (Cursor c = resolver.query(uri, new String[] { "thread_id" }, null, null, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	private int countSms(String selection, String... args) {
		try (Cursor c = resolver.query(Uri.parse("content://sms"), null, selection, args, null)) {
			return c.getCount();
		}
	}

	/**
	 * Same polling as elsewhere: up to 200 passes of idle plus 20 ms, about 4 s, then one last
	 * idle; a timeout is left to the following assert.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threadShowsItsMessagesAndSendsTheReply() throws Exception {
		long thread = threadOf(sms("13800000001", "are you coming?", 1));
		// This sent row gets no thread_id; the list count of 3 below relies on the provider
		// putting it in the same thread by address.
		sms("13800000001", "yes, at 8", 2);
		ContentValues mms = new ContentValues();
		mms.put("thread_id", thread);
		mms.put("msg_box", 1);
		// msg_box 1 is the inbox, and m_type 132 is a retrieved message in the MMS columns of
		// Android's Telephony provider.
		mms.put("m_type", 132);
		mms.put("ct_t", "application/vnd.wap.multipart.related");
		mms.put("sub", "the map");
		long mmsId = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), mms));
		ContentValues text = new ContentValues();
		text.put("ct", "text/plain");
		text.put("text", "here is the map");
		resolver.insert(Uri.parse("content://mms/" + mmsId + "/part"), text);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		intent.putExtra("KEY_MESSAGE_THREAD_ID", thread);
		intent.putExtra("KEY_MESSAGE_CONTACT_ADDRESS", "13800000001");
		intent.putExtra("KEY_MESSAGE_BODY", "see you");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_message);
		// Three rows: the two SMS and the one MMS of this thread.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		// the text it was opened with stays in the box once the thread has loaded
		assertEquals("see you", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());

		((EditText) activity.findViewById(R.id.et_content)).setText("on my way");
		activity.findViewById(R.id.iv_send).performClick();
		// The list must grow to four once the reply is stored, so sending also refreshes the open
		// thread.
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals(1, countSms("type=2 and body=? and address=? and thread_id=" + thread, "on my way", "13800000001"));
		AddressBookBackupActivityTest.png(activity, "sms-thread.png");
	}

	private static void addRecipient(NewSMSActivity activity, String number) throws Exception {
		// The recipient field is taken to be the last child of the first child of l1.
		ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.l1)).getChildAt(0);
		((EditText) group.getChildAt(group.getChildCount() - 1)).setText(number);
		await(() -> activity.findViewById(R.id.add_contact_layout).isShown());
		activity.findViewById(R.id.add_contact_layout).performClick();
		// The condition is never true, so this always runs all 200 passes, about 4 s, letting
		// everything the click posted finish before the next recipient.
		await(() -> false);
	}

	@Test
	public void newMessageGoesToBothRecipientsAndAnEmptyBodyIsRefused() throws Exception {
		NewSMSActivity activity = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
		addRecipient(activity, "13800000005");
		addRecipient(activity, "13800000006");
		AddressBookBackupActivityTest.png(activity, "sms-new.png");

		activity.findViewById(R.id.fasong).performClick();
		assertEquals(activity.getString(R.string.message_content_is_null_tip), ShadowToast.getTextOfLatestToast());
		// A null selection counts every SMS row, so the refused send must have written nothing at
		// all.
		assertEquals(0, countSms(null));

		((EditText) activity.findViewById(R.id.neirong)).setText("meeting at 3");
		activity.findViewById(R.id.fasong).performClick();
		// Checked without waiting, so the row must exist as soon as the click returns, with both
		// numbers joined by a comma.
		assertEquals(1, countSms("type=2 and body=? and address=?", "meeting at 3", "13800000005,13800000006"));
		// After sending, the screen opens MessageActivity for the new thread, and the thread id it
		// passes must be positive.
		Intent thread = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), thread.getComponent().getClassName());
		assertTrue(thread.getLongExtra("KEY_MESSAGE_THREAD_ID", 0) > 0);
	}
}
