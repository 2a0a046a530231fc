package cn.com.chinatelecom.emulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import cn.com.chinatelecom.device.EncryptedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.rules.RulesServer;

/** Rules fetched from the rules service are decrypted, stored and matched against the build facts. */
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
		RulesServer.start("rules-secret", rules);

		EmulatorDetector.isEmulator(app, "app-3", "rules-secret");
		long deadline = System.currentTimeMillis() + 10000;
		while (EncryptedPreferences.load(app, "rules-secret", "EMULATORDATAKEY", null) == null
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertTrue(RulesServer.requests > 0);
		assertTrue(EmulatorDetector.isEmulator(app, "app-3", "rules-secret"));
	}
}
