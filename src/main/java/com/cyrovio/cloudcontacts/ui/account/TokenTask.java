/*
 * Deletes one business card, identified by a fixed card id, from the card service and then from
 * the local card database, in the background. The account is decoded from the Base64 SAVE_ACCOUNTS
 * setting and sent with the stored token. The service response is returned and logged in
 * onPostExecute.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.util.Base64;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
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
class TokenTask extends ProgressDialogTask<Integer, Object> {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * <p>Constructor of TokenTask.</p>
     *
     * @param context
     * @param showDialog
     */
    TokenTask(HomeFragment homeFragment, Context context, boolean showDialog) {
        super(context, showDialog);
        owner = homeFragment;
    }

    /**
     * <p>说明 ： 提交信息</p>
     *
     * @param args
     * @return
     */
    protected Object submitToken(Integer... args) {
        // The service call takes a list, so the single id is wrapped in one. The same id appears
        // again in the local delete below, and the two must be changed together.
        List<String> cardIds = new ArrayList<String>();
        cardIds.add("1fa687aa-4b2c-4dff-8ed5-550c486ad663");
        SettingManager settingManager = new SettingManager(owner.activity);
        String encodeString = settingManager.getStringParam("SAVE_ACCOUNTS", "");
        String account = new String(Base64.decode(encodeString, Base64.DEFAULT));
        BizCardResponse response = BizCardApi.deleteBizCards(cardIds, account, ContactsUtils.getToken(owner.activity));
        // The local row is removed regardless of what the response reports.
        BizCardDao.getInstance(owner.activity).deleteCard("1fa687aa-4b2c-4dff-8ed5-550c486ad663");
        return response;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Params are not otherwise used.
        return submitToken(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        BizCardResponse response = (BizCardResponse) result;
        DebugLog.debug("info", response.toString());
    }
}
