/*
 * Deletes one card on the server and, when the server reports result 0, removes the same card id
 * from the local database. Back on the main thread a successful delete posts message 2133,
 * carrying the response, to cardLoader, where the detail handler shows the deletion toast; a
 * failed or null response produces no message and no feedback.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.os.Message;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class BizCardSyncTask extends ProgressDialogTask {
    final BizCardDetailActivity activity;
    final String cardId;

    BizCardSyncTask(BizCardDetailActivity activity,
            Context context, boolean showDialog, String cardId) {
        super(context, showDialog);
        this.activity = activity;
        this.cardId = cardId;
    }

    protected BizCardResponse deleteCard(Object... params) {
        BizCardResponse response = BizCardApi.deleteBizCard(
                cardId, activity.accountName, ContactsUtils.getToken(activity.getActivity()));

        // The local row is kept unless the server delete succeeded.
        if (response != null && response.getResult() == 0) {
            BizCardDao.getInstance(activity.getActivity()).deleteCard(cardId);
        }

        return response;
    }

    protected void onCardDeleted(BizCardResponse result) {
        super.onPostExecute(result);

        if (activity.getActivity() != null && result != null && result.getResult() == 0) {
            Message msg = new Message();
            msg.what = 2133;
            msg.obj = result;
            activity.cardLoader.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteCard(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCardDeleted((BizCardResponse)result);
    }
}
