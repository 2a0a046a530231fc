package com.cyrovio.cloudcontacts.relative.model;

/**
 * A row of the friend list and of the search: a user of the relatives service (type 0 a
 * relative, 1 not yet, 2 one who applied to the user) or a local contact (type 4). applyStatus 1
 * lets the user apply to them; 0 means applied (or nothing to apply for).
 */
public class ApplyRecordHolder extends ApplyRecordInfo {
    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * ApplyRelativeTask sets this to 0 once an apply is sent, so the row stops offering one.
     */
    private int applyStatus;
    private int iconResId;
    /**
     * -1 means no local contact is linked to this row.
     */
    private long rawContactId = -1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }
}
