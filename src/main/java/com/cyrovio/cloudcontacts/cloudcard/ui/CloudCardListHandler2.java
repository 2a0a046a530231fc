/*
 * Applies list events to CloudCardListActivity on the handler's thread. It moves or removes cards
 * between the activity's applied, updated, modified and exchanged lists, deletes removed cards
 * from cardStore, opens detail screens, and hands the store filter to the work handler. The shown
 * list, activity.cards, is kept as the applied, updated, modified and exchanged lists joined in
 * that order. Every message except 1010 carries a Bundle in msg.obj whose keys must match the ones
 * read here, chiefly "CloudCardInfoItem" and, where used, "position".
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;

class CloudCardListHandler2 extends Handler {
	final CloudCardListActivity activity;

	CloudCardListHandler2(CloudCardListActivity activity) {
		this.activity = activity;
	}


    @SuppressWarnings("unchecked")
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CloudCardItem item = null;
        Bundle params = null;
        // position stays -1 for messages that carry no index.
        int position = -1;
        // A fresh Intent is made for each message, but only cases 11, 12 and 13 use it.
        Intent intent = new Intent();
        switch (msg.what) {
            // Cases 1, 2 and 3 move one card into exchangedList and then rebuild cards from
            // scratch; they differ only in which list the card leaves (applied, updated or
            // modified) and in the toast text.
            case 1:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                position = params.getInt("position");
                DebugLog.debug("position", "" + position);
                // Clearing first and re-adding all four lists keeps cards in the same order as the
                // sublists; adding the item to cards alone would put it out of place.
                activity.cards.clear();
                activity.exchangedList.add(item);
                // exchangedList is sorted after each add, so the moved card lands in its sorted
                // place rather than at the end.
                activity.sortCards(activity.exchangedList);
                // position is an int, so this removes by index, not by object: it must be the
                // card's index within appliedList, so position 2 removes the third applied card.
                activity.appliedList.remove(position);
                activity.cards.addAll(activity.appliedList);
                activity.cards.addAll(activity.updatedList);
                activity.cards.addAll(activity.modifiedList);
                activity.cards.addAll(activity.exchangedList);
                activity.refreshEmptyView();
                Toast.makeText(activity.context, R.string.save_success, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                position = params.getInt("position");
                activity.cards.clear();
                activity.exchangedList.add(item);
                activity.sortCards(activity.exchangedList);
                activity.updatedList.remove(position);
                activity.cards.addAll(activity.appliedList);
                activity.cards.addAll(activity.updatedList);
                activity.cards.addAll(activity.modifiedList);
                activity.cards.addAll(activity.exchangedList);
                activity.refreshEmptyView();
                Toast.makeText(activity.context, R.string.update_success, Toast.LENGTH_SHORT).show();
                break;

            case 3:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                position = params.getInt("position");
                activity.cards.clear();
                activity.exchangedList.add(item);
                activity.sortCards(activity.exchangedList);
                activity.modifiedList.remove(position);
                activity.cards.addAll(activity.appliedList);
                activity.cards.addAll(activity.updatedList);
                activity.cards.addAll(activity.modifiedList);
                activity.cards.addAll(activity.exchangedList);
                activity.refreshEmptyView();
                Toast.makeText(activity.context, R.string.update_success, Toast.LENGTH_SHORT).show();
                break;
            // Cases 5, 6 and 7 delete a card from cardStore by its cloud card id and drop it from
            // cards and from its own sublist, with remove by object matching through equals.
            // Because the card leaves both lists, the joined order stays intact without a rebuild.
            // Only case 5 shows no toast.
            case 5:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                activity.cardStore.deleteByCloudCardId(item.getCloudCardId());
                activity.cards.remove(item);
                activity.appliedList.remove(item);
                activity.refreshEmptyView();
                break;
            case 6:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                activity.cardStore.deleteByCloudCardId(item.getCloudCardId());
                activity.cards.remove(item);
                activity.updatedList.remove(item);
                activity.refreshEmptyView();
                Toast.makeText(activity.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                activity.cardStore.deleteByCloudCardId(item.getCloudCardId());
                activity.cards.remove(item);
                activity.modifiedList.remove(item);
                activity.refreshEmptyView();
                Toast.makeText(activity.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                break;
            // Case 8 removes the whole exchanged block from cards, drops the item, re-sorts the
            // block and appends it again, so exchanged cards stay last and in order; only this
            // case also refreshes listView.
            case 8:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                activity.cardStore.deleteByCloudCardId(item.getCloudCardId());
                activity.cards.remove(item);
                activity.cards.removeAll(activity.exchangedList);
                activity.exchangedList.remove(item);
                activity.sortCards(activity.exchangedList);
                activity.cards.addAll(activity.exchangedList);
                activity.refreshEmptyView();
                activity.listView.refresh();
                Toast.makeText(activity.context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                break;
            // Case 11 opens MyCardDetailActivity with position fixed at 0, passing on the card,
            // the parsed card detail and the isMyCard flag from the bundle.
            case 11:
                params = (Bundle) msg.obj;
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                CloudCardDetail analysisQCCard = (CloudCardDetail) params.getSerializable("analysisQCCloudCard");
                boolean isMyCard = params.getBoolean("isMyCard");
                EventTracker.trackEvent(activity.context, "CloudCard_Detail_List", "key", "value");
                intent.setClass(activity.context, MyCardDetailActivity.class);
                intent.putExtra("fromActivity", "CloudCardListActivity");
                intent.putExtra("isMyCard", isMyCard);
                intent.putExtra("analysisQCCloudCard", analysisQCCard);
                intent.putExtra("CloudCardInfoItem", item);
                intent.putExtra("position", 0);
                intent.putExtra("open_type", 1);
                activity.startActivityForResult(intent, 0);
                break;
            // Cases 12 and 13 both open CloudCardContactDetailActivity and differ only in
            // requestType, which carries the message code itself; every detail screen here starts
            // with request code 0.
            case 12:
                params = (Bundle) msg.obj;
                position = params.getInt("position");
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                CloudCardDetail mCloudCardDetail = (CloudCardDetail) params.getSerializable("cloudCardResponse");
                intent.setClass(activity.context, CloudCardContactDetailActivity.class);
                intent.putExtra("requestType", 12);
                intent.putExtra("CloudCardInfoItem", item);
                intent.putExtra("position", position);
                intent.putExtra("open_type", 1);
                intent.putExtra("cloudCardResponse", mCloudCardDetail);
                activity.startActivityForResult(intent, 0);
                break;
            case 13:
                params = (Bundle) msg.obj;
                position = params.getInt("position");
                item = (CloudCardItem) params.getSerializable("CloudCardInfoItem");
                mCloudCardDetail = (CloudCardDetail) params.getSerializable("cloudCardResponse");
                intent.setClass(activity.context, CloudCardContactDetailActivity.class);
                intent.putExtra("requestType", 13);
                intent.putExtra("CloudCardInfoItem", item);
                intent.putExtra("position", position);
                intent.putExtra("open_type", 1);
                intent.putExtra("cloudCardResponse", mCloudCardDetail);
                activity.startActivityForResult(intent, 0);
                break;
            case 1010:
                // Runs the store filter on the work handler's thread, off the UI thread, over the
                // current loadedList.
                activity.workHandler.post(new CardListFilterTask(activity, activity.loadedList));
                break;
        }
    }

}
