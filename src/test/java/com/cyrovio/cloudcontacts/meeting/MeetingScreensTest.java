/*
 * Checks the conference-call screens under Robolectric against a stub meeting server, which setUp
 * resets and gives minutes for the app's token. Meetings are stored through MeetingDao as
 * ContactDetail objects built by meeting(), each member being one "name;number;place;" string. The
 * tests open the main list, modify and invite screens and drive them with clicks and dialog
 * callbacks. They then read back what the stub server recorded, the result intents and the DAO.
 * Waits use idle() loops capped at 100 rounds, and png() saves screenshots.
 */
package com.cyrovio.cloudcontacts.meeting;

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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.ui.MultipartCallInviteActivity;
import com.cyrovio.cloudcontacts.ui.MultipartCallMainActivity;
import com.cyrovio.cloudcontacts.ui.MultipartCallModifyActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.account.AccountServer;
import stubs.meeting.MeetingServer;
import stubs.provider.StubProviders;

/** The conference call screens: the meeting list, a meeting's members changed and sent, members invited from contacts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class MeetingScreensTest {

    /**
     * Fetched anew in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MeetingServer.start();
        MeetingServer.reset();
        // The token gets 120 and 30 minutes, which the list header shows summed: 120 + 30 = 150.
        MeetingServer.setMinutes("token-1", 120, 30);
        // The app's stored token is the same one given minutes above, so the main screen's queries
        // match it.
        ContactsUtils.setTokenAndExpiry(app, "token-1", "");
    }

    /**
     * Puts the title in the display name and the members in the items. The other fields get fixed
     * values that these tests never assert on.
     */
    private static ContactDetail meeting(String name, String... members) {
        ContactDetail m = new ContactDetail();
        m.setDisplayName(name);
        m.setEmail("2026-12-14 10:00");
        m.setPosition(1);
        m.setNameLabel("Ann");
        m.setPhoneLabel("13800000001");
        m.setAddressLabel("广东 深圳");
        // Arrays.asList alone is fixed-size, and the ArrayList copy lets the members list grow.
        m.setItems(new ArrayList<String>(Arrays.asList(members)));
        return m;
    }

    @Test
    public void meetingListShowsSavedMeetingsAndMinutesLeft() throws Exception {
        MeetingDao dao = new MeetingDao(app);
        dao.saveMeeting(meeting("周会", "Bo;13800000002;广东 广州;", "Cy;13800000003;北京;"));
        dao.saveMeeting(meeting("复盘", "Di;13800000004;上海;"));
        MultipartCallMainActivity activity = Robolectric.buildActivity(MultipartCallMainActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.header_count_text);
        ListView list = activity.findViewById(R.id.mmeeting_main_listview);
        // Waits on both the row count (header plus two meetings) and the minutes total.
        for (int i = 0; i < 100 && (list.getCount() < 3 || !total.getText().toString().contains("150")); i++) {
            idle();
        }
        png(activity, "meeting-list.png");
        assertEquals("剩余时长：150分钟", total.getText().toString());
        assertEquals(3, list.getCount()); // the header and two meetings
    }

    @Test
    public void newMeetingTakesItsSenderFromTheAccount() throws Exception {
        // The secret set on ThreadPools is the one the account server is started with, so the two
        // agree.
        ThreadPools.signSecret = "meeting-secret";
        AccountServer.start("PhonePad", ThreadPools.signSecret);
        // Its token matches the app's stored token, and 13300000001 is the number the created
        // meeting must carry as chair.
        AccountServer.addUser("m1", "13300000001", "token-1", "ut-m1");
        MultipartCallMainActivity main = Robolectric.buildActivity(MultipartCallMainActivity.class).setup().get();
        Button create = main.findViewById(R.id.mmeeting_main_new);
        // The new-meeting button is waited on until it becomes enabled.
        for (int i = 0; i < 100 && !create.isEnabled(); i++) {
            idle();
        }
        create.performClick();
        // The click only records the intent it started. The modify screen is built from that
        // intent taken from the shadow.
        MultipartCallModifyActivity activity = Robolectric.buildActivity(MultipartCallModifyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView sender = activity.findViewById(R.id.multipartcall_modify_title);
        // Waits until the title text is filled in.
        for (int i = 0; i < 100 && sender.getText().length() == 0; i++) {
            idle();
        }
        // Adds a member number as the add-member dialog's confirm would.
        activity.onConfirm("13811112222");
        idle();
        activity.findViewById(R.id.multipartcall_modify_submit).performClick(); // "发起会议", enabled by the sender's number
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) { // the created meeting closes the screen
            idle();
        }
        // chairPhone comes from the account's user, not from the member number typed in.
        assertEquals("13300000001", MeetingServer.MEETINGS.get(0).getString("chairPhone"));
    }

    @Test
    public void modifiedMeetingIsCreatedWithItsMembersAndKeepsItsRow() throws Exception {
        MeetingDao dao = new MeetingDao(app);
        dao.saveMeeting(meeting("周会", "Bo;13800000002;广东 广州;"));
        MultipartCallMainActivity main = Robolectric.buildActivity(MultipartCallMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.mmeeting_main_listview);
        for (int i = 0; i < 100 && list.getCount() < 2; i++) {
            idle();
        }
        // Position 0 is the header, so position 1 is the stored meeting.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        MultipartCallModifyActivity activity = Robolectric.buildActivity(MultipartCallModifyActivity.class, open).setup().get();
        activity.onConfirm("13811112222"); // a number typed into the add-member dialog
        idle();
        png(activity, "meeting-modify.png");
        activity.findViewById(R.id.multipartcall_modify_submit).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
        assertEquals(1, MeetingServer.MEETINGS.size());
        // Members are joined by ';', and each member's name and number by ','. The typed number
        // has no name, so it fills both: "13811112222,13811112222".
        assertEquals("Bo,13800000002;13811112222,13811112222", MeetingServer.MEETINGS.get(0).getString("userList"));
        ContactDetail created = (ContactDetail) shadowOf(activity).getResultIntent().getSerializableExtra("key_multipartcall_meeting");
        // The display name joins the member names with ','. Bo plus the nameless number gives
        // "Bo,13811112222".
        assertEquals("Bo,13811112222", created.getDisplayName());

        // Hands the modify screen's result back to the main screen. The loop then polls the DAO
        // until the stored meeting has the new name.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        for (int i = 0; i < 100 && !"Bo,13811112222".equals(dao.getMeetings().get(0).getDisplayName()); i++) {
            idle();
        }
        // Still one meeting, now with 2 members, and still two list rows, so the result replaced
        // the old row instead of adding one.
        assertEquals(1, dao.getMeetings().size());
        assertEquals(2, dao.getMeetings().get(0).getItems().size());
        assertEquals(2, list.getCount()); // the header and the one meeting
    }

    @Test
    public void invitedContactsComeBackAsMembers() throws Exception {
        StubProviders.register();
        // Each contact is a raw contact plus name and mobile rows, tied to it by a back reference
        // to operation 0 of its batch.
        for (String[] c : new String[][] {{"Bo Li", "13800000002"}, {"Cy Wu", "13800000003"}, {"Di Xu", "13800000004"}}) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, c[0]).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, c[1]).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
        MultipartCallInviteActivity activity = Robolectric.buildActivity(MultipartCallInviteActivity.class,
                new Intent(app, MultipartCallInviteActivity.class).putExtra("key_multipartcall_originator_mobile", "13800000001"))
                .setup().get();
        // Switches to the contacts tab before waiting on its list.
        activity.findViewById(R.id.mmeeting_invite_tab_contact).performClick();
        ListView list = activity.findViewById(R.id.local_contact_list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            idle();
        }
        // Position 1 checks the second of the three contacts.
        list.performItemClick(null, 1, 1);
        idle();
        png(activity, "meeting-invite.png");
        activity.getTopBarView().getRightButton().performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        // The chosen members come back as strings that start "name;number;". Only that prefix is
        // checked.
        String[] members = shadowOf(activity).getResultIntent().getStringArrayExtra("key_multipartcall_member");
        assertEquals(1, members.length);
        assertTrue(members[0], members[0].startsWith("Cy Wu;13800000003;"));
    }

    static void idle() throws InterruptedException {
        // Runs 100 ms of looper time, then sleeps 30 ms of real time so background work can post
        // results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /**
     * Hides the dot, flushes layout, draws the decor view and writes it as PNG under buildDir, or
     * "target" when that property is unset.
     */
    static void png(Activity activity, String name) throws Exception {
        // the top bar layout's update dot (shown, wrap_content) would fill the screen: hidden for the picture
        activity.findViewById(R.id.iv_point_red).setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps both sizes above zero, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
