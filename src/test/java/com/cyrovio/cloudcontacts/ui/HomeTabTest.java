/*
 * Drives the main screen's Home tab (index 3 in both the tab widget and the fragment list) under
 * Robolectric, against in-process HTTP servers and content providers registered by StubProviders.
 * Each test first seeds static state: a token and expiry in ContactsUtils' preferences, users and
 * data on the servers, and rows in the phone's providers. It then builds the activity with home or
 * one of its wrappers, clicks views, and builds by hand each activity whose intent Robolectric
 * records. Every wait is a bounded loop of MainActivityTest.idle steps that stops early on a
 * condition and is followed by an assertion. Most tests end with ContactsUtils.clearUserPrefs so
 * the next one starts without a signed-in user.
 */
package com.cyrovio.cloudcontacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.ct.DownloadApkActivity;

import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.ui.EditMyCardActivity;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountInfoServer;
import stubs.account.AccountServer;
import stubs.cards.CardServer;
import stubs.cloudsync.CloudSyncServer;
import stubs.coin.CoinServer;
import stubs.mail.MailServer;
import stubs.meeting.MeetingServer;
import stubs.provider.StubProviders;
import stubs.quota.QuotaServer;

/** The main screen's Home tab: sign-in through the account page, My card, sign-out, the cloud operations and sync buttons, the header's counts. */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class HomeTabTest {

    @Test
    public void avatarSignsInThroughTheAccountPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty token leaves the app signed out, so the avatar leads to the login page instead
        // of My card.
        ContactsUtils.setTokenAndExpiry(app, "", "");
        MainFragmentActivity main = home("5005");
        // This runs after home(), which registers user 5005 as 13300005005, and before either form
        // post below.
        AccountServer.setPassword("13300005005", "pw-5005");
        DownloadApkActivity page = loginPage(main);
        // The SDK page's web view is the first child of its content frame; signIn relies on the
        // same position.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

        // the web view's part: load the page, post its form, follow the redirect
        String url = shadowOf(web).getLastLoadedUrl();
        // With a wrong password the server answers with a readable page that holds the error text,
        // and the page activity is left open.
        HttpURLConnection wrong = post(url, "13300005005", "not-it");
        assertTrue(new String(wrong.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("wrong account or password"));
        HttpURLConnection right = post(url, "13300005005", "pw-5005");
        // post() does not follow redirects, so the 302 and its Location header are visible here.
        assertEquals(302, right.getResponseCode());
        // The redirect is never loaded. Handing its Location to the page's WebViewClient is what
        // lets the page take the sign-in result and finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, right.getHeaderField("Location"));
        assertTrue(page.isFinishing());

        // The header name becomes the signed-in number only after the page's result reaches the
        // main screen.
        waitFor(main, R.id.text_name, "13300005005");
        // GraphicsMode NATIVE on the class gives the saved screenshot real pixels.
        AddressBookBackupActivityTest.png(main, "home-signed-in.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void cloudOperationsBackUpAndRestoreContactsCallsAndMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // syncHome signs in 13300006006 and starts the sync server before any phone rows exist.
        MainFragmentActivity main = syncHome("6006");
        MainActivityTest.contact(resolver, "Ada Wu", "13811116001");
        MainActivityTest.contact(resolver, "Ben Qi", "13811116002");
        MainActivityTest.call(resolver, "Ada Wu", "13811116001", CallLog.Calls.INCOMING_TYPE);
        // A missed call with no name covers call-log rows that match no contact.
        MainActivityTest.call(resolver, null, "02011116003", CallLog.Calls.MISSED_TYPE);
        // Two inbox messages from the second contact's number give the SMS screen two local rows,
        // matching the contacts and calls above.
        for (String body : new String[] {"first", "second"}) {
            ContentValues sms = new ContentValues();
            sms.put("address", "13811116002");
            sms.put("body", body);
            resolver.insert(Uri.parse("content://sms/inbox"), sms);
        }
        // Waiting for the name ensures sign-in has finished before any cloud operation opens.
        waitFor(main, R.id.text_name, "13300006006");

        // Menu entries 0, 1 and 2 open the backup screen for contacts, call logs and messages;
        // each screen starts with the two local rows that backUpDeleteRestore expects.
        AddressBookBackupActivity contacts = operation(main, 0);
        // Only contacts pass true, which picks entry 0 of the popup the backup row shows. The
        // method reference recounts local rows after they are deleted.
        backUpDeleteRestore(contacts, true, ContactsContract.RawContacts.CONTENT_URI, contacts::countLocalContacts);
        AddressBookBackupActivity calls = operation(main, 1);
        backUpDeleteRestore(calls, false, CallLog.Calls.CONTENT_URI, calls::countLocalCallLogs);
        AddressBookBackupActivity messages = operation(main, 2);
        backUpDeleteRestore(messages, false, Uri.parse("content://sms"), messages::countLocalSms);
        AddressBookBackupActivityTest.png(messages, "home-sms-restored.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void headerShowsTheAccountsMailQuotaAndFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same token at-7007 is registered with the quota and coin servers below.
        ContactsUtils.setTokenAndExpiry(app, "at-7007", "");
        MailServer.start("YOUR_MAIL_APP_KEY", "YOUR_MAIL_APP_SECRET", "YOUR_MAIL_CLIENT_ID");
        // Two delivered mails give the count that text_contact_count must show.
        MailServer.deliver("13300007007");
        MailServer.deliver("13300007007");
        QuotaServer.start("YOUR_PIM_APP_KEY");
        // 15L << 30 and 5L << 30 are 16106127360 and 5368709120 bytes, that is 15 and 5 times
        // 2^30. The header shows the second as "5".
        QuotaServer.setQuota("13300007007", "at-7007", 15L << 30, 5L << 30);
        CoinServer.start("PhonePad", "home-secret");
        CoinServer.setCoins("7007", "at-7007", 52, 2);
        // All three servers are started before home(), so the header's first loads can reach them.
        MainFragmentActivity main = home("7007");
        // Each header field is polled separately, so a slow one does not fail a faster one.
        waitFor(main, R.id.text_contact_count, "2");
        waitFor(main, R.id.text_ecloud_count, "5");
        waitFor(main, R.id.text_flow_coin, "52");
        AddressBookBackupActivityTest.png(main, "home-header.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void newAccountsPhotoShowsOnItsCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsUtils.setTokenAndExpiry(app, "at-1101", "");
        MainFragmentActivity main = home("1101");
        // These servers start after home(); the name wait below runs before My card is opened.
        AccountInfoServer.start("PhonePad", "home-secret");
        CardServer.start();
        CardServer.addUser("13300001101", "at-1101");
        waitFor(main, R.id.text_name, "13300001101");
        MyCardDetailActivity card = myCard(main);
        // The top-right control starts the editor for a result, and that recorded intent builds
        // it.
        card.findViewById(R.id.front_top_bar_right).performClick();
        EditMyCardActivity edit = Robolectric.buildActivity(EditMyCardActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();

        // a picture from the album: uploaded, and the card's avatar shows it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        edit.findViewById(R.id.img_my_card_photo).performClick();
        // Entry 1 of the popup that the photo click shows is the album choice.
        pick(1);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A 40x40 bitmap filled red is returned in the "data" extra as the chosen picture.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView avatar = card.findViewById(R.id.detail_personal_photo);
        // The avatar counts as updated once it holds a BitmapDrawable whose pixel at (20, 20) has
        // a red channel above 200; any other drawable fails the instanceof check first.
        BooleanSupplier red = () -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 20)) > 200;
        // until() polls the condition, so the upload and the card refresh may finish in any order.
        MainActivityTest.until(red);
        AddressBookBackupActivityTest.png(card, "home-new-card-photo.png");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void signOutThenAnotherSignInShowsOnlyThatAccountsCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Account 1202 is made current only to store its card through CloudCardApi, under the name
        // the last wait expects. The token then switches to 1201 before any screen starts.
        CardServer.start();
        CardServer.addUser("13300001202", "at-1202");
        ContactsUtils.setTokenAndExpiry(app, "at-1202", "");
        CloudCardDetail bobs = new CloudCardDetail();
        bobs.setName("Bob Li");
        CloudCardApi.modifyCard(app, 0, bobs, null, null);
        CardServer.addUser("13300001201", "at-1201");
        ContactsUtils.setTokenAndExpiry(app, "at-1201", "");
        MainFragmentActivity main = home("1201");
        // home() adds only 1201, so 1202 is added here with a password for the second sign-in.
        AccountServer.addUser("1202", "13300001202", "at-1202", "ut-1202");
        AccountServer.setPassword("13300001202", "pw-1202");
        waitFor(main, R.id.text_name, "13300001201");

        // the first account writes its card, then signs out in the settings and leaves the account switch
        MyCardDetailActivity card = myCard(main);
        card.findViewById(R.id.front_top_bar_right).performClick();
        EditMyCardActivity edit = Robolectric.buildActivity(EditMyCardActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Ann Wu");
        // Saves the edited name. The loop idles up to 100 steps until the editor finishes, so the
        // write completes before sign-out.
        edit.getTopBar().getTopRightTextView().performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            MainActivityTest.idle(1);
        }
        // On Home, the description text opens the settings screen.
        main.fragments.get(3).getView().findViewById(R.id.txt_description).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.logout_row).performClick();
        Intent switchPage = null;
        // Sign-out starts its next screen on the application's queue, so the loop polls the
        // application shadow and not the main activity.
        for (int i = 0; i < 100 && switchPage == null; i++) {
            MainActivityTest.idle(1);
            switchPage = shadowOf(app).getNextStartedActivity();
        }
        // The account switch page is built and destroyed at once, leaving it without a choice.
        // Home then shows the login prompt string.
        Robolectric.buildActivity(DownloadApkActivity.class, switchPage).setup().destroy();
        waitFor(main, R.id.text_name, app.getString(R.string.account_login));

        // After signing in as 1202, My card must show 1202's stored card and not the name 1201
        // just saved.
        signIn(loginPage(main), "13300001202", "pw-1202");
        waitFor(main, R.id.text_name, "13300001202");
        AddressBookBackupActivityTest.waitFor(myCard(main), R.id.detail_personal_name_textview, "Bob Li");
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void syncButtonsLeaveOneCopyOfEachContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        MainFragmentActivity main = syncHome("8008");
        MainActivityTest.contact(resolver, "Ada Wu", "13811118001");
        MainActivityTest.contact(resolver, "Ben Qi", "13811118002");
        waitFor(main, R.id.text_name, "13300008008");

        // full sync, changes only, forced sync, restore
        for (int button : new int[] {R.id.flowcoin0, R.id.flowcoin1, R.id.flowcoin2, R.id.flowcoin4}) {
            // After each button, the phone and the cloud must each hold exactly two contacts, so
            // no button adds a copy on either side.
            sync(main, button);
            // Rows flagged DELETED=1 are excluded, since a sync may mark rows deleted instead of
            // removing them.
            try (Cursor phone = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, ContactsContract.RawContacts.DELETED + "=0", null, null)) {
                assertEquals(2, phone.getCount());
            }
            assertEquals(2, new AddressBookSyncer().fetchAddressBookSummary(app, "1008", "at-8008", "13300008008", -1, "", null, null).getCount());
        }
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void forcedSyncWithGroupsThenAGroupChangeOnThePhoneIsSyncedOnceAndRestored() throws Exception {
        MainFragmentActivity main = homeWithGroups("9009");
        // The forced sync uploads everything, so the changes-only sync that follows has nothing to
        // send, and the server records zero commands.
        sync(main, R.id.flowcoin2);
        sync(main, R.id.flowcoin1);
        assertEquals(0, CloudSyncServer.lastCommands);
        moveBenToWorkSyncAndRestore(main);
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void restoreBringsEachGroupBackWithItsMembersAndAGroupChangeAfterItIsSynced() throws Exception {
        MainFragmentActivity main = homeWithGroups("9109");
        // After a forced sync, restore() deletes every raw contact and group and brings them back.
        // The memberships must match the seed: two in Hiking and one in Work.
        sync(main, R.id.flowcoin2);
        restore(main);
        assertEquals(2, members(main.getContentResolver(), "Hiking"));
        assertEquals(1, members(main.getContentResolver(), "Work"));
        // a change after the restore: the restored groups' new ids reach the cloud with their uuids
        moveBenToWorkSyncAndRestore(main);
        ContactsUtils.clearUserPrefs();
    }

    @Test
    public void createYourCardOpensAnEmptyCardEditor() throws Exception {
        MainFragmentActivity main = home("1301");
        // card_create on Home opens the business card editor through a recorded intent.
        main.fragments.get(3).getView().findViewById(R.id.card_create).performClick();
        BizCardEditActivity edit = Robolectric.buildActivity(BizCardEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("", ((EditText) edit.findViewById(R.id.bizcard_name_input)).getText().toString());
        ViewGroup mobiles = edit.findViewById(R.id.bizcard_mobile_container);
        // A new card has exactly one mobile row, and it is empty.
        assertEquals(1, mobiles.getChildCount());
        assertEquals("", ((EditText) mobiles.getChildAt(0).findViewById(R.id.bizcard_field_content)).getText().toString());
    }

    @Test
    public void startUploadsThePhonesInfoAndTheSignedInPushId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeetingServer.start();
        // reset() clears what earlier tests left in CLIENT_INFOS and PUSH_IDS, so index 0 holds
        // this test's upload.
        MeetingServer.reset();
        ContactsUtils.setTokenAndExpiry(app, "at-8008", "");
        home("8008");
        // The client info and the push id arrive separately, so the loop waits until both lists
        // are non-empty, up to 100 steps.
        for (int i = 0; i < 100 && (MeetingServer.CLIENT_INFOS.isEmpty() || MeetingServer.PUSH_IDS.isEmpty()); i++) {
            MainActivityTest.idle(1);
        }
        // The uploaded model is the manufacturer and model joined by one space.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, MeetingServer.CLIENT_INFOS.get(0).getString("phoneModel"));
        assertEquals("at-8008", MeetingServer.PUSH_IDS.get(0).getString("accessToken"));
        assertEquals(1, MeetingServer.PUSH_IDS.get(0).getInt("type")); // signed in
        ContactsUtils.clearUserPrefs();
    }

    /** The main screen on its Home tab, with the account service knowing user 133000<id><id>. */
    private static MainFragmentActivity home(String id) throws Exception {
        // Providers are registered before the activity is built, so its first contact queries
        // reach them.
        StubProviders.register();
        // The same secret goes to ThreadPools and to the account server.
        ThreadPools.signSecret = "home-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        // The id is repeated in the number: id 5005 gives 13300005005, with tokens at-5005 and
        // ut-5005.
        AccountServer.addUser(id, "1330000" + id, "at-" + id, "ut-" + id);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The account server is configured again after setup, with a second app id and
        // ThreadPools.appSecret. Which configuration a request meets depends on whether it comes
        // before or after this line.
        AccountServer.start("YOUR_APP_ID", ThreadPools.appSecret);
        MainTabsTest.openTabs(main);
        // Index 3 selects Home, and every helper below reads fragments.get(3) to match.
        main.tabWidget.getChildAt(3).performClick();
        MainActivityTest.idle(10);
        return main;
    }

    /** The Home tab of account {@code id}, signed in, with the address book sync stand-in started. */
    private static MainFragmentActivity syncHome(String id) throws Exception {
        // ThreadPools.personalInfo is a static that outlives a test, so it is cleared before
        // signing in.
        ThreadPools.personalInfo = null;
        ContactsUtils.setTokenAndExpiry(RuntimeEnvironment.getApplication(), "at-" + id, "");
        MainFragmentActivity main = home(id);
        // The sync server is started only after home() returns.
        CloudSyncServer.start();
        return main;
    }

    /** The Home tab of user 133000<id><id>, whose phone holds Ada and Ben in the group "Hiking" and Cy in "Work". */
    private static MainFragmentActivity homeWithGroups(String id) throws Exception {
        MainFragmentActivity main = syncHome(id);
        ContentResolver resolver = main.getContentResolver();
        // Groups are inserted first, so groupId can find them when memberships are written.
        for (String title : new String[] {"Hiking", "Work"}) {
            ContentValues group = new ContentValues();
            group.put(ContactsContract.Groups.TITLE, title);
            resolver.insert(ContactsContract.Groups.CONTENT_URI, group);
        }
        String[][] members = {{"Ada Wu", "13811119001", "Hiking"}, {"Ben Qi", "13811119002", "Hiking"}, {"Cy Lu", "13811119003", "Work"}};
        for (String[] member : members) {
            MainActivityTest.contact(resolver, member[0], member[1]);
            ContentValues membership = new ContentValues();
            // The newest raw contact by _id is the one contact() just inserted, and its id links
            // the membership row.
            try (Cursor last = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, "_id DESC")) {
                last.moveToFirst();
                membership.put(ContactsContract.Data.RAW_CONTACT_ID, last.getLong(last.getColumnIndex("_id")));
            }
            membership.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            membership.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId(resolver, member[2]));
            resolver.insert(ContactsContract.Data.CONTENT_URI, membership);
        }
        waitFor(main, R.id.text_name, "1330000" + id);
        return main;
    }

    /** The id of the phone's group of that title. */
    private static long groupId(ContentResolver resolver, String title) {
        // Deleted groups are excluded, so after a restore only the restored group of that title
        // matches. If no row matches, moveToFirst fails and getLong throws.
        try (Cursor c = resolver.query(ContactsContract.Groups.CONTENT_URI, null, ContactsContract.Groups.TITLE + "=? AND "
                + ContactsContract.Groups.DELETED + "=0", new String[] {title}, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex("_id"));
        }
    }

    /** The number of members of the phone's group of that title. */
    private static int members(ContentResolver resolver, String title) {
        // Counts group-membership data rows that point at the group's current id, which a restore
        // may change.
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.MIMETYPE + "=? AND "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?", new String[] {
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId(resolver, title))}, null)) {
            return c.getCount();
        }
    }

    /**
     * Moves Ben (13811119002) from the group "Hiking" to "Work" on the phone, presses Sync changes twice
     * (the second has nothing to send) and restores: the groups come back with the move.
     */
    private static void moveBenToWorkSyncAndRestore(MainFragmentActivity main) throws Exception {
        ContentResolver resolver = main.getContentResolver();
        String ben;
        // The contact is found through its phone row, so the lookup still works after a restore
        // gives it a new raw contact id.
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[] {"13811119002"}, null)) {
            c.moveToFirst();
            ben = c.getString(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
        }
        ContentValues work = new ContentValues();
        work.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId(resolver, "Work"));
        // Only the row linking this contact to Hiking is rewritten, so the move is one change.
        resolver.update(ContactsContract.Data.CONTENT_URI, work, ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?", new String[] {ben, String.valueOf(groupId(resolver, "Hiking"))});
        // The first Sync changes sends the move. The second finds nothing new, so the server
        // records zero commands.
        sync(main, R.id.flowcoin1);
        sync(main, R.id.flowcoin1);
        assertEquals(0, CloudSyncServer.lastCommands);
        restore(main);
        // After deleting and restoring, Hiking has one member and Work has two: the move survived
        // the round trip.
        assertEquals(1, members(resolver, "Hiking"));
        assertEquals(2, members(resolver, "Work"));
    }

    /** Deletes the phone's contacts and groups and presses Home's restore. */
    private static void restore(MainFragmentActivity main) throws Exception {
        // Raw contacts are deleted before groups, and both are gone before the restore button is
        // pressed.
        main.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        main.getContentResolver().delete(ContactsContract.Groups.CONTENT_URI, null, null);
        sync(main, R.id.flowcoin4);
    }

    /** Presses a sync button of the Home tab and waits for its "done" toast. */
    private static void sync(MainFragmentActivity main, int button) throws Exception {
        // The reset is needed because the loop ends on any toast; one left from an earlier press
        // would end it at once.
        ShadowToast.reset();
        main.fragments.get(3).getView().findViewById(button).performClick();
        // Sync waits up to 200 steps, twice the other waits.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            MainActivityTest.idle(1);
        }
    }

    /** The Home tab's avatar: the My card screen it opens. */
    private static MyCardDetailActivity myCard(MainFragmentActivity main) throws Exception {
        main.fragments.get(3).getView().findViewById(R.id.img_contact).performClick();
        // The avatar's intent is only recorded, so My card is built from it here.
        Intent opened = shadowOf(main).getNextStartedActivity();
        MyCardDetailActivity card = Robolectric.buildActivity(MyCardDetailActivity.class, opened).setup().get();
        // a card not cached is fetched: its loading row goes once the card is in
        for (int i = 0; i < 100 && CloudCardState.currentCard == null && card.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE; i++) {
            MainActivityTest.idle(1);
        }
        return card;
    }

    /** The Home tab's avatar, signed out: the account SDK's login page that its sign-in dialog opens. */
    private static DownloadApkActivity loginPage(MainFragmentActivity main) throws Exception {
        main.fragments.get(3).getView().findViewById(R.id.img_contact).performClick();
        // Accepts the sign-in dialog that the avatar shows while signed out.
        AddressBookBackupActivityTest.confirm();
        Intent opened = null;
        // Other activities may start first; the loop discards them until one targets
        // DownloadApkActivity.
        for (int i = 0; i < 100 && (opened == null || !opened.getComponent().getClassName().equals(DownloadApkActivity.class.getName())); i++) {
            MainActivityTest.idle(1);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(DownloadApkActivity.class, opened).setup().get();
    }

    /** Posts the login page's form with the user's password and follows its redirect. */
    private static void signIn(DownloadApkActivity page, String user, String password) throws Exception {
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Unlike the first test, this one checks neither the status nor the body before following
        // Location.
        HttpURLConnection right = post(shadowOf(web).getLastLoadedUrl(), user, password);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, right.getHeaderField("Location"));
    }

    /** Home's "Cloud operations" menu, its item-th entry: the backup screen it opens. */
    private static AddressBookBackupActivity operation(MainFragmentActivity main, int item) throws Exception {
        // entry_jobs shows a popup menu, and the item-th entry opens the backup screen.
        main.fragments.get(3).getView().findViewById(R.id.entry_jobs).performClick();
        pick(item);
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddressBookBackupActivity.class, opened).setup().get();
    }

    /** Backs the screen's two phone items up, deletes them on the phone, reloads and restores them. */
    private static void backUpDeleteRestore(AddressBookBackupActivity screen, boolean pickAll, Uri onPhone, Runnable reload)
            throws Exception {
        // progress_text shows the local count: 2 at the start, 0 after deletion, and 2 after
        // restore. count_text shows 2 once the backup is done.
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "2");
        // row1 starts the backup and row2 the restore; each asks for confirmation.
        screen.findViewById(R.id.row1).performClick();
        if (pickAll) {
            pick(0);
        }
        AddressBookBackupActivityTest.confirm();
        AddressBookBackupActivityTest.waitFor(screen, R.id.count_text, "2");
        // Deletes every row under the given provider URI, so the screen's next count must be zero.
        screen.getContentResolver().delete(onPhone, null, null);
        // The screen does not see the deletion on its own, so the recount is triggered here.
        reload.run();
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "0");
        screen.findViewById(R.id.row2).performClick();
        AddressBookBackupActivityTest.confirm();
        AddressBookBackupActivityTest.waitFor(screen, R.id.progress_text, "2");
    }

    // Clicks entry item in the list of the most recent popup window, passing a null view and the
    // position as the id as well.
    private static void pick(int item) {
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
        menu.performItemClick(null, item, item);
    }

    /** Posts the login page's form (its hidden fields, then the user name and password) and does not follow a redirect. */
    private static HttpURLConnection post(String url, String user, String password) throws Exception {
        // The form page is fetched with a plain URL stream, separately from the web view.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The form's action attribute is required; find() must succeed before group(1) is read
        // below.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
        assertTrue(action.find());
        StringBuilder body = new StringBuilder("userName=" + user + "&password=" + password);
        // Matches only hidden inputs whose attributes come in the order type, name, value. Their
        // values are URL-encoded before they are appended.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), StandardCharsets.UTF_8));
        }
        // The action is resolved against the page URL, so a relative action such as "login"
        // replaces the last path segment of the page URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(url), action.group(1)).openConnection();
        // Redirects are not followed, so callers can read the 302 and its Location header.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        // Closing the stream ends the body. The request completes when the caller reads a
        // response.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    // Polls a TextView of the Home fragment for up to 100 steps, then asserts, so a timeout fails
    // showing the text actually displayed.
    private static void waitFor(MainFragmentActivity main, int id, String text) throws Exception {
        TextView view = main.fragments.get(3).getView().findViewById(id);
        // contentEquals compares the live CharSequence without building a String on every step.
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
            MainActivityTest.idle(1);
        }
        assertEquals(text, view.getText().toString());
    }
}
