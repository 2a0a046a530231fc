/*
 * Loads grouped call log entries off the main thread for the dial pad fragment and enriches each
 * entry before passing the list to the fragment's UI handler. On dual-SIM phones each entry is
 * tagged with slot 0 or 1. Each number is then matched against the cached contact list: contacts
 * get a pinyin matcher, and qualifying unknown numbers are recorded as stranger phones. The
 * fragment's firstLoad flag links onPreExecute and deliverCallLogs so that the dial pad panel
 * appears only around the first load. Any exception yields a null list.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactCallLog;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.PinyinMatcher;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dao.CallLogDao;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.List;

/**
 * 加载通话记录的异步任务
 */
class CallLogLoadTask extends AsyncTask {
    /**
     * 拨号页面对象
     */
    final DialpadFragment fragment;
    
    /**
     * <p>Constructor of CallLogLoadTask.</p>
     *
     * @param dialpad
     */
    CallLogLoadTask(DialpadFragment dialpad) {
        super();
        this.fragment = dialpad;
    }

    /**
     * <p>说明 ： 加载通话记录。也包含了数据格式处理。</p>
     *
     * @param args
     * @return the processed call logs of contact list.
     */
    protected List<ContactCallLog> loadCallLogs(Object... args) {
        List<ContactCallLog> callLogs = null;
        // Without an attached activity there is no context for the queries, so null is returned
        // and later delivered as an empty message 0.
        if (fragment.getActivity() == null) {
            return callLogs;
        }
        try {
            long start = System.currentTimeMillis();
            
            // Without a dual-SIM helper, the field name and both slot values stay empty and the
            // SIM tagging below is skipped.
            String simField = "", defaultSimId0 = "", defaultSimId1 = "";
            if (fragment.dualSim != null) {
                simField = fragment.dualSim.getCallLogDbAddedField();
                DebugLog.info("info", "通话记录的双卡双待字段：" + simField);
                defaultSimId0 = fragment.dualSim.getCallLogDbAddedFieldValue(0);
                defaultSimId1 = fragment.dualSim.getCallLogDbAddedFieldValue(1);
            }
            
            // The SIM field name is passed so that each entry carries that column's value, which
            // is compared below against the two slot values.
            callLogs = CallLogHelper.queryCallLogGroups(fragment.getActivity(), simField, true);
            
            long end = System.currentTimeMillis();
            
            for (ContactCallLog log : callLogs) {
                if (fragment.dualSim != null) {
                    String simData = log.getSimFieldValue();
                    // An entry whose value matches neither slot keeps whatever SIM id it already
                    // had.
                    if (defaultSimId0.equals(simData)) {
                        log.setSimId(0);
                    } else if (defaultSimId1.equals(simData)) {
                        log.setSimId(1);
                    }
                }
                // 去除号码为 -1 的情况
                String phone = log.getNumber();
                // Only the entry's number is blanked here; the contact lookup below still uses the
                // text held in phone.
                if ("-1".equals(phone)) {
                    log.setNumber("");
                }
                
                // The number is looked up as stored first and, only on a miss, in the form
                // produced by CommonUtils.normalizePhone.
                Contact contact = ContactListCache.getContactByPhone(phone);
                if (contact == null) {
                    phone = CommonUtils.normalizePhone(phone);
                    contact = ContactListCache.getContactByPhone(phone);
                }
                // 填充通话记录的联系人相关数据
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    String name = contact.getName();
                    log.setName(name + "");
                    // The matcher is built from the contact's name with the orange colour resource
                    // for highlighting, and is stored as the entry's contactInfo.
                    PinyinMatcher matcher = new PinyinMatcher(fragment.getActivity(), log.getName());
                    matcher.setHighlightColor(fragment.getActivity().getResources().getColor(R.color.orange));
                    log.contactInfo = matcher;
                    
                } else if (contact == null && !TextUtils.isEmpty(log.getNumber())
                        && StrangerCardDao.queryCard(fragment.getActivity(), log.getNumber()) == null
                        && (ContactListCache.getNumberIndex() != null || TextUtils.isEmpty(
                                new CallLogDao(fragment.getActivity()).getIsContent(fragment.getActivity(), log.getNumber())))) {
                    // a number that is no contact (by the contacts' index, or by the contacts
                    // provider while the first load runs before the index): kept for the
                    // stranger card lookup (AccountSaveTask)
                    StrangerCardDao.insertStrangerPhone(fragment.getActivity(), log.getNumber());
                }
            }
            
            // start, end and x split the timing: y is the query time, x - end is the processing
            // time, and z is their sum.
            long x, y, z;
            
            x = System.currentTimeMillis();
            
            y = end - start;
            z = x - start;
            
            DebugLog.info("info", "加载通话记录总耗时：" + z + "加载通话记录耗时：" + y + "处理通话记录数据耗时："
                    + (x - end));
        } catch (Exception e) {
            // On any failure the partial list is dropped, so callers get either fully processed
            // entries or null.
            e.printStackTrace();
            DebugLog.logError(DialpadFragment.TAG, e.getMessage());
            callLogs = null;
        }
        return callLogs;
    }

    /**
     * <p>说明 ： 处理返回的通话记录数据</p>
     *
     * @param logs
     */
    protected void deliverCallLogs(List<ContactCallLog> logs) {
        // firstLoad is cleared here, so the panel is shown in onPreExecute only before the first
        // completed load.
        super.onPostExecute(logs);
        
        // The panel is hidden whether or not the load succeeded.
        fragment.firstLoad = false;
        fragment.dialpadPanel.setVisibility(View.GONE);
        
        if (logs != null) {
            // Both branches use what 0, and the list travels in obj. A null list is sent as an
            // empty message, so the handler has to accept a missing obj.
            Message msg = fragment.uiHandler.obtainMessage();
            msg.obj = logs;
            msg.what = 0;
            fragment.uiHandler.sendMessage(msg);
        } else {
            fragment.uiHandler.sendEmptyMessage(0);
        }
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return loadCallLogs(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // This cast holds because doInBackground returns only loadCallLogs' list or null.
        deliverCallLogs((List<ContactCallLog>)result);
    }

    // 首次加载时显示面板
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The panel is made visible only while firstLoad is still true, which means only on the
        // first load.
        if (fragment.firstLoad) {
            fragment.dialpadPanel.setVisibility(View.VISIBLE);
        }
    }
}
