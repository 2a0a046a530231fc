/*
 * Shows a list of shared cards, held as separate lists of applied, exchanged, updated and modified
 * cards. onCreate reads the "isFinishLoad" flag and the launch intent, binds the views, and then
 * runs initData. initData either takes the four lists from the intent extras or starts
 * CloudCardLoadTask through loadCards. compareCards moves exchanged cards whose stored time is
 * older than the listed time into updatedList or modifiedList, saves the newest modify time for
 * the account, sorts the rest and posts loadedWhat to resultHandler. Pull-to-refresh and a return
 * from MyCardDetailActivity both call loadCards again.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.util.CharUtil;
import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.ContactNameFormatter;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.CardListAdapter;
import com.cyrovio.cloudcontacts.cloudcard.db.CloudCardDBUtil;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardItem;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.view.CompleteListener;
import com.cyrovio.cloudcontacts.cloudcard.view.SwipeListView2;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.BaseActivity;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.utils.zxing.activity.CaptureActivity;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能描述：（the activity displaying cards shared by friends）
 */
public class CloudCardListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompleteListener, PopMenu.OnPopMenuItemClickListener {
    Context context;
    /**the list displaying cards shared by friends*/
    SwipeListView2 listView;
    /**the adapter for listView*/
    CardListAdapter adapter;
    /**cards shared by friends*/
    List<CloudCardItem> cards = new ArrayList<CloudCardItem>();
    /**cards applied but not exchanged yet*/
    List<CloudCardItem> appliedList;
    /**cards exchanged*/
    List<CloudCardItem> exchangedList;
    /**the cards updated after user refresh the list*/
    List<CloudCardItem> updatedList;
    /**the cards modified after user refresh the list*/
    List<CloudCardItem> modifiedList;
    List<CloudCardItem> loadedList;
    /**message codes for the results of the card screens*/
    private final int saveSuccessWhat = 1;
    private final int updateSuccessWhat = 2;
    private final int modifySuccessWhat = 3;
    private final int requestCodeWhat = 5;
    private final int sortWhat = 6;
    private final int refreshWhat = 7;
    private final int syncWhat = 8;
    private final int updateWhat = 11;
    private final int deleteWhat = 12;
    private final int detailWhat = 13;
    /**sent once the card lists have been compared and sorted*/
    private final int loadedWhat = 1010;
    /**the time when list was last synced with server*/
    private String lastSyncTime;
    /**
     * Holds the last sync time under ThreadPools.LAST_SYNC_KEY_PREFIX plus accountName, and
     * supplies the encoded account name.
     */
    private SettingManager preferences;
    
    /**
     * Started in initData; its looper runs workHandler.
     */
    HandlerThread handlerThread;
    /**handler running on handlerThread*/
    Handler workHandler;
    /**
     * Receives an empty message with what 0 when initData takes the card lists from the launch
     * intent instead of loading them.
     */
    Handler listHandler = new CloudCardListHandler(this);
    /**handle AcitivtyResult*/
    Handler resultHandler = new CloudCardListHandler2(this);
    /**state whether card list has been loaded*/
    private boolean finishLoaded = false;
    /**
     * Registered in initData for the bizcard list update action and unregistered in onDestroy, so
     * each instance registers it once.
     */
    private UpdateReceiver updateReceiver;
    /**
     * Set in onCreate before initData, which reads the cached card lists from its extras.
     */
    private Intent launchIntent;
    /**to get sharing objects*/
    CloudCardDBUtil cardStore = null;
    /**to get contact*/
    private ContactManager contactSdk = null;
    /**
     * Decoded from the Base64 SAVE_ACCOUNTS preference; it is part of the per-account sync-time
     * key.
     */
    String accountName;
    /**
     * Replaced by a new task on every loadCards call; an earlier task is not cancelled here.
     */
    private ProgressDialogTask<Void, List<List<CloudCardItem>>> loadTask;
    /**the view displayed when no cards are in list*/
    private LinearLayout emptyView;
    /**
     * Built at the end of initData with two entries whose indexes match onPopMenuItemClick: 0
     * scans a card, 1 searches.
     */
    PopMenu popMenu;
    
    /**
     * sort cards by sortKey
     * @param cardList the list to be sorted
     */
    void sortCards(List<CloudCardItem> cardList) {
        // Each sort key is the name as formatted by ContactNameFormatter, with every "-" removed,
        // lowercased in the default locale and then passed to capitalizeWords; for example a
        // formatted "ab-cd" becomes "abcd" before capitalizing.
        for (CloudCardItem item: cardList) {
            String sortKey = item.getName();
            sortKey = ContactNameFormatter.format(sortKey, false);
            sortKey = sortKey.replaceAll("-", "");
            sortKey = sortKey.toLowerCase(Locale.getDefault());
            sortKey = CommonUtils.capitalizeWords(sortKey);
            // sortKey为空或是以字母以外字母开头统一添加"#"为sortKey。
            if (TextUtils.isEmpty(sortKey)) {
                sortKey = "#";
            } else {
                // Only the first character decides: an empty key, or one whose first character
                // CharUtil does not count as a letter, is replaced as a whole by "#".
                char[] chars = sortKey.substring(0,1).toCharArray();
                char eachChar = chars[0];
                if (!CharUtil.isLetter(eachChar)) {
                    // 不是字母
                    sortKey = "#";
                }
            }
            item.setSortName(sortKey);
        }
        // The order comes from CloudCardItem's own compareTo, which works on the sort names set
        // above.
        Collections.sort(cardList);
        // Moves "#" entries that sorted to the front over to the end; remove-then-add keeps the
        // size fixed, so the loop runs at most size times and stops at the first head that is not
        // "#". For [#x, #y, Amy, Bob]: step 0 gives [#y, Amy, Bob, #x], step 1 gives [Amy, Bob,
        // #x, #y], and step 2 sees Amy and breaks. If every entry is "#", the list rotates fully
        // and ends in its sorted order.
        for (int i = 0; i< cardList.size(); i++) {
            CloudCardItem item = cardList.get(0);
            char eachChar = item.getSortName().charAt(0);
            if (eachChar == '#') {
                cardList.remove(0);
                cardList.add(item);
            } else {
                break;
            }
        }
    }
    
    private void initViews() {
        // The list reports pull-to-refresh through onComplete, and share_hint opens the detail
        // screen through onClick.
        listView = (SwipeListView2)findViewById(android.R.id.list);
        listView.setRefreshListener(this);
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        findViewById(R.id.share_hint).setOnClickListener(this);
    }

    private void initData() {
        cardStore = new CloudCardDBUtil(this);
        contactSdk = ContactManager.getInstance();
        preferences = new SettingManager(this);
        updateReceiver = new UpdateReceiver(this);
        registerReceiver(updateReceiver, 
                new IntentFilter("com.cyrovio.cloudcontacts.action.update.bizcard_list"));
        // getLooper only yields a looper once the thread has started, so start must come before
        // workHandler is built.
        handlerThread = new HandlerThread("CloudCardHandlerThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // The stored account is Base64-encoded; the decoded bytes become a String in the platform
        // default charset.
        accountName = new String(Base64.decode(
                preferences.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
        lastSyncTime = preferences.getStringParam(
                ThreadPools.LAST_SYNC_KEY_PREFIX + accountName, "");
        // The cached lists are used only when the launch intent set isFinishLoad and the shared
        // CloudCardState.cachedListsReady flag is still on. Clearing the flag afterwards makes
        // later launches load from scratch unless something sets it again. The four extras are
        // cast unchecked and must be serialized lists of CloudCardItem.
        if (finishLoaded && CloudCardState.cachedListsReady) {
            // load data from last activity
            appliedList = (List<CloudCardItem>) launchIntent.getSerializableExtra("appliedList");
            updatedList = (List<CloudCardItem>) launchIntent.getSerializableExtra("updatedList");
            modifiedList = (List<CloudCardItem>) launchIntent.getSerializableExtra("modifiedList");
            exchangedList = (List<CloudCardItem>) launchIntent.getSerializableExtra("exchangedList");
            listHandler.sendEmptyMessage(0);
            CloudCardState.cachedListsReady = false;
        } else {
            // Fresh empty lists are needed because compareCards iterates exchangedList and adds to
            // updatedList and modifiedList.
            appliedList = new ArrayList<CloudCardItem>();
            exchangedList = new ArrayList<CloudCardItem>();
            updatedList = new ArrayList<CloudCardItem>();
            modifiedList = new ArrayList<CloudCardItem>();
            loadCards();
        }
        // Images and texts pair by index, so both lists must keep the scan entry first and the
        // search entry second.
        List<Integer> imgs = new ArrayList<Integer>();
        imgs.add(R.drawable.org_main_qr);
        imgs.add(R.drawable.org_main_search);
        List<String> txts = new ArrayList<String>();
        txts.add(getString(R.string.scan_card));
        txts.add(getString(R.string.search_card));
        popMenu = new PopMenu(this, "", imgs, txts, this, false);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
    /**
     * 刷新列表显示并且显示或者隐藏提示框
     */
    final void refreshEmptyView() {
        DebugLog.debug("info", "更新云名片列表");
        // An empty list only shows emptyView; the adapter is told to redraw only when cards has
        // entries.
        if (cards.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * load friends shared cards
     * @see CloudCardLoadTask
     */
    final void loadCards() {
        loadTask = null;
        // A new task is created every time because an AsyncTask instance can run only once. From
        // Honeycomb on it runs on the shared ThreadPools executor rather than the default serial
        // one.
        loadTask = new CloudCardLoadTask(this, this, true, getString(R.string.waiting));
        if (ContactsUtils.isHoneycombOrLater()) {
            loadTask.executeOnExecutor(ThreadPools.EXECUTOR);
        } else {
            loadTask.execute();
        }
    }
    
    /**
     * compare cards save in phone and data store in cloud to check which card
     * has been updated after sync
     */
    final void compareCards() {
        // Both result lists are cleared so that a repeated refresh does not keep cards found by an
        // earlier comparison.
        if (updatedList != null) {
            updatedList.clear();
        }
        if (modifiedList != null) {
            modifiedList.clear();
        }
        List<Long> list = new ArrayList<Long>();
        List<Long> contactIds = new ArrayList<Long>();
        Map<Long, CloudCardItem> map = new HashMap<Long, CloudCardItem>();
        // syncTime ends as the greatest modify time among the applied cards and the non-rank-1
        // exchanged cards. Times are compared as strings, which matches time order only when all
        // of them share one fixed-width format.
        String syncTime = "";
        
        // Applied cards only count toward syncTime; they are not compared against the store.
        if ((appliedList != null) && !appliedList.isEmpty()) {
            for (CloudCardItem item: appliedList) {
                // 第一次同步syncTime为空
                if (TextUtils.isEmpty(syncTime)) {
                    syncTime = item.getModifyTime();
                } else {
                    if (syncTime.compareTo(item.getModifyTime()) < 0) {
                        syncTime = item.getModifyTime();
                    }
                }
            }
        }
        
        // 读取所有未删除的共享名片，获取名片列表，获得最后更新时间
        for (CloudCardItem item:exchangedList) {
            // Cards with rank 1 are left out of both the comparison and syncTime, and they stay in
            // exchangedList untouched.
            if (item.getRank() != 1) {
                list.add(item.getCloudCardId());
                // map lets each stored row be matched back to its listed card by cloud card id; a
                // repeated id keeps the last card.
                map.put(item.getCloudCardId(), item);
                if (TextUtils.isEmpty(syncTime)) {
                    syncTime = item.getModifyTime();
                } else {
                    if (syncTime.compareTo(item.getModifyTime()) < 0) {
                        syncTime = item.getModifyTime();
                    }
                }
            }
        }
        // 根据名片id，读取对应的联系人表中关联的最后更新时间，存入字典
        Map<Long, CloudCardItem> cardMap = cardStore.queryCloudCardsByIds(list);
        Map<Long, CloudCardItem> map2 = new HashMap<Long, CloudCardItem>();
        
        // With no stored rows, no card is classified: updatedList and modifiedList stay empty, and
        // the code goes on to save syncTime and sort.
        if ((cardMap != null && cardMap.size() > 0)) {
            for (CloudCardItem card: exchangedList) {
                // 读取关联的联系人表中联系人id，获取其最后更新时间
                if (card.getRank() != 1 && cardMap.containsKey(card.getCloudCardId())) {
                    CloudCardItem tempItem = cardMap.get(card.getCloudCardId());
                    if (tempItem != null && !TextUtils.isEmpty(tempItem.getContactId())) {
                        // Only contact ids made entirely of digits are collected for the contact
                        // query.
                        if (TextUtils.isDigitsOnly(tempItem.getContactId())) {
                            contactIds.add(Long.parseLong(tempItem.getContactId()));
                            map2.put(Long.parseLong(tempItem.getContactId()), tempItem);
                        }
                    }
                }
            }
            
            // 根据记录id列表，读取联系人详情(活跃)
            Map<Object, Contact> contactMap = new HashMap<Object, Contact>();
            if (contactIds.size() > 0) {
                // Fetches only active contacts and indexes them by contact id for the version
                // check below.
                List<Contact> contactList = contactSdk.queryContactsActiveOnly(getActivity(), contactIds);
                if (contactList != null && contactList.size() > 0) {
                    for (Contact contact: contactList) {
                        contactMap.put(contact.getContactId(), contact);
                    }
                }
            }
            
            // 将名片列表与联系人列表中最后更新时间对比
            // 将真正更新过的名片放入列表
            for (Map.Entry<Long,CloudCardItem> entry:cardMap.entrySet()) {
                long id = entry.getKey();
                CloudCardItem cloudCardItem = entry.getValue();
                CloudCardItem cardItem = map.get(id);
                // updateTime is the stored row's time and modifyTime is the listed card's time; a
                // card is reclassified only when both are present and the stored time compares
                // lower.
                String updateTime = cloudCardItem.getModifyTime();
                String modifyTime = cardItem.getModifyTime();
                if (!TextUtils.isEmpty(updateTime) && !TextUtils.isEmpty(modifyTime)) {
                    if (updateTime.compareTo(modifyTime) < 0) {
                        Contact contact = contactMap.get(cloudCardItem.getContactId());
                        if (contact != null) {
                            // When the linked contact's version is greater than the version on the
                            // stored row, the card goes to modifiedList. With an equal or lower
                            // version, or no matching active contact, it goes to updatedList. For
                            // example, contact version 5 against stored version 3 gives
                            // modifiedList.
                            if (contact.getVersion() > cloudCardItem.getVersion()) {
                                modifiedList.add(cardItem);
                            } else {
                                updatedList.add(cardItem);
                            }
                        } else {
                            updatedList.add(cardItem);
                        }
                        // Removing the card leaves exchangedList holding only unchanged cards; the
                        // loop walks cardMap, so removing from exchangedList does not disturb the
                        // iteration.
                        exchangedList.remove(cardItem);
                    }
                } else {
                    // A card missing either time is skipped; the others are still compared.
                    continue;
                }
            }
        }
        // 更新同步时间
        if (!TextUtils.isEmpty(syncTime)) {
            if (lastSyncTime.compareTo(syncTime) < 0) {
                lastSyncTime = syncTime;
                preferences.saveStringParam(ThreadPools.LAST_SYNC_KEY_PREFIX + accountName, lastSyncTime);
            }
        }
        DebugLog.logError("CloudCardListActivity", "exchangedList size="+exchangedList.size()
                +"\nupdatedList size=" + updatedList.size()
                +"\nmodifiedList size=" + modifiedList.size());
        
        // Only exchangedList is sorted; loadedWhat tells resultHandler that the lists are ready.
        sortCards(exchangedList);
        resultHandler.sendEmptyMessage(loadedWhat);
    }
    
    @Override
    public void onComplete() {
        // Pull-to-refresh callback from the list; it always reloads everything through loadCards.
        DebugLog.debug("info", "下拉刷新名片库");
        loadCards();
    }
    
    @Override
    protected void onRightButtonReady(Button btn) {
        super.onRightButtonReady(btn);
        btn.setText(R.string.more_operation);
        // The more-operations button hands its clicks to PopupShowListener.
        btn.setOnClickListener(new PopupShowListener(this));
    }

    @Override
    protected void onTitleViewReady(TextView textView) {
        super.onTitleViewReady(textView);
        textView.setText(R.string.title_card_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5632 is the request code onClick uses for MyCardDetailActivity; any result from that
        // screen reloads the cards.
        if (requestCode == 5632) {
            loadCards();
        }
        Bundle bundle;
        Message msg = new Message();
        // The result code chooses which bundle extra to read and is reused as the message what for
        // resultHandler; any other code sends nothing. The modify case has no break and falls into
        // default, which only breaks.
        switch(resultCode) {
        case saveSuccessWhat:
            bundle = data.getBundleExtra("saveCardSuccess");
            msg.what = saveSuccessWhat;
            msg.obj = bundle;
            resultHandler.sendMessage(msg);
            break;
        case updateSuccessWhat:
            bundle = data.getBundleExtra("updateCardSuccess");
            msg.what = updateSuccessWhat;
            msg.obj = bundle;
            resultHandler.sendMessage(msg);
            break;
        case modifySuccessWhat:
            bundle = data.getBundleExtra("modifyCardSuccess");
            msg.what = modifySuccessWhat;
            msg.obj = bundle;
            resultHandler.sendMessage(msg);
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_hint:
            EventTracker.trackEvent(this, "CloudCard_Detail_List", "key", "value");
            Intent intent = new Intent(CloudCardListActivity.this,MyCardDetailActivity.class);
            intent.putExtra("open_type", 2);
            startActivityForResult(intent, 5632);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        EventTracker.trackEvent(CloudCardListActivity.this, "CloudCard_Open", "key", "value");
        context = this;
        // launchIntent and finishLoaded must be set before initData, which uses both to choose
        // between the cached lists and a fresh load. The views are bound first so that later loads
        // have the list and the empty view.
        launchIntent = getIntent();
        finishLoaded = launchIntent.getBooleanExtra("isFinishLoad", false);
        initViews();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in initData.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onPopMenuItemClick(int index) {
        // Both entries start their screen and then finish this one; any other index does nothing.
        if (index == 0) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("isScanCard", true);
            startActivity(intent);
            finish();
        } else if (index == 1) { // 搜索名片
            Intent search = new Intent(this,SearchCloudCardsActivity.class);
            startActivity(search);
            finish();
        }
    }
}
