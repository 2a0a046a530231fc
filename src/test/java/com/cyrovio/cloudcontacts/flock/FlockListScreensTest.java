/*
 * Drives the flock screens under Robolectric against a stub flock server and checks both what the
 * views show and what the server recorded. setUp registers two flock types and creates two flocks
 * as the first account, one with adminConfirm 1 and one with 0. It has two more accounts apply
 * through the API, one of them with a validation text, and then logs the creator in. Each test
 * builds an activity, takes the intent it started from its shadow and builds the next screen from
 * that intent. Results are handed back with receiveResult. waitFor polls the main looper until a
 * condition holds, and png saves a picture of each screen into the build directory.
 */
package com.cyrovio.cloudcontacts.flock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.adapter.SearchHitAdapter;
import com.cyrovio.cloudcontacts.ui.FlockCreateActivity;
import com.cyrovio.cloudcontacts.ui.FlockDetailActivity;
import com.cyrovio.cloudcontacts.ui.FlockDynamicMessageActivity;
import com.cyrovio.cloudcontacts.ui.FlockListActivity;
import com.cyrovio.cloudcontacts.ui.FlockMemberActivity;
import com.cyrovio.cloudcontacts.ui.FlockMemberCardActivity;
import com.cyrovio.cloudcontacts.ui.ContactJobsTest;
import com.cyrovio.cloudcontacts.ui.FlockPersonalMessageActivity;
import com.cyrovio.cloudcontacts.ui.FlockPersonalMessageNotiActivity;
import com.cyrovio.cloudcontacts.ui.FlockSearchActivity;
import com.cyrovio.cloudcontacts.ui.FlockSimpleDetailActivity;
import com.cyrovio.cloudcontacts.ui.FlockValidateActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.flock.FlockServer;

/**
 * The flock screens from the flock home: two flocks (篮球群 needs the admin, 读书会 joins directly),
 * three members, the search by text (one empty search) with the flock's type on its detail and a
 * join from it, the member list and card, the admin agreeing to an application and an invited
 * user refusing the invitation from the personal messages, a join with a validation text, the flock's own detail
 * (rename, quit, delete, its dynamic messages), the admin actions on a member's card and editing one's own card,
 * and a flock refused without a name or type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class FlockListScreensTest {

    /**
     * Id of the flock created with adminConfirm 1; the tests expect it to list three members after
     * setUp.
     */
    private long ball;
    /**
     * Id of the flock created with adminConfirm 0; its pending application carries the validation
     * text 我是Bo.
     */
    private long books;

    @Before
    public void setUp() throws Exception {
        FlockServer.start();
        FlockServer.reset();
        // Type 1 is the one every created flock gets, so a flock's detail shows 同事.
        FlockServer.addType(0, "同学");
        FlockServer.addType(1, "同事");
        ball = create("篮球群", 1);
        books = create("读书会", 0);
        // These calls pass each applicant's own token explicitly, so they do not depend on who is
        // logged in.
        FlockApi.applyToFlock("13800000002", 1, "1", ball, "13800000002", null, null, "token-2");
        FlockApi.applyToFlock("13800000003", 1, "1", ball, "13800000003", null, null, "token-3");
        FlockApi.applyToFlock("13800000002", 1, "1", books, "13800000002", null, "我是Bo", "token-2");
        // Logged in last, so screens opened by a test without its own login act as the creator.
        login("13800000001");
    }

    private static long create(String name, int adminConfirm) {
        FlockInfo flock = new FlockInfo();
        flock.setFlockName(name);
        flock.setAdminConfirm(adminConfirm);
        flock.setFlockType(1);
        // Always acts as the first account with token-1, and returns the id the server assigned.
        return FlockApi.createNewFlock(flock, "13800000001", 1, "1", "token-1").getFlockId();
    }

    private static void login(String account) {
        // The account is stored Base64-encoded under SAVE_ACCOUNTS.
        new SettingManager(RuntimeEnvironment.getApplication()).saveStringParam("SAVE_ACCOUNTS",
                Base64.encodeToString(account.getBytes(), Base64.DEFAULT));
        // The token is "token-" plus the account's last digit; for example, "13800000004" gives
        // substring(10) = "4", so "token-4", matching the tokens setUp passes directly.
        ContactsUtils.setTokenAndExpiry(RuntimeEnvironment.getApplication(), "token-" + account.substring(10), "");
    }

    @Test
    public void homeListsBothFlocksWithTheUnreadDotAndOpensMembersAndCard() throws Exception {
        FlockListActivity home = Robolectric.buildActivity(FlockListActivity.class).setup().get();
        ListView list = home.findViewById(R.id.pull_refresh_list);
        // Waits for both flock rows past the headers and for the top bar's red point, since either
        // can arrive after the first layout.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount()
                && home.getTopBar().findViewById(R.id.iv_point_red).getVisibility() == View.VISIBLE);
        png(home, "flock-list.png");
        // Footers and headers are taken out of the adapter count, so only flock rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The position after the headers is the first flock row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        FlockMemberActivity members = Robolectric.buildActivity(FlockMemberActivity.class, open).setup().get();
        ListView memberList = members.findViewById(R.id.flockMember);
        waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() >= 3);
        png(members, "flock-members.png");
        assertEquals(3, memberList.getAdapter().getCount());

        // Position 1 is the second member row; every member's mobile shares the 1380000000 prefix.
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
        // the recommended flocks (none here) load first, or they would land over a search's result
        waitFor(() -> search.findViewById(R.id.result_head).getVisibility() == View.VISIBLE);
        TextView input = search.findViewById(R.id.search_input);
        input.setText("足球");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> input.length() == 0); // the search empties the box with its result
        // Lets the recommended list's reload finish so it cannot change the result afterwards.
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_head).getVisibility());
        // The search for 足球 matches no flock, so the result list is empty while its header stays
        // visible.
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
        // The type label shows the name registered for type 1 in setUp.
        waitFor(() -> "同事".contentEquals(type.getText()));
        png(detail, "flock-detail.png");
        assertEquals("可直接加入", ((TextView) detail.findViewById(R.id.flock_simple_detail_join_type)).getText().toString());
        detail.findViewById(R.id.flock_simple_detail_join_btn).performClick();
        // adminConfirm 0: the join needs no validation text and makes a member at once
        waitFor(() -> "申请已提交，等待管理员验证".equals(dialogText()));
        // The join left exactly one enter log, and the flock now has its creator plus the new
        // member.
        assertEquals(1, FlockServer.ENTER_LOGS.size());
        assertEquals(2, FlockServer.MEMBERS.get(books).size());
    }

    @Test
    public void aJoinTheServiceRefusesShowsAnError() throws Exception {
        login("13800000004");
        FlockSimpleDetailActivity detail = searchAndOpen("读书");
        // Settles before the delete so a late reload cannot mask the join's outcome.
        settle();
        // the creator deletes the flock while its detail is open: the join is refused
        FlockApi.delFlock("13800000001", 1, "", List.of(books), 0, "token-1");
        detail.findViewById(R.id.flock_simple_detail_join_btn).performClick();
        // A join to a flock deleted while its detail was open ends in the 网络错误 toast.
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminAgreesToTheApplicationFromPersonalMessages() throws Exception {
        // Opened as the creator, who handles the application to 读书会.
        FlockPersonalMessageActivity messages = Robolectric.buildActivity(FlockPersonalMessageActivity.class).setup().get();
        FlockPersonalMessageNotiActivity noti = openMessage(messages, "13800000002 (13800000002) asked to join 读书会");
        assertEquals("13800000002（13800000002）申请加入群“读书会”", text(noti, R.id.flock_grant_noti_title));
        assertEquals("验证信息：我是Bo", text(noti, R.id.flock_grant_noti_detail));
        png(noti, "flock-application.png");
        // The right button agrees; the server then lists two members and logs an
        // adminValidateApply request.
        noti.findViewById(R.id.btn_right).performClick();
        waitFor(() -> FlockServer.MEMBERS.get(books).size() == 2);
        waitFor(() -> "已同意，对方已加入群".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FlockServer.RECEIVED.stream().anyMatch(r -> r.startsWith("adminValidateApply ")));
        // the handled message, loaded again, offers no decision any more
        waitFor(() -> !noti.findViewById(R.id.btn_right).isShown() && !noti.findViewById(R.id.btn_left).isShown());
        // The creator's count query afterwards reports 0 in the field read here.
        assertEquals(0, FlockApi.getFlockPersonMessageNum("13800000001", 0, 1, "", "token-1").getServerTime());
    }

    @Test
    public void invitedUserRefusesTheInvitationFromPersonalMessages() throws Exception {
        FlockMemberInfo invited = new FlockMemberInfo();
        invited.setMobile("13800000005");
        // The creator invites a fifth account to 篮球群 through the API, and that account is then
        // logged in to answer.
        FlockApi.inviteToFlock("13800000001", 1, "1", ball, List.of(invited), "token-1");
        login("13800000005");
        FlockPersonalMessageActivity messages = Robolectric.buildActivity(FlockPersonalMessageActivity.class).setup().get();
        FlockPersonalMessageNotiActivity noti = openMessage(messages, "13800000001 (13800000001) invited you to join 篮球群");
        assertEquals("13800000001（13800000001）邀请你加入群“篮球群”", text(noti, R.id.flock_grant_noti_title));
        png(noti, "flock-invitation.png");
        // The left button refuses.
        noti.findViewById(R.id.btn_left).performClick();
        // the handled invitation, loaded again, offers no decision any more
        waitFor(() -> "已拒绝加入该群".equals(ShadowToast.getTextOfLatestToast()) && !noti.findViewById(R.id.action_layout).isShown());
        assertTrue(FlockServer.RECEIVED.stream().anyMatch(r -> r.startsWith("userConfirmToFlock ")));
        // The invitation's enter log, the second one, ends with status 2, and the flock keeps its
        // three members.
        assertEquals(2, FlockServer.ENTER_LOGS.get(1).getInt("status"));
        assertEquals(3, FlockServer.MEMBERS.get(ball).size());
    }

    @Test
    public void aJoinWithAValidationTextWaitsForTheAdminWhoReadsIt() throws Exception {
        login("13800000004");
        // 篮球群 needs the admin, so its join button opens the validation screen instead of joining.
        FlockSimpleDetailActivity detail = searchAndOpen("篮球");
        detail.findViewById(R.id.flock_simple_detail_join_btn).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivity();
        FlockValidateActivity validate = Robolectric.buildActivity(FlockValidateActivity.class, ask).setup().get();
        ((TextView) validate.findViewById(R.id.flock_validate_code_input)).setText("我是Di");
        validate.findViewById(R.id.flock_validate_btn).performClick();
        // Hands the validation screen's result back to the detail screen, which then sends the
        // application.
        back(validate, detail, ask);
        waitFor(() -> "申请已提交，等待管理员验证".equals(dialogText()));
        assertEquals(2, FlockServer.ENTER_LOGS.size());
        // Still three members: the applicant waits for the admin.
        assertEquals(3, FlockServer.MEMBERS.get(ball).size());

        // Back as the creator, who sees the new application with its validation text.
        login("13800000001");
        FlockPersonalMessageActivity messages = Robolectric.buildActivity(FlockPersonalMessageActivity.class).setup().get();
        FlockPersonalMessageNotiActivity noti = openMessage(messages, "13800000004 (13800000004) asked to join 篮球群");
        assertEquals("验证信息：我是Di", text(noti, R.id.flock_grant_noti_detail));
    }

    @Test
    public void creatorRenamesTheFlockAndReadsItsDynamicMessagesFromItsDetail() throws Exception {
        FlockListActivity home = home(2);
        FlockMemberActivity members = members(home, 3);
        Intent open = manage(members);
        FlockDetailActivity detail = Robolectric.buildActivity(FlockDetailActivity.class, open).setup().get();
        EditText name = detail.findViewById(R.id.flockName_editText_flock_detail);
        assertEquals("篮球群", name.getText().toString());
        name.setText("篮球队");
        png(detail, "flock-own-detail.png");
        // The right button saves the new name; its result goes back to the members screen.
        detail.getTopBar().getRightButton().performClick();
        back(detail, members, open);
        // The members screen's title shows the flock name followed by its member count in
        // brackets.
        waitFor(() -> "篮球队（3）".contentEquals(members.getTopBar().getTopTextView().getText()));
        // The first dynamic row is the join of the first applicant from setUp.
        assertEquals("13800000002 joined the group", dynamics(members).get(0));

        // back on the flock list, the flock shows its new name
        members.getTopBar().getLeftButton().performClick();
        // The members screen's own starting intent is the request the home screen used to open it.
        back(members, home, members.getIntent());
        ListView list = home.findViewById(R.id.pull_refresh_list);
        // Builds the first flock row afresh from the adapter to read its name.
        waitFor(() -> "篮球队".contentEquals(((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.phone_flock_name)).getText()));
    }

    @Test
    public void memberQuitsAndCreatorDeletesTheFlockFromItsDetail() throws Exception {
        login("13800000002");
        // The second account belongs only to the first flock, so its home lists one flock;
        // quitting leaves two members.
        leave(1, 3, "退出本群");
        assertEquals(2, FlockServer.MEMBERS.get(ball).size());
        login("13800000001");
        // For the creator the same button reads 解散本群, and using it removes the flock from the
        // server.
        leave(2, 2, "解散本群");
        assertFalse(FlockServer.FLOCKS.containsKey(ball));
    }

    @Test
    public void creatorSetsAndUnsetsAnAdminOnAMembersCard() throws Exception {
        FlockMemberActivity members = members(home(2), 3);
        FlockMemberCardActivity card = card(members, "13800000002");
        // Menu item 0 toggles admin; the first use makes the member an admin, shown by the dialog,
        // the role icon and roleId 1.
        menu(card, 0);
        waitFor(() -> "Made an admin".equals(dialogText()) && card.findViewById(R.id.role_icon).getVisibility() == View.VISIBLE
                && member(members, "13800000002").getRoleId() == 1);
        // The second use takes the role back, giving roleId 0 and hiding the icon.
        menu(card, 0);
        waitFor(() -> "No longer an admin".equals(dialogText()) && card.findViewById(R.id.role_icon).getVisibility() == View.GONE
                && member(members, "13800000002").getRoleId() == 0);
        List<String> rows = dynamics(members);
        // Rows 0 and 1 hold the earlier dynamics, so the two role changes land at rows 2 and 3.
        assertEquals("13800000002 is now an admin", rows.get(2));
        assertEquals("13800000002 is no longer an admin", rows.get(3));
    }

    @Test
    public void creatorRenamesAndRemovesAMemberOnItsCard() throws Exception {
        FlockMemberActivity members = members(home(2), 3);
        FlockMemberCardActivity card = card(members, "13800000003");
        ((EditText) card.findViewById(R.id.name_edit)).setText("Cy");
        // The right button saves the name; once done its text goes back to "Edit".
        card.getTopBar().getRightButton().performClick();
        waitFor(() -> "Cy".equals(member(members, "13800000003").getMemberName())
                && "Edit".contentEquals(card.getTopBar().getRightButton().getText()));
        // Menu item 1 removes the member, after the confirm dialog's ok button.
        menu(card, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ListView list = members.findViewById(R.id.flockMember);
        // The card closes and the member list shrinks from three to two.
        waitFor(() -> card.isFinishing() && list.getAdapter().getCount() == 2);
    }

    @Test
    public void memberEditsTheirOwnCard() throws Exception {
        login("13800000002");
        // The second account's home lists only the flock it belongs to.
        FlockMemberActivity members = members(home(1), 3);
        FlockMemberCardActivity card = card(members, "13800000002");
        ((EditText) card.findViewById(R.id.name_edit)).setText("Bo");
        ((EditText) card.findViewById(R.id.sign_edit)).setText("爱打球");
        // a first save the service cannot take (the member's row is away) is sent again on the retry
        var row = FlockServer.MEMBERS.get(ball).remove(1);
        // With the row taken out the save fails and shows "Could not save".
        card.getTopBar().getRightButton().performClick();
        waitFor(() -> "Could not save".equals(ShadowToast.getTextOfLatestToast()));
        // The row goes back at its old index, so get(1) below reads the same member.
        FlockServer.MEMBERS.get(ball).add(1, row);
        card.getTopBar().getRightButton().performClick();
        // and the card, loaded again after the save, has closed its wait dialog
        waitFor(() -> "Bo".equals(member(members, "13800000002").getMemberName()) && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("爱打球", FlockServer.MEMBERS.get(ball).get(1).getString("userSign"));
        // the nick field only showed the old name in place of an unset nickname: none is saved
        assertEquals("", FlockServer.MEMBERS.get(ball).get(1).optString("nickname"));
    }

    @Test
    public void aFlockIsNotCreatedWithoutANameOrAType() throws Exception {
        FlockListActivity home = home(2);
        // The right button opens a popup menu whose first item opens the create screen.
        home.getTopBar().getRightButton().performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
        items.performItemClick(null, 0, 0);
        FlockCreateActivity create = Robolectric.buildActivity(FlockCreateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // An empty form is refused with the name prompt; with a name but no type it is refused
        // with the type prompt.
        create.findViewById(R.id.flock_create_submit).performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.flock_create_name)).setText("足球群");
        create.findViewById(R.id.flock_create_submit).performClick();
        assertEquals("请选择群分类", ShadowToast.getTextOfLatestToast());
        settle();
        // No third flock reached the server.
        assertEquals(2, FlockServer.FLOCKS.size());
    }

    /** Searches for the flock by name and opens the one result's detail screen. */
    private static FlockSimpleDetailActivity searchAndOpen(String name) throws Exception {
        FlockSearchActivity search = Robolectric.buildActivity(FlockSearchActivity.class).setup().get();
        ListView results = search.findViewById(R.id.search_result_list);
        // Waits for the recommended flocks to load first, so they cannot land over the search
        // result.
        waitFor(() -> search.findViewById(R.id.result_head).getVisibility() == View.VISIBLE);
        ((TextView) search.findViewById(R.id.search_input)).setText(name);
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> results.getAdapter().getCount() == 1);
        // Settles so a late reload cannot replace the single result before it is clicked.
        settle();
        results.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(FlockSimpleDetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds the flock home and waits until it lists exactly the given number of flocks.
     */
    private static FlockListActivity home(int flocks) throws Exception {
        FlockListActivity home = Robolectric.buildActivity(FlockListActivity.class).setup().get();
        ListView list = home.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter() != null && flocks(list) == flocks);
        return home;
    }

    /** The flocks the home lists (none: it hides the list for its empty label). */
    private static int flocks(ListView list) {
        // For example, an adapter of 4 with one header and one footer gives 2 flocks.
        return list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the first flock of the home and waits for its {@code count} members. */
    private static FlockMemberActivity members(FlockListActivity home, int count) throws Exception {
        ListView list = home.findViewById(R.id.pull_refresh_list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // parcelled, as the system hands an intent on: the screen gets its own copy of the flock
        Parcel parcel = Parcel.obtain();
        shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FlockMemberActivity members = Robolectric.buildActivity(FlockMemberActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Recycled only after createFromParcel has built the intent from it.
        parcel.recycle();
        ListView memberList = members.findViewById(R.id.flockMember);
        waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == count);
        return members;
    }

    /** The members screen's manage button: the intent it opens, the flock's own detail. */
    private static Intent manage(FlockMemberActivity members) {
        members.getTopBar().getRightButton().performClick();
        Intent open = shadowOf(members).getNextStartedActivity();
        // Fails at once if the manage button opened anything but the flock's detail.
        assertEquals(FlockDetailActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Leaves the first flock from its detail by the button reading {@code button}; the home then lists one flock less. */
    private static void leave(int flocks, int count, String button) throws Exception {
        FlockListActivity home = home(flocks);
        FlockMemberActivity members = members(home, count);
        Intent open = manage(members);
        FlockDetailActivity detail = Robolectric.buildActivity(FlockDetailActivity.class, open).setup().get();
        TextView leave = detail.findViewById(R.id.flock_manager_button_flock_detail);
        assertEquals(button, leave.getText().toString());
        leave.performClick();
        // Confirms the dialog that the leave button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        back(detail, members, open);
        ListView list = home.findViewById(R.id.pull_refresh_list);
        // The members screen closes and the home reloads with one flock fewer.
        waitFor(() -> members.isFinishing() && flocks(list) == flocks - 1);
    }

    /** The dynamic messages of the flock, opened from its detail, as their rows read. */
    private static List<String> dynamics(FlockMemberActivity members) throws Exception {
        FlockDetailActivity detail = Robolectric.buildActivity(FlockDetailActivity.class, manage(members)).setup().get();
        detail.findViewById(R.id.flock_dynamic_layout_flock_detail).performClick();
        FlockDynamicMessageActivity dynamic = Robolectric.buildActivity(FlockDynamicMessageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = dynamic.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        png(dynamic, "flock-own-dynamic.png");
        // Unwrapped past the header adapter so the indices are row indices without a header
        // offset.
        SearchHitAdapter rows = (SearchHitAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built with a null convertView, so every view is new and reflects only
            // its own row.
            texts.add(((TextView) rows.getView(i, null, list).findViewById(R.id.search_hit_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Linear search of the member list by mobile; returns null when no row matches.
     */
    private static FlockMemberInfo member(FlockMemberActivity members, String mobile) {
        ListView list = members.findViewById(R.id.flockMember);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FlockMemberInfo m = (FlockMemberInfo) list.getAdapter().getItem(i);
            if (mobile.equals(m.getMobile())) {
                return m;
            }
        }
        return null;
    }

    /** Opens the card of the member with that mobile and waits for it to load. */
    private static FlockMemberCardActivity card(FlockMemberActivity members, String mobile) throws Exception {
        ListView list = members.findViewById(R.id.flockMember);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compared by identity with the item that member() finds, so the row clicked is the
            // one holding that mobile.
            if (list.getAdapter().getItem(i) == member(members, mobile)) {
                list.performItemClick(null, i, i);
            }
        }
        FlockMemberCardActivity card = Robolectric.buildActivity(FlockMemberCardActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        TextView phone = card.findViewById(R.id.phone_edit);
        // Loaded once the phone field shows that mobile.
        waitFor(() -> mobile.contentEquals(phone.getText()));
        return card;
    }

    /** The card's right button opens its menu of admin actions; picks item {@code item}. */
    private static void menu(FlockMemberCardActivity card, int item) {
        card.getTopBar().getRightButton().performClick();
        // The popup is found through the application's shadow, since the card does not hold it.
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_listview);
        items.performItemClick(null, item, item);
    }

    /** The text of the latest dialog (a ToastDialog's message), or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet or when the content's first child is not a
        // TextView.
        View text = dialog == null ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return text instanceof TextView ? ((TextView) text).getText().toString() : null;
    }

    /** Hands the finished {@code from}'s result to {@code to}, which started it with {@code request}. */
    private static void back(Activity from, Activity to, Intent request) throws Exception {
        // Waits for the finish first, since the result code and intent are read from the finished
        // screen.
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the personal message whose row reads {@code row} and waits for its detail to load. */
    private static FlockPersonalMessageNotiActivity openMessage(FlockPersonalMessageActivity messages, String row)
            throws Exception {
        ListView list = messages.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        png(messages, "flock-personal-messages.png");
        // Scans from the first row after the headers and stops at the last row, so the assertion
        // below reports the last row's text when none matches.
        int at = list.getHeaderViewsCount();
        while (!row.equals(((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.event_title)).getText().toString())
                && at < list.getAdapter().getCount() - 1) {
            at++;
        }
        View first = list.getAdapter().getView(at, null, list);
        assertEquals(row, ((TextView) first.findViewById(R.id.event_title)).getText().toString());
        // a finger on the row's text: the row, not its inner button, takes the tap
        ContactJobsTest.tap(list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(R.id.event_title));
        FlockPersonalMessageNotiActivity noti = Robolectric.buildActivity(FlockPersonalMessageNotiActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        // Waits until the detail line has loaded text.
        waitFor(() -> text(noti, R.id.flock_grant_noti_detail).length() > 0);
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
        // At most 100 rounds, each advancing the looper clock 100 ms and sleeping 30 ms of real
        // time, so about 10 s of looper time in all; the final assertion fails if the condition
        // never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void png(Activity activity, String name) throws Exception {
        // Idled first so pending layout and drawing reach the views before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since a zero-sized view would give a zero width or height, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written to the buildDir system property's directory, or to "target" when the property is
        // unset.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
