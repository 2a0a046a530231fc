/*
 * Handles a row tap off the UI thread. Business cards open their detail screen directly, with no
 * fetch. Other cards have their detail fetched first. First-, second- and third-group cards then
 * go to the adapter's handler with codes 11, 12 and 13, and any other card opens the general card
 * detail screen.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.ui.BizCardDetailActivity;
import com.cyrovio.cloudcontacts.util.EventTracker;

class ItemClickThread extends Thread {
    final ItemClickListener listener;

    ItemClickThread(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        Intent detailIntent = new Intent();
        if (listener.card.getRank() == 1) {// business card
            detailIntent.setClass(listener.adapter.context, BizCardDetailActivity.class);
            detailIntent.putExtra("bizcard_cardId", listener.card.getCardId());
            detailIntent.putExtra("bizcard_detail_type", 0);
            listener.adapter.context.startActivity(detailIntent);
        }
        else {// general card
            // The fetch happens only on this branch, unlike the save-button path, which fetches
            // for every card.
            CloudCardDetail info = CloudCardApi.getPersonCardInfo(listener.adapter.context,
                    listener.card.getCloudCardId(), 1L, null, null, new RequestOptions());
            // build message detail
            if (listener.adapter.firstGroup.contains(listener.card)) {
                // For first-group cards the bundle carries the extras a detail screen needs plus
                // the absolute position, leaving the handler to act on them.
                Bundle data = new Bundle();
                data.putString("fromActivity", "CloudCardListActivity");
                data.putBoolean("isMyCard", false);
                data.putSerializable("analysisQCCloudCard", info);
                data.putInt("position", listener.position);
                data.putSerializable("CloudCardInfoItem", listener.card);
                Message msg = new Message();
                msg.what = 11;
                msg.obj = data;
                listener.adapter.handler.sendMessage(msg);
            }
            else if (listener.adapter.secondGroup.contains(listener.card)) {
                Bundle data = new Bundle();
                // Offset within secondGroup, taking its rows to follow the first group's rows;
                // position 6 with four first-group cards gives 2.
                data.putInt("position", listener.position - listener.adapter.firstGroup.size());
                data.putSerializable("CloudCardInfoItem", listener.card);
                data.putSerializable("cloudCardResponse", info);
                Message msg = new Message();
                msg.what = 12;
                msg.obj = data;
                listener.adapter.handler.sendMessage(msg);
            }
            else if (listener.adapter.thirdGroup.contains(listener.card)) {
                Bundle data = new Bundle();
                // Offset within thirdGroup; position 10 with four first-group and three
                // second-group cards gives 3.
                data.putInt(
                        "position",
                        listener.position - listener.adapter.firstGroup.size()
                                - listener.adapter.secondGroup.size());
                data.putSerializable("CloudCardInfoItem", listener.card);
                data.putSerializable("cloudCardResponse", info);
                Message msg = new Message();
                msg.what = 13;
                msg.obj = data;
                listener.adapter.handler.sendMessage(msg);
            }
            else {
                EventTracker.trackEvent(listener.adapter.context, "CloudCard_Detail_List", "key",
                        "value");
                detailIntent.setClass(listener.adapter.context, MyCardDetailActivity.class);
                detailIntent.putExtra("fromActivity", "CloudCardListActivity");
                detailIntent.putExtra("isMyCard", false);
                detailIntent.putExtra("analysisQCCloudCard", info);
                detailIntent.putExtra("CloudCardInfoItem", listener.card);
                // Open type 1 marks a row tap; the save-button path uses 2 and does not pass the
                // card item.
                detailIntent.putExtra("open_type", 1);
                listener.adapter.context.startActivity(detailIntent);
            }
        }
    }
}
