/*
 * Drives the message thread, new-message popup, call log detail, dialpad, sign-out, conversation
 * list and backup settings screens under Robolectric, and checks each job by what lands in the
 * content providers, the started intents, the clipboard and the preferences. Tests that touch SMS,
 * MMS or the call log first register the stub providers, then seed rows with the sms helper or
 * direct inserts before building the screen. Work that finishes off the main thread is waited on
 * with await, which keeps draining the main looper. The list-dialog helper pick and the shared
 * confirm step answer the menus and prompts that the screens open.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.business.MessageFavoriteManager;
import com.cyrovio.cloudcontacts.model.MessageBean;

import cn.com.chinatelecom.account.lib.ct.Authorizer;
import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.model.Threads;
import com.cyrovio.cloudcontacts.service.NewMmsService;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.provider.StubProviders;

/** Jobs of the message, call log and account screens that no other test runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MessageCallAccountJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/**
	 * Polls the condition up to 200 times, idling the main looper and sleeping 20 ms each round,
	 * so it gives up after about 4 seconds. It never throws on timeout; the assert that follows
	 * reports the failure. The last idle runs posted work even when the condition held at once.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps item {@code item} of the latest list dialog. */
	private static void pick(int item) {
		// Items are chosen by position, so each caller's index must match the order in which the
		// screen builds that menu.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cat_list);
		list.performItemClick(null, item, 0);
	}

	/**
	 * Returns the new row's URI, which callers use to read the thread_id the provider gave it or
	 * to get the row id. It needs the stub providers registered first.
	 */
	private Uri sms(String address, String body, int type) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", body);
		sms.put("type", type);
		return resolver.insert(Uri.parse("content://sms"), sms);
	}

	/**
	 * The cursor is closed by try-with-resources. An empty args array means the selection has no
	 * placeholders.
	 */
	private int count(String uri, String selection, String... args) {
		try (Cursor c = resolver.query(Uri.parse(uri), null, selection, args, null)) {
			return c.getCount();
		}
	}

	@Test
	public void threadMessagesAreResentCopiedForwardedDeletedKeptAndTheMmsSlidesShown() throws Exception {
		StubProviders.register();
		// A message from a second address goes into a different thread, so the thread screen must
		// leave it out.
		sms("13800000022", "see you", 1);
		Uri incoming = sms("13800000021", "lunch at 12?", 1);
		// Type 5 is the failed box and type 2 the sent box in Android's SMS provider, which is
		// what the resend check at the end relies on.
		Uri failed = sms("13800000021", "running late", 5);
		long thread;
		// The thread id is read back from the inserted row because the provider assigns it by
		// address, so the MMS and the intent can join the same thread.
		try (Cursor c = resolver.query(incoming, new String[] {"thread_id"}, null, null, null)) {
			c.moveToFirst();
			thread = c.getLong(0);
		}
		ContentValues pdu = new ContentValues();
		pdu.put("thread_id", thread);
		pdu.put("msg_box", 1);
		pdu.put("m_type", 132);
		pdu.put("ct_t", "application/vnd.wap.multipart.related");
		pdu.put("sub", "the map");
		long mms = ContentUris.parseId(resolver.insert(Uri.parse("content://mms"), pdu));
		ContentValues text = new ContentValues();
		text.put("ct", "text/plain");
		text.put("text", "here is the map");
		resolver.insert(Uri.parse("content://mms/" + mms + "/part"), text);
		ContentValues image = new ContentValues();
		image.put("ct", "image/png");
		image.put("cl", "map.png");
		// The image part's data is written through the provider's output stream as a 40 by 40 PNG,
		// so the thread and the preview have a real image to show.
		Uri imagePart = resolver.insert(Uri.parse("content://mms/" + mms + "/part"), image);
		try (OutputStream out = resolver.openOutputStream(imagePart)) {
			Bitmap map = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			map.eraseColor(0xff3366cc);
			map.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Intent intent = new Intent(app, MessageActivity.class).putExtra("KEY_MESSAGE_THREAD_ID", thread)
				.putExtra("KEY_MESSAGE_CONTACT_ADDRESS", "13800000021");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.lv_message);
		// The thread shows three rows: the two SMS from 13800000021 plus the MMS. The message from
		// 13800000022 stays out.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		AddressBookBackupActivityTest.png(activity, "message-thread-mms.png");
		int failedRow = -1, incomingRow = -1, mmsRow = -1;
		// Row order is not assumed. The MMS is found by protocol 1, the failed SMS by its row id,
		// and the other row is the incoming one.
		for (int i = 0; i < 3; i++) {
			MessageBean bean = (MessageBean) list.getAdapter().getItem(i);
			if (bean.getProtocol() == 1) mmsRow = i;
			else if (bean.getId() == ContentUris.parseId(failed)) failedRow = i;
			else incomingRow = i;
		}

		// the MMS opens its slides, from the thread and from the preview screen
		MessageBean mmsBean = (MessageBean) list.getAdapter().getItem(mmsRow);
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position.
		list.getChildAt(mmsRow - list.getFirstVisiblePosition()).findViewById(R.id.message_left_attachment).performClick();
		Intent slides = shadowOf(activity).getNextStartedActivity();
		// one slide (text and image) is a simple slideshow: its image goes to the image viewer
		assertEquals(Intent.ACTION_VIEW, slides.getAction());
		assertEquals("image/png", slides.getType());
		// The preview is built without intent extras, so the message is handed over through this
		// static field before the activity is created.
		GroupCache.currentGroup = mmsBean;
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE; // the device turned: the preview is made anew
		MmsPreviewActivity preview = Robolectric.buildActivity(MmsPreviewActivity.class).setup().configurationChange(turned).get();
		AddressBookBackupActivityTest.png(preview, "mms-preview.png");
		assertEquals("here is the map", ((TextView) preview.findViewById(R.id.mms_count_text)).getText().toString());
		preview.findViewById(R.id.mms_picture).performClick();
		Intent slide = shadowOf(preview).getNextStartedActivity();
		// The preview's picture must open the same part URI as the attachment tapped in the
		// thread.
		assertEquals(slides.getData(), slide.getData());

		// a failed message offers resend first
		list.getOnItemLongClickListener().onItemLongClick(list, null, failedRow, 0);
		AddressBookBackupActivityTest.png(activity, "message-menu-failed.png");
		// In the failed message's menu, item 0 is resend. It counts as done once that same row id
		// carries type 2.
		pick(0);
		assertEquals(1, count("content://sms", "_id=" + ContentUris.parseId(failed) + " and type=2"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, incomingRow, 0);
		// In the incoming message's menu, resend is absent. Item 1 copies the body to the
		// clipboard and item 0 forwards it.
		pick(1);
		assertEquals("lunch at 12?", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, incomingRow, 0);
		pick(0);
		Intent forward = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewSMSActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("lunch at 12?", forward.getStringExtra("KEY_NEW_MESSAGE_BODY"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, incomingRow, 0);
		// Item 4 adds the message to favorites. The test waits until the favorites query returns a
		// row before reading its body.
		pick(4);
		await(() -> !MessageFavoriteManager.getInstance().query(app).isEmpty());
		assertEquals("lunch at 12?", MessageFavoriteManager.getInstance().query(app).get(0).getBody());
		list.getOnItemLongClickListener().onItemLongClick(list, null, incomingRow, 0);
		// Item 2 deletes after a confirmation. The success toast marks the end of the delete, and
		// only then is the row's absence checked.
		pick(2);
		AddressBookBackupActivityTest.confirm();
		await(() -> app.getString(R.string.tip_delete_success).equals(ShadowToast.getTextOfLatestToast())); // the delete's end
		assertEquals(0, count("content://sms", "_id=" + ContentUris.parseId(incoming)));
	}

	@Test
	public void incomingMessagePopsUpAndTheReplyIsSent() throws Exception {
		StubProviders.register();
		// The popup is expected to start only if this static flag is false, so a value left over
		// from another test could block it.
		MessageDialogActivity.isShow = false; // no popup left open by an earlier test
		// Turns on the popup setting before the service is created, so the service's handling of
		// the local broadcast opens MessageDialogActivity.
		new SettingManagerUtils(app).saveParam("notify_dialog", 1);
		Robolectric.buildService(NewMmsService.class).create();
		MessageBean incoming = new MessageBean();
		incoming.setAddress("13800000041");
		incoming.setName("Dan Xu");
		incoming.setBody("call me when free");
		incoming.setDate(1700000000000L);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MMS_NEW_MESSAGE_ACTION").putExtra("KEY_NEW_MESSAGE", incoming));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is started from the application context, so its intent is read from the
		// application's shadow, not from an activity's.
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageDialogActivity.class.getName(), popup.getComponent().getClassName());

		MessageDialogActivity activity = Robolectric.buildActivity(MessageDialogActivity.class, popup).setup().get();
		// the same actions sent device-wide, as any installed app can, add no page to the popup
		app.sendBroadcast(new Intent("MMS_NEW_MESSAGE_ACTION").putExtra("KEY_NEW_MESSAGE", incoming));
		app.sendBroadcast(new Intent("refresh_dialog").putExtra("KEY_NEW_MESSAGE", incoming));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the local broadcast added a page, so the tip reads 1/1 even after the two
		// device-wide broadcasts.
		assertEquals("1/1", ((TextView) activity.findViewById(R.id.mms_new_mms_page_tip)).getText().toString());
		AddressBookBackupActivityTest.png(activity, "message-popup.png");
		activity.findViewById(R.id.mms_new_mms_bottom_right).performClick();
		((EditText) activity.findViewById(R.id.mms_new_mms_edit_content)).setText("at 6");
		activity.findViewById(R.id.mms_new_mms_edit_send).performClick();
		// Sending must write exactly one sent-box row with this body and the popup's address, and
		// then close the popup.
		assertEquals(1, count("content://sms", "type=2 and body=? and address=?", "at 6", "13800000041"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callLogDetailCallsBackAndMessagesAndTheDialpadDeletesAllCalls() throws Exception {
		StubProviders.register();
		// Two calls from different numbers are logged. The detail screen filters to one number and
		// should list 1 call, while the dialing log lists both.
		MainActivityTest.call(resolver, null, "13800000051", CallLog.Calls.INCOMING_TYPE);
		MainActivityTest.call(resolver, null, "02000000052", CallLog.Calls.MISSED_TYPE);
		Intent intent = new Intent(app, CallLogDetailActivity.class).putExtra("key_phone_number", "13800000051")
				.putStringArrayListExtra("key_original_phone_number", new ArrayList<>(Arrays.asList("13800000051")));
		CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
		ListView calls = detail.findViewById(R.id.contact_calllog_list);
		await(() -> calls.getAdapter().getCount() == 1);
		detail.findViewById(R.id.contact_dial).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The dial button must call the detail's number directly with ACTION_CALL.
		assertEquals("tel:13800000051", dial.getDataString());
		detail.findViewById(R.id.contact_message).performClick();
		Intent write = shadowOf(detail).getNextStartedActivity();
		assertEquals(NewMessageActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("13800000051", write.getStringExtra("KEY_NEW_MESSAGE_CONTACT_ADDRESS"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView log = main.findViewById(R.id.listView_dialing_log);
		await(() -> log.getAdapter().getCount() == 2);
		// Preparing the options menu by hand opens the dialpad's popup. Clicking its content view
		// starts delete-all, which a confirmation then lets through.
		main.onPrepareOptionsMenu(new RoboMenu(main));
		shadowOf(app).getLatestPopupWindow().getContentView().performClick();
		AddressBookBackupActivityTest.png(main, "calllog-delete-all.png");
		AddressBookBackupActivityTest.confirm();
		// The provider is emptied first. The adapter refreshes later, so the test waits separately
		// for the log list to reach 0 rows.
		await(() -> count(CallLog.Calls.CONTENT_URI.toString(), null) == 0);
		assertEquals(0, count(CallLog.Calls.CONTENT_URI.toString(), null));
		await(() -> log.getAdapter().getCount() == 0);
		assertEquals(0, log.getAdapter().getCount());
	}

	@Test
	public void signOutClearsTheSessionAndClosesTheScreen() throws Exception {
		// Sign-out is tested for a signed-in user, so the guest flag is cleared and the account
		// SDK is initialised before the screen is built.
		ThreadPools.isGuest = false;
		Authorizer.init(app, "YOUR_APP_ID", "YOUR_APP_SECRET");
		PersonalInfo info = new PersonalInfo();
		info.setMobileName("13300000061");
		PersonalInfoSettingActivity activity = Robolectric.buildActivity(PersonalInfoSettingActivity.class,
				new Intent().putExtra("userInfo", info)).setup().get();
		ContactsUtils.saveUserId(activity, "u61");
		// The session is stored after the screen is set up, so the logout has to clear values it
		// did not load at creation.
		ContactsUtils.setTokenAndExpiry(activity, "at-61", "3600");
		activity.findViewById(R.id.btn_perinfo_logout).performClick();
		// Logout first broadcasts the logout action and then starts the account SDK's activity.
		// The test waits for that start before checking the broadcasts.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.cyrovio.cloudcontacts.action.eAccount.logout".equals(i.getAction())));
		// the account SDK's login page opens to switch accounts; leaving it cancels the switch
		Robolectric.buildActivity(DownloadApkActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
		// The screen finishes only after the SDK activity is destroyed. Both keys must then read
		// back as empty strings.
		await(activity::isFinishing);
		assertTrue(activity.isFinishing());
		SettingManager prefs = new SettingManager(activity);
		assertEquals("", prefs.getStringParam("userId", "x"));
		assertEquals("", prefs.getStringParam("token", "x"));
	}

	@Test
	public void longPressedThreadIsDeletedFromTheConversationList() throws Exception {
		StubProviders.register();
		sms("13800000071", "hello there", 1);
		long thread;
		try (Cursor c = resolver.query(sms("13800000072", "bye now", 1), new String[] {"thread_id"}, null, null, null)) {
			c.moveToFirst();
			thread = c.getLong(0);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("type", 2)).setup().get();
		ListView threads = main.findViewById(R.id.list);
		await(() -> threads.getAdapter().getCount() == 2);
		// Row order is not assumed, so the row is picked by matching the thread id of the
		// 13800000072 message.
		int row = ((Threads) threads.getAdapter().getItem(0)).getThreadId() == thread ? 0 : 1;
		threads.getOnItemLongClickListener().onItemLongClick(threads, threads.getChildAt(row), row, 0);
		// Item 1 of the thread menu deletes after confirmation. One thread must remain, and no SMS
		// row may keep the deleted thread id.
		pick(1);
		AddressBookBackupActivityTest.confirm();
		await(() -> threads.getAdapter().getCount() == 1);
		assertEquals(1, threads.getAdapter().getCount());
		assertEquals(0, count("content://sms", "thread_id=" + thread));
		AddressBookBackupActivityTest.png(main, "conversation-thread-deleted.png");
	}

	@Test
	public void backupFrequencyIsChosenAndResetWhenBothBackupsAreOff() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The first tap on the call log backup row comes before the frequency row is tapped, which
		// then opens a popup list of frequencies.
		activity.findViewById(R.id.call_log_backup_row).performClick();
		activity.findViewById(R.id.backup_frequency_row).performClick();
		ListView choices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
		choices.performItemClick(null, 1, 0);
		// A fresh activity must read the saved choice back and show name 1 of
		// autoBackupFrequencyNames.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AddressBookBackupActivityTest.png(again, "setting-backup-frequency.png");
		assertEquals(again.autoBackupFrequencyNames[1], ((TextView) again.findViewById(R.id.text_backup_frequency)).getText().toString());

		// Tapping call log backup again must store frequency 0 and hide the frequency row. The -1
		// default makes the assert fail if nothing was stored.
		again.findViewById(R.id.call_log_backup_row).performClick();
		assertEquals(0, ContactsUtils.getPrefs(again).getIntParam("KEY_AUTO_BACKUP_FREQUENCE", -1));
		assertEquals(View.GONE, again.findViewById(R.id.backup_frequency_row).getVisibility());
	}
}
