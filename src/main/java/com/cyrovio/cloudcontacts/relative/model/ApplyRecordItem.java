package com.cyrovio.cloudcontacts.relative.model;

/**
 * A row of the apply record list: the record, the remark sent with it, the applicant (fid) and
 * the owner (ownerFid) it was sent to, and what the user did with it here.
 */
public class ApplyRecordItem extends ApplyRecord {
    private static final long serialVersionUID = 1L;

    private String remark;
    private String fid;
    private String ownerFid;
    private int icon;
    /**
     * Stays 0 until the user handles the record here; 1 after agreeing from the swipe menu. Any
     * non-zero value overrides status in getItemState.
     */
    private int handleResult;
    /**
     * Stays -1 until an agree stores the applicant's phone as a local contact.
     */
    private long rawContactId = -1;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getOwnerFid() {
        return ownerFid;
    }

    public void setOwnerFid(String ownerFid) {
        this.ownerFid = ownerFid;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    /** The swipe menu's group: the record's type (1 sent, 2 received). */
    public int getGroupState() {
        return getType();
    }

    /** The swipe menu's item state: 0 while the record waits for an answer. */
    public int getItemState() {
        // For example, status 0 with handleResult 1 gives 1, so the row shows agreed before the
        // list reloads.
        return handleResult != 0 ? handleResult : getStatus();
    }
}
