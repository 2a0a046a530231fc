/*
 * Uploads the detail screen's card to the server as a new card and, on success, rewrites the local
 * copy under the id the server returned. The main-thread callback hides contentLayout, toasts on
 * failure, or shows a success ToastDialog whose SaveDismissListener picks the next step from
 * detailType.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.BizCardCodec;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

class BizCardSaveTask extends ProgressDialogTask {
    final BizCardDetailActivity activity;

    BizCardSaveTask(BizCardDetailActivity activity,
            Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected BizCardResponse saveCard(Object... params) {
        Activity context = activity.getActivity();

        BizCardResponse response = BizCardApi.addBizCard(activity.cardInfo,
                activity.accountName, ContactsUtils.getToken(context));

        // Only result 0 touches the local row; on failure the card and database stay as they were.
        if (response != null && response.getResult() == 0) {
            // Removes the row stored under the card's old id before that id is overwritten with
            // the server's.
            BizCardDao.getInstance(context).deleteCard(activity.cardInfo.getCardId());
            activity.cardInfo.setCardId(response.getCardId());
            // Encoding runs after setCardId, so the JSON is built from the card holding its server
            // id.
            String jsonData = BizCardCodec.encode(activity.cardInfo);
            activity.cardInfo.setJsonData(jsonData);
            activity.cardInfo.setStatus(1);
            activity.cardInfo.setModifyTime(response.getModifyTime());
            // Clears any row already stored under the new id, so addCard leaves a single row for
            // it.
            BizCardDao.getInstance(context).deleteCard(activity.cardInfo.getCardId());
            BizCardDao.getInstance(context).addCard(context, activity.cardInfo);
        }

        return response;
    }

    /**
     * Called from onPostExecute on the main thread; the base post-execute runs first.
     */
    protected void onCardSaved(BizCardResponse result) {
        super.onPostExecute(result);

        activity.contentLayout.setVisibility(View.GONE);

        if (activity.getActivity() != null) {
            if (result == null || result.getResult() != 0) {
                Toast.makeText(activity.getActivity(),
                        R.string.bc_add_err, Toast.LENGTH_LONG).show();
            } else {
                activity.resultDialog = null;
                activity.resultDialog = new ToastDialog(
                        activity.getActivity(), activity.getString(R.string.bc_add_suc));
                activity.resultDialog.show();
                activity.resultDialog.setOnDismissListener(new SaveDismissListener(this)); 
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveCard(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCardSaved((BizCardResponse)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
