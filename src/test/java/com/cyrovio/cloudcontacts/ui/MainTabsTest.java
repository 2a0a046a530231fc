/*
 * Robolectric tests, run under ApacheHttpRunner with real tab host shadows, drive
 * MainFragmentActivity and the activities it starts against stub providers and local stub servers.
 * The stub servers stand in for accounts, mail, app versions, updates, MMS and push. Most tests
 * seed provider rows, build the activity, pass the guide with openTabs, and change pages by
 * clicking a tabWidget child or through openTab, which draws frames until the pager has scrolled.
 * Started activities and services are built by hand from the recorded intents, because Robolectric
 * does not launch them. Static state some tests set, such as push ids, singleton instances and
 * stub handlers, is partly reset at the end of those tests. Small helpers read list names, count
 * provider rows, and publish push messages to a local MQTT broker.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.provider.RecipientIdCache;
import com.cn21.push.PushServiceManager;
import com.cn21.push.service.IPushService;
import com.cn21.push.service.PushService;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.push.PushManager;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;
import com.cyrovio.cloudcontacts.service.MmsTransactionService;
import com.cyrovio.cloudcontacts.service.SendMessageService;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.appversion.AppVersionServer;
import stubs.http.StubServer;
import stubs.mail.MailServer;
import stubs.mmsc.MmscServer;
import stubs.provider.StubProviders;
import stubs.push.PushPlatform;
import stubs.update.UpdateServer;

/**
 * This version's main screen (MainFragmentActivity) and its four tab fragments: past the first
 * start's guide, or straight from a later start; push messages reach the running screen.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class MainTabsTest {

    @Test
    public void guideThenTabsBadgeUpdatePromptConnectivityAndBackTwice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
        AppVersionServer.start();
        UpdateServer.start();
        AppVersionServer.publish(301, "3.0.1", "http://update.example/cc.apk", "Faster dialpad");
        // the update service takes https alone: plain http is refused, as its answer names what to install
        StubServer.register("update.example:80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
        // Starts the run with an empty token and expiry; a token is set only later, just before
        // the connectivity broadcast.
        ContactsUtils.setTokenAndExpiry(app, "", "");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AddressBookBackupActivityTest.png(main, "main2-guide.png");
        // On this first start the guide's content view is on screen.
        assertTrue(main.findViewById(R.id.contentView).isShown());
        openTabs(main);
        // Waiting for the offer dialog also lets the version check finish before the tab
        // screenshot is taken.
        MainActivityTest.until(() -> ShadowDialog.getLatestDialog() instanceof InputDialog); // the version check's offer
        AddressBookBackupActivityTest.png(main, "main2-tabs.png");
        assertEquals(4, main.tabWidget.getTabCount());
        // The fourth tab's badge view is visible before that tab is opened. After the tab is
        // clicked, the assertions below expect it to be GONE.
        assertEquals(View.VISIBLE, main.tabViews.get(main.tabNames[3]).getVisibility());

        InputDialog update = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The first child of the dialog's content root is the box, and its second child shows the
        // release notes published above.
        ViewGroup box = (ViewGroup) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Faster dialpad", ((TextView) box.getChildAt(1)).getText().toString());
        update.dismiss();
        ((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove("update.example:80");

        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(5);
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.tabViews.get(main.tabNames[3]).getVisibility());

        // With a token now stored, the connectivity broadcast is expected to lead to a login
        // action broadcast, which the recorded broadcasts are searched for.
        ContactsUtils.setTokenAndExpiry(app, "tok-main2", "");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivityTest.idle(2);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cyrovio.cloudcontacts.action.eAccount.login".equals(i.getAction())));
        // Clears the stored user settings so later tests do not start with this token.
        ContactsUtils.clearUserPrefs();

        main.tabWidget.getChildAt(0).performClick();
        // The first back press only shows the press-again toast and keeps the activity. The second
        // back press finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartClosedOnItsGuide() throws Exception {
        StubProviders.register();
        ActivityController<MainFragmentActivity> guide = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // A first start without openTabs: only the guide is shown when the activity is torn down.
        assertTrue(guide.get().findViewById(R.id.contentView).isShown());
        // as a rotation or the system does: the guide has registered no receiver to take back
        guide.pause().stop().destroy();
    }

    @Test
    public void eachTabWorksOnItsOwnData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        // The account stub is started with the same sign secret that the app's ThreadPools uses,
        // so signed requests match on both sides.
        ThreadPools.signSecret = "main2-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        // This user's access token is the one stored below, so the home tab shows its number.
        AccountServer.addUser("3003", "13300003003", "at-3003", "ut-3003");
        MailServer.start("YOUR_MAIL_APP_KEY", "YOUR_MAIL_APP_SECRET", "YOUR_MAIL_CLIENT_ID");
        // Two mails are delivered for the account; the home tab's check later expects
        // LAST_ACCOUNTS_MAIL to be 2.
        MailServer.deliver("13300003003");
        MailServer.deliver("13300003003");
        ContactsUtils.setTokenAndExpiry(app, "at-3003", "");
        ContentResolver resolver = app.getContentResolver();
        // the application starts the provider observer service; Robolectric runs no started service
        Robolectric.buildService(ContactsObserverService.class).create();
        MainActivityTest.contact(resolver, "Ada Wu", "13811113001");
        MainActivityTest.contact(resolver, "Ben Qi", "13811113002");
        MainActivityTest.contact(resolver, "Cid Ma", "13811113003");
        MainActivityTest.call(resolver, "Ada Wu", "13811113001", CallLog.Calls.INCOMING_TYPE);
        MainActivityTest.call(resolver, null, "02011113004", CallLog.Calls.MISSED_TYPE);
        ContentValues sms = new ContentValues();
        sms.put("address", "13811113002");
        sms.put("body", "lunch at noon?");
        sms.put("type", 1);
        resolver.insert(Uri.parse("content://sms"), sms);
        // The same address and type with a new body gives a second message in the same thread.
        sms.put("body", "or lunch at one");
        resolver.insert(Uri.parse("content://sms"), sms);

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);

        // dialpad: typed digits filter the calls and contacts by number; backspace widens the search
        View dial = main.fragments.get(0).getView();
        // Types 3, 0, 0, 1. With "3001" the call log adapter holds one row; after one delete,
        // "300" gives four rows, as asserted below.
        for (int key : new int[] {R.id.keypad_3, R.id.keypad_0, R.id.keypad_0, R.id.keypad_1}) {
            dial.findViewById(key).performClick();
        }
        MainActivityTest.until(() -> ((ListView) dial.findViewById(R.id.call_log_list)).getAdapter().getCount() == 1);
        ListView calls = dial.findViewById(R.id.call_log_list);
        AddressBookBackupActivityTest.png(main, "main2-dialpad.png");
        assertEquals(1, calls.getAdapter().getCount());
        View back = dial.findViewById(R.id.backButton);
        EditText typed = dial.findViewById(R.id.dialpad_number);
        // Reads the fragment's uiHandler by reflection. The loop runs one main-looper task at a
        // time, and only while this handler has a message with what 2 queued, until the text loses
        // a character or 200 rounds pass.
        Handler repeat = ReflectionHelpers.getField(main.fragments.get(0), "uiHandler");
        // Presses the back key at y 5; it is released once the first delete has happened.
        back.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        // released after the first delete, well before the held key's next one (200 ms on):
        // the queued delete is run task by task, not with the work its text change starts
        for (int i = 0; i < 200 && typed.length() == 4; i++) {
            if (repeat.hasMessages(2)) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(1);
        }
        back.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5));
        // Waits for the widened search on "300" to reload the list with four rows.
        MainActivityTest.until(() -> calls.getAdapter().getCount() == 4);
        assertEquals("300", typed.getText().toString());
        assertEquals(4, calls.getAdapter().getCount());

        // contacts: long press Ben, delete him
        main.tabWidget.getChildAt(1).performClick();
        // The list is reloaded when the tab opens, so the test waits until all three seeded
        // contacts are listed.
        MainActivityTest.until(() -> names(main.fragments.get(1).getView().findViewById(R.id.contacts_list)).size() == 3);
        View contacts = main.fragments.get(1).getView();
        ListView list = contacts.findViewById(R.id.contacts_list);
        AddressBookBackupActivityTest.png(main, "main2-contacts.png");
        // Calls the listener directly at position 2 with no view, which opens selection mode for
        // that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        MainActivityTest.idle(2);
        AddressBookBackupActivityTest.png(main, "main2-contacts-select.png");
        contacts.findViewById(R.id.edit_bar_right).performClick();
        // Confirms the deletion in the dialog that the right edit-bar button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        MainActivityTest.until(() -> names(list).equals(List.of("Ada Wu", "Cid Ma")));
        // The Contacts table count shows the delete reached the provider and not just the list.
        assertEquals(2, count(resolver, ContactsContract.Contacts.CONTENT_URI));
        assertEquals(List.of("Ada Wu", "Cid Ma"), names(list));
        // a search that matches no one says so
        contacts.findViewById(R.id.search_bar_layout).performClick();
        ((EditText) contacts.findViewById(R.id.search_input)).setText("Zed");
        // A search with no match hides the list; loading_view then shows the no-result text.
        MainActivityTest.until(() -> !list.isShown());
        TextView noMatch = contacts.findViewById(R.id.loading_view);
        assertTrue(noMatch.isShown() && !list.isShown());
        assertEquals(main.getString(R.string.layout_no_result), noMatch.getText().toString());
        contacts.findViewById(R.id.cancel_search).performClick();

        // conversations: with no push messages the list starts with the one thread; a search hit (the second, a new row) opens it by a tap
        openTab(main, 2);
        // A count of 2 means the push header plus the single SMS thread.
        MainActivityTest.until(() -> ((ListView) main.fragments.get(2).getView().findViewById(android.R.id.list)).getAdapter().getCount() == 2); // the push header and the thread
        View conversations = main.fragments.get(2).getView();
        ListView threads = conversations.findViewById(android.R.id.list);
        AddressBookBackupActivityTest.png(main, "main2-conversations.png");
        // The header count is the adapter position of the first thread. Child indexes below
        // subtract the first visible position, because child views only cover what is on screen.
        int row = threads.getHeaderViewsCount();
        // The first thread row starts at the top of the list, no lower than one divider height.
        assertTrue(threads.getChildAt(row - threads.getFirstVisiblePosition()).getTop() <= threads.getDividerHeight());
        ContactJobsTest.tap(conversations.findViewById(R.id.search_button));
        ((EditText) conversations.findViewById(R.id.search_input)).setText("lunch");
        MainActivityTest.idle(10);
        // The search hit is added as a new row just after the thread, at position row + 1, and a
        // tap on it opens the thread.
        ContactJobsTest.tap(threads.getChildAt(row + 1 - threads.getFirstVisiblePosition()));
        assertEquals(MessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // long press the thread, tick it with a tap, delete
        MainActivityTest.idle(10);
        View item = threads.getChildAt(row - threads.getFirstVisiblePosition());
        // The long press gets the row's real view. The tap that follows ticks that row, so the
        // select count reads 1.
        threads.getOnItemLongClickListener().onItemLongClick(threads, item, row, 0);
        MainActivityTest.idle(2);
        ContactJobsTest.tap(threads.getChildAt(row - threads.getFirstVisiblePosition()));
        assertEquals(String.format(main.getString(R.string.select_countformat), 1),
                ((TextView) conversations.findViewById(R.id.select_count_text)).getText().toString());
        conversations.findViewById(R.id.delete_button).performClick();
        // Deletion reports success in a dialog whose content's first child is a TextView. The test
        // waits for that text, not just for any dialog.
        MainActivityTest.until(() -> ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof TextView tip
                && main.getString(R.string.message_delete_thread_success_tip).contentEquals(tip.getText()));
        // Both SMS rows of the deleted thread are gone from the provider.
        assertEquals(0, count(resolver, Uri.parse("content://sms")));
        TextView done = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.message_delete_thread_success_tip), done.getText().toString());

        // home: the signed-in account and its new mails (quota and flow find no server here)
        main.tabWidget.getChildAt(3).performClick();
        // Waits for both the signed-in number and the stored mail count of 2, since they arrive
        // from different requests.
        MainActivityTest.until(() -> "13300003003".contentEquals(((TextView) main.fragments.get(3).getView().findViewById(R.id.text_name)).getText())
                && new SettingManager(app).getIntParam("LAST_ACCOUNTS_MAIL", 0) == 2);
        AddressBookBackupActivityTest.png(main, "main2-home.png");
        View home = main.fragments.get(3).getView();
        assertEquals("13300003003", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
        assertEquals(2, new SettingManager(app).getIntParam("LAST_ACCOUNTS_MAIL", 0));
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void laterStartOpensTabsAndAPushedMessageReachesTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        AccountServer.start("YOUR_APP_ID", "YOUR_APP_SECRET");
        // The push ids must be set before the activity's push SDK binds and signs in.
        registerPushApp();
        // the system's part: the push SDK's bindService reaches the manifest's PushService
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // The bind intent is matched by the push service interface's name and the app package; the
        // shadow hands back the created PushService's binder.
        Intent bind = new Intent(IPushService.class.getName()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PushService.class), service.onBind(bind));
        // Marks the guide as already seen, so the activity opens straight on the tabs and
        // contentView is GONE.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Guide_V300", true).commit();

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        MainActivityTest.idle(30);
        assertEquals(View.GONE, main.findViewById(R.id.contentView).getVisibility());
        assertEquals(4, main.tabWidget.getTabCount());
        // Waits at most 100 rounds for the push user to be online, then publishes anyway.
        for (int i = 0; i < 100 && !PushServiceManager.getInstance().isUserOnline(); i++) {
            MainActivityTest.idle(1);
        }
        // Publishes through the push platform's broker on the local port 1883.
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "main-tabs-publisher", new MemoryPersistence());
        publisher.connect();
        publish(publisher, 51, "Half price calls today");
        // the saved push is notified
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            MainActivityTest.idle(1);
        }
        // openTab waits for the pager to reach the Messages page, so the header view is really
        // laid out.
        openTab(main, 2);
        MainActivityTest.until(() -> "Half price calls today".contentEquals(((TextView) main.fragments.get(2).getView().findViewById(R.id.tv_body)).getText()));
        AddressBookBackupActivityTest.png(main, "main2-push.png");
        ListView threads = main.fragments.get(2).getView().findViewById(android.R.id.list);
        View header = threads.getChildAt(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_push).getVisibility());
        assertEquals("Half price calls today", ((TextView) header.findViewById(R.id.tv_body)).getText().toString());

        // a second push: the header shows the newest, unread; a finger on it opens the push list
        publish(publisher, 52, "Free texts tonight");
        publisher.disconnect();
        TextView body = header.findViewById(R.id.tv_body);
        MainActivityTest.until(() -> "Free texts tonight".contentEquals(body.getText()));
        View unread = header.findViewById(R.id.iv_icon);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The number of refresh broadcasts seen so far, so the wait below can tell when a new one
        // arrives.
        long refreshes = refreshes(app);
        ContactJobsTest.tap(header);
        // The push list is built from the intent the header tap started.
        SMSPushActivity pushes = Robolectric.buildActivity(SMSPushActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the list marks them read (PushRefreshTask) and broadcasts the refresh: the list reloads at once, and the tab's header is
        // read again off the main thread, then shown read (or hidden when a read failed)
        MainActivityTest.until(() -> refreshes(app) > refreshes
                && (unread.getVisibility() != View.VISIBLE || header.findViewById(R.id.ll_push).getVisibility() != View.VISIBLE));
        // Both pushes are listed.
        assertEquals(2, ((ListView) pushes.findViewById(android.R.id.list)).getAdapter().getCount());
        pushes.onBackPressed();
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_push).getVisibility());
        assertEquals(View.INVISIBLE, unread.getVisibility());
        assertEquals("Free texts tonight", body.getText().toString());
        // Resets the push manager singleton so a later test does not keep this test's state.
        ReflectionHelpers.setStaticField(SmsPushManager.class, "instance", null);
    }

    @Test
    public void replyInASavedContactsThreadGoesToTheNumber() throws Exception {
        StubProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        MainActivityTest.contact(resolver, "Ada Wu", "13811113001");
        replyInTheOnlyThread("13811113001", "yes, at 8");
        ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
        // The reply goes to the number itself, both in the radio call and in the sent box.
        assertEquals("13811113001", sent.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("13811113001", address(resolver, "content://sms/sent"));
    }

    @Test
    public void aConversationWhoseSmsFailedShowsTheFailureMark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        // SendMessageService is created so it is running when the failed-send result is broadcast.
        Robolectric.buildService(SendMessageService.class).create();
        MainFragmentActivity main = replyInTheOnlyThread("13811113002", "hello?");
        // the radio reports the send failed
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        // Broadcasts the sent PendingIntent's saved intent as an ordered broadcast with the
        // generic failure result code, as the radio would on a failed send.
        app.sendOrderedBroadcast(shadowOf(radio.getLastSentTextMessageParams().getSentIntent()).getSavedIntent(), null, null, null,
                SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        ListView threads = main.fragments.get(2).getView().findViewById(android.R.id.list);
        // The child at the header count is the thread's row, with the list scrolled to the top.
        View mark = threads.getChildAt(threads.getHeaderViewsCount()).findViewById(R.id.icon);
        for (int i = 0; i < 100 && !mark.isShown(); i++) {
            MainActivityTest.idle(1);
        }
        assertTrue(mark.isShown());
    }

    /** An SMS from {@code number}, the Messages tab, its thread opened and {@code reply} sent in it: the main screen, once the SMS manager has it. */
    private static MainFragmentActivity replyInTheOnlyThread(String number, String reply) throws Exception {
        // the fresh provider hands out canonical id 1 again: forget the addresses an earlier test cached
        ReflectionHelpers.setStaticField(RecipientIdCache.class, "instance", null);
        // An incoming SMS (type 1), so the Messages tab has exactly one thread.
        ContentValues sms = new ContentValues();
        sms.put("address", number);
        sms.put("body", "free tonight?");
        sms.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), sms);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(2).performClick();
        MainActivityTest.until(() -> ((ListView) main.fragments.get(2).getView().findViewById(android.R.id.list)).getAdapter().getCount() == 2); // the push header and the thread
        ListView threads = main.fragments.get(2).getView().findViewById(android.R.id.list);
        int row = threads.getHeaderViewsCount();
        // Clicks the thread with a view freshly built by the adapter for that position; the
        // resulting start intent opens MessageListActivity.
        threads.performItemClick(threads.getAdapter().getView(row, null, threads), row, 0);
        MessageListActivity thread = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) thread.findViewById(R.id.et_sendmessage)).setText(reply);
        thread.findViewById(R.id.btn_send).performClick();
        ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
        // Waits at most 100 rounds for the SMS manager to record a send, then returns whether or
        // not one happened.
        for (int i = 0; i < 100 && sent.getLastSentTextMessageParams() == null; i++) {
            MainActivityTest.idle(1);
        }
        return main;
    }

    @Test
    public void emptyMessagesTabSaysThereAreNoConversations() throws Exception {
        StubProviders.register();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(2).performClick();
        // With no SMS and no push, the empty view shows the no-conversations text.
        MainActivityTest.until(() -> main.fragments.get(2).getView().findViewById(R.id.empty).isShown());
        View conversations = main.fragments.get(2).getView();
        assertTrue(conversations.findViewById(R.id.empty).isShown());
        assertEquals(main.getString(R.string.no_conversations),
                ((TextView) conversations.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void mmsToTwoRecipientsIsSentFromTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        MmscServer.start();
        MmscServer.received().clear();
        // no APN proxy here: the MMSC's name reaches this machine (stubs/hosts)
        MmsTransactionService.telecomProxyHost = "";
        // Sets the SIM operator that the shadow telephony manager reports.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile MMS network is registered on the connectivity shadow and later passed
        // in the connectivity broadcast.
        NetworkInfo mmsNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE_MMS, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS, mmsNetwork);
        // A 16x16 PNG is written to a temp file and picked as the gallery attachment.
        File picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Collects uncaught exceptions from every thread for the check at the end. The previous
        // default handler is restored in the finally block even if an assertion fails.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
            openTabs(main);
            main.tabWidget.getChildAt(2).performClick();
            MainActivityTest.idle(20);
            // Clears earlier started activities, so the next started one is the compose screen.
            shadowOf(main).clearNextStartedActivities();
            main.fragments.get(2).getView().findViewById(R.id.new_message_button).performClick();
            NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            for (String number : new String[] {"13300003101", "13300003102"}) {
                // Each number is typed and followed by Enter, which adds it as a recipient.
                compose.searchContactEdit.requestFocus();
                compose.searchContactEdit.setText(number);
                compose.searchContactEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            }
            compose.findViewById(R.id.extra_gallery).performClick();
            // Answers the gallery request with the picture's file uri, as a picker would.
            shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            compose.findViewById(R.id.send_message).performClick();

            // the system's part: each recipient's send starts MmsTransactionService
            List<Intent> starts = new ArrayList<>();
            // Drains started services for up to 100 rounds, keeps only those aimed at
            // MmsTransactionService, and stops at two.
            for (int i = 0; i < 100 && starts.size() < 2; i++) {
                Intent start = shadowOf(app).getNextStartedService();
                if (start == null) MainActivityTest.idle(1);
                else if (new ComponentName(app, MmsTransactionService.class).equals(start.getComponent())) starts.add(start);
            }
            // One service instance is created from the first start. It gets the MMS connectivity
            // broadcast and then both commands, with start ids 1 and 2, so the second is queued on
            // the same instance.
            ServiceController<MmsTransactionService> service =
                    Robolectric.buildService(MmsTransactionService.class, starts.get(0)).create();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mmsNetwork));
            service.startCommand(0, 1);
            service.get().onStartCommand(starts.get(1), 0, 2);
            // Waits until the sent box holds a row.
            for (int i = 0; i < 100 && count(app.getContentResolver(), Uri.parse("content://mms/sent")) == 0; i++) {
                MainActivityTest.idle(1);
            }
            // The MMSC receives one PDU per recipient, while the provider keeps a single sent
            // message.
            assertEquals(2, MmscServer.received().size());
            assertEquals(1, count(app.getContentResolver(), Uri.parse("content://mms/sent")));
            // the queue is empty: the next round ends the MMS connection
            MainActivityTest.until(() -> shadowOf(service.get()).isStoppedBySelf());
            // Gives other threads 200 ms to throw before the uncaught list is checked.
            Thread.sleep(200);
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // Returns the first row's address, or null when the query has no rows.
    private static String address(ContentResolver resolver, String uri) {
        try (Cursor c = resolver.query(Uri.parse(uri), new String[] {"address"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void contactsTabShowsAnAddedAndAnEditedContact() throws Exception {
        StubProviders.register();
        // Created by hand so contact changes reach the lists through the observer service.
        Robolectric.buildService(ContactsObserverService.class).create();
        MainActivityTest.contact(RuntimeEnvironment.getApplication().getContentResolver(), "Ada Wu", "13811113001");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(1).performClick();
        MainActivityTest.until(() -> names(main.fragments.get(1).getView().findViewById(R.id.contacts_list)).equals(List.of("Ada Wu")));
        View contacts = main.fragments.get(1).getView();
        ListView list = contacts.findViewById(R.id.contacts_list);

        shadowOf(main).clearNextStartedActivities();
        contacts.findViewById(R.id.add_button).performClick();
        // The editor is built from the intent that the add button started. The top bar's right
        // button saves.
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        editor.nameEdit.setText("Ben Qi");
        editor.getTopBar().getRightButton().performClick();
        MainActivityTest.until(() -> names(list).equals(List.of("Ada Wu", "Ben Qi")));
        assertEquals(List.of("Ada Wu", "Ben Qi"), names(list));

        // Ben's detail, edited: the detail and the list show his new name
        int ben = names(list).indexOf("Ben Qi") + list.getHeaderViewsCount();
        list.performItemClick(null, ben, 0);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The detail's right button starts the editor for that contact.
        detail.getTopBar().getRightButton().performClick();
        editor = Robolectric.buildActivity(ContactEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        editor.nameEdit.setText("Ben Zhu");
        editor.getTopBar().getRightButton().performClick();
        // Waits for both the open detail and the list to show the new name.
        MainActivityTest.until(() -> "Ben Zhu".contentEquals(((TextView) detail.findViewById(R.id.txv_name)).getText()) && names(list).equals(List.of("Ada Wu", "Ben Zhu")));
        assertEquals("Ben Zhu", ((TextView) detail.findViewById(R.id.txv_name)).getText().toString());
        assertEquals(List.of("Ada Wu", "Ben Zhu"), names(list));
    }

    @Test
    public void searchTappedBeforeTheFirstLoadShowsTheContactsOnceLoaded() throws Exception {
        StubProviders.register();
        MainActivityTest.contact(RuntimeEnvironment.getApplication().getContentResolver(), "Ada Wu", "13811113001");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        registerPushApp();
        ((ViewGroup) main.findViewById(R.id.viewflow)).getChildAt(1).findViewById(R.id.linearlayout_footer).performClick();
        // the contacts page is made as the tabs are laid out; its contacts come in a later step
        for (int i = 0; i < 1000 && (main.fragments.size() < 2 || main.fragments.get(1).getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View contacts = main.fragments.get(1).getView();
        contacts.findViewById(R.id.search_bar_layout).performClick();
        ListView list = contacts.findViewById(R.id.contacts_list);
        MainActivityTest.until(() -> names(list).equals(List.of("Ada Wu")));
        // The search box is still shown after the contacts load.
        assertTrue(contacts.findViewById(R.id.search_box_layout).isShown());
    }

    @Test
    public void homeMergesTwoDuplicates() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two contacts share a name but have different numbers, and a third contact differs.
        ContactMergerActivity merger = openMerge("Bo Chen", "13811113011", "Bo Chen", "13811113012", "Cai Wen", "13811113013");
        ListView groups = merger.duplicationFragment.getView().findViewById(R.id.contact_list);
        // Waits until the scan's loading view is gone and exactly one group row is left after the
        // header rows.
        MainActivityTest.until(() -> !merger.findViewById(R.id.loading).isShown() && groups.getAdapter().getCount() - groups.getHeaderViewsCount() == 1);
        AddressBookBackupActivityTest.png(merger, "main2-merge.png");
        assertEquals(1, groups.getAdapter().getCount() - groups.getHeaderViewsCount());
        // after the scan the wave is gone and the list shows the group's row
        assertFalse(merger.findViewById(R.id.loading).isShown());
        assertTrue(groups.isShown() && groups.getChildCount() > groups.getHeaderViewsCount()
                && groups.getChildAt(groups.getHeaderViewsCount()).getHeight() > 0);

        // a finger on the group's header, which says what it does, opens the group's merge
        TextView header = groups.getChildAt(groups.getHeaderViewsCount()).findViewById(R.id.group_header);
        assertTrue(header.length() > 0);
        ContactJobsTest.tap(header);
        ContactMergerEditActivity edit = Robolectric.buildActivity(ContactMergerEditActivity.class,
                shadowOf(merger).getNextStartedActivity()).setup().get();
        // Waits for the edit screen to load its merged contact before saving.
        MainActivityTest.until(() -> edit.contact != null);
        edit.getTopBar().getRightButton().performClick();
        MainActivityTest.until(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // one Bo Chen is left, holding both numbers
        assertEquals(2, count(resolver, ContactsContract.Contacts.CONTENT_URI));
        // Both numbers' Data rows now share one contact_id.
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"contact_id"}, "data1 IN (?, ?)",
                new String[] {"13811113011", "13811113012"}, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            long kept = c.getLong(0);
            c.moveToNext();
            assertEquals(kept, c.getLong(0));
        }
    }

    @Test
    public void homeMergeShowsNoDuplicatesForContactsWhoseNumbersAreOnlyTheCountryCode() throws Exception {
        // Each number is only the country code.
        ContactMergerActivity merger = openMerge("Bo Chen", "+86", "Cai Wen", "+86");
        TextView duplicates = merger.findViewById(R.id.duplication_info), incomplete = merger.findViewById(R.id.incomplete_info);
        // Waits until the incomplete count has changed from 0, which marks the end of the scan.
        MainActivityTest.until(() -> !incomplete.getText().toString().equals(merger.getString(R.string.contact_incomplete_info, 0)));
        // no number to share: two incomplete contacts, no duplicate group
        assertEquals(merger.getString(R.string.contact_duplications_info, 0), duplicates.getText().toString());
        assertEquals(merger.getString(R.string.contact_incomplete_info, 2), incomplete.getText().toString());
    }

    /** Puts the given name and number pairs on the phone, then opens Home's merge screen on them. */
    private static ContactMergerActivity openMerge(String... namesAndNumbers) throws Exception {
        StubProviders.register();
        // Reads the arguments as name and number pairs; an odd count would index past the end.
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            MainActivityTest.contact(RuntimeEnvironment.getApplication().getContentResolver(), namesAndNumbers[i], namesAndNumbers[i + 1]);
        }
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(20);
        shadowOf(main).clearNextStartedActivities();
        main.fragments.get(3).getView().findViewById(R.id.entry_merge).performClick();
        return Robolectric.buildActivity(ContactMergerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // Collects the names of Contact items in adapter order; items of any other type are skipped.
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Contact) {
                names.add(((Contact) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The push platform's broker delivers a saved (visitType 2) push to the app's topic. */
    private static void publish(MqttClient publisher, int msgId, String body) throws Exception {
        // The extra is a JSON string nested inside the message JSON. It is published to the topic
        // named by PUB_ID with QoS 1 and no retain flag.
        String extra = new JSONObject().put("visitType", 2).put("contentId", "offer-" + msgId).put("title", "Offer").put("body", body).toString();
        publisher.publish(String.valueOf(PushManager.PUB_ID), new JSONObject().put("msgId", msgId).put("dispatch", 1)
                .put("extra", extra).toString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private static long refreshes(Application app) {
        // Counts the push refresh broadcasts recorded so far.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "MMS_REFRESH_PUSH_MESSAGE_ACTION".equals(i.getAction())).count();
    }

    /** The deployer's part for push: the app's push id and secret, registered on the push platform. */
    static void registerPushApp() throws Exception {
        // The same id and secret are set on the app side and on the push platform stub, so they
        // match.
        PushManager.PUB_ID = 7001L;
        PushManager.PUB_SECRET = "main-push-secret";
        PushPlatform.start(PushManager.PUB_ID, PushManager.PUB_SECRET);
    }

    /** Past the first start's guide: its footer builds the tabs and registers for push. */
    public static void openTabs(MainFragmentActivity main) throws Exception {
        // Push is registered before the guide's footer is clicked, because that click starts push
        // sign-in.
        registerPushApp();
        ((ViewGroup) main.findViewById(R.id.viewflow)).getChildAt(1).findViewById(R.id.linearlayout_footer).performClick();
        MainActivityTest.idle(30);
    }

    /** Taps tab {@code tab} and waits until the pager has scrolled to its page: the host draws no frames by itself, and a pager's scroll moves as the screen is drawn. */
    public static void openTab(MainFragmentActivity main, int tab) throws Exception {
        main.tabWidget.getChildAt(tab).performClick();
        // A 1x1 canvas suffices, since drawing only serves to advance the pager's scroll. Done
        // when scrollX equals the tab index times the pager width, for example 2w for tab 2 on a
        // pager w pixels wide.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        MainActivityTest.until(() -> {
            main.getWindow().getDecorView().draw(screen);
            return main.viewPager.getScrollX() == tab * main.viewPager.getWidth();
        });
    }

    private static MotionEvent touch(int action, float y) {
        // A touch at x 5 and the given y, with down time and event time both now and no meta
        // state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0);
    }

    private static int count(ContentResolver resolver, Uri uri) {
        // Queries every row with a null projection and returns the row count.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
