/*
 * Background loader for one business card on the detail screen. With a network it queries the
 * server, syncs the card into the linked phone contact when the server copy is newer, and replaces
 * the local database row; offline it falls back to the stored row. On the main thread a failure
 * toasts and closes the screen, and a success is posted to cardLoader as message 2132.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class BizCardFetchTask extends ProgressDialogTask {
    final BizCardDetailActivity activity;
    final String cardId;

    BizCardFetchTask(BizCardDetailActivity activity,
            Context context, boolean showDialog, String cardId) {
        super(context, showDialog);
        this.activity = activity;
        this.cardId = cardId;
    }

    protected BizCardDetailResponse fetchCard(Object... params) {
        Activity context = activity.getActivity();

        BizCardDetailResponse response = null;
        if (HttpUtil.isNetworkAvailable(context)) {
            response = BizCardApi.queryBizCard(
                    activity.accountName, activity.ownerId, ContactsUtils.getToken(context),
                    cardId);

            // Result 0 is the only success value; a null or non-zero response skips all local
            // writes and is reported as a failure later.
            if (response != null && response.getResult() == 0) {
                BizCard card = response.getCard();
                card.setStatus(1);
                card.setRawContactId(activity.localCardId);

                // Sync needs a raw contact id above zero that the cache still finds; compareTo is
                // lexicographic, so the server copy wins only when its modify time string sorts
                // after the local one.
                if (activity.localCardId > 0L
                        && ContactListCache.getContact(context, activity.localCardId) != null) {
                    BizCard localCard = BizCardDao.getInstance(context).getCard(cardId);
                    String newModifyTime = card.getModifyTime();

                    if (localCard.getModifyTime().compareTo(newModifyTime) < 0) {
                        BizCardDao.syncCardToContacts(activity.getActivity(), card);
                    }
                }

                // Delete then insert replaces the local row rather than adding a second one under
                // the same id.
                BizCardDao.getInstance(context).deleteCard(card.getCardId());
                BizCardDao.getInstance(context).insertCard(ContactsUtils.getUserId(context), card,
                        card.getJsonData(), card.getModifyTime());
            }
        } else {
            // A stored card becomes a synthetic success response; with none, the response stays
            // null and the screen closes.
            BizCard card = BizCardDao.getInstance(context).getCard(cardId);
            if (card != null) {
                response = new BizCardDetailResponse();
                response.setCard(card);
                response.setResult(0);
            }
        }

        return response;
    }

    /**
     * Runs via onPostExecute on the main thread; the base post-execute still runs first.
     */
    protected void onCardFetched(BizCardDetailResponse result) {
        super.onPostExecute(result);

        activity.contentLayout.setVisibility(View.GONE);

        if (activity.getActivity() != null) {
            if (result == null || result.getResult() != 0) {
                Toast.makeText(activity.getActivity(),
                        R.string.biz_detail_get_failed, Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                Message msg = new Message();
                msg.what = 2132;
                msg.obj = result;
                activity.cardLoader.sendMessage(msg);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchCard(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onCardFetched((BizCardDetailResponse)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
