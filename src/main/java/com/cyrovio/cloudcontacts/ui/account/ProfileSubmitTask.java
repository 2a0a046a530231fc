/*
 * Updates an existing business card on the card service and then in the local card database, in
 * the background. The card is filled with fixed values for every field set here, including phone,
 * email, fax, postcode, address and website lists and an SNS map, and it carries a fixed card id.
 * The account is decoded from the Base64 SAVE_ACCOUNTS setting and sent with the stored token.
 * After the server call, the same card object gets a raw contact id and a picture value and is
 * written to the local table. onPostExecute logs the response.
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
 * 上传名片信息异步任务
 */
class ProfileSubmitTask extends ProgressDialogTask<Integer, Object> {
    /**
     * 拥有者
     */
    final HomeFragment owner;
    
    /**
     * <p>Constructor of ProfileSubmitTask.</p>
     *
     * @param context
     * @param showDialog
     */
    ProfileSubmitTask(HomeFragment homeFragment, Context context, boolean showDialog) {
        super(context, showDialog);
        owner = homeFragment;
    }

    /**
     * <p>说明 ： 上传名片信息</p>
     *
     * @param args
     * @return
     */
    protected Object submitProfile(Integer... args) {
        BizCard bizCard = new BizCard();
        // This card id decides which record the update targets, both on the service and in the
        // local table.
        bizCard.setCardId("50e71318-3a7c-4874-b553-aa6d9c12d8ed");
        bizCard.setName("李四");
        bizCard.setNameEn("lisi");
        List<String> companies = new ArrayList<String>();
        companies.add("ExampleCorp");
        companies.add("示例公司");
        bizCard.setCompanies(companies);
        List<String> departes = new ArrayList<String>();
        departes.add("技术开发中心");
        departes.add("技术总部");
        bizCard.setDepartments(departes);
        List<String> titles = new ArrayList<String>();
        titles.add("开发工程师");
        titles.add("设计师");
        bizCard.setTitles(titles);
        List<String> mobiles = new ArrayList<String>();
        mobiles.add("13800000003");
        mobiles.add("13800000004");
        bizCard.setMobiles(mobiles);
        List<String> telephones = new ArrayList<String>();
        telephones.add("020-00000003");
        telephones.add("020-00000004");
        bizCard.setTelephones(telephones);
        List<String> emails = new ArrayList<String>();
        emails.add("100000002@mail.example");
        emails.add("user.two@mail.example");
        bizCard.setEmails(emails);
        List<String> faxes = new ArrayList<String>();
        faxes.add("123456789");
        faxes.add("987654321");
        bizCard.setPhoneFaxs(faxes);
        List<String> postcodes = new ArrayList<String>();
        postcodes.add("510000");
        postcodes.add("525400");
        bizCard.setPostCodes(postcodes);
        List<String> addresses = new ArrayList<String>();
        addresses.add("广州天河");
        addresses.add("深圳罗湖");
        bizCard.setAddresses(addresses);
        List<String> websites = new ArrayList<String>();
        websites.add("www.baidu.com");
        websites.add("www.qq.com");
        bizCard.setWebsites(websites);
        // SNS entries form a map keyed by network name, so a repeated key replaces the earlier
        // value, and HashMap keeps no insertion order.
        Map<String, String> sns = new HashMap<String, String>();
        sns.put("QQ", "100000002");
        sns.put("SMS", "10000003");
        bizCard.setSns(sns);
        // As in the other tasks, the account is stored Base64-encoded under SAVE_ACCOUNTS and
        // decoded here with the default flags.
        SettingManager settingManager = new SettingManager(owner.activity);
        String encodeString = settingManager.getStringParam("SAVE_ACCOUNTS", "");
        String account = new String(Base64.decode(encodeString, Base64.DEFAULT));
        BizCardResponse response = BizCardApi.updateBizCard(bizCard, account, ContactsUtils.getToken(owner.activity));
        // These two fields are set after the server call, so they reach only the local update and
        // are not part of the request.
        bizCard.setRawContactId(1134L);
        bizCard.setPic("pic");
        // The local update runs regardless of what the response reports.
        BizCardDao.getInstance(owner.activity).updateCard(bizCard, "", "2015年7月27日 16:04:49");
        return response;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The sample data does not depend on the params.
        return submitProfile(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        BizCardResponse response = (BizCardResponse) result;
        DebugLog.debug("info", response.toString());
    }
}
