package cn.com.chinatelecom.account.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubs.city.CityServer;

/** The last known location is saved and its city looked up on the city service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationUtilsTest {

	@Test
	public void cityOfLastLocationIsSaved() throws Exception {
		CityServer.start();
		// The city is stored at exactly the fix's coordinates below, so the lookup for that fix
		// returns "Guangzhou".
		CityServer.addCity(113.25, 23.125, "Guangzhou");
		// Points the SDK at the local city stub instead of the real city service.
		SdkConfig.cityServer = CityServer.ADDRESS;
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(113.25);
		fix.setLatitude(23.125);
		fix.setTime(System.currentTimeMillis());
		// The network provider is enabled first, so the fix simulated on it is reported as that
		// provider's location.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);

		LocationUtils.getInstance(app).refreshLocation();
		// The city arrives asynchronously. Poll for up to 10 s, running queued main-looper tasks
		// each round so posted callbacks get to run.
		long deadline = System.currentTimeMillis() + 10000;
		while (!LocationUtils.getLastLocation(app).has("city") && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Guangzhou", LocationUtils.getLastLocation(app).getString("city"));
		// A delta of 0.0 requires the stored longitude to come back exactly as set.
		assertEquals(113.25, LocationUtils.getLastLocation(app).getDouble("longitude"), 0.0);
	}
}
