/*
 * Walks one shared contact book through its screens, from the Contacts tab to saving the whole
 * book into the address book. ShareServer serves book 7, AccountServer serves the signed-in
 * account, and StubProviders backs the contacts provider. The account, token and signing secret
 * are set before any screen opens. Each screen is built from the Intent the previous screen
 * started, and waitFor advances the main looper until background work shows on screen. Screenshots
 * go to the build directory, and the final checks read the contacts provider and the shared-books
 * database directly.
 */
package com.cyrovio.cloudcontacts.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;
import com.cyrovio.cloudcontacts.ui.ContactEditActivity;
import com.cyrovio.cloudcontacts.ui.ContactJobsTest;
import com.cyrovio.cloudcontacts.ui.ContactSelectActivity;
import com.cyrovio.cloudcontacts.ui.MainActivityTest;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;
import com.cyrovio.cloudcontacts.ui.MainTabsTest;
import com.cyrovio.cloudcontacts.ui.ShareBookDetailActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookGuideActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookListActivity;
import com.cyrovio.cloudcontacts.ui.ShareContactListActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ApacheHttpRunner;
import stubs.RealTabHost;
import stubs.RealTabSpec;
import stubs.account.AccountServer;
import stubs.provider.StubProviders;
import stubs.share.ShareServer;

/**
 * A book of three contacts shared with the account: the book list from the Contacts tab, its guide,
 * the contacts loaded with progress, a contact's detail, its save added to an existing contact, the
 * book's detail and its save into the address book.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = {RealTabHost.class, RealTabSpec.class})
public class ShareScreensTest {

    @Test
    public void sharedBookIsListedLoadedAndSavedIntoTheAddressBook() throws Exception {
        StubProviders.register();
        ShareServer.start();
        // reset runs before share, so book 7 from this test is the only book added here.
        ShareServer.reset();
        // The arguments are the book id, its name, the sharer's number and the account's number,
        // then three contacts given as name, number and an optional email. The sharer's number and
        // the count of 3 come back in the list row's detail text checked below.
        ShareServer.share(7, "同事通讯录", "13900000009", "13800000071", new String[] {"Bo Li", "13800000072", "bo@mail.example"},
                new String[] {"Cy Wu", "13800000073"}, new String[] {"Di Xu", "13800000074", "di@mail.example"});
        Application app = RuntimeEnvironment.getApplication();
        SettingManager settings = new SettingManager(app);
        // The account number and account id are stored Base64-encoded under these keys, where the
        // app expects to read them.
        settings.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("13800000071".getBytes(), Base64.DEFAULT));
        settings.saveStringParam("SAVE_ACCOUNTS_ID", Base64.encodeToString("71071".getBytes(), Base64.DEFAULT));
        ContactsUtils.setTokenAndExpiry(app, "token-71", "");
        // the main screen's Home tab reads the signed-in account
        ThreadPools.signSecret = "share-secret";
        // AccountServer gets the same secret as ThreadPools.signSecret, so the server can check
        // the app's signed requests.
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        AccountServer.addUser("71071", "13800000071", "token-71", "ut-71");
        // The returned id is later used as the raw_contact_id when checking which phone and email
        // rows were added to this contact.
        long ada = MainActivityTest.contact(app.getContentResolver(), "Ada Wu", "13811113001");

        // the Contacts tab's shared books button opens the book list
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        MainTabsTest.openTabs(main);
        // Tab index 1 is the Contacts tab, which holds the shared books button.
        MainTabsTest.openTab(main, 1);
        ContactJobsTest.tap(main.findViewById(R.id.share_book_button));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareBookListActivity.class.getName(), opened.getComponent().getClassName());
        ShareBookListActivity books = Robolectric.buildActivity(ShareBookListActivity.class, opened).setup().get();
        ListView list = books.findViewById(android.R.id.list);
        // nothing is kept locally yet: the pull-to-refresh syncs the books from the service
        books.onRefresh();
        // Header views count as adapter items, so the list has a book only when it has more items
        // than headers.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        png(books, "share-books.png");
        books.findViewById(R.id.tv_to_link).performClick();
        Intent guide = shadowOf(books).getNextStartedActivity();
        png(Robolectric.buildActivity(ShareBookGuideActivity.class, guide).setup().get(), "share-guide.png");

        // The scan starts after the headers and stops at the first ContactGroup2, which is the
        // book row. It has no upper bound, so a list without a book fails inside getItem.
        int row = list.getHeaderViewsCount();
        while (!(list.getAdapter().getItem(row) instanceof com.cyrovio.cloudcontacts.model.ContactGroup2)) {
            row++;
        }
        // The row view is built from the adapter with no recycled view, so its detail text can be
        // read without scrolling.
        assertEquals("Shared by 13900000009, 3 contacts",
                ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.detail)).getText().toString());
        list.performItemClick(null, row, row);
        ShareContactListActivity contacts = Robolectric.buildActivity(ShareContactListActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        ListView cards = contacts.findViewById(android.R.id.list);
        // At least 3 because the list may hold items besides the three contact cards.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() >= 3);
        png(contacts, "share-contacts.png");

        // a contact of the book opens its detail, from the vCard the service sent
        ContactDetailActivity shown = open(contacts, cards, "Di Xu");
        png(shown, "share-contact-detail.png");
        assertEquals("Di Xu", ((TextView) shown.findViewById(R.id.txv_name)).getText().toString());
        assertEquals("13800000074", ((TextView) shown.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("di@mail.example", ((TextView) shown.findViewById(R.id.txvItemView)).getText().toString());
        // a contact not saved yet offers its Save, and no Edit
        assertFalse(shown.getTopBar().getRightButton().isShown());
        TextView save = shown.findViewById(R.id.detail_action_button);
        assertTrue(save.isShown());
        assertEquals(shown.getString(R.string.save_contact), save.getText().toString());

        // Bo Li's Save saves him; his Save again offers the menu, whose "Add to existing contact"
        // and a pick of Ada Wu open her editor with his number and email: its Save writes them
        ContactJobsTest.tap(open(contacts, cards, "Bo Li").findViewById(R.id.detail_action_button));
        // The success toast marks the end of the first save. Without this wait, the second open
        // could still see the contact as unsaved.
        waitFor(() -> app.getString(R.string.save_contact_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        ContactDetailActivity again = open(contacts, cards, "Bo Li");
        ContactJobsTest.tap(again.findViewById(R.id.detail_action_button));
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
        // Child 1 of the popup's list is the "Add to existing contact" entry.
        ContactJobsTest.tap(menu.getChildAt(1));
        ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ListView people = select.findViewById(R.id.contact_select_listView_contact_select);
        int pick = 0;
        while (!"Ada Wu".equals(((Contact) people.getAdapter().getItem(pick)).getName())) {
            pick++;
        }
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position.
        ContactJobsTest.tap(people.getChildAt(pick - people.getFirstVisiblePosition()));
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        ContactJobsTest.tap(editor.getTopBar().getRightButton());
        // The editor finishes only after its save completes, so the data rows can be read right
        // after this.
        waitFor(editor::isFinishing);
        // Rows are read in _id order, so the contact's own number comes first and the added number
        // second.
        assertEquals("[13811113001, 13800000072]", values(app, ada, Phone.CONTENT_ITEM_TYPE));
        assertEquals("[bo@mail.example]", values(app, ada, Email.CONTENT_ITEM_TYPE));

        // Cy Wu's Save, with the book already linked, updates its link and adds none
        int links = bookLinks(app, 7);
        // The earlier save left the same success text as the latest toast. Resetting it makes the
        // wait below see only this save's toast.
        ShadowToast.reset();
        ContactJobsTest.tap(open(contacts, cards, "Cy Wu").findViewById(R.id.detail_action_button));
        waitFor(() -> app.getString(R.string.save_contact_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        // An equal count before and after shows the save reused the book's existing link row.
        assertEquals(links, bookLinks(app, 7));

        // The last child of the top bar's right layout is the control that opens the book's
        // detail.
        contacts.getTopBar().getRightLayout().getChildAt(contacts.getTopBar().getRightLayout().getChildCount() - 1).performClick();
        ShareBookDetailActivity detail = Robolectric.buildActivity(ShareBookDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        png(detail, "share-detail.png");
        detail.findViewById(R.id.share_save_button).performClick();
        waitFor(() -> app.getString(R.string.tip_shared_book_success).equals(ShadowToast.getTextOfLatestToast())); // the save's end
        png(detail, "share-saved.png");
        // Two of the book's contacts were already saved one by one, so a count of 4 also shows the
        // book save added no duplicates of them.
        assertEquals(4, rawContacts(app)); // Ada Wu and the book's three
    }

    /** Taps the book's contact {@code name} in the list and opens the detail it starts. */
    private static ContactDetailActivity open(ShareContactListActivity contacts, ListView cards, String name) {
        int row = 0;
        // A row matches when it is a ContactCard2 and its getPosition() equals name. Other item
        // types are skipped, and the loop has no upper bound.
        while (!(cards.getAdapter().getItem(row) instanceof ContactCard2)
                || !name.equals(((ContactCard2) cards.getAdapter().getItem(row)).getPosition())) {
            row++;
        }
        ContactJobsTest.tap(cards.getChildAt(row - cards.getFirstVisiblePosition()));
        // The detail screen is built from the Intent the tap started, as a new activity in its own
        // right.
        return Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
    }

    /** The values of {@code mimeType} rows of the raw contact, in the order written. */
    private static String values(Application app, long rawContactId, String mimeType) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "raw_contact_id=? and mimetype=?", new String[] {"" + rawContactId, mimeType}, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values.toString();
    }

    private static int rawContacts(Application app) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {
            // A null cursor counts as zero raw contacts.
            return c == null ? 0 : c.getCount();
        }
    }

    /** The stored link rows of book {@code bookId}. */
    private static int bookLinks(Application app, long bookId) {
        // Reads the app's shared-books database directly, counting the rows of shared_books_linked
        // for this book id.
        try (Cursor c = new SharedBookDbHelper(app).getReadableDatabase().query("shared_books_linked", null,
                "book_id=?", new String[] {"" + bookId}, null, null, null)) {
            return c.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 100 ms and sleeps 30 ms so worker threads can
        // post back. That gives at most 100 rounds, about 10 s of looper time, before the final
        // assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void png(Activity activity, String name) throws Exception {
        // Pending layout and drawing are run first so the capture shows the current state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out is
        // captured as 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are written under the buildDir system property, or under "target" when it is
        // unset.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
