package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the update-check service (JSON): whether a newer version exists, its version, URL and notes.
 */
public class UpAppResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private boolean hasUpdate;
    /**
     * versionCode is 0 when the answer lacks it.
     */
    private int versionCode;
    private String versionName;
    private String downUrl;
    private String updateDecription;

    /**
     * Named getHasUpdate, not isHasUpdate. hasUpdate is false when the answer lacks it.
     */
    public boolean getHasUpdate() {
        return hasUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getUpdateDecription() {
        return updateDecription;
    }

}
