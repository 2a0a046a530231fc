/*
 * Fetches the user's business cards from the card service in the background and mirrors them into
 * the local card database. The account is decoded from the Base64 SAVE_ACCOUNTS setting, and the
 * request sends the stored token with the arguments -1, 1 and 1. Local rows with the returned ids
 * are deleted and the returned cards are inserted under the current user id, so running it again
 * replaces those rows instead of adding duplicates. onPostExecute logs the result.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.util.Base64;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交信息异步任务
 */
class ContactQueryTask extends ProgressDialogTask<Integer, Object> {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * <p>Constructor of ContactQueryTask.</p>
     *
     * @param context
     * @param showDialog
     */
    ContactQueryTask(HomeFragment homeFragment, Context context, boolean showDialog) {
        super(context, showDialog);
        owner = homeFragment;
    }

    /**
     * <p>说明 ： 提交信息</p>
     *
     * @param args
     * @return
     */
    protected Object queryContacts(Integer... args) {
        SettingManager settingManager = new SettingManager(owner.activity);
        String encodeString = settingManager.getStringParam("SAVE_ACCOUNTS", "");
        String account = new String(Base64.decode(encodeString, Base64.DEFAULT));
        BizCardListResponse response = BizCardApi.queryBizCards(account, ContactsUtils.getToken(owner.activity), -1, 1, 1);
        List<BizCard> bizCards = response.getCards();
        List<String> cardIds = new ArrayList<String>();
        // The ids are collected first so that the delete below removes exactly the rows about to
        // be inserted again.
        for (BizCard card : bizCards) {
            cardIds.add(card.getCardId());
        }
        // The delete has to come before the insert; in the other order the fresh rows would be
        // removed.
        BizCardDao.getInstance(owner.activity).deleteCards(cardIds);
        BizCardDao.getInstance(owner.activity).insertCards(owner.personalInfo.getUserId(), bizCards);
        return response;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Params are passed through.
        return queryContacts(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        BizCardResponse response = (BizCardResponse) result;
        DebugLog.debug("info", response.toString());
    }
}
