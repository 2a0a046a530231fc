package com.cyrovio.cloudcontacts.relative.model;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

import java.util.List;

/**
 * A page of the relatives service: friend or search rows (ApplyRecordHolder) or apply records
 * (ApplyRecordItem), with the unread apply count.
 */
public class ApplyRecordResult<T> extends BaseResponse {
    private List<T> records;
    /**
     * The unread applies the service reports with the page; this is not the size of records.
     */
    private int unreadCount;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
