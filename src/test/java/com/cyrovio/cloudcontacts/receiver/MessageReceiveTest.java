package com.cyrovio.cloudcontacts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.provider.StubProviders;

/** An incoming SMS or MMS push, broadcast as the system does, is stored in the provider. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiveTest {

	private Application app;

	@Before
	public void setUp() {
		StubProviders.register();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void deliveredSmsIsStored() {
		Intent sms = new Intent("android.provider.Telephony.SMS_DELIVER");
		sms.putExtra("pdus", new Object[] { deliverPdu("13800000001", "hello there") });
		app.sendBroadcast(sms);
		// Runs the queued receiver; querying before this would find the inbox still empty.
		shadowOf(Looper.getMainLooper()).idle();

		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address", "body", "read" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("13800000001", c.getString(0));
			assertEquals("hello there", c.getString(1));
			// A freshly received message is expected to be stored unread, with read = 0.
			assertEquals(0, c.getInt(2));
		}
	}

	@Test
	public void twoSmsOfTheSameSecondAreEachStoredOnce() {
		// both carry the same network time; the system hands each as SMS_DELIVER and SMS_RECEIVED
		for (byte[] pdu : new byte[][] { deliverPdu("13800000001", "hello there"), deliverPdu("13800000003", "see you") }) {
			for (String action : new String[] { "android.provider.Telephony.SMS_DELIVER", "android.provider.Telephony.SMS_RECEIVED" }) {
				app.sendBroadcast(new Intent(action).putExtra("pdus", new Object[] { pdu }));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}

		// Sorting by _id gives insertion order, so the bodies are checked in arrival order.
		// Exactly 2 rows after four broadcasts shows that the second action did not make
		// duplicates and the shared time did not merge the two messages.
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "_id")) {
			assertEquals(2, c.getCount());
			assertTrue(c.moveToFirst());
			assertEquals("hello there", c.getString(0));
			assertTrue(c.moveToNext());
			assertEquals("see you", c.getString(0));
		}
	}

	@Test
	public void mmsNotificationPushIsStoredInInbox() {
		Intent push = new Intent("android.provider.Telephony.WAP_PUSH_DELIVER");
		// sent untyped: Robolectric leaves out the <data mimeType> of the manifest's receiver filter
		push.putExtra("data", notificationInd("T1", "13800000002", "http://mmsc.vnet.mobi/m/1"));
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();

		try (Cursor c = app.getContentResolver().query(Uri.parse("content://mms/inbox"),
				new String[] { "ct_l", "m_size", "tr_id", "thread_id" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("http://mmsc.vnet.mobi/m/1", c.getString(0));
			// 2048 and "T1" come from the bytes notificationInd writes, so these checks show the
			// row was parsed from the pushed PDU rather than filled with defaults.
			assertEquals(2048, c.getLong(1));
			assertEquals("T1", c.getString(2));
			// getLong returns 0 for a null column, so a positive value means the stored row was
			// given a thread.
			assertTrue(c.getLong(3) > 0);
		}
	}

	/** An M-Notification.ind: 2048 bytes, class personal, expiring in 7 days. */
	private static byte[] notificationInd(String transactionId, String from, String location) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x8C);
		pdu.write(0x82);
		pdu.write(0x98);
		pdu.writeBytes((transactionId + "\0").getBytes());
		pdu.write(0x8D);
		pdu.write(0x92);
		pdu.write(0x89);
		// The length byte counts what follows it up to the terminator: the 0x80 byte, the sender's
		// characters and the trailing zero. "13800000002" (11 characters) therefore gives 13. This
		// assumes one byte per character, as getBytes gives for digits.
		pdu.write(from.length() + 2);
		pdu.write(0x80);
		pdu.writeBytes((from + "\0").getBytes());
		pdu.write(0x8A);
		pdu.write(0x80);
		pdu.writeBytes(new byte[] { (byte) 0x8E, 0x02, 0x08, 0x00 });
		pdu.writeBytes(new byte[] { (byte) 0x88, 0x05, (byte) 0x81, 0x03, 0x09, 0x3A, (byte) 0x80 });
		pdu.write(0x83);
		pdu.writeBytes((location + "\0").getBytes());
		return pdu.toByteArray();
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, 7-bit text, national sender). */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte, so an odd count is padded with F: "13800000001" (11
		// digits) becomes 12 and yields six bytes.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written swapped, low digit first: "13" becomes 0x31 and the padded tail
			// "1F" becomes 0xF1.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00);
		pdu.write(0x00);
		// Fixed bytes, so every PDU from this helper carries the same scts value, the shared
		// network time that twoSmsOfTheSameSecondAreEachStoredOnce relies on.
		byte[] scts = { 0x42, 0x10, 0x10, 0x21, 0x43, 0x00, 0x00 };
		pdu.write(scts, 0, scts.length);
		// The count written is characters, not packed bytes: "hello there" writes 11 though it
		// packs into 10 bytes.
		pdu.write(text.length());
		int acc = 0;
		int bits = 0;
		for (char ch : text.toCharArray()) {
			// Each character's low 7 bits go in just above the bits still pending. Since fewer
			// than 8 bits stay pending after each flush, acc never holds more than 14 bits.
			acc |= (ch & 0x7f) << bits;
			bits += 7;
			// Whole bytes are flushed as soon as they fill; "hello there" has 77 bits, so 9 bytes
			// leave here.
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>>= 8;
				bits -= 8;
			}
		}
		// Leftover bits become one last zero-padded byte: for "hello there", the 5 remaining bits
		// make the 10th byte.
		if (bits > 0) {
			pdu.write(acc & 0xff);
		}
		return pdu.toByteArray();
	}
}
