/*
 * Walks the conference call screens under Robolectric, with native graphics at a fixed 360x740dp
 * screen. A claim log and a sent meeting are seeded through MeetingDao, and the main screen's menu
 * button opens the receive log, whose claim button calls the account stub. After the claim, the
 * test expects a toast, a third list row, a second stored log and a disabled button. The main
 * screen's meeting list then starts the modify screen, whose result leads on to the response
 * screen and its member rows. Lists fill off the main thread, so waits poll with idle() until the
 * expected row count appears, giving up after 100 rounds.
 */
package com.cyrovio.cloudcontacts.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ServerConfig;
import com.cyrovio.cloudcontacts.ui.MultipartCallMainActivity;
import com.cyrovio.cloudcontacts.ui.MultipartCallReceiveLogActivity;
import com.cyrovio.cloudcontacts.ui.MultipartCallResponseActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.account.AccountInfoServer;
import stubs.meeting.MeetingServer;

/**
 * The conference call main screen's "my minutes" opens the claim (receive) log, where the account's privilege is
 * claimed; a sent meeting opens its response screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class MeetingLogScreenTest {

    @Test
    public void receiveLogListsClaimsAndSentMeetingOpensResponse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeetingServer.start();
        MeetingServer.reset();
        ContactsUtils.setTokenAndExpiry(app, "token-log", "");
        // The claim log travels in a ServerConfig: its time in serverAddress, its text in
        // remotePath and its minutes in timeout. The row built from it is later shown with the
        // fail status text.
        ServerConfig claim = new ServerConfig();
        claim.setServerAddress("2026-12-14 09:15");
        claim.setRemotePath("领取免费通话时长");
        claim.setTimeout(60);
        claim.setPort(1);
        claim.setPassword("");
        new MeetingDao(app).saveMeetingLogs(claim);
        // A sent meeting travels in a ContactDetail: the time in email, the host's number in
        // phoneLabel, and the members as "name;phone;location;" strings. The second member has an
        // empty name.
        ContactDetail sent = new ContactDetail();
        sent.setDisplayName("周会");
        sent.setEmail("2026-12-14 09:00");
        sent.setPhoneLabel("13800000011");
        sent.setItems(new ArrayList<String>(Arrays.asList("Bo;13800000012;广东 广州;", ";13800000013;北京;")));
        new MeetingDao(app).saveMeeting(sent);
        MeetingServer.setMinutes("token-log", 120, 0);
        // The main screen reads this ResultInfo from the key_multipartcall_privilege extra when it
        // is set up.
        ResultInfo privilege = new ResultInfo();
        privilege.setCode(1);
        privilege.detail = new ResultCode();
        MultipartCallMainActivity main = Robolectric.buildActivity(MultipartCallMainActivity.class,
                new Intent(app, MultipartCallMainActivity.class).putExtra("key_multipartcall_privilege", privilege)).setup().get();
        // Under Robolectric the click only records the started intent, so the log screen is built
        // from that intent by hand.
        main.findViewById(R.id.iv_menubar_right).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MultipartCallReceiveLogActivity.class.getName(), started.getComponent().getClassName());
        MultipartCallReceiveLogActivity log = Robolectric.buildActivity(MultipartCallReceiveLogActivity.class, started).setup().get();
        ListView logs = log.findViewById(R.id.multipartcall_receive_logs);
        // The log list fills asynchronously. The loop polls up to 100 rounds of about 130 ms each
        // (100 ms of looper time plus a 30 ms sleep) until the header and the seeded row show.
        for (int i = 0; i < 100 && logs.getCount() < 2; i++) {
            idle();
        }
        png(log, "meeting-receive-log.png");
        assertEquals(2, logs.getCount()); // the header and the claim saved above
        TextView status = logs.getChildAt(1).findViewById(R.id.statusText);
        assertEquals(log.getString(R.string.multipart_call_receive_log_status_fail), status.getText().toString());
        assertEquals(true, log.findViewById(R.id.multipartcall_receive_duration_button).isEnabled());

        // the claim of the privilege the account was given: kept by the service and added to the log
        ThreadPools.signSecret = "log-secret";
        AccountInfoServer.start("PhonePad", ThreadPools.signSecret);
        AccountInfoServer.givePrivilege("token-log", 0);
        log.findViewById(R.id.multipartcall_receive_duration_button).performClick();
        for (int i = 0; i < 100 && logs.getCount() < 3; i++) {
            idle();
        }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, logs.getCount());
        // The successful claim is stored as well, so the DAO now holds the seeded log and the new
        // one.
        assertEquals(2, new MeetingDao(app).getMeetingLogs().size());
        // The newest claim the stub recorded carries this account's token.
        assertEquals("token-log", AccountInfoServer.CLAIMS.get(AccountInfoServer.CLAIMS.size() - 1).get("token"));
        assertEquals(false, log.findViewById(R.id.multipartcall_receive_duration_button).isEnabled());

        ListView meetings = main.findViewById(R.id.mmeeting_main_listview);
        for (int i = 0; i < 100 && meetings.getCount() < 2; i++) {
            idle();
        }
        // Position 1 is the one meeting below the header. Its modify screen's RESULT_OK with the
        // meeting is fed back by hand, after which the main screen starts the response screen.
        meetings.performItemClick(null, 1, 1); // the meeting is opened, changed and sent from its modify screen
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_multipartcall_meeting", sent));
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(MultipartCallResponseActivity.class.getName(), started.getComponent().getClassName());
        MultipartCallResponseActivity response = Robolectric.buildActivity(MultipartCallResponseActivity.class, started).setup().get();
        idle();
        png(response, "meeting-response.png");
        ListView members = response.findViewById(R.id.multipartcall_response_memberlist);
        // With two members, row 1 is the second one; its name is empty, so its number is what the
        // name field shows.
        assertEquals(2, members.getCount());
        assertEquals("13800000013", ((TextView) members.getChildAt(1).findViewById(R.id.nameText)).getText().toString());

        // a member with no location, as MeetingDao loads one saved without it, is listed too
        sent.setItems(new ArrayList<String>(Arrays.asList("Cy;13800000014;;")));
        Bundle data = new Bundle();
        data.putSerializable("key_multipartcall_meeting", sent);
        response = Robolectric.buildActivity(MultipartCallResponseActivity.class, new Intent(started).putExtra("key_multipartcall_data", data)).setup().get();
        idle();
        members = response.findViewById(R.id.multipartcall_response_memberlist);
        assertEquals("Cy", ((TextView) members.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }

    /**
     * One polling step: it advances the main looper by 100 ms of looper time, then sleeps 30 ms of
     * real time so background threads can post their results.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
    }

    /**
     * Idles the looper so pending layout runs, then draws the decor view into an ARGB bitmap of at
     * least 1x1, because createBitmap rejects zero sizes. The image is written as a PNG under the
     * buildDir system property, or under target when that property is unset.
     */
    static void png(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
