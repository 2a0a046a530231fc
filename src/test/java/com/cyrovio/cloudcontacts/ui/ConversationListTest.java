/*
 * Fills the message providers with one SMS thread and one MMS thread, then opens MainActivity on
 * its message tab and waits for both threads to be listed. Tapping the MMS thread must start
 * MessageActivity with that thread's id. Typing a word from the SMS body into the search field
 * must list one hit. Screenshots are taken on a fixed 360 by 720 dp screen.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.provider.StubProviders;

/** The older main screen's message tab (ConversationFragment): two threads, one with an MMS, and a search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ConversationListTest {

	/**
	 * Waits up to 200 rounds of 20 ms, about 4 seconds. A final idle applies updates posted last.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsTheThreadsAndFindsAMessage() throws Exception {
		StubProviders.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues sms = new ContentValues();
		sms.put("address", "13800000001");
		sms.put("body", "dinner at 7?");
		// An inbox SMS from 13800000001 gives the first thread.
		resolver.insert(Uri.parse("content://sms/inbox"), sms);
		long thread;
		// The threadID uri for 13800000002 returns that recipient's thread id in the first column.
		// The MMS below is filed under that thread.
		try (Cursor c = resolver.query(Uri.parse("content://mms-sms/threadID?recipient=13800000002"), null, null, null, null)) {
			c.moveToFirst();
			thread = c.getLong(0);
		}
		ContentValues pdu = new ContentValues();
		pdu.put("thread_id", thread);
		pdu.put("msg_box", 1);
		pdu.put("m_type", 132);
		pdu.put("ct_t", "application/vnd.wap.multipart.related");
		pdu.put("sub", "photos");
		// The MMS row's id, parsed from the inserted uri, addresses its addr table, which gets the
		// sender 13800000002.
		long mms = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), pdu));
		ContentValues addr = new ContentValues();
		addr.put("address", "13800000002");
		addr.put("type", 137);
		resolver.insert(Uri.parse("content://mms/" + mms + "/addr"), addr);

		// Started with type 2, which the test relies on to show the thread list.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 2)).setup().get();
		ListView threads = (ListView) activity.findViewById(R.id.list);
		await(() -> threads.getAdapter().getCount() == 2);
		assertEquals(2, threads.getAdapter().getCount());
		AddressBookBackupActivityTest.png(activity, "conversation-threads.png");
		// The row order is not assumed: the row whose thread id matches the MMS thread is the one
		// tapped.
		int row = ((com.cyrovio.cloudcontacts.model.Threads) threads.getAdapter().getItem(0)).getThreadId() == thread ? 0 : 1;
		threads.performItemClick(threads.getChildAt(row), row, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(thread, open.getLongExtra("KEY_MESSAGE_THREAD_ID", 0));

		((EditText) activity.findViewById(R.id.txt_search)).setText("dinner");
		ListView hits = (ListView) activity.findViewById(R.id.search_list);
		await(() -> hits.getAdapter().getCount() == 1);
		assertEquals(1, hits.getAdapter().getCount());
		AddressBookBackupActivityTest.png(activity, "conversation-list.png");
	}
}
