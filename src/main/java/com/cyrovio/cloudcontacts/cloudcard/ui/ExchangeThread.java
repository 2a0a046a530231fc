/*
 * Performs one card-exchange request off the UI thread. applyMode true applies to exchange with
 * activity.cardId, and false confirms the pending application activity.applyId for that card. Each
 * outcome is posted to activity.statusHandler: 0, 1 and 2 mean apply success, rejection and no
 * response; 3, 4 and 5 mean the same for confirm, with the returned CloudCardDetail attached to 3;
 * 12 means an exception was thrown.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.os.Message;
import android.util.Log;

import com._21cn.cloudcontact.sdk.response.BaseResponse;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;

import java.util.ArrayList;

class ExchangeThread extends Thread {
    
    boolean applyMode;
    final ExchangeCloudCardsActivity activity;
    
    public ExchangeThread(ExchangeCloudCardsActivity activity, boolean applyMode) {
        this.activity = activity;
        this.applyMode = applyMode;
    }
    
    public void run() {
        super.run();
        try {
            if (applyMode) {
                // 申请
                Log.e(ExchangeCloudCardsActivity.TAG,
                        "applyExchangeCloudCard");
                
                // The API takes a list of ids, and only the single card shown on this screen is
                // sent.
                ArrayList<Long> idlist = new ArrayList<Long>();
                idlist.add(activity.cardId);
                BaseResponse response = CloudCardApi.applyExchangeCard(activity,
                        idlist, null, 1L, null, null);
                if (response != null) {
                    if (response.getResultCode() == 0) {
                        activity.statusHandler.sendEmptyMessage(0);// 申请成功
                    } else {
                        activity.statusHandler.sendEmptyMessage(1);// 申请失败
                                                          // 无法交换
                    }
                } else {
                    activity.statusHandler.sendEmptyMessage(2);// 申请失败
                                                      // 无法交换
                }
                
            } else {
                // 同意交换名片
                Log.e(ExchangeCloudCardsActivity.TAG,
                        "confirmExchangeCloudCard");
                CloudCardDetail cloudCardDetail = CloudCardApi
                        .confirmExchangeCard(activity,
                                activity.applyId, activity.cardId, 0, null, 1L,
                                null, null);
                
                // A null detail means the server gave no response, while a non-null detail with a
                // non-zero result code is a rejection.
                if (cloudCardDetail != null) {
                    if (cloudCardDetail.getResultCode() == 0) {
                        // A fresh Message is used so obj can carry the detail over to the
                        // handler's thread.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = cloudCardDetail;
                        activity.statusHandler.sendMessage(msg);
                    } else {
                        activity.statusHandler.sendEmptyMessage(4);// 同意交换失败
                    }
                } else {
                    activity.statusHandler.sendEmptyMessage(5);// 服务器请求失败
                }
            }
        } catch (Exception e) {
            activity.statusHandler.sendEmptyMessage(12);// 请求失败
            e.printStackTrace();
        }
        
    }
}
