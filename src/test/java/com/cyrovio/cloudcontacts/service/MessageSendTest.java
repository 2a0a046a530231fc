/*
 * Checks how sent messages end up in the provider. For SMS, an outgoing row is written, the
 * radio's sent report is broadcast as an ordered intent, and the row's type is read back. For MMS,
 * a queued row and an MmsBean are handed to MmsTransactionService, and the row's msg_box is polled
 * until it leaves 4. The MMS tests set static fields of MmsTransactionService and Robolectric's
 * connectivity and telephony shadows to choose the path: MmscServer answering, an address where no
 * MMSC answers, or a dual-SIM phone whose MMS network stays down.
 */
package com.cyrovio.cloudcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsBean;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendReq;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.mmsc.MmscServer;
import stubs.provider.StubProviders;

/** A sent SMS gets its status from the radio's report; an MMS is posted to the operator's MMSC and marked sent. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {

	private Application app;

	@Before
	public void setUp() {
		StubProviders.register();
		app = RuntimeEnvironment.getApplication();
	}

	private long insert(String uri, ContentValues values) {
		// parseId takes the new row's id from the end of the URI the insert returns.
		return ContentUris.parseId(app.getContentResolver().insert(Uri.parse(uri), values));
	}

	private long outgoingSms(String address) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", "on my way");
		sms.put("status", 64);
		sms.put("type", 4);
		// The provider row and the MessageBean given to MessageStatusUpdater share this id, which
		// the sent report later carries as sms_id.
		long id = insert("content://sms", sms);
		MessageBean outgoing = new MessageBean();
		outgoing.setId(id);
		outgoing.setAddress(address);
		outgoing.setProtocol(0);
		outgoing.setType(4);
		new MessageStatusUpdater(app).insertMessage(outgoing);
		return id;
	}

	/** The radio's sent report for one recipient, as SmsManager sends it; returns the message's type afterwards. */
	private int reportSent(long id, String phone, int sendType) {
		Intent sent = new Intent("SENT_SMS_ACTION");
		sent.putExtra("sms_id", id);
		sent.putExtra("phone", phone);
		sent.putExtra("send_type", sendType);
		// Sent ordered with RESULT_OK as the initial result, so receivers read the success code a
		// real send would give; idling then runs them before the query.
		app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + id),
				new String[] { "type" }, null, null, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void sentReportMarksSmsSent() {
		long id = outgoingSms("13800000004");
		// The service is only created, not started, before the report is broadcast.
		Robolectric.buildService(SendMessageService.class).create();
		assertEquals(2, reportSent(id, "13800000004", 1));
	}

	@Test
	public void groupSmsIsSentOnlyOnceEveryRecipientReported() {
		// Two recipients share one comma-separated address: the type is expected to stay 4 after
		// the first report and reach 2 only after the second.
		long id = outgoingSms("13800000008,13800000009");
		Robolectric.buildService(SendMessageService.class).create();
		assertEquals(4, reportSent(id, "13800000008", 0));
		assertEquals(2, reportSent(id, "13800000009", 0));
	}

	@Test
	public void queuedMmsIsPostedToTheMmscAndMarkedSent() throws Exception {
		MmscServer.start();
		MmscServer.received().clear();
		// no APN proxy here: the MMSC's name reaches this machine (stubs/hosts)
		MmsTransactionService.telecomProxyHost = "";
		assertEquals(2, sendQueuedMms(null));
		assertEquals(1, MmscServer.received().size());
		// The MMSC's captured request body is parsed back into a SendReq to check the recipient
		// and parts; the text is part 2 of 3.
		SendReq req = (SendReq) new PduParser(MmscServer.received().get(0), true).parse();
		assertEquals("13800000003", req.getTo()[0].getString());
		assertEquals(3, req.getBody().getPartsNum());
		assertEquals("see this", new String(req.getBody().getPart(2).getData()));
	}

	@Test
	public void mmsTheMmscCannotTakeIsMarkedFailed() throws Exception {
		String mmsc = MmsTransactionService.telecomMmscUrl;
		MmsTransactionService.telecomProxyHost = "";
		// These static fields are shared across tests, so the URL is put back in finally.
		MmsTransactionService.telecomMmscUrl = "http://127.0.0.1:9";
		try {
			assertEquals(5, sendQueuedMms(null));
		} finally {
			MmsTransactionService.telecomMmscUrl = mmsc;
		}
	}

	@Test
	public void queuedMmsIsMarkedFailedWhenTheMmsNetworkNeverConnects() throws Exception {
		// a dual-SIM phone whose MMS APN is up but whose MMS network stays down
		NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE_MMS, 0, true, NetworkInfo.State.DISCONNECTED);
		DualSimInterface phone = (DualSimInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DualSimInterface.class },
				(proxy, method, args) -> method.getName().equals("getNetworkInfo") ? down : 0);
		assertEquals(5, sendQueuedMms(phone));
		// The wake lock taken for the send must be released on the failure path too.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** Queues an outgoing MMS with MmsTransactionService on a connected MMS network (or on the dual-SIM phone given); returns its box once sent or failed. */
	private int sendQueuedMms(DualSimInterface phone) throws Exception {
		// SIM operator 46003 and a connected MMS network are set in the shadows before the service
		// is created.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mmsNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE_MMS, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS, mmsNetwork);

		ContentValues pdu = new ContentValues();
		pdu.put("msg_box", 4);
		pdu.put("m_type", 128);
		pdu.put("sub", "");
		// The queued MMS row starts in box 4; the loop below waits for it to change.
		long mmsId = insert("content://mms", pdu);
		File picture = File.createTempFile("pic", ".png");
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		MmsBean mms = new MmsBean();
		mms.setSmsId(mmsId);
		mms.setRecipient("13800000003");
		mms.setContent("see this");
		mms.setAttachment(Uri.fromFile(picture).toString());
		mms.setAttachmentType("image/png");
		mms.setAttachmentPath(picture.getName());

		ServiceController<MmsTransactionService> service = Robolectric.buildService(MmsTransactionService.class,
				new Intent().putExtra("mms", mms)).create();
		// Set after create but before startCommand, so the start already sees the given phone, or
		// null when none is given.
		service.get().dualSim = phone;
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mmsNetwork);
		// The connectivity broadcast goes out before the start command.
		app.sendBroadcast(connected);
		service.startCommand(0, 1);

		int box = 4;
		// Up to 100 rounds, each moving the looper's clock forward 5 s and sleeping 100 ms so
		// timers in the service can fire. It returns 4 if the box never changes.
		for (int i = 0; i < 100 && box == 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Thread.sleep(100);
			try (Cursor c = app.getContentResolver().query(Uri.parse("content://mms/" + mmsId),
					new String[] { "msg_box" }, null, null, null)) {
				c.moveToFirst();
				box = c.getInt(0);
			}
		}
		return box;
	}
}
