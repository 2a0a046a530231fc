/*
 * Checks MeetingDao's local tables and MeetingApi's calls against the MeetingServer stub, which is
 * started and reset before each test. Meetings are ContactDetail objects whose items are
 * "name;phone;location;" member strings, and claim logs are ServerConfig objects. The helper
 * meeting() builds one meeting with a fixed time, position, host and location.
 */
package com.cyrovio.cloudcontacts.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ServerConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.meeting.MeetingServer;

/** Conference calls: the local meeting database (its SQL is the MULTIPARTCALL_*_SQL strings) and the service. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MeetingServer.start();
        MeetingServer.reset();
    }

    /**
     * Only the name and the member strings vary between meetings; an empty members array gives a
     * meeting with no items.
     */
    private static ContactDetail meeting(String name, String... members) {
        ContactDetail m = new ContactDetail();
        m.setDisplayName(name);
        m.setEmail("2026-12-14 10:00");
        m.setPosition(1);
        m.setNameLabel("Ann");
        m.setPhoneLabel("13800000001");
        m.setAddressLabel("广东 深圳");
        m.setItems(Arrays.asList(members));
        return m;
    }

    @Test
    public void meetingsMembersAndLogsAreKeptLocally() {
        MeetingDao dao = new MeetingDao(app);
        assertTrue(dao.saveMeeting(meeting("周会", "Bo;13800000002;广东 广州;", "Cy;13800000003;北京;", "Di;13800000004;上海;")));
        assertTrue(dao.saveMeeting(meeting("复盘", "Bo;13800000002;广东 广州;")));
        ServerConfig log = new ServerConfig();
        log.setServerAddress("2026-12-14 10:30");
        log.setRemotePath("领取免费通话时长");
        log.setTimeout(60);
        assertTrue(dao.saveMeetingLogs(log));

        // Meetings read back in the order they were saved, each with its member strings;
        // getItemPhone(1) reads the phone part of the second string.
        List<ContactDetail> meetings = dao.getMeetings();
        assertEquals(2, meetings.size());
        assertEquals("周会", meetings.get(0).getDisplayName());
        assertEquals(3, meetings.get(0).getItems().size());
        assertEquals("13800000003", meetings.get(0).getItemPhone(1));
        // The two meetings hold four member strings, but the second member appears in both, and
        // the count is 3.
        assertEquals(3, dao.getMembers().size());
        assertEquals(60, dao.getMeetingLogs().get(0).getTimeout());
    }

    @Test
    public void meetingWithoutMembersKeepsItsIdAndIsDeleted() {
        MeetingDao dao = new MeetingDao(app);
        assertTrue(dao.saveMeeting(meeting("周会", "Bo;13800000002;广东 广州;")));
        assertTrue(dao.saveMeeting(meeting("空会")));
        List<ContactDetail> meetings = dao.getMeetings();
        assertEquals(2, meetings.size());
        // The second meeting, saved with no members, reads back with contact type 2.
        assertEquals(2, meetings.get(1).getContactType());
        // Ids are passed as strings; "2" is the second meeting saved, and only the first meeting
        // remains afterwards.
        assertTrue(dao.deleteMeetings(new String[] { "2" }));
        assertEquals(1, dao.getMeetings().size());
    }

    @Test
    public void accountMinutesAndCreatedMeetingComeFromTheService() throws Exception {
        // Sets 120 and 30 minutes on the token, and the account reports their sum, 150, as its
        // total time.
        MeetingServer.setMinutes("token-1", 120, 30);
        MeetingApi api = new MeetingApi(app);
        AccountResult account = api.queryAccount("token-1", "13800000001", "");
        assertEquals(0, account.getStatus());
        assertEquals(150, account.getTotalTime());

        MeetingResult created = api.createMeeting("token-1", "13800000001", "13800000001",
                meeting("周会", "Bo;13800000002;广东;", "Cy;13800000003;北京;"), "");
        assertEquals(0, created.getStatus());
        assertEquals(1, created.getMeetingId());
        // The stub keeps each request. Members are sent as "name,phone" pairs joined by ";", with
        // the locations left out.
        assertEquals("Bo,13800000002;Cy,13800000003", MeetingServer.MEETINGS.get(0).getString("userList"));

        // An unknown token gives status 1 rather than an exception.
        assertEquals(1, api.queryAccount("no-such-token", "13800000009", "").getStatus());
    }
}
