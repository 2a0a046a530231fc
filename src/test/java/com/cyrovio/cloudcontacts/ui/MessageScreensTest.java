package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.message.MmsMessageManager;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.push.PushRecord;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;
import com.cyrovio.cloudcontacts.service.SendMessageService;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.provider.StubProviders;

/**
 * The message screens on the SMS/MMS provider stand-in: a reply in a thread, a new message to two
 * recipients and one with an empty body, the push list, the new-message popup and its reply, and
 * the messages loaded for all conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	private ContentResolver resolver;
	/**
	 * Thread id the provider gave the message seeded in setUp; both reply tests open
	 * MessageListActivity on it.
	 */
	private long smsThread;

	@Before
	public void setUp() {
		StubProviders.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues sms = new ContentValues();
		sms.put("address", "13800000001");
		sms.put("body", "are you coming?");
		// Type 1 is Telephony's inbox type, which keeps the seeded row apart from the type=2 sent
		// rows the tests later count.
		sms.put("type", 1);
		Uri smsUri = resolver.insert(Uri.parse("content://sms"), sms);
		// Reading thread_id back from the inserted row gives the id the provider assigned, rather
		// than one fixed by the test.
		smsThread = longOf(smsUri, "thread_id");
	}

	/**
	 * Reads one long column from the row a uri names; the uri must name an existing row, since
	 * getLong(0) reads wherever moveToFirst left the cursor, and try-with-resources closes it.
	 */
	private long longOf(Uri uri, String column) {
		try (Cursor c = resolver.query(uri, new String[] { column }, null, null, null)) {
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
	 * Waits for work the screens hand to other threads: each of up to 200 rounds runs queued
	 * main-looper tasks and then sleeps 20 ms, so the wait ends after about 4 s even if done never
	 * holds. It never fails by itself and leaves that to the next assertion.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the loop runs anything the last round posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The thread's own list stays empty on this host: MmsMessageManager.queryMessages asks for
	// columns the first commit holds as hidden (blank) strings, so only the reply is checked.
	@Test
	public void threadSendsTheReplyToItsAddress() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
		intent.putExtra("KEY_THREAD_ID", smsThread);
		intent.putExtra("KEY_MESSAGE_ADDRESSNAME", "13800000001");
		// setup() takes the activity through create, start and resume, so its views exist before
		// the click.
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();

		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("on my way");
		activity.findViewById(R.id.btn_send).performClick();
		// Waits for any sent row with this body; the next line then requires exactly one,
		// addressed to the thread's number.
		await(() -> countSms("type=2 and body=?", "on my way") > 0);
		assertEquals(1, countSms("type=2 and body=? and address=?", "on my way", "13800000001"));
	}

	/** A device's mms-sms provider: its conversations are these SMS, whatever columns are asked. */
	public static class ConversationsProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns the same two rows for every uri, projection, selection and order, so whatever
		 * columns loadMessages asks for are found by name here.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "", "thread_id", "date", "address", "body", "type", "read", "status" });
			// The two rows carry different thread ids, 5 and 7, so any mix-up between rows shows
			// in the assertions.
			c.addRow(new Object[] { 1, 5, 1000, "13800000001", "are you coming?", 1, 1, -1 });
			c.addRow(new Object[] { 2, 7, 2000, "13800000002", "see you", 1, 1, -1 });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes are ignored; the test only reads.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void messagesOfAllConversationsKeepTheirOwnThreads() {
		Robolectric.setupContentProvider(ConversationsProvider.class, "mms-sms");
		// Passes -1 as the thread id, with null arguments and default RequestOptions, and expects
		// both rows back in cursor order.
		List<MessageBean> messages = MmsMessageManager.loadMessages(RuntimeEnvironment.getApplication(), -1, null, null, new RequestOptions());
		assertEquals(2, messages.size());
		assertEquals(5, messages.get(0).getThreadId());
		assertEquals(7, messages.get(1).getThreadId());
	}

	@Test
	public void twoQuickRepliesEachGetTheirOwnSentReport() throws Exception {
		Robolectric.buildService(SendMessageService.class).create();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
		intent.putExtra("KEY_THREAD_ID", smsThread);
		intent.putExtra("KEY_MESSAGE_ADDRESSNAME", "13800000001");
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		// The shadow keeps the parameters of the most recent sendTextMessage, and each send
		// overwrites them.
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		PendingIntent firstSent = null;
		// the second reply goes out before the radio reports the first
		for (String body : new String[] { "reply 0", "reply 1" }) {
			((EditText) activity.findViewById(R.id.et_sendmessage)).setText(body);
			activity.findViewById(R.id.btn_send).performClick();
			// The body is compared too, because after the first reply the last parameters are
			// already non-null.
			await(() -> radio.getLastSentTextMessageParams() != null && body.equals(radio.getLastSentTextMessageParams().getText()));
			// Keeps only the first reply's sent PendingIntent; the second pass leaves it
			// unchanged.
			firstSent = firstSent != null ? firstSent : radio.getLastSentTextMessageParams().getSentIntent();
		}
		// Delivers the first reply's saved report intent as an ordered broadcast with RESULT_OK;
		// no report is ever sent for the second reply.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(firstSent).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Telephony's STATUS_COMPLETE (0) for the reported reply and STATUS_PENDING (64) for the
		// other show that each report updates only its own row.
		assertEquals(1, countSms("status=0 and body=?", "reply 0"));
		assertEquals(1, countSms("status=64 and body=?", "reply 1"));
	}

	/**
	 * Types a number into the recipient field and presses Enter, focusing the field first; the
	 * test reads the screen's own fields directly.
	 */
	private static void addRecipient(NewMessageActivity activity, String number) {
		activity.searchContactEdit.requestFocus();
		activity.searchContactEdit.setText(number);
		activity.searchContactEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void newMessageGoesToBothRecipientsAndAnEmptyBodyIsRefused() throws Exception {
		NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
		addRecipient(activity, "13800000005");
		addRecipient(activity, "13800000006");
		// Each Enter press must add one address, one per number.
		assertEquals(2, activity.contactAddresses.size());

		// With recipients but an empty body, the click must only show the refusal toast.
		activity.findViewById(R.id.send_message).performClick();
		assertEquals(activity.getString(R.string.cannot_send_message_empty), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.message_content)).setText("meeting at 3");
		activity.findViewById(R.id.send_message).performClick();
		await(() -> countSms("body=?", "meeting at 3") > 0);
		// a group send is kept as one message to both numbers
		assertEquals(1, countSms("body=? and address=?", "meeting at 3", "13800000005,13800000006"));
	}

	@Test
	public void newMessagePopupNamesASavedSenderAndSendsTheReply() throws Exception {
		// Saves a contact with the sender's number, so the popup can show a name instead of the
		// number.
		MainActivityTest.contact(resolver, "Ada Wu", "13811113001");
		new SettingManager(RuntimeEnvironment.getApplication()).saveBooleanParam("KEY_ALERT_MESSAGE_WINDOW", true);
		// The setting and the observer service are both in place before the message arrives, so
		// the insert below is the event the service sees.
		Robolectric.buildService(ContactsObserverService.class).create();
		ContentValues sms = new ContentValues();
		sms.put("address", "13811113001");
		sms.put("body", "free tonight?");
		sms.put("type", 1);
		// An unread incoming row (type 1, read 0), as a newly received message would be.
		sms.put("read", 0);
		resolver.insert(Uri.parse("content://sms"), sms);
		// No activity is started here, so the popup is looked for among the views added to the
		// window manager.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"));
		await(() -> !windows.getViews().isEmpty());
		View popup = windows.getViews().get(0);
		TextView sender = popup.findViewById(R.id.tv_sender_name);
		assertEquals("Ada Wu", sender.getText().toString());
		// Waits for a layout pass, so the heights checked below are real ones.
		await(() -> popup.getHeight() > 0);
		TextView send = popup.findViewById(R.id.tv_sender);
		for (int id : new int[] { R.id.tv_sender_name, R.id.tv_message_content, R.id.tv_message_time, R.id.tv_sender }) {
			TextView part = popup.findViewById(id);
			// Each part must be visible, laid out with a height and hold text.
			assertTrue(part.isShown() && part.getHeight() > 0 && part.getText().length() > 0);
		}
		assertEquals("free tonight?", ((TextView) popup.findViewById(R.id.tv_message_content)).getText().toString());
		assertEquals("Send", send.getText().toString());
		((EditText) popup.findViewById(R.id.ev_reply_content_editor)).setText("yes, at 8");
		send.performClick();
		await(() -> countSms("type=2 and body=?", "yes, at 8") > 0);
		assertEquals(1, countSms("type=2 and body=? and address=?", "yes, at 8", "13811113001"));
	}

	@Test
	public void pushListShowsTheStoredPushesAndMarksThemRead() throws Exception {
		// The manager is a shared instance, so the activity reads the same store this record goes
		// into.
		SmsPushManager manager = SmsPushManager.getInstance(RuntimeEnvironment.getApplication());
		PushRecord record = new PushRecord();
		record.setContentId("p-1");
		record.setTitle("Bill");
		record.setBody("Your bill is ready");
		record.setTime(1000L);
		// The record is stored before the activity starts, so the list finds it on its first load.
		manager.insertMessage(record);

		SMSPushActivity activity = Robolectric.buildActivity(SMSPushActivity.class).setup().get();
		// The test takes a pending count of 0 as the sign that the activity has marked the push
		// read.
		await(() -> manager.getPendingCount() == 0);
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// the row holds its date over its body and takes no more room than they do
		View row = list.getChildAt(0);
		View date = row.findViewById(R.id.text_header), body = row.findViewById(R.id.text_body);
		assertTrue(date.isShown() && body.isShown() && date.getBottom() <= body.getTop());
		// The row's height must equal its top padding, the date, the divider, the body and its
		// bottom padding, so nothing else adds height.
		assertEquals(row.getPaddingTop() + date.getHeight() + row.findViewById(R.id.divider_primary).getHeight() + body.getHeight()
				+ row.getPaddingBottom(), row.getHeight());
		assertEquals(0, manager.getPendingCount());
	}
}
