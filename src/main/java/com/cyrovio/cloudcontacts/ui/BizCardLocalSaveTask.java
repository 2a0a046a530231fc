/*
 * Writes the detail screen's current card into the local database only, with no server call,
 * replacing any row with the same card id. The main-thread callback records a "BizCard_Save"
 * event, hides contentLayout and posts message 2135 to cardLoader, so the detail handler runs its
 * save-completed step for the current detailType.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.view.View;

import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.EventTracker;

class BizCardLocalSaveTask extends ProgressDialogTask<Object, Object> {
    final BizCardDetailActivity activity;

    BizCardLocalSaveTask(BizCardDetailActivity activity,
            Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected BizCardResponse saveCardLocally(Object... params) {
        // Delete before add keeps a single local row when this card id was stored earlier.
        BizCardDao.getInstance(activity.getActivity()).deleteCard(activity.cardInfo.getCardId());
        BizCardDao.getInstance(activity.getActivity()).addCard(activity.getActivity(), activity.cardInfo);

        // Always returns null; onPostExecute does not read the result.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveCardLocally(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        EventTracker.trackEvent(activity, "BizCard_Save", "key", "value");

        activity.contentLayout.setVisibility(View.GONE);

        if (activity.getActivity() != null) {
            activity.cardLoader.sendEmptyMessage(2135);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
