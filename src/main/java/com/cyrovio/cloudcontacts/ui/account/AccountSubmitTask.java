/*
 * Builds a business card from fixed field values on a background thread, submits it to the card
 * service and then records it in the local card database under the id the service returned. The
 * account comes from the Base64-encoded SAVE_ACCOUNTS setting and the token from ContactsUtils,
 * while the progress dialog handling is inherited from ProgressDialogTask. doInBackground hands
 * straight to submitAccount, and onPostExecute logs the response when there is one.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.util.Base64;

import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交信息异步任务
 */
class AccountSubmitTask extends ProgressDialogTask<Integer, Object> {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * <p>Constructor of AccountSubmitTask.</p>
     *
     * @param context
     * @param showDialog
     */
    AccountSubmitTask(HomeFragment homeFragment, Context context, boolean showDialog) {
        super(context, showDialog);
        owner = homeFragment;
    }

    /**
     * <p>说明 ： 提交信息</p>
     *
     * @param args
     * @return
     */
    protected Object submitAccount(Integer... args) {
        // The account is kept Base64-encoded under SAVE_ACCOUNTS and is decoded with the default
        // flags into a plain string before it goes to the API.
        SettingManager settingManager = new SettingManager(owner.activity);
        String encodeString = settingManager.getStringParam("SAVE_ACCOUNTS", "");
        String account = new String(Base64.decode(encodeString, Base64.DEFAULT));
        BizCard bizCard = new BizCard();
        bizCard.setName("张三");
        bizCard.setNameEn("zhangsan");
        List<String> companies = new ArrayList<String>();
        companies.add("ExampleCorp");
        companies.add("示例公司");
        bizCard.setCompanies(companies);
        List<String> departes = new ArrayList<String>();
        departes.add("技术开发中心1");
        departes.add("技术总部1");
        bizCard.setDepartments(departes);
        List<String> titles = new ArrayList<String>();
        titles.add("Android开发工程师");
        titles.add("UI设计师");
        bizCard.setTitles(titles);
        List<String> mobiles = new ArrayList<String>();
        mobiles.add("13800000001");
        mobiles.add("13800000002");
        bizCard.setMobiles(mobiles);
        List<String> telephones = new ArrayList<String>();
        telephones.add("020-00000001");
        telephones.add("020-00000002");
        bizCard.setTelephones(telephones);
        Map<String, String> sns = new HashMap<String, String>();
        sns.put("QQ", "100000001");
        sns.put("WeiXin", "example_user1");
        bizCard.setSns(sns);
        // The card is submitted before the local insert because the card id the service assigns is
        // copied onto the card, so the local row carries the same id as the server record.
        BizCardResponse response = BizCardApi.addBizCard(bizCard, account, ContactsUtils.getToken(owner.activity));
        bizCard.setCardId(response.getCardId());
        // The local row is tied to the current user's id, taken from the owner's personal info.
        BizCardDao.getInstance(owner.activity).insertCard(owner.personalInfo.getUserId(), bizCard,
                "", "2015年7月24日 16:45:20");
        return response;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The params are not otherwise read.
        return submitAccount(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result skips the cast and the log entirely.
        if (result != null) {
            BizCardResponse response = (BizCardResponse) result;
            DebugLog.debug("info", response.toString());
        }
    }
}
