// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): only the
// members this app calls, answering from the device's own LocationManager (last known fix).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setCoorType(String type) {
    }

    public void setServiceName(String name) {
    }

    public void setPoiExtraInfo(boolean extra) {
    }

    public void setAddrType(String type) {
    }

    public void setPoiNumber(int number) {
    }

    public void disableCache(boolean disable) {
    }

    /**
     * Ignored here; Baidu's client relocates each span.
     */
    public void setScanSpan(int millis) {
    }

    public void setPriority(int priority) {
    }
}
