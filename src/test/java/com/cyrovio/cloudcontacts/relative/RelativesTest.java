/*
 * Runs the relatives screens end to end against RelativeServer and the stub providers, in
 * Robolectric with native graphics on a fixed 360x740 dp screen. The main test seeds three server
 * users and one local contact, then signs in as one user by writing the preferences in signIn. It
 * drives a screen and builds the next activity from the intent the previous one started, since
 * Robolectric only records started activities. Screens fill in from background requests, so
 * waitUntil polls each expected state while advancing the main looper, and png saves each screen
 * as a picture. The second test checks SwipeListView's row opening on its own with synthetic touch
 * events.
 */
package com.cyrovio.cloudcontacts.relative;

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
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.ApplyRecordAdapter;
import com.cyrovio.cloudcontacts.cloudcard.view.SwipeListView;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordHolder;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;
import com.cyrovio.cloudcontacts.relative.ui.ApplyRecordDetailActivity;
import com.cyrovio.cloudcontacts.relative.ui.ApplyRecordListActivity;
import com.cyrovio.cloudcontacts.relative.ui.FriendListActivity;
import com.cyrovio.cloudcontacts.relative.ui.RelativeCardDetailActivity;
import com.cyrovio.cloudcontacts.relative.ui.SearchingFriendActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.provider.StubProviders;
import stubs.relative.RelativeServer;

/** Bob (no name) finds Ann and applies; Ann sees him in her friend list and records, agrees, and opens his card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class RelativesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchApplyAgreeAndCards() throws Exception {
        StubProviders.register();
        RelativeServer.start();
        RelativeServer.reset();
        RelativeServer.addUser("u1", "ann@example", "Ann Lee", "13800000001", "Cyrovio", "Engineer", "ann@example", "Beijing");
        RelativeServer.addUser("u2", "bob@example", "", "13900000002", "", "", "", "");
        RelativeServer.addUser("u3", "cai@example", "Cai Lin", "13700000003", "Cyrovio", "Designer", "", "Shanghai");
        // u1 and u3, and u2 and u3, are related, so Cai Lin is a relation that Ann and Bob share;
        // the card screen at the end expects that name as the mutual one.
        RelativeServer.relate("u1", "u3");
        RelativeServer.relate("u2", "u3");
        // A local contact, Ann Wang at Local Co as Chef, so the search also matches the phone's
        // own contacts. The back references set raw_contact_id to the id returned by the batch's
        // first insert.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", StructuredName.CONTENT_ITEM_TYPE).withValue("data1", "Ann Wang").build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", Organization.CONTENT_ITEM_TYPE).withValue("data1", "Local Co").withValue("data4", "Chef").build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

        // bob searches "Ann": the service's Ann Lee and the local Ann Wang; he applies to Ann Lee
        signIn("u2", "bob@example");
        SearchingFriendActivity search = Robolectric.buildActivity(SearchingFriendActivity.class).setup().get();
        EditText input = search.findViewById(R.id.search_friend_edittext);
        input.setText("Ann");
        // Fires the keyboard's search action directly, which starts the search without any key
        // event.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.search_result_list_view);
        // Expects three rows: item 0 is the local Ann Wang (position Chef) and item 1 the
        // service's Ann Lee. The holder is kept so its status can be polled after applying.
        waitUntil(() -> results.getAdapter().getCount() == 3);
        ApplyRecordHolder ann = (ApplyRecordHolder) results.getAdapter().getItem(1);
        assertEquals("Ann Lee", ann.getName());
        assertEquals("Chef", ((ApplyRecordHolder) results.getAdapter().getItem(0)).getPosition());
        png(search, "relative-search.png");
        // Laying the list out is what creates its row views; child 1 is Ann Lee's row because the
        // list shows from position 0.
        layout(results).getChildAt(1).findViewById(R.id.friend_apply_btn).performClick();
        // The apply button opens a dialog whose first EditText takes the remark that Ann later
        // reads on the record.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(dialog, EditText.class)).setText("I am Bob");
        dialog.findViewById(R.id.ok_btn).performClick();
        // Polls the same holder object the list shows, so the test sees the status the app writes
        // back once the request is answered.
        waitUntil(() -> ann.getApplyStatus() == 0);

        // ann (with a cloud card) sees bob in her friend list and one new apply record
        signIn("u1", "ann@example");
        CloudCardDetail card = new CloudCardDetail();
        card.setName("Ann Lee");
        // Gives Ann a cloud card before her friend list is opened.
        CloudCardApi.modifyCard(app, 0, card, null, null);
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        TextView header = friends.findViewById(R.id.friend_apply_record_title);
        // One new apply record, Bob's, is expected in the header.
        waitUntil(() -> header.getText().toString().equals("Apply records (1 new)"));
        ListView friendList = friends.findViewById(R.id.friend_list_view);
        // Waits for four friend-list entries; entry 1 is opened later as Bob's card.
        waitUntil(() -> friendList.getAdapter().getCount() == 4);
        png(friends, "relative-friends.png");

        ApplyRecordListActivity records = Robolectric.buildActivity(ApplyRecordListActivity.class).setup().get();
        ListView recordList = records.findViewById(R.id.list_view_apply_record);
        // Two records are listed, and item 0 is identified as Bob's application by its remark.
        waitUntil(() -> recordList.getAdapter().getCount() == 2);
        ApplyRecordItem record = (ApplyRecordItem) recordList.getAdapter().getItem(0);
        assertEquals("I am Bob", record.getRemark());
        png(records, "relative-apply-records.png");

        // the record's detail: agree, and the record comes back agreed
        recordList.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        assertEquals(ApplyRecordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ApplyRecordDetailActivity.class, detailIntent).setup().get();
        TextView phone = detail.findViewById(R.id.detail_phone);
        // The detail screen loads Bob's phone and the mutual relation asynchronously, so both are
        // waited for before the picture is taken.
        waitUntil(() -> "13900000002".contentEquals(phone.getText()));
        waitUntil(() -> detail.findViewById(R.id.mutual_name) != null);
        png(detail, "relative-apply-detail.png");
        detail.findViewById(R.id.detail_agree_btn).performClick();
        // Agreeing is asynchronous: the screen is expected to set RESULT_OK and hide its buttons
        // once the server answers, and to return a handle result of 1.
        waitUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK
                && detail.findViewById(R.id.detail_button_layout).getVisibility() == View.GONE);
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("key_handle_result", 0));

        // bob's card from ann's friend list, with Cai Lin shared
        friendList.performItemClick(null, 1, 0);
        Intent cardIntent = shadowOf(friends).getNextStartedActivity();
        assertEquals(RelativeCardDetailActivity.class.getName(), cardIntent.getComponent().getClassName());
        Activity cardScreen = Robolectric.buildActivity(RelativeCardDetailActivity.class, cardIntent).setup().get();
        waitUntil(() -> cardScreen.findViewById(R.id.mutual_name) != null
                && "13900000002".contentEquals(((TextView) cardScreen.findViewById(R.id.detail_phone)).getText()));
        assertEquals("Cai Lin", ((TextView) cardScreen.findViewById(R.id.mutual_name)).getText().toString());
        png(cardScreen, "relative-card.png");
    }

    /**
     * The list's layout sets right_width: an answered record's row (delete only) still opens by one button's
     * width; a swipe below the rows closes it.
     */
    @Test
    public void answeredRecordOpensByItsMenuWidth() {
        // A bare activity hosts the list, so only SwipeListView and ApplyRecordAdapter are under
        // test; right_width arrives through the attribute set as an inflated layout would pass it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeListView list = new SwipeListView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.right_width, "400px").build());
        ApplyRecordItem answered = new ApplyRecordItem();
        answered.setType(2);
        answered.setStatus(1);
        ApplyRecordAdapter adapter = new ApplyRecordAdapter();
        adapter.addData(Collections.singletonList(answered));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The row must be laid out to have a height; the swipe runs along its vertical middle.
        View row = layout(list).getChildAt(0);
        swipeLeft(list, row.getHeight() / 2);
        // The drag covers 300px (1000 to 700), yet the row stops at 200px: it follows neither the
        // drag nor the full 400px of right_width.
        assertEquals(200, row.getScrollX());
        // a left swipe on the empty space below the rows (no row under it) closes the open row
        swipeLeft(list, 1800);
        // y = 1800 lies inside the 1920px list but below its single row.
        assertEquals(0, row.getScrollX());
    }

    /**
     * Sends a down at x = 1000, a move to 700 and an up at 700, all at event time 0 and height y.
     * It then advances the main looper by one second so any settling scroll ends before scrollX is
     * read.
     */
    private static void swipeLeft(ListView list, int y) {
        for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 1000 }, { MotionEvent.ACTION_MOVE, 700 },
                { MotionEvent.ACTION_UP, 700 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void signIn(String userId, String account) {
        // Writes the preferences a signed-in session is read from here: the user id, a token equal
        // to the user id, an expiry one hour ahead in epoch seconds, and the account
        // Base64-encoded.
        SettingManager prefs = new SettingManager(app);
        prefs.saveStringParam("userId", userId);
        ContactsUtils.saveUserId(app, userId); // its settings are a static, perhaps an earlier test's
        prefs.saveStringParam("token", userId);
        prefs.saveLongParam("expiresIn", System.currentTimeMillis() / 1000 + 3600);
        prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
    }

    /** As AddressBookBackupActivityTest.png: the screen drawn into buildDir/name. */
    private static void png(Activity activity, String name) throws Exception {
        // the top bar's update dot (shown, wrap_content) would fill the screen: hidden for the picture
        View dot = activity.findViewById(R.id.iv_point_red);
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
        // Lets the hidden dot's layout change apply before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Pictures go to the folder named by the buildDir system property, or to target when it is
        // unset; the folder must already exist.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ListView layout(ListView list) {
        // Measures and lays the list out at exactly 1080x1920px, which makes a ListView create its
        // row views. It returns the same list so calls can chain.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first, checking a view before its children, so the first match in child order
        // wins. Views that are not groups end the loop at once, and null means no match.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Each of up to 150 rounds advances the main looper's clock by 100 ms and sleeps 50 ms so
        // background threads can answer: at most 15 s of looper time and about 7.5 s of real time.
        // The final assert fails if the condition never held.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
