/*
 * Seeds the in-process DirectoryServer with customers, classes and groups, then sends SDKCallApi
 * queries, each with its own Listener. Answers arrive through callbacks: whichever typed callback
 * fires counts down the Listener's latch, and the test waits up to ten seconds before it reads
 * status and items. In both tests the server is started and seeded first, then READ_PHONE_STATE is
 * granted, and only then is getInstance called. DirectoryServer.REQUESTS keeps each request as a
 * JSON object, so the test can check which fields the client sent.
 */
package com.hy114.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.hy114.SDK.listener.RequestListener;
import com.hy114.SDK.model.*;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.directory.DirectoryServer;

/** Directory queries go encrypted to the directory service and come back parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKCallApiTest {

	@Test
	public void customersOfClassAndOfNumber() throws Exception {
		DirectoryServer.start("YOUR_KEY");
		DirectoryServer.addCustomer("c1", "Pearl Dumplings", "02088880001", "0305", "1 River Rd");
		DirectoryServer.addCustomer("c2", "North Taxi", "02088880002", "0901", "2 Hill St");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SDKCallApi api = SDKCallApi.getInstance(app, "appkey-1");

		Listener byClass = new Listener();
		RequestCustList list = new RequestCustList();
		// Of the two customers only c1 has class 0305, so exactly one item is expected.
		list.setClasscode2("0305");
		api.classForCustList(list, byClass);
		// The callback may come on another thread. Waiting on the latch, not on the call's return,
		// is what makes status and items readable here; status 0 is the success case.
		assertTrue(byClass.done.await(10, TimeUnit.SECONDS));
		assertEquals(0, byClass.status);
		assertEquals(1, byClass.items.size());
		// items is a List<?>, so each element is cast to the response type of that query.
		assertEquals("Pearl Dumplings", ((ResponseCustList) byClass.items.get(0)).getCustName());

		Listener byNumber = new Listener();
		RequestTelInfos tel = new RequestTelInfos();
		// Looking up c2's number must return c2's record, whose address is checked below.
		tel.setSubjectNum("02088880002");
		api.telInfos(tel, byNumber);
		assertTrue(byNumber.done.await(10, TimeUnit.SECONDS));
		assertEquals("2 Hill St", ((ResponseTelInfos) byNumber.items.get(0)).getAddress());
		// Confirms that the class code set on the request object reached the server as the
		// classcode2 field.
		assertTrue(DirectoryServer.REQUESTS.stream().anyMatch(r -> "0305".equals(r.optString("classcode2"))));
	}

	@Test
	public void groupClassesCustomersAndMore() throws Exception {
		DirectoryServer.start("YOUR_KEY");
		// Top class 03 has the second-level class 0306. The class2 query by code1 03 should
		// therefore name Noodles, and the more query by code2 0306 should find c3.
		DirectoryServer.addClass("03", "Food", "0306", "Noodles");
		DirectoryServer.addCustomer("c3", "Lotus Noodles", "02088880003", "0306", "3 Lake Rd");
		// Group g1 holds only c3, so the group customer query returns Lotus Noodles.
		DirectoryServer.addGroup("g1", "c3");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SDKCallApi api = SDKCallApi.getInstance(app, "appkey-1");

		RequestGroupClass2List classes = new RequestGroupClass2List();
		classes.setCode1("03");
		Listener class2 = new Listener();
		api.groupClass2List(classes, class2);
		// answer() both waits for the callback and returns its list.
		assertEquals("Noodles", ((ResponseGroupClass2List) class2.answer().get(0)).getName2());
		RequestGroupCust group = new RequestGroupCust();
		group.setGroupId("g1");
		Listener custs = new Listener();
		api.groupCustList(group, custs);
		assertEquals("Lotus Noodles", ((ResponseGroupCust) custs.answer().get(0)).getCustName());
		RequestGroupMore more = new RequestGroupMore();
		more.setCode2("0306");
		Listener moreCusts = new Listener();
		api.groupMoreList(more, moreCusts);
		assertEquals("3 Lake Rd", ((ResponseGroupMore) moreCusts.answer().get(0)).getAddress());

		// The same request object is reused with a group id that was never added. The expected
		// result is a null list with status 1.
		group.setGroupId("g9");
		Listener refused = new Listener();
		api.groupCustList(group, refused);
		assertEquals(null, refused.answer());
		assertEquals(1, refused.status);
	}

	/**
	 * One Listener per call: its latch counts one, so a second callback would overwrite status and
	 * items without any further signal.
	 */
	static class Listener implements RequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		int status;
		List<?> items;

		/**
		 * The assert inside fails the test if no callback arrives within ten seconds.
		 */
		List<?> answer() throws InterruptedException {
			assertTrue(done.await(10, TimeUnit.SECONDS));
			return items;
		}

		/**
		 * Both fields are written before countDown. Because of CountDownLatch's happens-before
		 * rule, a thread returning from await sees these values.
		 */
		private void got(int statusCode, List<?> objs) {
			status = statusCode;
			items = objs;
			done.countDown();
		}

		/**
		 * Every typed callback drops the message string and passes status and list to got, so one
		 * class serves any query.
		 */
		public void RequestCustDetailsCallback(int s, String b, List<ResponseCustDetails> o) { got(s, o); }
		public void RequestInfoListCallback(int s, String b, List<ResponseInfoList> o) { got(s, o); }
		public void RequestClassForCustListCallback(int s, String b, List<ResponseCustList> o) { got(s, o); }
		public void RequestClassInfoCallback(int s, String b, List<ResponseClassInfo> o) { got(s, o); }
		public void RequestCorrectionsCallback(int s, String b, List<ResponseCorrectionInfos> o) { got(s, o); }
		public void RequestGroupDetailCallback(int s, String b, List<ResponseGroupDetail> o) { got(s, o); }
		public void RequestT9SearchCallback(int s, String b, List<ResponseT9Search> o) { got(s, o); }
		public void RequestGroupCustListCallback(int s, String b, List<ResponseGroupCust> o) { got(s, o); }
		public void RequestGroupMoreListCallback(int s, String b, List<ResponseGroupMore> o) { got(s, o); }
		public void RequestGroupClass2ListCallback(int s, String b, List<ResponseGroupClass2List> o) { got(s, o); }
		public void RequestTelInfosCallback(int s, String b, List<ResponseTelInfos> o) { got(s, o); }
	}
}
