// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): only the
// members this app calls, answering from the device's own LocationManager (last known fix).
package com.baidu.location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;

    public BDLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
