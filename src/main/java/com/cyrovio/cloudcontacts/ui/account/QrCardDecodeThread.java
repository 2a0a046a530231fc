/*
 * Resolves scanned QR content to a cloud card on its own thread, then opens the card detail screen
 * or, when no card is found, shows a toast. The lookup uses the stored token and the fixed
 * argument "1008", and a tracking event is logged for every attempt. A null result or a result
 * code of -1 counts as no card.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;

/**
 * 二维码名片解析线程
 */
class QrCardDecodeThread extends Thread {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * 二维码内容
     */
    final String qrContent;
    
    QrCardDecodeThread(HomeFragment homeFragment, String qrContent) {
        owner = homeFragment;
        this.qrContent = qrContent;
    }

    @Override
    public void run() {
        boolean isMyCard = true;
        CloudCardDetail cloudCard = CloudCardApi.getCloudByQcCode(
                qrContent, "1008", ContactsUtils.getToken(owner.getActivity()));
        EventTracker.trackEvent(owner.activity,"CloudCard_Detail_QCCode", "key", "value");
        Intent qrCardIntent = new Intent(owner.activity, MyCardDetailActivity.class);
        if (cloudCard == null || cloudCard.getResultCode() == -1) {
            // Toast 需在主线程中显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(owner.activity, R.string.ecloud_card_noncard_msg, Toast.LENGTH_LONG)
                            .show();
                }
            });
        } else {
            // The detail screen receives the card as the analysisQCCloudCard extra, which needs
            // CloudCardDetail to be Serializable or Parcelable for putExtra.
            qrCardIntent.putExtra("analysisQCCloudCard", cloudCard);
            qrCardIntent.putExtra("open_type", 1);
            // isMyCard is true only when the card's relation value is 4; any other value sends
            // false.
            qrCardIntent.putExtra("isMyCard", cloudCard.getHasRelation() == 4 ? isMyCard
                    : false);
            owner.startActivity(qrCardIntent);
        }

    }
}
