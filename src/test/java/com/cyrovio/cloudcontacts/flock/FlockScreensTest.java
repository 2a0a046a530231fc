/*
 * Exercises the flock invite and dynamic-message screens under Robolectric against stub flock and
 * cloud-sync servers. The invite test seeds three local contacts through the contacts provider,
 * stores an account and token, and syncs the contacts up. It then creates a flock, checks two
 * rows, submits, and reads the server's enter logs. The message test creates a flock, has two
 * numbers apply and one quit, and reads the rendered rows. Both tests poll with idle() until
 * asynchronous loads fill the lists, and png() saves a picture of each screen.
 */
package com.cyrovio.cloudcontacts.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.sync.task.AddressBookSyncer;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.adapter.SearchHitAdapter;
import com.cyrovio.cloudcontacts.ui.FlockDynamicMessageActivity;
import com.cyrovio.cloudcontacts.ui.FlockInviteActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.cloudsync.CloudSyncServer;
import stubs.flock.FlockServer;
import stubs.provider.StubProviders;

/**
 * The flock invite screen (its cloud tab lists the synced contacts; two of three local contacts invited) and the
 * flock's dynamic messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class FlockScreensTest {

    @Test
    public void checkedLocalContactsAreInvited() throws Exception {
        // The stub providers are registered before any insert, so the contact batches below and
        // the later queries go to them.
        StubProviders.register();
        CloudSyncServer.start();
        FlockServer.start();
        FlockServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Each contact is one batch of three inserts: a raw contact, then a name row and a mobile
        // row.
        for (String[] c : new String[][] {{"Bo Li", "13800000002"}, {"Cy Wu", "13800000003"}, {"Di Xu", "13800000004"}}) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
            // withValueBackReference(RAW_CONTACT_ID, 0) takes the raw contact id from the result
            // of operation 0 in the same batch. That ties this row and the phone row to the raw
            // contact just inserted.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, c[0]).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, c[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            // One applyBatch per contact keeps index 0 pointing at that contact's own raw contact.
            app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        // The account number is stored Base64-encoded under SAVE_ACCOUNTS and paired with the
        // token set on the next line.
        new SettingManager(app).saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("13800000001".getBytes(), Base64.DEFAULT));
        ContactsUtils.setTokenAndExpiry(app, "token-1", "");
        // A full sync uploads the three local contacts, which is why the cloud tab later counts 3.
        new AddressBookSyncer().syncContactsFull(app, "key", "token-1", "13800000001", null, new RequestOptions());
        FlockInfo flock = new FlockInfo();
        flock.setFlockName("篮球群");
        // The id returned by creation goes to the screen as the "flockId" extra, and each
        // invitation must echo it.
        long flockId = FlockApi.createNewFlock(flock, "13800000001", 1, "1", "token-1").getFlockId();

        FlockInviteActivity activity = Robolectric.buildActivity(FlockInviteActivity.class,
                new Intent(app, FlockInviteActivity.class).putExtra("flockId", flockId)).setup().get();
        ListView list = activity.findViewById(R.id.local_contact_list);
        // Up to 100 rounds of idle() (100 ms of looper time plus 30 ms real each) until the
        // adapter holds all three contacts. On timeout the loop just ends and the asserts below
        // report it.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            idle();
        }
        // Positions 0 and 2 check the first and third contacts and leave the middle one out, so
        // two are invited.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        idle();
        png(activity, "flock-invite.png");
        // The top bar title carries the checked count, here 2.
        assertEquals("邀请加入群（2）", activity.getTopBarView().getTopTextView().getText().toString());
        // The tab_phone tab shows cloud_contact_list, whose rows load separately, hence a second
        // wait.
        activity.findViewById(R.id.tab_phone).performClick();
        ListView cloud = activity.findViewById(R.id.cloud_contact_list);
        for (int i = 0; i < 100 && (cloud.getAdapter() == null || cloud.getAdapter().getCount() < 3); i++) {
            idle();
        }
        png(activity, "flock-invite-cloud.png");
        assertEquals(3, cloud.getAdapter().getCount());

        // The right top-bar button submits. The screen finishing is what the loop waits for before
        // the logs are read.
        activity.getTopBarView().getRightButton().performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        // One enter log per checked contact, each with enterMode 2 and the created flock's id.
        assertEquals(2, FlockServer.ENTER_LOGS.size());
        for (JSONObject invitation : FlockServer.ENTER_LOGS) {
            assertEquals(2, invitation.getInt("enterMode"));
            assertEquals(flockId, invitation.getLong("flockId"));
        }
    }

    @Test
    public void dynamicMessagesListWhatHappenedInTheFlock() throws Exception {
        // Only the flock server and the stored account are needed here, with no providers or sync.
        FlockServer.start();
        FlockServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        new SettingManager(app).saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString("13800000001".getBytes(), Base64.DEFAULT));
        ContactsUtils.setTokenAndExpiry(app, "token-1", "");
        FlockInfo flock = new FlockInfo();
        flock.setFlockName("读书会");
        flock.setAdminConfirm(1);
        // The server's id is set back onto the same FlockInfo that is later passed to the screen
        // as the "flock" extra, so the screen gets the real id.
        flock.setFlockId(FlockApi.createNewFlock(flock, "13800000001", 1, "1", "token-1").getFlockId());
        // Two other numbers apply with their own tokens, and the second then quits, giving the
        // flock some history to list.
        FlockApi.applyToFlock("13800000002", 1, "1", flock.getFlockId(), "13800000002", null, null, "token-2");
        FlockApi.applyToFlock("13800000003", 1, "1", flock.getFlockId(), "13800000003", null, null, "token-3");
        FlockApi.quitFlock("13800000003", 1, "1", flock.getFlockId(), 0, "token-3");

        FlockDynamicMessageActivity activity = Robolectric.buildActivity(FlockDynamicMessageActivity.class,
                new Intent(app, FlockDynamicMessageActivity.class).putExtra("flock", flock)).setup().get();
        ListView list = activity.findViewById(R.id.lv_message);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            idle();
        }
        png(activity, "flock-dynamic.png");
        // The ListView's adapter is a HeaderViewListAdapter around the SearchHitAdapter. The count
        // is read from the wrapped adapter, which leaves header views out.
        SearchHitAdapter rows = (SearchHitAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        // getView with no convertView builds the first row afresh so its text can be read.
        TextView first = rows.getView(0, null, list).findViewById(R.id.search_hit_text);
        assertEquals("13800000002 joined the group", first.getText().toString());
    }

    static void idle() throws InterruptedException {
        // Advancing the main looper 100 ms runs whatever is due. The real 30 ms sleep lets
        // background threads post results for the next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /**
     * Hides the dot, flushes pending layout, draws the decor view into an ARGB_8888 bitmap and
     * writes it as PNG. The file goes to the directory named by the buildDir system property, or
     * "target" when it is unset.
     */
    static void png(Activity activity, String name) throws Exception {
        // the top bar layout's update dot (shown, wrap_content) would fill the screen: hidden for the picture
        activity.findViewById(R.id.iv_point_red).setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from getting a zero width or height, which it rejects,
        // when the view has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
