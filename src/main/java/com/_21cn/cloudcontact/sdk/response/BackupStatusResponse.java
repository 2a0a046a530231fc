package com._21cn.cloudcontact.sdk.response;

/**
 * Result of a contact backup or sync: the count on the server and the address book version the
 * server is at afterwards. The result code is the backup status (0 = done).
 */
public class BackupStatusResponse extends BaseResponse {
    private static final long serialVersionUID = -1874208770924815350L;

    private long count;

    /**
     * A long, unlike BackupResponse's int versionNo.
     */
    private long versionNo;

    private String versionTime;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(long versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * getVersion and getContactVersion both return versionNo.
     */
    public long getVersion() {
        return versionNo;
    }

    public long getContactVersion() {
        return versionNo;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    /**
     * The result code read as the backup status: 0 means done.
     */
    public int getStatus() {
        return getResult();
    }
}
