/*
 * Records activity visits and custom events through UEDAgent into the tables of the DbHelper
 * cache, counted with plain row queries. It then checks which rows an upload removes and what
 * ReportServer receives. Behaviour rows need AppConfig.uploadToken to be non-empty before they are
 * sent, while custom events go whenever an upload runs. The DbHelper singleton is cleared before
 * and after each test, so every test opens the cache for its own activity.
 */
package com.cn21.ued.apm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.cn21.ued.apm.config.AppConfig;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.apm.ReportServer;
import stubs.http.StubServer;

/** Page visits and custom events go to the report cache and, on upload, to the report server. */
@RunWith(RobolectricTestRunner.class)
public class UEDAgentTest {

	/** The cache helper is a process-wide singleton: keep no other test's app's one, nor leave ours. */
	@Before
	@After
	public void freshCache() {
		// The static field is reset through reflection, so the next getInstance call builds a new
		// helper.
		ReflectionHelpers.setStaticField(DbHelper.class, "sInstance", null);
	}

	@Test
	public void pageVisitAndEventAreCachedThenSent() throws Exception {
		ReportServer.start();
		Activity page = Robolectric.buildActivity(Activity.class).create().get();
		UEDAgent.init(page);
		UEDAgent.onResume(page);
		UEDAgent.onPause(page);
		Properties kv = new Properties();
		kv.put("button", "backup");
		UEDAgent.trackCustomKVEvent(page, "click", kv);

		// After one resume and pause, the visit sits in ub_cache and page_info has no row; the
		// last test shows that page_info fills after a resume alone.
		assertEquals(1, count(page, "ub_cache"));
		assertEquals(1, count(page, "customevent_cache"));
		assertEquals(0, count(page, "page_info"));

		// behaviour records wait for an upload token; custom events do not
		AppConfig.uploadToken = "";
		UEDAgent.upload(page);
		assertEquals(1, count(page, "ub_cache"));
		assertEquals(0, count(page, "customevent_cache"));

		// With a token set, the next upload clears the behaviour row as well.
		AppConfig.uploadToken = "token-1";
		UEDAgent.upload(page);
		assertEquals(0, count(page, "ub_cache"));
		// The server keeps each request's fields by path; "data" holds the record as JSON.
		List<Map<String, String>> events = ReportServer.records("/customEvent");
		assertEquals(1, events.size());
		JSONObject event = new JSONObject(events.get(0).get("data"));
		assertEquals("click", event.getString("eventId"));
		assertEquals("backup", event.getJSONObject("kv").getString("button"));
		JSONObject visit = new JSONObject(ReportServer.records("/userBehavior").get(0).get("data"));
		assertEquals(page.getClass().getName(), visit.getString("page"));
		// The visit keeps the page's class name and a time span that ends no earlier than it
		// starts.
		assertTrue(visit.getLong("endTime") >= visit.getLong("startTime"));
	}

	@Test
	public void cachedRecordsStayUntilTheServerTakesThem() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).create().get();
		UEDAgent.init(page);
		UEDAgent.onResume(page);
		UEDAgent.onPause(page);
		UEDAgent.trackCustomKVEvent(page, "click", new Properties());
		// Together with the visit and the event, this puts one row in each of the four tables.
		ReportCache.saveUeCache(page, "{}");
		ReportCache.saveExceptionCache(page, "{}");
		String[] tables = { "ub_cache", "ue_cache", "customevent_cache", "exception_cache" };

		// the report server is down: nothing is reported, so nothing leaves the cache
		StubServer.start();
		// Every request to the report host gets 503, so no upload succeeds.
		StubServer.register("ux.example", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		AppConfig.uploadToken = "token-1";
		UEDAgent.upload(page);
		for (String table : tables) {
			// The table name is the assert message, so a failure names the table that lost its
			// row.
			assertEquals(table, 1, count(page, table));
		}

		// Once ReportServer is running, the same upload takes every row, and all four tables
		// empty.
		ReportServer.start();
		UEDAgent.upload(page);
		for (String table : tables) {
			assertEquals(table, 0, count(page, table));
		}
	}

	@Test
	public void pagesAreTrackedWithoutThePhoneStatePermission() {
		Activity page = Robolectric.buildActivity(Activity.class).create().get();
		// With the permission denied, init and resume must still record the page in page_info.
		shadowOf(page.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		UEDAgent.init(page);
		UEDAgent.onResume(page);
		assertEquals(1, count(page, "page_info"));
	}

	private static int count(Context context, String table) {
		// The table name is joined into the SQL, and the tests pass only fixed names; the cursor
		// is closed in finally even if counting throws.
		Cursor c = DbHelper.getInstance(context).getReadableDatabase().rawQuery("select * from " + table, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
