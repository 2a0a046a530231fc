/*
 * Feeds one network fix at longitude 113.25, latitude 23.125 into the shadow LocationManager and
 * asks LocationUtils to refresh. It then polls the saved last location until the city name from
 * CityServer appears. The SDK finds the city service through SdkConfig.cityServer, and a handler
 * on port 80 answers 403, so the lookup can only succeed over https.
 */
package cn.com.chinatelecom.account.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.ApacheHttpRunner;
import stubs.city.CityServer;
import stubs.http.StubServer;

/** The last known location is saved and its city looked up on the city service (over https). */
@RunWith(ApacheHttpRunner.class)
@Config(application = android.app.Application.class)
public class LocationUtilsTest {

	@Test
	public void cityOfLastLocationIsSaved() throws Exception {
		CityServer.start();
		// The city is registered at exactly the fix's coordinates, so the lookup for this fix
		// returns Guangzhou.
		CityServer.addCity(113.25, 23.125, "Guangzhou");
		SdkConfig.cityServer = CityServer.ADDRESS;
		// the service takes https alone: plain http is refused, as the coordinates must not travel in clear
		StubServer.register(CityServer.ADDRESS + ":80", e -> { e.sendResponseHeaders(403, -1); e.close(); });
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(113.25);
		fix.setLatitude(23.125);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);

		// The refresh works in the background, so the loop idles the main looper to run any posted
		// callbacks, sleeps 50 ms, and gives up after 10 s, at which point the city assert fails.
		LocationUtils.getInstance(app).refreshLocation();
		long deadline = System.currentTimeMillis() + 10000;
		while (!LocationUtils.getLastLocation(app).has("city") && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Guangzhou", LocationUtils.getLastLocation(app).getString("city"));
		// The saved record keeps the fix's own longitude alongside the looked-up city.
		assertEquals(113.25, LocationUtils.getLastLocation(app).getDouble("longitude"), 0.0);
		((Map<?, ?>) System.getProperties().get("stubs.http.handlers")).remove(CityServer.ADDRESS + ":80");
	}
}
