/*
 * Reads the device's last known location, caches its coordinates in a shared static JSON object,
 * passes them as a string to Logger2.saveString under the key LastGetLocation, and starts a
 * CityQueryTask for them. getInstance must run before refreshLocation, because refreshLocation
 * gets its LocationManager from the context stored there. getLastLocation returns the cached
 * object, or rebuilds it from the string Logger2.getString returns for the same key.
 */
package cn.com.chinatelecom.account.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
	private static LocationUtils instance;
	private static Context appContext;

	LocationManager locationManager;

	private LocationUtils() {
	}

	/**
	 * Only the first call stores ctx; later calls return the existing instance and leave
	 * appContext unchanged.
	 */
	public synchronized static LocationUtils getInstance(Context ctx) {
		if (instance == null) {
			synchronized (LocationUtils.class) {
				if (instance == null) {
					instance = new LocationUtils();
					appContext = ctx;
				}
			}
		}

		return instance;
	}

	private String getBestProvider(LocationManager locationManager) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);

		return locationManager.getBestProvider(criteria, false);
	}

	/**
	 * The task is built with longitude before latitude, the reverse of this method's parameter
	 * order; nothing starts when either value is null.
	 */
	private static void queryCity(final Context appContext, String laitude, String lontude) {
		if (laitude != null && lontude != null) {
			new CityQueryTask(lontude, laitude, appContext).execute();
		}
	}

	static JSONObject lastLocationJson = null;

	private void saveLocation(Location location) {
		try {
			if (lastLocationJson == null) {
				lastLocationJson = new JSONObject();
			}
			lastLocationJson.put("longitude", location.getLongitude());
			lastLocationJson.put("latitude", location.getLatitude());

			Logger2.saveString(appContext, "LastGetLocation", lastLocationJson.toString());

			queryCity(appContext, location.getLatitude() + "", location.getLongitude() + "");

		} catch (Exception e) {

		}
	}

	/**
	 * An empty stored string makes the JSONObject constructor throw, so with nothing saved the
	 * result is an empty object, which then stays cached for later calls.
	 */
	public static JSONObject getLastLocation(Context appContext) {
		if (lastLocationJson == null) {
			String locationStr = Logger2.getString(appContext, "LastGetLocation", "");
			try {
				lastLocationJson = new JSONObject(locationStr);
			} catch (JSONException e) {
				Logger2.logException("EAccount_SDK_DEBUG_TAG", e);
				lastLocationJson = new JSONObject();
			} catch (Exception e) {
				Logger2.logException("LocationUtils", e);
				lastLocationJson = new JSONObject();

			}
		}
		return lastLocationJson;

	}

	public void refreshLocation() {
		try {
			locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
			String bestProvider = getBestProvider(locationManager);
			Location lastKnownLocation = null;
			if (!TextUtils.isEmpty(bestProvider)) {
				lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
			}
			// When the best provider is empty or has no fix, the network provider is tried; with
			// no fix there either, nothing is saved.
			if (lastKnownLocation == null) {
				lastKnownLocation = locationManager.getLastKnownLocation("network");
				if (lastKnownLocation != null) {
					saveLocation(lastKnownLocation);
				}
			} else {
				saveLocation(lastKnownLocation);
			}
		} catch (Exception e) {
			Logger2.logException("LocationUtils", e);
		}
	}

}
