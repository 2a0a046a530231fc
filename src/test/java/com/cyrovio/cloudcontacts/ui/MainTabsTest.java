package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.push.PushManager;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.appversion.AppVersionServer;
import stubs.mail.MailServer;
import stubs.provider.StubProviders;
import stubs.push.PushPlatform;
import stubs.update.UpdateServer;

/**
 * This version's main screen (MainFragmentActivity) and its four tab fragments, past the first
 * start's guide.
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
        AppVersionServer.publish(99, "9.9", "http://update.example/cc.apk", "Faster dialpad");
        ContactsUtils.setTokenAndExpiry(app, "", "");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AddressBookBackupActivityTest.png(main, "main2-guide.png");
        assertTrue(main.findViewById(R.id.contentView).isShown());
        openTabs(main);
        AddressBookBackupActivityTest.png(main, "main2-tabs.png");
        assertEquals(4, main.tabWidget.getTabCount());
        assertEquals(View.VISIBLE, main.tabViews.get(main.tabNames[3]).getVisibility());

        InputDialog update = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ViewGroup box = (ViewGroup) ((ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Faster dialpad", ((TextView) box.getChildAt(1)).getText().toString());
        update.dismiss();

        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(5);
        assertEquals(3, main.viewPager.getCurrentItem());
        assertEquals(View.GONE, main.tabViews.get(main.tabNames[3]).getVisibility());

        ContactsUtils.setTokenAndExpiry(app, "tok-main2", "");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivityTest.idle(2);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.cyrovio.cloudcontacts.action.eAccount.login".equals(i.getAction())));
        ContactsUtils.clearUserPrefs();

        main.tabWidget.getChildAt(0).performClick();
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabWorksOnItsOwnData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubProviders.register();
        ThreadPools.signSecret = "main2-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountServer.addUser("3003", "13300003003", "at-3003", "ut-3003");
        MailServer.start("YOUR_MAIL_APP_KEY", "YOUR_MAIL_APP_SECRET", "YOUR_MAIL_CLIENT_ID");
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

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);

        // dialpad: typed digits filter the calls and contacts by number; backspace widens the search
        View dial = main.fragments.get(0).getView();
        for (int key : new int[] {R.id.keypad_3, R.id.keypad_0, R.id.keypad_0, R.id.keypad_1}) {
            dial.findViewById(key).performClick();
        }
        MainActivityTest.idle(10);
        ListView calls = dial.findViewById(R.id.call_log_list);
        AddressBookBackupActivityTest.png(main, "main2-dialpad.png");
        assertEquals(1, calls.getAdapter().getCount());
        View back = dial.findViewById(R.id.backButton);
        back.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        Thread.sleep(50);
        MainActivityTest.idle(1);
        back.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5));
        MainActivityTest.idle(10);
        assertEquals("300", ((EditText) dial.findViewById(R.id.dialpad_number)).getText().toString());
        assertEquals(4, calls.getAdapter().getCount());

        // contacts: long press Ben, delete him
        main.tabWidget.getChildAt(1).performClick();
        MainActivityTest.idle(20);
        View contacts = main.fragments.get(1).getView();
        ListView list = contacts.findViewById(R.id.contacts_list);
        AddressBookBackupActivityTest.png(main, "main2-contacts.png");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        MainActivityTest.idle(2);
        AddressBookBackupActivityTest.png(main, "main2-contacts-select.png");
        contacts.findViewById(R.id.edit_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        MainActivityTest.idle(40);
        assertEquals(2, count(resolver, ContactsContract.Contacts.CONTENT_URI));
        assertEquals(List.of("Ada Wu", "Cid Ma"), names(list));

        // conversations: long press the one thread, select it, delete
        main.tabWidget.getChildAt(2).performClick();
        MainActivityTest.idle(20);
        View conversations = main.fragments.get(2).getView();
        ListView threads = conversations.findViewById(android.R.id.list);
        AddressBookBackupActivityTest.png(main, "main2-conversations.png");
        int row = threads.getHeaderViewsCount();
        View item = threads.getAdapter().getView(row, null, threads);
        threads.getOnItemLongClickListener().onItemLongClick(threads, item, row, 0);
        threads.performItemClick(item, row, 0);
        conversations.findViewById(R.id.delete_button).performClick();
        MainActivityTest.idle(20);
        assertEquals(0, count(resolver, Uri.parse("content://sms")));

        // home: the signed-in account and its new mails (quota and flow find no server here)
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(40);
        AddressBookBackupActivityTest.png(main, "main2-home.png");
        View home = main.fragments.get(3).getView();
        assertEquals("13300003003", ((TextView) home.findViewById(R.id.text_name)).getText().toString());
        assertEquals(2, new SettingManager(app).getIntParam("LAST_ACCOUNTS_MAIL", 0));
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void contactsTabShowsAnAddedAndAnEditedContact() throws Exception {
        StubProviders.register();
        Robolectric.buildService(ContactsObserverService.class).create();
        MainActivityTest.contact(RuntimeEnvironment.getApplication().getContentResolver(), "Ada Wu", "13811113001");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(1).performClick();
        MainActivityTest.idle(20);
        View contacts = main.fragments.get(1).getView();
        ListView list = contacts.findViewById(R.id.contacts_list);

        shadowOf(main).clearNextStartedActivities();
        contacts.findViewById(R.id.add_button).performClick();
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        editor.nameEdit.setText("Ben Qi");
        editor.getTopBar().getRightButton().performClick();
        MainActivityTest.idle(40);
        assertEquals(List.of("Ada Wu", "Ben Qi"), names(list));

        // Ben's detail, edited: the detail and the list show his new name
        int ben = names(list).indexOf("Ben Qi") + list.getHeaderViewsCount();
        list.performItemClick(null, ben, 0);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.getTopBar().getRightButton().performClick();
        editor = Robolectric.buildActivity(ContactEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        editor.nameEdit.setText("Ben Zhu");
        editor.getTopBar().getRightButton().performClick();
        MainActivityTest.idle(40);
        assertEquals("Ben Zhu", ((TextView) detail.findViewById(R.id.txv_name)).getText().toString());
        assertEquals(List.of("Ada Wu", "Ben Zhu"), names(list));
    }

    @Test
    public void homeMergesTwoDuplicates() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        StubProviders.register();
        MainActivityTest.contact(resolver, "Bo Chen", "13811113011");
        MainActivityTest.contact(resolver, "Bo Chen", "13811113012");
        MainActivityTest.contact(resolver, "Cai Wen", "13811113013");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        openTabs(main);
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(20);
        shadowOf(main).clearNextStartedActivities();
        main.fragments.get(3).getView().findViewById(R.id.entry_merge).performClick();
        ContactMergerActivity merger = Robolectric.buildActivity(ContactMergerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView groups = merger.duplicationFragment.getView().findViewById(R.id.contact_list);
        MainActivityTest.idle(50);
        AddressBookBackupActivityTest.png(merger, "main2-merge.png");
        assertEquals(1, groups.getAdapter().getCount() - groups.getHeaderViewsCount());

        // the group's own header (its contact rows hold views of the same id)
        ViewGroup group = (ViewGroup) groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == R.id.group_header) group.getChildAt(i).performClick();
        }
        ContactMergerEditActivity edit = Robolectric.buildActivity(ContactMergerEditActivity.class,
                shadowOf(merger).getNextStartedActivity()).setup().get();
        MainActivityTest.idle(20);
        edit.getTopBar().getRightButton().performClick();
        MainActivityTest.idle(30);
        assertTrue(edit.isFinishing());
        // one Bo Chen is left, holding both numbers
        assertEquals(2, count(resolver, ContactsContract.Contacts.CONTENT_URI));
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"contact_id"}, "data1 IN (?, ?)",
                new String[] {"13811113011", "13811113012"}, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            long kept = c.getLong(0);
            c.moveToNext();
            assertEquals(kept, c.getLong(0));
        }
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Contact) {
                names.add(((Contact) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The deployer's part for push: the app's push id and secret, registered on the push platform. */
    static void registerPushApp() throws Exception {
        PushManager.PUB_ID = 7001L;
        PushManager.PUB_SECRET = "main-push-secret";
        PushPlatform.start(PushManager.PUB_ID, PushManager.PUB_SECRET);
    }

    /** Past the first start's guide: its footer builds the tabs and registers for push. */
    static void openTabs(MainFragmentActivity main) throws Exception {
        registerPushApp();
        ((ViewGroup) main.findViewById(R.id.viewflow)).getChildAt(1).findViewById(R.id.linearlayout_footer).performClick();
        MainActivityTest.idle(30);
    }

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0);
    }

    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
