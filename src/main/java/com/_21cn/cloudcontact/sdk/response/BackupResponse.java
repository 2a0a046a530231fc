package com._21cn.cloudcontact.sdk.response;

/**
 * Result of a call log or message backup: the count kept on the server and its version.
 */
public class BackupResponse extends BaseResponse {
    private static final long serialVersionUID = 6158000936437530452L;

    private long count;

    /**
     * An int here, while BackupStatusResponse keeps versionNo as a long.
     */
    private int versionNo;

    /**
     * The server's version time, as text. It is not parsed.
     */
    private String versionTime;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
}
