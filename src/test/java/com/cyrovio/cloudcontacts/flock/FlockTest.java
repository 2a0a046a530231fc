/*
 * Drives FlockApi against the in-process FlockServer stub, with one account creating two flocks
 * and two more accounts applying to them. It then checks listing, an empty search, the member list
 * and the admin's unread application count, both before and after the admin answers the one
 * pending application. Every call carries the caller's phone number and token. The stub is started
 * and then reset before each test.
 */
package com.cyrovio.cloudcontacts.flock;

import static org.junit.Assert.assertEquals;

import com.cyrovio.cloudcontacts.flock2.FlockEnterLog;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockListResponse;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.Response;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.flock.FlockServer;

/**
 * Flocks through the app's FlockApi: two flocks, one joined directly and one that needs the
 * admin's consent, three members, an empty search and the admin's unread application.
 */
@RunWith(RobolectricTestRunner.class)
public class FlockTest {

    @Before
    public void setUp() throws Exception {
        FlockServer.start();
        FlockServer.reset();
    }

    /**
     * Creates a flock as the first account with open scope 1 and returns the id the service
     * assigns. The test passes adminConfirm 1 for the flock whose applicants become members
     * directly and 0 for the flock whose application is left for the admin.
     */
    private static long create(String name, int adminConfirm) {
        FlockInfo flock = new FlockInfo();
        flock.setFlockName(name);
        flock.setAdminConfirm(adminConfirm);
        flock.setOpenScope(1);
        return FlockApi.createNewFlock(flock, "13800000001", 1, "1", "token-1").getFlockId();
    }

    @Test
    public void listSearchMembersJoinAndValidate() {
        long ball = create("篮球群", 1);
        long books = create("读书会", 0);
        // Result 0 marks an accepted application. Both applicants to ball end up as members, so
        // with the creator that flock later lists 3 members.
        assertEquals(0, FlockApi.applyToFlock("13800000002", 1, "1", ball, "13800000002", null, null, "token-2").getResult());
        assertEquals(0, FlockApi.applyToFlock("13800000003", 1, "1", ball, "13800000003", null, null, "token-3").getResult());
        // Only this application carries a validation text, in the seventh argument. It becomes the
        // single pending entry counted and answered below.
        assertEquals(0, FlockApi.applyToFlock("13800000002", 1, "1", books, "13800000002", null, "我是Bo", "token-2").getResult());

        // The creator lists its own flocks and sees both of the ones it created, so the size is 2.
        FlockListResponse mine = FlockApi.listFlock("13800000001", 1, "1", 0, 0, 1, -1, "token-1");
        assertEquals(2, mine.getFlocks().size());
        // A search matching no flock yields an empty list rather than null, since size() is called
        // on it directly.
        assertEquals(0, FlockApi.searchFlock("13800000002", 1, "", "足球", "token-2").getFlocks().size());
        List<FlockMemberInfo> members = FlockApi.listFlockMembers(RuntimeEnvironment.getApplication(), "13800000001", 1, "", 1, -1, 1, 1, ball, "token-1")
                .getFlockMembers();
        assertEquals(3, members.size());

        // the application with a validation text waits for its admin
        assertEquals(1, FlockApi.getFlockPersonMessageNum("13800000001", 0, 1, "", "token-1").getServerTime());
        FlockEnterLog application = FlockApi.getPersonFlockMessageList("13800000001", 1, "1", -1L, 1, 200, "token-1")
                .getEnterLogs().get(0);
        // Answers the pending application by the log id read from the creator's message list.
        // Result 0 means the service took the answer.
        Response agreed = FlockApi.adminValidateApply("13800000001", 1, "", books, application.getLogId(), 0, "", "token-1");
        assertEquals(0, agreed.getResult());
        // Once answered, the count drops to 0, and the applicant now lists both flocks, which
        // shows the application was agreed.
        assertEquals(0, FlockApi.getFlockPersonMessageNum("13800000001", 0, 1, "", "token-1").getServerTime());
        assertEquals(2, FlockApi.listFlock("13800000002", 1, "1", 0, 0, 1, -1, "token-2").getFlocks().size());
    }
}
