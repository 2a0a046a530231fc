/*
 * Adds a count, a version number and time, the last vCard time and a status to the result code of
 * BaseResponse, all as plain fields the parser sets.
 */
package com._21cn.cloudcontact.sdk.response;

/**
 * Count and version of what the server keeps (call logs, messages), and the cloud status.
 */
public class ContactVersionResponse extends BaseResponse {
    private static final long serialVersionUID = 1496786300750813370L;

    private int count;

    private int versionNo;

    private String versionTime;

    private String lastVcardTime;

    /**
     * A field of its own, separate from the result code. Unlike BackupStatusResponse, getStatus
     * here does not return getResult().
     */
    private int status;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Another name for getCount.
     */
    public int getLogCount() {
        return count;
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

    public String getLastVcardTime() {
        return lastVcardTime;
    }

    public void setLastVcardTime(String lastVcardTime) {
        this.lastVcardTime = lastVcardTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
