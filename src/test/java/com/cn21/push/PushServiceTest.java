/*
 * Exercises PushServiceManager against a local push platform and an MQTT broker on loopback. Each
 * test starts PushPlatform with the fixed app id and secret and registers the app with the same
 * pair. The first test also binds the real PushService by handing Robolectric the service's
 * binder, and waits until the manager reports the user online. It then publishes one JSON message
 * on the topic named by the pub id and waits for the listener to get it. The other tests call the
 * manager's request methods and check the platform's recorded state or its replies.
 */
package com.cn21.push;

import stubs.ApacheHttpRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cn21.push.service.IPushService;
import com.cn21.push.service.PushService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.push.PushPlatform;

/** The push SDK registers over HTTP, connects to the broker it is given and hands messages on. */
@RunWith(ApacheHttpRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
	/**
	 * The same id and secret go to PushPlatform.start and to registerApp, so the SDK and the
	 * platform agree on one app.
	 */
	static final long APP_ID = 8001;
	static final String APP_SECRET = "test-app-secret";
	/**
	 * Also the MQTT topic name the message is published on, and the key under which subscriptions
	 * are recorded.
	 */
	static final long PUB_ID = 9001;

	@Test
	public void messagePublishedToBrokerReachesListener() throws Exception {
		PushPlatform.start(APP_ID, APP_SECRET);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// the system's part: bindService reaches the manifest's PushService
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// Robolectric does not route bindService to a service on its own; mapping the component to
		// the binder from onBind lets bindPushService connect to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.onBind(new Intent(IPushService.class.getName())));

		PushServiceManager manager = PushServiceManager.getInstance();
		manager.registerApp(app, APP_ID, APP_SECRET);
		List<String> received = new CopyOnWriteArrayList<String>();
		// The listener stores the pub id and the data joined by one space, the form the last
		// assertion compares against.
		assertTrue(manager.bindPushService(PUB_ID, (pubId, data) -> received.add(pubId + " " + data)));
		// Must wait here: the message below is published with retained false, so a client that is
		// not yet subscribed would never get it.
		waitFor(manager::isUserOnline);

		MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "push-test-publisher", new MemoryPersistence());
		publisher.connect();
		// QoS 1, retained false; the payload must reach the listener unchanged, byte for byte as
		// JSON text.
		publisher.publish(String.valueOf(PUB_ID), "{\"msgId\":42,\"dispatch\":1,\"text\":\"hello\"}"
				.getBytes(StandardCharsets.UTF_8), 1, false);
		publisher.disconnect();
		waitFor(() -> !received.isEmpty());
		System.out.println("push listener got: " + received);
		assertEquals(PUB_ID + " {\"msgId\":42,\"dispatch\":1,\"text\":\"hello\"}", received.get(0));
	}

	@Test
	public void subscribeAndMarkReadReachThePlatform() throws Exception {
		PushPlatform.start(APP_ID, APP_SECRET);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PushServiceManager manager = PushServiceManager.getInstance();
		manager.registerApp(app, APP_ID, APP_SECRET);

		String subscribed = manager.subscribePub(app, PUB_ID, null);
		// The device id is the openId's text before its first underscore, so an openId of
		// dev7_9001 gives dev7, the key under which the platform records subscriptions and read
		// marks.
		String deviceId = new JSONObject(subscribed).getString("openId").split("_")[0];
		assertTrue(PushPlatform.SUBSCRIPTIONS.get(deviceId).containsKey(String.valueOf(PUB_ID)));
		manager.markReadMsg(app, "42");
		assertTrue(PushPlatform.READ.get(deviceId).contains("42"));
	}

	@Test
	public void pubAccountInfoAndSearchComeFromThePlatform() throws Exception {
		PushPlatform.start(APP_ID, APP_SECRET);
		PushPlatform.addPubAccount(9002, "City News", "Daily headlines");
		Application app = RuntimeEnvironment.getApplication();
		PushServiceManager manager = PushServiceManager.getInstance();
		manager.registerApp(app, APP_ID, APP_SECRET);

		assertEquals("City News", new JSONObject(manager.getPubAccountInfo(app, 9002)).getString("name"));
		// Pub id 9999 was never added to the platform, so the reply carries error code 4 instead
		// of account fields.
		assertEquals(4, new JSONObject(manager.getPubAccountInfo(app, 9999)).getInt("errorCode"));
		JSONObject found = new JSONObject(manager.searchPubAccount(app, "headlines"));
		assertEquals(9002, found.getJSONArray("pubAccountList").getJSONObject(0).getLong("pubId"));
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 s, and idles the main looper each round so
	 * callbacks posted there run; the final assert fails the test if the condition never came
	 * true.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
