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
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.ui.ContactDetailActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookDetailActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookGuideActivity;
import com.cyrovio.cloudcontacts.ui.ShareBookListActivity;
import com.cyrovio.cloudcontacts.ui.ShareContactListActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ApacheHttpRunner;
import stubs.provider.StubProviders;
import stubs.share.ShareServer;

/**
 * A book of three contacts shared with the account: the book list, its guide, the contacts loaded
 * with progress, a contact's detail, the book's detail and its save into the address book.
 */
@RunWith(ApacheHttpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ShareScreensTest {

    @Test
    public void sharedBookIsListedLoadedAndSavedIntoTheAddressBook() throws Exception {
        StubProviders.register();
        ShareServer.start();
        ShareServer.reset();
        ShareServer.share(7, "同事通讯录", "13900000009", "13800000071", new String[] {"Bo Li", "13800000072"},
                new String[] {"Cy Wu", "13800000073"}, new String[] {"Di Xu", "13800000074", "di@mail.example"});
        Application app = RuntimeEnvironment.getApplication();
        SettingManager settings = new SettingManager(app);
        settings.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("13800000071".getBytes(), Base64.DEFAULT));
        settings.saveStringParam("SAVE_ACCOUNTS_ID", Base64.encodeToString("71071".getBytes(), Base64.DEFAULT));
        ContactsUtils.setTokenAndExpiry(app, "token-71", "");

        ShareBookListActivity books = Robolectric.buildActivity(ShareBookListActivity.class).setup().get();
        ListView list = books.findViewById(android.R.id.list);
        // nothing is kept locally yet: the pull-to-refresh syncs the books from the service
        books.onRefresh();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        png(books, "share-books.png");
        books.findViewById(R.id.tv_to_link).performClick();
        Intent guide = shadowOf(books).getNextStartedActivity();
        png(Robolectric.buildActivity(ShareBookGuideActivity.class, guide).setup().get(), "share-guide.png");

        int row = list.getHeaderViewsCount();
        while (!(list.getAdapter().getItem(row) instanceof com.cyrovio.cloudcontacts.model.ContactGroup2)) {
            row++;
        }
        assertEquals("Shared by 13900000009, 3 contacts",
                ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.detail)).getText().toString());
        list.performItemClick(null, row, row);
        ShareContactListActivity contacts = Robolectric.buildActivity(ShareContactListActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        ListView cards = contacts.findViewById(android.R.id.list);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() >= 3);
        png(contacts, "share-contacts.png");

        // a contact of the book opens its detail, from the vCard the service sent
        int di = 0;
        while (!(cards.getAdapter().getItem(di) instanceof ContactCard2)
                || !"Di Xu".equals(((ContactCard2) cards.getAdapter().getItem(di)).getPosition())) {
            di++;
        }
        cards.performItemClick(null, di, di);
        ContactDetailActivity shown = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        png(shown, "share-contact-detail.png");
        assertEquals("Di Xu", ((TextView) shown.findViewById(R.id.txv_name)).getText().toString());
        assertEquals("13800000074", ((TextView) shown.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("di@mail.example", ((TextView) shown.findViewById(R.id.txvItemView)).getText().toString());
        // a contact not saved yet offers its Save, and no Edit
        assertFalse(shown.getTopBar().getRightButton().isShown());
        TextView save = shown.findViewById(R.id.detail_action_button);
        assertTrue(save.isShown());
        assertEquals(shown.getString(R.string.save_contact), save.getText().toString());

        contacts.getTopBar().getRightLayout().getChildAt(contacts.getTopBar().getRightLayout().getChildCount() - 1).performClick();
        ShareBookDetailActivity detail = Robolectric.buildActivity(ShareBookDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        png(detail, "share-detail.png");
        detail.findViewById(R.id.share_save_button).performClick();
        waitFor(() -> app.getString(R.string.tip_shared_book_success).equals(ShadowToast.getTextOfLatestToast())); // the save's end
        png(detail, "share-saved.png");
        assertEquals(3, rawContacts(app));
    }

    private static int rawContacts(Application app) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void png(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
