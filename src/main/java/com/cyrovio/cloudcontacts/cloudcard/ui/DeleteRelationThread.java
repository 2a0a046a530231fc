/*
 * Deletes, on a worker thread, the relation tied to the card that getPersonCardInfo returns, then
 * posts 13 to the activity's statusHandler on result code 0, or 14 otherwise.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;

class DeleteRelationThread extends Thread {
    final DeleteRelationClickListener listener;
    
    DeleteRelationThread(DeleteRelationClickListener listener) {
        this.listener = listener;
    }
    
    public void run() {
        // The card id becomes a decimal string through concatenation with ""; a null response or
        // any non-zero result code both end in message 14.
        BaseResponse response = CloudCardApi.deleteRelation(CloudCardApi.getPersonCardInfo(
                listener.activity, 0L, 1L, null, null, null).getCloudCardId() + "");
        if (response != null) {
            if (response.getResultCode() == 0) {
                listener.activity.statusHandler.sendEmptyMessage(13);
            } else {
                listener.activity.statusHandler.sendEmptyMessage(14);
            }
        } else {
            listener.activity.statusHandler.sendEmptyMessage(14);
        }
        
    }
    
}
