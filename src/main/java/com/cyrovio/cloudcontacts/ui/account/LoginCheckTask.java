/*
 * Queries a single business card, by a fixed card id, from the card service in the background. It
 * uses the account decoded from the Base64 SAVE_ACCOUNTS setting and the stored token.
 * doInBackground returns the service response unchanged, and onPostExecute writes it to the debug
 * log after the inherited dialog handling.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.util.Base64;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;

/**
 * 提交信息异步任务
 */
class LoginCheckTask extends ProgressDialogTask<Integer, Object> {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * <p>Constructor of LoginCheckTask.</p>
     *
     * @param context
     * @param showDialog
     */
    LoginCheckTask(HomeFragment homeFragment, Context context, boolean showDialog) {
        super(context, showDialog);
        owner = homeFragment;
    }

    /**
     * <p>说明 ： 提交信息</p>
     *
     * @param args
     * @return
     */
    protected Object checkLogin(Integer... args) {
        SettingManager settingManager = new SettingManager(owner.activity);
        String encodeString = settingManager.getStringParam("SAVE_ACCOUNTS", "");
        String account = new String(Base64.decode(encodeString, Base64.DEFAULT));
        // Nothing is written locally, and the second argument is always passed as null.
        return BizCardApi.queryBizCard(account, null, ContactsUtils.getToken(owner.activity), "5e6de5e8-5751-4007-b67d-4cc50dec405c");
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Params are passed through.
        return checkLogin(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        BizCardResponse response = (BizCardResponse) result;
        DebugLog.debug("info", response.toString());
    }
}
