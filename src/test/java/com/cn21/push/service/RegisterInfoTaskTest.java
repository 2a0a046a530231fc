/*
 * Saves a registration reply through NetAccessor.saveRegisterInfo and sets the static
 * PushService.deviceId to that reply's device id. It then checks that
 * RegisterInfoTask.loadRegisterInfo parses the saved broker address and keepalive back.
 */
package com.cn21.push.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cn21.push.entity.ResRegister;
import com.cn21.push.net.NetAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A registered device starts again from the server info it saved, without asking the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterInfoTaskTest {

	@Test
	public void savedServerInfoIsReadBack() {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		NetAccessor.saveRegisterInfo(service, "{\"errorCode\":0,\"deviceId\":\"dev7\",\"keepalive\":30,"
				+ "\"server\":{\"ip\":\"broker.local\",\"port\":\"1883\",\"user\":\"dev7\",\"passwd\":\"x\"}}");
		// deviceId is static and so lives across tests in the same process, which is why it is set
		// back to null at the end.
		PushService.deviceId = "dev7";

		// Keepalive was saved as the number 30 and the broker host as broker.local, so both must
		// survive the save and the parse.
		ResRegister info = new RegisterInfoTask(service).loadRegisterInfo();
		assertEquals("broker.local", info.server.ip);
		assertEquals(30, info.keepalive);
		PushService.deviceId = null;
	}
}
