/*
 * Deletes a card on the server off the UI thread and tells the adapter's handler which card went,
 * but only when the server returns 0. Business cards go through the business-card API. Other cards
 * lose either their card relation or their pending apply, depending on whether an apply id is set.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.ArrayList;
import java.util.List;

class DeleteThread extends Thread {
    final DeleteConfirmListener listener;

    DeleteThread(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        int resultCode;
        if (listener.card.getRank() == 1) {// business card
            SettingManager settingManager = new SettingManager(listener.context);
            // The stored accounts setting is Base64-decoded and turned into a string with the
            // platform default charset; a missing setting gives an empty input.
            String accounts = new String(Base64.decode(settingManager.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
            resultCode = BizCardApi.deleteBizCard(listener.card.getCardId(), accounts,
                    ContactsUtils.getToken(listener.context)).getResult();
        }
        else {
            if (listener.card.getApplyId() == null) {// delete the card relation.
                List<Long> list = new ArrayList<Long>();
                list.add(listener.card.getCloudCardId());
                resultCode = CloudCardApi.deleteCardRelations(listener.context, list, 0,
                        0, 1, null);
            }
            else {// delete the apply info.
                List<String> list = new ArrayList<String>();
                list.add(listener.card.getApplyId());
                resultCode = CloudCardApi.deleteApplyInfo(listener.context, list, 0,
                        1, null);
            }
        }
        // Any non-zero result sends no message, so the row stays in the list.
        if (resultCode == 0) {
            Message msg = new Message();
            // The message code depends only on the apply id, not on rank: 8 (MSG_DELETE_CARD)
            // without an apply id and 5 (MSG_DELETE_BIZ) with one, so a business card with no
            // apply id reports 8.
            if (listener.card.getApplyId() == null) {
                msg.what = 8;
            }
            else {
                msg.what = 5;
            }
            Bundle data = new Bundle();
            data.putSerializable("CloudCardInfoItem", listener.card);
            msg.obj = data;
            listener.adapter.handler.sendMessage(msg);
        }
    }
}
