package cn.com.chinatelecom.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import cn.com.chinatelecom.device.EncryptedPreferences;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.rules.RulesServer;

/**
 * Rules fetched from the rules service are decrypted, stored and matched against the build facts;
 * a refused request keeps none, a current version keeps the stored rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmulatorDetectorTest {

	@Test
	public void fetchedRulesDecideOnNextCheck() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// two of this host's build facts match, one more than the rating asks
		JSONObject rules = new JSONObject().put("rating", 1)
				.put("model", new JSONArray().put(Build.MODEL))
				.put("fingerprint", new JSONArray().put(Build.FINGERPRINT))
				.put("hardware", new JSONArray().put("no-such-hardware"));
		// The stub encrypts the rules under "rules-secret" and reports them as version "2".
		RulesServer.start("rules-secret", rules, "2");

		// signed under another secret: refused, no rules kept, and the next check may ask again
		EmulatorDetector.isEmulator(app, "app-3", "other-secret");
		// After the refused request the flag returns to true, so the next check may ask again.
		waitFor(() -> EmulatorDetector.updateAllowed);
		assertNull(EncryptedPreferences.load(app, "other-secret", "EMULATORDATAKEY", null));

		EmulatorDetector.isEmulator(app, "app-3", "rules-secret");
		waitFor(() -> EncryptedPreferences.load(app, "rules-secret", "EMULATORDATAKEY", null) != null);
		// Two matching facts against a rating of 1 make this host count as an emulator.
		assertTrue(EmulatorDetector.isEmulator(app, "app-3", "rules-secret"));

		// a day later, in a new process: the device sends the version it holds, gets no update, keeps its rules
		EncryptedPreferences.save(app, "rules-secret", "EMULATORLASTUPDATETIMEKEY", 0L);
		// A new process starts with updates allowed, so the flag is reset by hand.
		EmulatorDetector.updateAllowed = true;
		EmulatorDetector.isEmulator(app, "app-3", "rules-secret");
		// The update time is rewritten even when no newer rules come back.
		waitFor(() -> (Long) EncryptedPreferences.load(app, "rules-secret", "EMULATORLASTUPDATETIMEKEY", 0L) > 0);
		// The device asked with "1" while it held no rules, then with "2", the version it was
		// given.
		assertEquals(Arrays.asList("1", "2"), RulesServer.ASKED);
		assertTrue(EmulatorDetector.isEmulator(app, "app-3", "rules-secret"));
	}

	/**
	 * Polls every 100 ms for up to 10 s. The final assert turns a timeout into a test failure
	 * instead of a silent return.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}
}
