/*
 * Forwards every location callback, both ordinary fixes and POI results, to
 * LocationHelper.onLocation, logging first when the fix is null.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyrovio.cloudcontacts.util.DebugLog;

public class LocationListener implements BDLocationListener {

	final LocationHelper helper;

	public LocationListener(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is still forwarded, and the helper turns it into a {0, 0} broadcast.
		if (location == null) {
			DebugLog.debug(LocationHelper.TAG, "定位失败!");
			helper.onLocation(location);
		} else {
			helper.onLocation(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		if (null == location) {
			DebugLog.debug(LocationHelper.TAG, "定位失败!");
			helper.onLocation(location);
		} else {
			helper.onLocation(location);
		}
	}

}
