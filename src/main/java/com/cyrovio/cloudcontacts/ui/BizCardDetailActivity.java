/*
 * Shows one business card on a detail screen and offers actions on it. onCreate reads a card id
 * and a display mode (detailType) from one of two places: a deep-link Uri, whose pid parameter is
 * decrypted and split, or Intent extras. Then initViews binds the widgets and initData picks a
 * path. Modes 0 and 3 look up a matching local contact, build the "more" popup menu, and either
 * start a load task or ask the user to log in first; mode 1 binds a card passed in the Intent.
 * bindCardInfo fills the header lines and rebuilds one row per value in each field section. The
 * bottom button and the popup items lead to background tasks, share helpers, the edit screen or a
 * delete confirmation, and onActivityResult rebinds the edited card.
 */
package com.cyrovio.cloudcontacts.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api.BizCardApi;
import com.cyrovio.cloudcontacts.bizcard2.BizCardDao;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.bizcard.FieldType;
import com.cyrovio.cloudcontacts.cloudcard.platform.CardCrypto;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardCipher;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.view.MarqueeText;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.util.WeChatShare;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BizCardDetailActivity extends BaseActivity implements OnClickListener,OnPopMenuItemClickListener{
	private TextView nameView;
	private TextView companyView;
	private TextView titleView;
	
	private LinearLayout telephoneLayout;
	private LinearLayout mobileLayout;
	private LinearLayout phoneFaxLayout;
	private LinearLayout emailLayout;
	private LinearLayout websiteLayout;
	private LinearLayout addressLayout;
	
	/**
	 * Bottom action button; onClick routes its press by detailType, and initData shows it only
	 * when no local contact matches the card.
	 */
	Button actionButton;
	LinearLayout contentLayout;
	/**
	 * Built only for modes 0 and 3; its item order (edit, WeChat, SMS, delete) is the index order
	 * that onPopMenuItemClick switches on.
	 */
	PopMenu moreMenu;
	/**
	 * Latest load task, kept so onDestroy can cancel it.
	 */
	private ProgressDialogTask<Object, BizCardDetailResponse> loadTask;
	
	/**
	 * Shared by updateCard and deleteCard, so only the most recently started of the two is tracked
	 * and cancelled in onDestroy.
	 */
	private ProgressDialogTask<Object, BizCardResponse> updateTask;
	
	private ProgressDialogTask<Object,Object> saveTask;
	
	/**
	 * 卡片拥有者id
	 */
	String ownerId;
	/**
	 * Card on screen: set from the Intent in mode 1 and from the edit screen's result; the share
	 * actions and buildShareText read it.
	 */
	BizCard cardInfo;
	/**
	 * Card id, from the third part of the decrypted pid or from the bizcard_cardId extra.
	 */
	String cardId;
	/**
	 * Base64-decoded SAVE_ACCOUNTS setting, used to build the WeChat share URL.
	 */
	String accountName;
	/**
	 * Raw contact id that BizCardDao maps to cardId, or -1 when there is none or ContactListCache
	 * has no contact for it.
	 */
	long localCardId;
	/**
	 * Created in initData and dropped in onDestroy.
	 */
	BizCardDetailHandler cardLoader;
	/**
	 * 	0、3：按卡片id加载名片
		1：显示Intent传入的名片
	 */
	int detailType;
	ToastDialog resultDialog;
	
	/**
	 * Inflates one bizcard_detail_item row, sets its text and picks the icon by field type; other
	 * types keep the layout's default icon. An address is forced onto a single scrolling line only
	 * when height is at most 800, width at most 480 and density exactly 240. For example, a
	 * 480x800 screen at 240 dpi gets a single line, while 720x1280 keeps the default.
	 */
	private View createInfoRow(FieldType ft,String value) {
		View v = LayoutInflater.from(this).inflate(R.layout.bizcard_detail_item, null);
		ImageView icon = (ImageView) v.findViewById(R.id.bizcard_field_icon);
		MarqueeText textView = (MarqueeText) v.findViewById(R.id.bizcard_field_value);
		
		textView.setText(value);
		if (ft == FieldType.TELEPHONE) {
			icon.setImageResource(R.drawable.phone_b);
		} else if (ft == FieldType.MOBILE) {
			icon.setImageResource(R.drawable.mobile_b);
		} else if (ft == FieldType.PHONEFAX) {
		    icon.setImageResource(R.drawable.bizcard_field_phonefax);
		} else if (ft == FieldType.EMAIL) {
			icon.setImageResource(R.drawable.email);
		} else if (ft == FieldType.WEBSITE) {
			icon.setImageResource(R.drawable.internet);
		} else if (ft == FieldType.ADDRESS) {
			if(CloudCardState.screenHeight >= 801 || CloudCardState.screenWidth >= 481 || CloudCardState.densityDpi != 240) {
				
			} else {
				textView.setSingleLine(true);//文字在水平方向上滚动
			}
			icon.setImageResource(R.drawable.address_b);
		}
		return v;
	}
	
	/**
	 * Used by initData when no token is stored, instead of loading; BizCardDetailReloadListener
	 * handles the user's answer.
	 */
	private void showReloginDialog() {
		String message = getString(R.string.bizcard_relogin_notice) + " ";
        String loginUser = getString(R.string.bizcard_relogin_title);
		final InputDialog inputDialog = new InputDialog(getActivity(), loginUser,
				message, false);
		inputDialog.setListener(new BizCardDetailReloadListener(this));
		inputDialog.show();
	}
	
	/**
	 * Clears old rows first so rebinding after an edit doesn't duplicate them. companyView gets
	 * the first title and first department joined by "/": titles ["Manager"] with departments
	 * ["Sales"] gives "Manager/Sales", and departments alone gives "Sales". titleView gets the
	 * first company.
	 */
	void bindCardInfo(final BizCard cardInfo) {
		clearInfoViews();
		
		nameView.setText(cardInfo.getName());
		
		StringBuilder companyBuilder = new StringBuilder();
		List<String> strList = cardInfo.getTitles();
		if (strList != null && !strList.isEmpty()) {
			String s = strList.get(0);
			companyBuilder.append(s);
		}
		
		strList = cardInfo.getDepartments();
		if (strList != null && !strList.isEmpty()) {
			String s = strList.get(0);
			if (companyBuilder.length() > 0) {
				companyBuilder.append("/");
			}
			companyBuilder.append(s);
		}
		
		// GONE rather than blank text, so the line takes no space when neither part exists.
		if (companyBuilder.length() > 0) {
			companyView.setText(companyBuilder.toString());
			companyView.setVisibility(View.VISIBLE);
		} else {
			companyView.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getCompanies();
		if (strList != null && !strList.isEmpty()) {
			String s = strList.get(0);
			titleView.setText(s);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		
		//--------------------------------------------
		strList = cardInfo.getTelephones();
		if (strList != null && !strList.isEmpty()) {
			telephoneLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.TELEPHONE, s);
				telephoneLayout.addView(v);
			}
		} else {
			telephoneLayout.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getMobiles();
		if (strList != null && !strList.isEmpty()) {
			mobileLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.MOBILE, s);
				mobileLayout.addView(v);
			}
		} else {
			mobileLayout.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getPhoneFaxs();
		if (strList != null && !strList.isEmpty()) {
			phoneFaxLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.PHONEFAX, s);
				phoneFaxLayout.addView(v);
			}
		} else {
			phoneFaxLayout.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getEmails();
		if (strList != null && !strList.isEmpty()) {
			emailLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.EMAIL, s);
				emailLayout.addView(v);
			}
		} else {
			emailLayout.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getWebsites();
		if (strList != null && !strList.isEmpty()) {
			websiteLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.WEBSITE, s);
				websiteLayout.addView(v);
			}
		} else {
			websiteLayout.setVisibility(View.GONE);
		}
		
		strList = cardInfo.getAddresses();
		if (strList != null && !strList.isEmpty()) {
			addressLayout.setVisibility(View.VISIBLE);
			for (String s : strList) {
				View v = createInfoRow(FieldType.ADDRESS, s);
				addressLayout.addView(v);
			}
		} else {
			addressLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces the loadTask reference with a new BizCardFetchTask for cardId. executeOnExecutor
	 * needs API 11, so older devices fall back to execute(); the lint suppression covers that
	 * guarded call.
	 */
	@SuppressLint("NewApi")
	void loadCard(String cardId) {
		loadTask = null;
		loadTask = new BizCardFetchTask(this, this, false, cardId);
		if(ContactsUtils.isHoneycombOrLater()){
			loadTask.executeOnExecutor(ThreadPools.EXECUTOR);
		}else{
			loadTask.execute();
		}
	}
	
	/**
	 * Unlike the other task starters, this always uses plain execute() and never
	 * ThreadPools.EXECUTOR.
	 */
	final void loginAndReloadCard() {
		new BizCardLoginTask(this).execute();
	}
	
	/**
	 * Runs BizCardSyncTask for cardId through updateTask, which is also where updateCard stores
	 * its task.
	 */
	@SuppressLint("NewApi")
	final void deleteCard(String cardId) {
		updateTask = null;
		updateTask = new BizCardSyncTask(this, this, false, cardId);
		if(ContactsUtils.isHoneycombOrLater()){
			updateTask.executeOnExecutor(ThreadPools.EXECUTOR);
		}else{
			updateTask.execute();
		}
	}
	
	/**
	 * Must run after setContentView and before initData, which changes actionButton's visibility.
	 */
	private void initViews() {
		nameView = (TextView) findViewById(R.id.bizcard_name);
		companyView = (TextView) findViewById(R.id.bizcard_company);
		titleView = (TextView) findViewById(R.id.bizcard_title);
		
		telephoneLayout = (LinearLayout) findViewById(R.id.bizcard_telephone);
		mobileLayout = (LinearLayout) findViewById(R.id.bizcard_mobile);
		phoneFaxLayout = (LinearLayout) findViewById(R.id.bizcard_phonefax);
		emailLayout = (LinearLayout) findViewById(R.id.bizcard_email);
		websiteLayout = (LinearLayout) findViewById(R.id.bizcard_website);
		addressLayout = (LinearLayout) findViewById(R.id.bizcard_address);
		
		contentLayout = (LinearLayout) findViewById(R.id.bizcard_layout_content);
		
		actionButton = (Button) findViewById(R.id.bizcard_save_to_phone);
		actionButton.setOnClickListener(this);
	}
	
	private void initData() {
		SettingManager mSetMgr  = new SettingManager(this);
		// The stored account is Base64 text; the decoded bytes become a String in the platform
		// default charset.
		accountName = new String(Base64.decode(mSetMgr.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
		
		cardLoader = new BizCardDetailHandler(this, this);
		if(detailType == 0 || detailType == 3){
			// A raw contact id alone isn't enough: if the cache has no contact for it, the card
			// counts as not on the phone and the action button stays visible.
			localCardId = BizCardDao.getInstance(this).getRawContactId(cardId);
			if(localCardId > 0){
				Object contact = ContactListCache.getContact(this, localCardId);
				if(contact == null){
				    localCardId = -1;
					actionButton.setVisibility(View.VISIBLE);
					// In mode 3 with no local contact, the top-bar right button, and with it the
					// popup menu, is hidden.
					if(detailType == 3){
					    getTopBar().getRightButton().setVisibility(View.GONE);
					}
				}else {
					actionButton.setVisibility(View.GONE);
				}
				
			} else {
				localCardId = -1;
				actionButton.setVisibility(View.VISIBLE);
				if(detailType == 3){
				    getTopBar().getRightButton().setVisibility(View.GONE);
				}
			}
			// Icons and labels are paired by index; reordering them also changes which
			// onPopMenuItemClick branch each item triggers.
			List<Integer> iconArrays = new ArrayList<Integer>();
			iconArrays.add(R.drawable.bizcard_edit);
			iconArrays.add(R.drawable.bizcard_share_weixin);
			iconArrays.add(R.drawable.bizcard_share_message);
			iconArrays.add(R.drawable.bizcard_delete);
			List<String> itemArrays = new ArrayList<String>();
			itemArrays.add(getString(R.string.edit_name_card));
			itemArrays.add(getString(R.string.share_wechart));
			itemArrays.add(getString(R.string.share_sms));
			itemArrays.add(getString(R.string.delete));
			moreMenu = new PopMenu(this,"",iconArrays,itemArrays,this,false);
        	// Without a token, no load is started; the relogin dialog comes first.
        	if (TextUtils.isEmpty(ContactsUtils.getToken(this))) {
        		showReloginDialog();
        	}
        	else {
        		loadCard(cardId);
        	}
		} else if(detailType == 1){
			actionButton.setVisibility(View.VISIBLE);
			cardInfo = (BizCard)getIntent().getSerializableExtra("bizcard_info");
			bindCardInfo(cardInfo);
		}
	}
	
	/**
	 * Only removes rows; bindCardInfo resets each section's visibility afterwards.
	 */
	private void clearInfoViews() {
		telephoneLayout.removeAllViews();
		mobileLayout.removeAllViews();
		phoneFaxLayout.removeAllViews();
		emailLayout.removeAllViews();
		websiteLayout.removeAllViews();
		addressLayout.removeAllViews();
	}
	
	/**
	 * Deletion needs confirmation; BizCardDetailIdListener handles the dialog's result.
	 */
	private void showDeleteDialog(){
		//显示提示框
		
		final InputDialog idg = new InputDialog(this,getString(R.string.ddg_title_del_account),getString(R.string.del_account_confirm),false);
		idg.setListener(new BizCardDetailIdListener(this));
		idg.show();
	}
	
	/**
	 * Builds the SMS text, or returns null when no card is loaded. The name goes on the first
	 * line, then one "label：value" line per non-empty entry in a fixed order: companies,
	 * departments, titles, mobiles, telephones, emails, faxes, post codes, addresses, websites,
	 * sns. For example, mobiles ["12345", ""] add a single mobile line.
	 */
	private String buildShareText() {
		if (cardInfo == null) {
			return null;
		}
		
		StringBuilder builder = new StringBuilder(cardInfo.getName());
		builder.append("\n");
		String name = null;
		String value = null;
		
		List<String> strList = cardInfo.getCompanies();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_company);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getDepartments();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_department);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getTitles();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_title);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getMobiles();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.mobile_display);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getTelephones();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.phone_display);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getEmails();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_email);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getPhoneFaxs();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_fax);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getPostCodes();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_postcode);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getAddresses();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_address);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}
		
		strList = cardInfo.getWebsites();
		if (strList != null && !strList.isEmpty()) {
			name = getString(R.string.v7_field_name_information);
			for (String s : strList) {
				if (!TextUtils.isEmpty(s)) {
					builder.append(name).append("：").append(s).append("\n");
				}
			}
		}

		// Each sns entry becomes "label：key：value" under the same label as websites; line order
		// follows the map's key iteration order, and entries with empty values are skipped.
		Map<String, String> snsMap = cardInfo.getSns();
		if (snsMap != null && !snsMap.isEmpty()) {
			name = getString(R.string.v7_field_name_information);
			for (String n : snsMap.keySet()) {
				value = snsMap.get(n);
				if (!TextUtils.isEmpty(value)) {
					builder.append(name).append("：").append(n).append("：").append(value).append("\n");
				}
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Runs BizCardSaveTask through updateTask; onClick calls it only for modes 1 and 3, and only
	 * when the network is up.
	 */
	@SuppressLint("NewApi")
	private void updateCard(){
		updateTask = null;
		updateTask = new BizCardSaveTask(this, this, false);
		if(ContactsUtils.isHoneycombOrLater()){
			updateTask.executeOnExecutor(ThreadPools.EXECUTOR);
		}else{
			updateTask.execute();
		}
	}
	
	/**
	 * Runs BizCardLocalSaveTask through saveTask; reached only from mode 0's button press, with no
	 * network check.
	 */
	@SuppressLint("NewApi")
	private void saveNewCard() {
		saveTask = null;
		saveTask = new BizCardLocalSaveTask(this, this, false);
		if(ContactsUtils.isHoneycombOrLater()){
			saveTask.executeOnExecutor(ThreadPools.EXECUTOR);
		}else{
			saveTask.execute();
		}
	}
	
	/**
	 * Modes 0 and 3 label the button "more" and attach BizCardPopupClickListener; mode 1 labels it
	 * "edit" and attaches BizCardEditClickListener; any other mode leaves the base setup
	 * unchanged.
	 */
	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		if(detailType == 0 || detailType == 3){
			rightButton.setText(R.string.more);
			rightButton.setOnClickListener(new BizCardPopupClickListener(this));
		} else if(detailType == 1){
			rightButton.setText(R.string.edit);
			rightButton.setOnClickListener(new BizCardEditClickListener(this));
		}
		
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.bizcard_detail_title);
	}

	/**
	 * Request code 1256 matches the edit launch in onPopMenuItemClick; only RESULT_OK replaces
	 * cardInfo from the bizcard_info extra and rebinds the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		if (Activity.RESULT_OK == responseCode && requestCode == 1256) {
			cardInfo = (BizCard)data.getSerializableExtra("bizcard_info");
			bindCardInfo(cardInfo);
		}
	}

	/**
	 * Only the bottom button is handled. Mode 0 saves locally, while modes 1 and 3 sync through
	 * updateCard and first require a network, otherwise showing a long toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.bizcard_save_to_phone){
			if(detailType == 0){
				saveNewCard();
			} else if(detailType == 1){
				//修改并同步保存
				if(HttpUtil.isNetworkAvailable(this)){
					updateCard();
				}else{
					Toast.makeText(this, R.string.cloudcard_stationmail_no_network, Toast.LENGTH_LONG).show();
				}
				
			} else if(detailType == 3){
				//修改并同步保存
				if(HttpUtil.isNetworkAvailable(this)){
					updateCard();
				}else{
					Toast.makeText(this, R.string.cloudcard_stationmail_no_network, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	EventTracker.trackEvent(this, "BizCard_Detail", "key",
    			"value");
		// A Uri takes priority over extras: type and pid come from its query parameters.
		Uri uri = this.getIntent().getData();
    	if(uri != null){
    		try {
    			String typeStr = uri.getQueryParameter("type");
    			String pidStr = uri.getQueryParameter("pid");
    			// pid is decrypted as UTF-8 with a key from CardCrypto.getKey; the result is
    			// accepted only when it splits into exactly three parts, the first becoming
    			// ownerId and the third cardId.
    			pidStr = CloudCardCipher.decryptString(pidStr, "UTF-8", CardCrypto.getKey("TyDhB".getBytes()));
    			if(!TextUtils.isEmpty(pidStr)){
    				// split takes a regex, so the pipe must be escaped to split on a literal "|".
    				String[] pidStrs = pidStr.split("\\|");
    				if(pidStrs.length == 3){
    					ownerId = pidStrs[0];
    					String eid = pidStrs[1];
    					cardId = pidStrs[2];
    				}
    			}
    			// Any exception, from decryption or a missing or non-numeric type, is only logged.
    			// If it happens before this assignment, detailType keeps its default 0, so the
    			// screen takes the load-by-id path.
    			detailType = Integer.parseInt(typeStr);
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError("info", e.getMessage());
			}
    	}else {
    		cardId = getIntent().getStringExtra("bizcard_cardId");
    		// Without a Uri, a missing bizcard_detail_type extra yields -1, which initData and
    		// onClick ignore.
    		detailType = getIntent().getIntExtra("bizcard_detail_type",-1);
		}
		
		// The layout must exist before initViews looks up its widgets.
		setContentView(R.layout.bizcard_detail_layout);
		
		initViews();
		initData();
	}
	
	/**
	 * Cancels the load and update tasks with interruption allowed, so they stop working for a
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cardLoader = null;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (updateTask != null) {
			updateTask.cancel(true);
		}
	}

	/**
	 * Every item needs a network, checked before any branch. Item 0 opens the edit screen with
	 * edit type 2 and request code 1256. Item 2 opens an SMS conversation with buildShareText as
	 * the body. Item 3 asks to confirm deletion.
	 */
	@Override
	public void onPopMenuItemClick(int which) {
		if(!HttpUtil.isNetworkAvailable(this)){
			Toast.makeText(this, R.string.cloudcard_stationmail_no_network, Toast.LENGTH_LONG).show();
			return;
		}
		if(which == 0){
			Intent intent =new Intent(this,BizCardEditActivity.class);
            intent.putExtra("bizcard_info", cardInfo);
            intent.putExtra("bizcard_edit_type", 2);
            startActivityForResult(intent, 1256);
		}else if(which == 1){
			EventTracker.trackEvent(this, "BizCard_Share_WX", "key",
	    			"value");
			// The WeChat summary is the name, then the first title, else the first department,
			// else the first company, then the first mobile, else the first telephone. For
			// example, name "N", no titles, departments ["Sales"] and mobiles ["12345"] give
			// "N\nSales\n12345".
			String url = BizCardApi.buildCardInfoUrl(accountName, cardInfo.getCardId());
			View contentView = this.getWindow().getDecorView();
			String showInfo = "";
			List<String> list = cardInfo.getTitles();
			List<String> dlist = cardInfo.getDepartments();
			List<String> clist = cardInfo.getCompanies();
			if (list != null && !list.isEmpty()) {
				showInfo = list.get(0)+"\n";
			} else if (dlist != null && !dlist.isEmpty()){
				showInfo = dlist.get(0)+"\n";
			} else if (clist != null && !clist.isEmpty()){
				showInfo = clist.get(0)+"\n";
			}
			String iphoneInfo = "";
			List<String> mobiles = cardInfo.getMobiles();
			List<String> telephones = cardInfo.getTelephones();
			if (mobiles != null && !mobiles.isEmpty()) {
				iphoneInfo = mobiles.get(0);
			} else if (telephones != null && !telephones.isEmpty()) {
				iphoneInfo = telephones.get(0);
			}
			showInfo = cardInfo.getName()+"\n"+showInfo+iphoneInfo;
			WeChatShare.shareWebpage(BizCardDetailActivity.this, getString(R.string.bizcard_share_title), showInfo, contentView, url, 0);
		}else if(which == 2){
			EventTracker.trackEvent(this, "BizCard_Share_SMS", "key",
	    			"value");
			SmsMmsUtils.openConversation(this, "", "",
                    buildShareText(), false);
		}else if(which == 3){
			showDeleteDialog();
		}
	}

}
