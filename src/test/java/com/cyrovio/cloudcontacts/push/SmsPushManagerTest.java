package com.cyrovio.cloudcontacts.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A pushed MMS is stored once, counted as unread, and marked read. */
@RunWith(RobolectricTestRunner.class)
public class SmsPushManagerTest {

	/** The manager is a process-wide singleton: keep no other test's app's one, nor leave ours. */
	@Before
	@After
	public void freshManager() {
		// Fails with an exception if the field is renamed, so the name must track SmsPushManager.
		ReflectionHelpers.setStaticField(SmsPushManager.class, "instance", null);
	}

	@Test
	public void storedPushIsFoundCountedAndMarkedRead() {
		SmsPushManager manager = SmsPushManager.getInstance(RuntimeEnvironment.getApplication());
		PushRecord record = new PushRecord();
		record.setContentId("c-1");
		record.setTitle("Title");
		record.setBody("Body");
		record.setType(0);
		record.setTime(1000L);
		// A positive result is the new row's id.
		assertTrue(manager.insertMessage(record) > 0);

		assertTrue(manager.findIdByMid("c-1") > 0);
		// A content id that was never stored gives -1, not 0.
		assertEquals(-1, manager.findIdByMid("c-2"));
		assertEquals(1, manager.getPendingCount());
		// After this the one stored push no longer counts as pending.
		assertTrue(manager.updateStatus(0, 1));
		assertEquals(0, manager.getPendingCount());
		assertEquals("Title", manager.getLatest().getTitle());
	}
}
