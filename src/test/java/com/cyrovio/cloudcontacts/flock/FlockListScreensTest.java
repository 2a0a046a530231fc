package com.cyrovio.cloudcontacts.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.ui.FlockListActivity;
import com.cyrovio.cloudcontacts.ui.FlockMemberActivity;
import com.cyrovio.cloudcontacts.ui.FlockMemberCardActivity;
import com.cyrovio.cloudcontacts.ui.FlockPersonalMessageActivity;
import com.cyrovio.cloudcontacts.ui.FlockPersonalMessageNotiActivity;
import com.cyrovio.cloudcontacts.ui.FlockSearchActivity;
import com.cyrovio.cloudcontacts.ui.FlockSimpleDetailActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.flock.FlockServer;

/**
 * The flock screens from the flock home: two flocks (篮球群 joins directly, 读书会 needs the admin),
 * three members, the search by text (one empty search) with the flock's type on its detail and an
 * application from it, the member list and card, the admin agreeing to an application and an invited
 * user refusing the invitation from the personal messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class FlockListScreensTest {

    private long ball;
    private long books;

    @Before
    public void setUp() throws Exception {
        FlockServer.start();
        FlockServer.reset();
        FlockServer.addType(0, "同学");
        FlockServer.addType(1, "同事");
        ball = create("篮球群", 1);
        books = create("读书会", 0);
        FlockApi.applyToFlock("13800000002", 1, "1", ball, "13800000002", null, null, "token-2");
        FlockApi.applyToFlock("13800000003", 1, "1", ball, "13800000003", null, null, "token-3");
        FlockApi.applyToFlock("13800000002", 1, "1", books, "13800000002", null, "我是Bo", "token-2");
        login("13800000001");
    }

    private static long create(String name, int adminConfirm) {
        FlockInfo flock = new FlockInfo();
        flock.setFlockName(name);
        flock.setAdminConfirm(adminConfirm);
        flock.setFlockType(1);
        return FlockApi.createNewFlock(flock, "13800000001", 1, "1", "token-1").getFlockId();
    }

    private static void login(String account) {
        new SettingManager(RuntimeEnvironment.getApplication()).saveStringParam("SAVE_ACCOUNTS",
                Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
        ContactsUtils.setTokenAndExpiry(RuntimeEnvironment.getApplication(), "token-" + account.substring(10), "");
    }

    @Test
    public void homeListsBothFlocksWithTheUnreadDotAndOpensMembersAndCard() throws Exception {
        FlockListActivity home = Robolectric.buildActivity(FlockListActivity.class).setup().get();
        ListView list = home.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount()
                && home.getTopBar().findViewById(R.id.iv_point_red).getVisibility() == View.VISIBLE);
        png(home, "flock-list.png");
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        FlockMemberActivity members = Robolectric.buildActivity(FlockMemberActivity.class, open).setup().get();
        ListView memberList = members.findViewById(R.id.flockMember);
        waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() >= 3);
        png(members, "flock-members.png");
        assertEquals(3, memberList.getAdapter().getCount());

        memberList.performItemClick(null, 1, 1);
        FlockMemberCardActivity card = Robolectric.buildActivity(FlockMemberCardActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        TextView mobile = card.findViewById(R.id.phone_edit);
        waitFor(() -> mobile.getText().length() > 0);
        png(card, "flock-member-card.png");
        assertTrue(mobile.getText().toString().startsWith("1380000000"));
    }

    @Test
    public void searchByTextOpensDetailWithTypeAndJoins() throws Exception {
        login("13800000004");
        FlockSearchActivity search = Robolectric.buildActivity(FlockSearchActivity.class).setup().get();
        ListView results = search.findViewById(R.id.search_result_list);
        TextView input = search.findViewById(R.id.search_input);
        input.setText("足球");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.findViewById(R.id.result_head).getVisibility() == View.VISIBLE);
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_head).getVisibility());
        assertEquals(0, results.getAdapter().getCount());
        png(search, "flock-search-empty.png");

        input.setText("读书");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> results.getAdapter().getCount() == 1);
        // the search task empties the box: the result stays (no recommended list over it)
        settle();
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        FlockSimpleDetailActivity detail = Robolectric.buildActivity(FlockSimpleDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView type = detail.findViewById(R.id.flock_simple_detail_info);
        waitFor(() -> "同事".contentEquals(type.getText()));
        png(detail, "flock-detail.png");
        assertEquals("需要验证才能加入", ((TextView) detail.findViewById(R.id.flock_simple_detail_join_type)).getText().toString());
        detail.findViewById(R.id.flock_simple_detail_join_btn).performClick();
        // adminConfirm 0: the join is an application that waits for the admin
        waitFor(() -> FlockServer.ENTER_LOGS.size() == 2);
        assertEquals("13800000004", FlockServer.ENTER_LOGS.get(1).getString("memberAccount"));
        assertEquals(1, FlockServer.MEMBERS.get(books).size());
    }

    @Test
    public void adminAgreesToTheApplicationFromPersonalMessages() throws Exception {
        FlockPersonalMessageActivity messages = Robolectric.buildActivity(FlockPersonalMessageActivity.class).setup().get();
        FlockPersonalMessageNotiActivity noti = openMessage(messages, "13800000002 (13800000002) asked to join 读书会");
        assertEquals("13800000002（13800000002）申请加入群“读书会”", text(noti, R.id.flock_grant_noti_title));
        assertEquals("验证信息：我是Bo", text(noti, R.id.flock_grant_noti_detail));
        png(noti, "flock-application.png");
        noti.findViewById(R.id.btn_right).performClick();
        waitFor(() -> FlockServer.MEMBERS.get(books).size() == 2);
        waitFor(() -> "已同意，对方已加入群".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FlockServer.RECEIVED.stream().anyMatch(r -> r.startsWith("adminValidateApply ")));
        // the handled message, loaded again, offers no decision any more
        waitFor(() -> !noti.findViewById(R.id.btn_right).isShown() && !noti.findViewById(R.id.btn_left).isShown());
        assertEquals(0, FlockApi.getFlockPersonMessageNum("13800000001", 0, 1, "", "token-1").getServerTime());
    }

    @Test
    public void invitedUserRefusesTheInvitationFromPersonalMessages() throws Exception {
        FlockMemberInfo invited = new FlockMemberInfo();
        invited.setMobile("13800000005");
        FlockApi.inviteToFlock("13800000001", 1, "1", ball, List.of(invited), "token-1");
        login("13800000005");
        FlockPersonalMessageActivity messages = Robolectric.buildActivity(FlockPersonalMessageActivity.class).setup().get();
        FlockPersonalMessageNotiActivity noti = openMessage(messages, "13800000001 (13800000001) invited you to join 篮球群");
        assertEquals("13800000001（13800000001）邀请你加入群“篮球群”", text(noti, R.id.flock_grant_noti_title));
        png(noti, "flock-invitation.png");
        noti.findViewById(R.id.btn_left).performClick();
        waitFor(() -> "已拒绝加入该群".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FlockServer.RECEIVED.stream().anyMatch(r -> r.startsWith("userConfirmToFlock ")));
        assertEquals(2, FlockServer.ENTER_LOGS.get(1).getInt("status"));
        assertEquals(3, FlockServer.MEMBERS.get(ball).size());
    }

    /** Opens the only personal message, whose row reads {@code row}, and waits for its actions. */
    private static FlockPersonalMessageNotiActivity openMessage(FlockPersonalMessageActivity messages, String row)
            throws Exception {
        ListView list = messages.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        png(messages, "flock-personal-messages.png");
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(row, ((TextView) first.findViewById(R.id.event_title)).getText().toString());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        FlockPersonalMessageNotiActivity noti = Robolectric.buildActivity(FlockPersonalMessageNotiActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        waitFor(() -> noti.findViewById(R.id.action_layout).getVisibility() == View.VISIBLE);
        return noti;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets any task still running (a reload of the recommended list) finish and post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            FlockScreensTest.idle();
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
