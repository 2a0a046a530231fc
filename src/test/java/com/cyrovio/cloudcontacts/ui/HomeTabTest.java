package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.cloudsync.CloudSyncServer;
import stubs.coin.CoinServer;
import stubs.mail.MailServer;
import stubs.meeting.MeetingServer;
import stubs.provider.StubProviders;
import stubs.quota.QuotaServer;

/** The main screen's Home tab: sign-in through the account page, the cloud operations, the header's counts. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class HomeTabTest {

    @Test
    public void avatarSignsInThroughTheAccountPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsUtils.setTokenAndExpiry(app, "", "");
        MainFragmentActivity main = home("5005");
        AccountServer.setPassword("13300005005", "pw-5005");
        main.fragments.get(3).getView().findViewById(R.id.img_contact).performClick();
        AddressBookBackupActivityTest.confirm();
        Intent opened = null;
        for (int i = 0; i < 100 && (opened == null || !opened.getComponent().getClassName().equals(DownloadApkActivity.class.getName())); i++) {
            MainActivityTest.idle(1);
            opened = shadowOf(app).getNextStartedActivity();
        }
        DownloadApkActivity page = Robolectric.buildActivity(DownloadApkActivity.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        // the web view's part: load the page, post its form, follow the redirect
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection wrong = post(url, "13300005005", "not-it");
        assertTrue(new String(wrong.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("wrong account or password"));
        HttpURLConnection right = post(url, "13300005005", "pw-5005");
        assertEquals(302, right.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, right.getHeaderField("Location"));
        assertTrue(page.isFinishing());

        waitFor(main, R.id.text_name, "13300005005");
        AddressBookBackupActivityTest.png(main, "home-signed-in.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void cloudOperationsBackUpAndRestoreContactsCallsAndMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ThreadPools.personalInfo = null;
        ContactsUtils.setTokenAndExpiry(app, "at-6006", "");
        MainFragmentActivity main = home("6006");
        CloudSyncServer.start();
        MainActivityTest.contact(resolver, "Ada Wu", "13811116001");
        MainActivityTest.contact(resolver, "Ben Qi", "13811116002");
        MainActivityTest.call(resolver, "Ada Wu", "13811116001", CallLog.Calls.INCOMING_TYPE);
        MainActivityTest.call(resolver, null, "02011116003", CallLog.Calls.MISSED_TYPE);
        for (String body : new String[] {"first", "second"}) {
            ContentValues sms = new ContentValues();
            sms.put("address", "13811116002");
            sms.put("body", body);
            resolver.insert(Uri.parse("content://sms/inbox"), sms);
        }
        waitFor(main, R.id.text_name, "13300006006");

        AddressBookBackupActivity contacts = operation(main, 0);
        backUpDeleteRestore(contacts, true, ContactsContract.RawContacts.CONTENT_URI, contacts::runContactSync);
        AddressBookBackupActivity calls = operation(main, 1);
        backUpDeleteRestore(calls, false, CallLog.Calls.CONTENT_URI, calls::runCallLogTask);
        AddressBookBackupActivity messages = operation(main, 2);
        backUpDeleteRestore(messages, false, Uri.parse("content://sms"), messages::runSmsTask);
        AddressBookBackupActivityTest.png(messages, "home-sms-restored.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void headerShowsTheAccountsMailQuotaAndFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsUtils.setTokenAndExpiry(app, "at-7007", "");
        MailServer.start("YOUR_MAIL_APP_KEY", "YOUR_MAIL_APP_SECRET", "YOUR_MAIL_CLIENT_ID");
        MailServer.deliver("13300007007");
        MailServer.deliver("13300007007");
        QuotaServer.start("YOUR_PIM_APP_KEY");
        QuotaServer.setQuota("13300007007", "at-7007", 15L << 30, 5L << 30);
        CoinServer.start("PhonePad", "home-secret");
        CoinServer.setCoins("7007", "at-7007", 52, 2);
        MainFragmentActivity main = home("7007");
        waitFor(main, R.id.text_contact_count, "2");
        waitFor(main, R.id.text_ecloud_count, "5");
        waitFor(main, R.id.text_flow_coin, "52");
        AddressBookBackupActivityTest.png(main, "home-header.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void startUploadsThePhonesInfoAndTheSignedInPushId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeetingServer.start();
        MeetingServer.reset();
        ContactsUtils.setTokenAndExpiry(app, "at-8008", "");
        home("8008");
        for (int i = 0; i < 100 && (MeetingServer.CLIENT_INFOS.isEmpty() || MeetingServer.PUSH_IDS.isEmpty()); i++) {
            MainActivityTest.idle(1);
        }
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, MeetingServer.CLIENT_INFOS.get(0).getString("phoneModel"));
        assertEquals("at-8008", MeetingServer.PUSH_IDS.get(0).getString("accessToken"));
        assertEquals(1, MeetingServer.PUSH_IDS.get(0).getInt("type")); // signed in
        ContactsUtils.clearUserPrefs();
    }

    /** The main screen on its Home tab, with the account service knowing user 133000<id><id>. */
    private static MainFragmentActivity home(String id) throws Exception {
        StubProviders.register();
        ThreadPools.signSecret = "home-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountServer.addUser(id, "1330000" + id, "at-" + id, "ut-" + id);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AccountServer.start("YOUR_APP_ID", ThreadPools.appSecret);
        MainTabsTest.openTabs(main);
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(10);
        return main;
    }

    /** Home's "Cloud operations" menu, its item-th entry: the backup screen it opens. */
    private static AddressBookBackupActivity operation(MainFragmentActivity main, int item) throws Exception {
        main.fragments.get(3).getView().findViewById(R.id.entry_jobs).performClick();
        pick(item);
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddressBookBackupActivity.class, opened).setup().get();
    }

    /** Backs the screen's two phone items up, deletes them on the phone, reloads and restores them. */
    private static void backUpDeleteRestore(AddressBookBackupActivity screen, boolean pickAll, Uri onPhone, Runnable reload)
            throws Exception {
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "2");
        screen.findViewById(R.id.row1).performClick();
        if (pickAll) {
            pick(0);
        }
        AddressBookBackupActivityTest.confirm();
        AddressBookBackupActivityTest.waitFor(screen, R.id.count_text, "2");
        screen.getContentResolver().delete(onPhone, null, null);
        reload.run();
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "0");
        screen.findViewById(R.id.row2).performClick();
        AddressBookBackupActivityTest.confirm();
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "2");
    }

    private static void pick(int item) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
        menu.performItemClick(null, item, item);
    }

    /** Posts the login page's form (its hidden fields, then the user name and password) and does not follow a redirect. */
    private static HttpURLConnection post(String url, String user, String password) throws Exception {
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        assertTrue(action.find());
        StringBuilder body = new StringBuilder("userName=" + user + "&password=" + password);
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(url), action.group(1)).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static void waitFor(MainFragmentActivity main, int id, String text) throws Exception {
        TextView view = main.fragments.get(3).getView().findViewById(id);
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
            MainActivityTest.idle(1);
        }
        assertEquals(text, view.getText().toString());
    }
}
