/*
 * Performs a row's save or receive button action off the UI thread, choosing by the card's rank
 * and by which adapter group holds it. Business cards open their detail screen. First-group cards
 * are saved to the server and to the device contacts. Second- and third-group cards go to the
 * adapter's handler with a group-relative position, and any other card opens the general card
 * detail screen.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.cloudcard.json.CloudCardUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.ui.BizCardDetailActivity;
import com.cyrovio.cloudcontacts.util.EventTracker;

class ActionThread extends Thread {
    final ActionClickListener listener;

    ActionThread(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        // The detail is fetched before branching, so this network call runs on every path,
        // including the business-card path, which does not use it.
        CloudCardDetail detail = CloudCardApi.getPersonCardInfo(listener.adapter.context,
                listener.card.getCloudCardId(), 1L, null, null, new RequestOptions());
        Intent intent = new Intent();
        if (listener.card.getRank() == 1) {
            intent.setClass(listener.adapter.context, BizCardDetailActivity.class);
            intent.putExtra("bizcard_cardId", listener.card.getCardId());
            intent.putExtra("bizcard_detail_type", 0);
            listener.adapter.context.startActivity(intent);
        }
        else if (listener.adapter.firstGroup.contains(listener.card)) {
            EventTracker.trackEvent(listener.adapter.context, "CloudCard_Save", "key", "value");
            // Only a non-null response with result code 0 changes the card or notifies the
            // handler, so a failed save leaves the row as it was.
            CloudCardDetail responseCard = CloudCardApi.saveCard(listener.adapter.context,
                    listener.card.getCloudCardId(), listener.card.getApplyId(), 1, 1, 1, null);
            if (responseCard != null && responseCard.getResultCode() == 0) {
                // Clearing the apply id makes the adapter draw this row as a saved card on its
                // next bind. It also makes a later delete remove the card relation rather than the
                // apply info.
                listener.card.setApplyId(null);
                listener.card.setModifyTime(responseCard.getModifyTime());
                CloudCardUtil.saveCardToContacts(responseCard, listener.adapter.context); // saveToContact
                Bundle data = new Bundle();
                data.putInt("position", listener.position);
                data.putSerializable("CloudCardInfoItem", listener.card);
                Message msgObj = new Message();
                // Value 1 matches the adapter's MSG_SAVE_DONE; the handler gets the absolute list
                // position and the updated card.
                msgObj.what = 1;
                msgObj.obj = data;
                listener.adapter.handler.sendMessage(msgObj);
            }
        }
        else if (listener.adapter.secondGroup.contains(listener.card)) {
            Bundle data = new Bundle();
            // Offset within secondGroup, taking its rows to follow the first group's rows in the
            // adapter's list; position 7 with five first-group cards gives 2.
            data.putInt("position", listener.position - listener.adapter.firstGroup.size());
            data.putSerializable("CloudCardInfoItem", listener.card);
            data.putSerializable("cloudCardResponse", detail);
            Message msgObj = new Message();
            msgObj.what = 12;
            msgObj.obj = data;
            listener.adapter.handler.sendMessage(msgObj);
        }
        else if (listener.adapter.thirdGroup.contains(listener.card)) {
            Bundle data = new Bundle();
            // Position 9 with five first-group and three second-group cards gives 1.
            data.putInt("position", listener.position - listener.adapter.firstGroup.size()
                    - listener.adapter.secondGroup.size());
            data.putSerializable("CloudCardInfoItem", listener.card);
            data.putSerializable("cloudCardResponse", detail);
            Message msgObj = new Message();
            msgObj.what = 13;
            msgObj.obj = data;
            listener.adapter.handler.sendMessage(msgObj);
        }
        else {
            EventTracker.trackEvent(listener.adapter.context, "CloudCard_Detail_List", "key",
                    "value");
            intent.setClass(listener.adapter.context, MyCardDetailActivity.class);
            intent.putExtra("fromActivity", "CloudCardListActivity");
            intent.putExtra("isMyCard", false);
            intent.putExtra("analysisQCCloudCard", detail);
            // Open type 2 marks the button path; a row tap opens the same screen with type 1 and
            // also passes the card item.
            intent.putExtra("open_type", 2);
            listener.adapter.context.startActivity(intent);
        }
    }
}
