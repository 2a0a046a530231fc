package com.cyrovio.cloudcontacts.adapter;

import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;

/** The swipe menu of an apply record: agree to it, or act (2 reject, 3 delete) on the applicant's records. */
public interface ApplyRecordCallback {
    void onApproveRecord(ApplyRecordItem record, int position);

    void onHandleRecord(String userId, int who, int act);
}
