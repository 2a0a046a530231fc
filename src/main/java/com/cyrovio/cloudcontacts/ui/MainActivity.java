/*
 * Hosts the app's four main tabs (dialer, contacts, conversations, cloud) plus a tab bar, and runs
 * the start-up work around them. onCreate builds or reuses the tab fragments, starts the guard
 * service, binds the download service and registers a receiver. Through that receiver, a
 * SET_RUN_CONTACT broadcast leads to a check on the cloud contact count, and possibly to a full
 * address-book restore on a worker thread. onCreate also checks whether an automatic backup is due
 * and asks for confirmation before starting AutoBackUpService. When no backup is running, it asks
 * the server for a newer app version and offers a download through the bound DownloadBinder.
 * Worker threads report back to the UI only through mHandler.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.business.ContactManager;
import com.cyrovio.cloudcontacts.business.GroupManager;
import com.cyrovio.cloudcontacts.business.GroupSyncManager;
import com.cyrovio.cloudcontacts.dao.InBoxPhoneDao;
import com.cyrovio.cloudcontacts.dao.SyncDao;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.service.AppGuardService;
import com.cyrovio.cloudcontacts.service.AutoBackUpService;
import com.cyrovio.cloudcontacts.service.DownloadBinder;
import com.cyrovio.cloudcontacts.service.DownloadService;
import com.cyrovio.cloudcontacts.utils.ContactXmlPullParser;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.NewupAppDialogAuto;

import java.util.ArrayList;
import java.util.List;

import net.solradex.lib.utils.LogUtil;

import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends BaseActivity implements TabItemsFragment.OnTabItemSelectedListener,
		DialFragment.OnStateChangedListener, View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Fragment tags, used both when adding fragments and when finding them again after the
	 * activity is recreated.
	 */
	private static final String TAG_CONTACT = "contact";
	private static final String TAG_CONVERSATION = "conversation";
	private static final String TAG_CLOUD = "cloud";
	private static final String TAG_TABS = "tabs";
	private static final String TAG_DIAL = "dial";
	/**
	 * Message codes handled by mHandler, sent from background threads.
	 */
	private static final int SHOW_RESTORE_DIALOG = 10000;
	private static final int RESTORE_ALL_ADDRESS_BOOK_FAI = 10001;
	private static final int NOTIFY_ID = 100;

	private LinearLayout mContainerTabs;

	private DialFragment mDialFragment;
	private ContactsFragment mContactsFragment;
	private ConversationFragment mConversationFragment;
	private CloudFragment mCloudFragment;

	private PopupWindow mPopupWindow;
	private View mMenuView;
	private TextView mMenuTitle;
	/**
	 * Popup menu titles indexed by tab number (0 dialer, 1 contacts, 2 conversations); the cloud
	 * tab (3) is past the end and gets no menu.
	 */
	private String[] mMenuArray = { "清空通话记录", "批量删除联系人", "批量删除短信" };
	/**
	 * Index of the visible tab: 0 dialer, 1 contacts, 2 conversations, 3 cloud.
	 */
	private int mCurrentTab = 0;
	/**
	 * Cloud contact count written by the restoreContact worker thread just before it posts
	 * SHOW_RESTORE_DIALOG, then read by mHandler to fill the prompt.
	 */
	private int mContactCloudCount = 0;
	private NotificationManager mNotificationManager;

	private SettingManagerUtils mUtils;
	/**
	 * Auto-sync settings read in autoBackUp; the value 1 means that data type is enabled.
	 */
	private int contactAutoSync = 0;
	private int smsAutoSync = 0;
	private int callLogAutoSync = 0;
	protected ConfirmDialog mBackupsConfirmDialog;
	/**
	 * Backup service intent built by autoBackUp and started only when the user confirms in
	 * onClickDialog.
	 */
	private Intent mAutoIntent;
	/**
	 * Set once the download service connects; stays null until then.
	 */
	private DownloadBinder binder = null;

	private UpAppResult appResult;
	private CallLogManager callLogManager;
	private NewupAppDialogAuto appDialogAuto;
	private AppSerialAsync appSerialAsync;
	private int versionCode;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		// Ask for the legacy menu key on devices that still know the flag
		try {
			// The flag is looked up by reflection because the field may not exist on the running
			// platform. A missing field is silently ignored.
			getWindow().addFlags(
					WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
			LogUtil.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		}

		mContainerTabs = (LinearLayout) findViewById(R.id.container_tabs);
		startService(new Intent(this, AppGuardService.class));

		// The start tab comes from the "type" extra, default 0 (dialer); the MMS and SMS MIME
		// types below override it to the conversations tab.
		int type = getIntent().getIntExtra("type", 0);
		if (!TextUtils.isEmpty(getIntent().getType())) {
			if (getIntent().getType().equals("vnd.android.cursor.dir/mms")
					|| getIntent().getType().equals("vnd.android-dir/mms-sms")) {
				type = 2;
			}
		}

		initFragment(type);

		mMenuView = LayoutInflater.from(this).inflate(R.layout.menu_layout, null);
		mMenuTitle = (TextView) mMenuView.findViewById(R.id.title);
		mMenuView.setOnClickListener(this);
		mUtils = new SettingManagerUtils(this);
		callLogManager = CallLogManager.getInstance();

		Intent intent = new Intent(MainActivity.this, DownloadService.class);
		startService(intent);
		// Started and also bound, so the service outlives the binding; the binder arrives later in
		// connection.onServiceConnected.
		bindService(intent, connection, BIND_AUTO_CREATE);

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("SET_RUN_CONTACT");
		mFilter.addAction("SYNC_ACTION_FINISH");
		this.registerReceiver(mBroadcastReceiver, mFilter);
		// Update checking is skipped while AutoBackUpService reports it is running.
		autoBackUp();
		if (!AutoBackUpService.isRunning) {
			appSerialTask();
			LogUtil.d(TAG, "有更新");
		} else {
			LogUtil.d(TAG, "没有更新");
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy()");
		// Cancels a running update check so its onPostExecute does not try to show a dialog on a
		// destroyed activity.
		if (appSerialAsync != null && appSerialAsync.getStatus() == AsyncTask.Status.RUNNING) {
			appSerialAsync.cancel(true);
		}
		unregisterReceiver(mBroadcastReceiver);
		// binder is non-null only after onServiceConnected ran, so unbinding is tied to a
		// completed connection.
		if (binder != null) {
			unbindService(connection);
		}

		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Notifications 100, 101, 102 and InBoxPhoneDao.ids are cleared when the user returns, but
		// left in place while a backup is running.
		if (mNotificationManager != null && !AutoBackUpService.isRunning) {
			LogUtils.e(TAG, "service : " + AutoBackUpService.isRunning);
			mNotificationManager.cancel(NOTIFY_ID);
			mNotificationManager.cancel(101);
			mNotificationManager.cancel(102);
			mNotificationManager.cancel(InBoxPhoneDao.ids);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An already running activity forwards the request to its fragments as broadcasts rather
		// than rebuilding them: SET_SMS for message MIME types, SET_SELECT_TAB for tabs 0 to 2.
		if (!TextUtils.isEmpty(intent.getType())) {
			LogUtils.e(TAG, "onNewIntent() " + intent.toString());
			if (intent.getType().equals("vnd.android-dir/msms")
					|| intent.getType().equals("vnd.android-dir/mms-sms")) {
				sendBroadcast(new Intent("SET_SMS"));
			}
		}

		int type = intent.getIntExtra("type", -1);
		if (type != -1 && type < 3) {
			LogUtils.e(TAG, "onNewIntent() type=" + type + " ," + "time : "
					+ System.currentTimeMillis());
			Intent inte = new Intent("SET_SELECT_TAB");
			inte.putExtra("type", type);
			sendBroadcast(inte);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.clear();
		// Options-menu presses toggle the custom popup instead of a system menu. The method
		// returns false so the system menu itself is never displayed. No popup opens while the
		// contacts tab is in edit mode.
		if (mCurrentTab < mMenuArray.length) {
			if (mCurrentTab == 1
					&& ((ContactsFragment) getSupportFragmentManager().findFragmentByTag(
							TAG_CONTACT)).isEditModel()) {
				return false;
			}
			mMenuTitle.setText(mMenuArray[mCurrentTab]);
			menu.add("menu");
			if (isMenuShowing()) {
				hideMenu();
			} else {
				showMenu();
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is open, any touch just dismisses it and is consumed, so the view
		// underneath does not react to it.
		if (hideMenu()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// The popup's single entry runs the action for the current tab: clear call log on the
		// dialer, batch edit for contacts or conversations.
		switch (v.getId()) {
		case R.id.menu_main:
			hideMenu();
			switch (mCurrentTab) {
			case 0:
				((DialFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIAL))
						.showDeleteDialog();
				break;
			case 1:
				((ContactsFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTACT))
						.enterEditModel(true);
				break;
			case 2:
				((ConversationFragment) getSupportFragmentManager()
						.findFragmentByTag(TAG_CONVERSATION)).enterEditModel(true);
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup first. On contacts or conversations, it then leaves edit or search
		// mode. Only when neither applies does it fall through to the default behaviour, which
		// leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShowing()) {
				hideMenu();
			} else {
				switch (mCurrentTab) {
				case 1:
					ContactsFragment f = (ContactsFragment) getSupportFragmentManager()
							.findFragmentByTag(TAG_CONTACT);
					if (f != null && (f.isEditModel() || f.isSeachModel())) {
						if (f.isEditModel()) {
							f.enterEditModel(false);
						}
						if (f.isSeachModel()) {
							f.enterSearcherModel(false);
						}
						if (f.isDelete()) {
							f.setDelete(false);
						}
					} else {
						return super.onKeyDown(keyCode, event);
					}
					break;
				case 2:
					ConversationFragment cf = (ConversationFragment) getSupportFragmentManager()
							.findFragmentByTag(TAG_CONVERSATION);
					if (cf != null && (cf.isEditModel() || cf.isSeachModel())) {
						if (cf.isEditModel()) {
							cf.enterEditModel(false);
						}
						if (cf.isSeachModel()) {
							cf.enterSearcherModel(false);
						}
					} else {
						return super.onKeyDown(keyCode, event);
					}
					break;
				default:
					return super.onKeyDown(keyCode, event);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	protected void setTabShowOrHide(boolean flag) {
		if (flag) {
			mContainerTabs.setVisibility(View.VISIBLE);
		} else {
			mContainerTabs.setVisibility(View.GONE);
		}
	}

	@Override
	public void selectTab(int position) {
		// Moving onto the cloud tab from another tab broadcasts a request to refresh cloud account
		// information; reselecting it does not.
		if (mCurrentTab != 3 && 3 == position) {
			Intent mailAndCloudIntent = new Intent();
			mailAndCloudIntent.setAction("GET_189_ECLOUD_INFO");
			sendBroadcast(mailAndCloudIntent);
		}

		// The contacts fragment is told it is no longer visible when the user leaves that tab.
		if (mCurrentTab == 1 && position != 1) {
			if (mContactsFragment != null) {
				mContactsFragment.setShow(false);
			}
		}

		mCurrentTab = position;

		ConversationFragment cf = (ConversationFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_CONVERSATION);
		if (cf != null) {
			// Any open keyboard from the conversations tab is closed on every tab switch.
			cf.hideInput();
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Positions 0 to 2 map to their fragments; any other value shows the cloud fragment.
		if (position == 0) {
			transaction.show(mDialFragment);
			transaction.hide(mContactsFragment);
			transaction.hide(mConversationFragment);
			transaction.hide(mCloudFragment);

		} else if (position == 1) {
			transaction.show(mContactsFragment);
			transaction.hide(mDialFragment);
			transaction.hide(mConversationFragment);
			transaction.hide(mCloudFragment);

			mContactsFragment.setShow(true);
		} else if (position == 2) {
			transaction.show(mConversationFragment);
			transaction.hide(mDialFragment);
			transaction.hide(mContactsFragment);
			transaction.hide(mCloudFragment);

		} else {
			transaction.show(mCloudFragment);
			transaction.hide(mDialFragment);
			transaction.hide(mContactsFragment);
			transaction.hide(mConversationFragment);

		}
		// Commit allowing state loss so a switch triggered after the state has been saved (for
		// example from a broadcast) does not throw.
		transaction.commitAllowingStateLoss();
	}

	public int getmCurrentTab() {
		return mCurrentTab;
	}

	public void setmCurrentTab(int mCurrentTab) {
		this.mCurrentTab = mCurrentTab;
	}

	@Override
	public void call() {
		// Calls from the tab bar are forwarded to the dialer fragment if it exists.
		DialFragment tab = (DialFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIAL);
		if (tab != null) {
			tab.call();
		}
	}

	@Override
	public void showTabCall() {
		TabItemsFragment tab = (TabItemsFragment) getSupportFragmentManager().findFragmentByTag(
				TAG_TABS);
		if (tab != null) {
			tab.showTabCall();
		}
	}

	@Override
	public void hideTabCall() {
		TabItemsFragment tab = (TabItemsFragment) getSupportFragmentManager().findFragmentByTag(
				TAG_TABS);
		if (tab != null) {
			tab.hideTabCall();
		}
	}

	protected void showMenu() {
		// Dismisses any existing popup first so only one is ever on screen.
		hideMenu();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		// Anchored at the bottom of the window that holds the tab bar; outside touches are also
		// caught by dispatchTouchEvent.
		mPopupWindow.showAtLocation(mContainerTabs, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Returns true only when a visible popup was actually dismissed, which lets dispatchTouchEvent
	 * consume that touch.
	 */
	protected boolean hideMenu() {
		boolean flag = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			flag = true;
		}
		return flag;
	}

	private void initFragment(int type) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Each fragment is reused if the fragment manager already holds it under its tag, as after
		// recreation. Otherwise it is created, added and hidden, all in one transaction.
		mContactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag(
				TAG_CONTACT);
		if (mContactsFragment == null) {
			mContactsFragment = new ContactsFragment();
			transaction.add(R.id.container_content, mContactsFragment, TAG_CONTACT);
			transaction.hide(mContactsFragment);
		}

		mConversationFragment = (ConversationFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_CONVERSATION);
		if (mConversationFragment == null) {
			mConversationFragment = new ConversationFragment();
			transaction.add(R.id.container_content, mConversationFragment, TAG_CONVERSATION);
			transaction.hide(mConversationFragment);
		}

		mDialFragment = (DialFragment) getSupportFragmentManager().findFragmentByTag(TAG_DIAL);
		if (mDialFragment == null) {
			mDialFragment = new DialFragment();
			transaction.add(R.id.container_content, mDialFragment, TAG_DIAL);
			transaction.hide(mDialFragment);
		}

		mCloudFragment = (CloudFragment) getSupportFragmentManager().findFragmentByTag(TAG_CLOUD);
		if (mCloudFragment == null) {
			mCloudFragment = new CloudFragment();
			transaction.add(R.id.container_content, mCloudFragment, TAG_CLOUD);
			transaction.hide(mCloudFragment);
		}
		LogUtil.d(TAG, "type:" + type);
		// Example: type 2 (from an MMS intent) shows the conversations fragment; 3 or above shows
		// cloud.
		if (type == 0) {
			transaction.show(mDialFragment);

		} else if (type == 1) {
			transaction.show(mContactsFragment);

		} else if (type == 2) {
			transaction.show(mConversationFragment);

		} else {
			transaction.show(mCloudFragment);
		}

		Fragment tabs = getSupportFragmentManager().findFragmentByTag(TAG_TABS);
		// The tab bar receives the start type as an argument so it can highlight the same tab.
		if (tabs == null) {
			tabs = new TabItemsFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			tabs.setArguments(bundle);
			transaction.add(R.id.container_tabs, tabs, TAG_TABS);
		}
		transaction.commitAllowingStateLoss();

		// For types 0 to 2, selectTab then records mCurrentTab and hides the other three fragments
		// in a second transaction.
		if (type == 0) {
			selectTab(0);
		} else if (type == 1) {
			selectTab(1);
		} else if (type == 2) {
			selectTab(2);
		}
	}

	private boolean isMenuShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	/**
	 * Starts an update check only when online and when no earlier check is still running, so
	 * repeated calls never run two at once.
	 */
	private void appSerialTask() {
		if (HttpUtils.isNetWorkConnected(this)
				&& (appSerialAsync == null || appSerialAsync.getStatus() != AsyncTask.Status.RUNNING)) {
			appSerialAsync = new AppSerialAsync();
			appSerialAsync.execute();
		}
	}

	class AppSerialAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sends the installed versionCode to the update server. Any failure leaves
				// appResult as it was, and onPostExecute then shows nothing when it is null.
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				appResult = callLogManager.getAppSerial(
						"https://update.example/cloundapp/api/appVersion/getAppLastVersion.do?",
						MainActivity.this, String.valueOf(versionCode));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "InternetWnd异步加载数据错误");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (appResult != null) {
				if (appResult.getHasUpdate()) {
					LogUtils.d(TAG, "需要更新");
					String boby = appResult.getUpdateDecription();
					if (boby == null) {
						boby = "版本信息未担供！";
					}
					// Without the "don't remind" setting, every reported update shows the dialog.
					// With it set, the dialog shows only for a version newer than the one saved
					// when the box was ticked. Example: saved 40, server 41 shows it; server 40
					// does not.
					if (!mUtils.getParam("IS_AOUT_UP", false)) {
						appDialogAuto = new NewupAppDialogAuto(MainActivity.this, new onChlk(
								appResult.getDownUrl(), appResult.getVersionCode()), new onCheck())
								.create(boby, 1);
						appDialogAuto.show();
					} else {
						int code = mUtils.getParam("KEY_SAVE_IF_AOUT_UP", 0);
						if (code < appResult.getVersionCode()) {
							appDialogAuto = new NewupAppDialogAuto(MainActivity.this, new onChlk(
									appResult.getDownUrl(), appResult.getVersionCode()),
									new onCheck()).create(boby, 1);
							appDialogAuto.show();
						}
					}
				}

			} else {
				LogUtils.d(TAG, "获取云端更新版本失败");
			}

		}

	}

	/**
	 * Keeps the download service binder for the update dialog's download button.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.d(TAG, "333333333333333333333333333");
			binder = (DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Update dialog buttons. OK hands the download URL and the new version code to the download
	 * service, then closes the dialog; cancel only closes it.
	 */
	class onChlk implements View.OnClickListener {
		private String urls;
		private int cod;

		public onChlk(String downUrl, int cond) {
			urls = downUrl;
			cod = cond;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.text_dialog_ok_up_auto:
				binder.startDownload(urls, "天翼电话本", 2013L, 0, 0, String.valueOf(cod));
				if (appDialogAuto != null && appDialogAuto.isShowing()) {
					appDialogAuto.dismiss();
				}
				break;
			case R.id.text_dialog_no_up_auto:
				if (appDialogAuto != null && appDialogAuto.isShowing()) {
					appDialogAuto.dismiss();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * The update dialog's checkbox. Ticking it saves the "don't remind" flag together with the
	 * offered version code, which onPostExecute compares against. Unticking clears the flag.
	 */
	class onCheck implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg1) {
				LogUtils.d(TAG, "不提示");
				mUtils.saveParam("IS_AOUT_UP", true);
				if (appResult != null) {
					mUtils.saveParam("KEY_SAVE_IF_AOUT_UP",
							appResult.getVersionCode());
				}
			} else {
				LogUtils.d(TAG, "提示");
				mUtils.saveParam("IS_AOUT_UP", false);
			}

		}

	}


	/**
	 * Full cloud restore, run via new Thread(restoreAllAddressBook).start(), so this run executes
	 * on a fresh worker thread. It replaces all local contacts and groups with the server's copy.
	 */
	Thread restoreAllAddressBook = new Thread() {
		public void run() {
			LogUtils.e(TAG, "run......");
			Context context = MainActivity.this;
			SettingManagerUtils mUtils = new SettingManagerUtils(context);
			String accessToKen = Tools.getToken(context);
			// The saved account name is stored Base64-encoded and is decoded before being
			// URL-encoded into the request.
			String accessName = new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", ""),
					Base64.DEFAULT));
			String url = String.format(
					"https://contacts.example/api/v25/restoreAddressBook.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",
					accessToKen, "YOUR_APP_KEY", Uri.encode(accessName), "0");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String restoreAddressBook = HttpUtils.httpPost(url, params);
			ContactResult mResult;
			try {
				mResult = ContactXmlPullParser.restoreAllAddressBookParser(Tools.StringTOInputStream(restoreAddressBook, "utf-8"));
				ContactManager.SaveCloudContactVersion(mResult);
				// Only a result of "0" triggers the restore. Local contacts are wiped first, then
				// any remaining ones are read back and deleted together with their sync records,
				// in batches of 10.
				if("0".equals(mResult.getResult())){
					SyncDao dao = new SyncDao(context);
					ContactManager.deleteAllContacts(context);
					List<ContactBean> mContacts = ContactManager.newReadExitsAllId();
					List<ContactBean> contactBatch = new ArrayList<ContactBean>();
					for (int i = 0; i < mContacts.size(); i++) {
						contactBatch.add(mContacts.get(i));
						// The batch is flushed at 10 items or at the last index. Example: 23
						// contacts flush after i=9, i=19 and i=22 (10, 10, 3).
						if (contactBatch.size() == 10 || i >= mContacts.size() -1 ) {
							ContactManager.deleteContactBulkSync(contactBatch);
							dao.delByRawIdFromContactBean(contactBatch);
							contactBatch.clear();
						}
					}
					List<VCard> mVcardList =new ArrayList<VCard>();
					List<String> serverIdList=new ArrayList<String>();
					// All local groups and their sync records are removed before recreating groups
					// from the server. A group whose name already exists is skipped. Each new
					// local id is stored with the server uuid and a sync state of 0.
					GroupManager.getInstance().deleteAllGroup(MainActivity.this);
					GroupSyncManager.getInstance().deleteAll(MainActivity.this);
					if(mResult.getGroups()!=null){
						for(int i=0;i<mResult.getGroups().size();i++){
							GroupBean mGroup = mResult.getGroups().get(i);
							if(mGroup!=null&&!TextUtils.isEmpty(mGroup.getName())){
								String name = mGroup.getName();
								if(!GroupManager.getInstance().existGroupName(MainActivity.this, name)){
									long id = GroupManager.getInstance().createNewGroup(MainActivity.this, name);
									mGroup.setId(id);
									GroupBean bean = new GroupBean();
									bean.setId(id);
									bean.setuUid(mGroup.getuUid());
									bean.setSync(0);
									GroupSyncManager.getInstance().insert(MainActivity.this, bean);
								}
							}
						}
					}
					for (int i=0;i<mResult.getVcards().size();i++) {
						mVcardList.add(mResult.getVcards().get(i));
						// Every UID tag value of a vCard is collected as its server id, in step
						// with the vCard list, and both are passed to addContacts together.
						List<SingleValueTag> uids = (List<SingleValueTag>) mResult.getVcards()
								.get(i).getTags(VCardTagName.UID.name());
						for (SingleValueTag uid : uids) {
							serverIdList.add(uid.getValue());
						}
						// The same batching as above, by 10. A failed batch posts the failure
						// toast and stops adding, leaving the contacts added so far.
						if (mVcardList.size() == 10 || i >= mResult.getVcards().size()-1) {	
							boolean success = ContactManager.addContacts(context, mVcardList, serverIdList,mResult.getGroupRelations());
							if(success){
								mVcardList.clear();
								serverIdList.clear();
							}else{
								mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
								break;
							}	
						}
					}
				}
				// The first-login flag is cleared whenever parsing succeeds, even when the result
				// is not "0", so the restore prompt is not offered again.
				mUtils.saveParam("KEY_CONTACT_FISRT_LOGIN", false);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(RESTORE_ALL_ADDRESS_BOOK_FAI);
			}
		}

	};

	/**
	 * Created with the main thread's looper during construction, so background threads post here
	 * to show dialogs and toasts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_RESTORE_DIALOG:
				// Asks whether to restore the mContactCloudCount contacts found in the cloud; the
				// choice is handled by ContactRestoreListener.
				showConfirmDialog(MainActivity.this, new ContactRestoreListener(),
						getString(R.string.dialog_confirm_tip), "",
						getString(R.string.first_login_restore, mContactCloudCount),
						getString(R.string.dialog_btn_title1),
						getString(R.string.dialog_btn_title2), 2);
				break;
			case RESTORE_ALL_ADDRESS_BOOK_FAI:
				Toast.makeText(MainActivity.this, "加载联系人失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	class ContactRestoreListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// OK starts the full restore on a worker thread; cancel records that the first-login
			// prompt has been answered so it is not shown again.
			case R.id.ok_btn:
				hideConfirmDialog();
				new Thread(restoreAllAddressBook).start();
				break;
			case R.id.cancle_btn:
				hideConfirmDialog();
				mUtils.saveParam("KEY_CONTACT_FISRT_LOGIN", false);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Checks, on a worker thread, whether a first-time user with an empty local address book has
	 * contacts in the cloud. It returns quietly when offline or when no token or account name is
	 * saved.
	 */
	private void restoreContact() {
		if (!HttpUtils.isNetWorkConnected(MainActivity.this)) {
			return;
		}
		new Thread() {
			public void run() {

				String accessToKen = Tools.getToken(MainActivity.this);
				String accessName = new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS",
						""), Base64.DEFAULT));

				if (TextUtils.isEmpty(accessToKen) || TextUtils.isEmpty(accessName)) {
					return;
				}
				String url = String.format(
						"https://contacts.example/api/v25/getCloudStatus.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",
						accessToKen, "YOUR_APP_KEY", accessName, "0");
				LogUtils.e(TAG, "url:" + url.replace(accessToKen, "***"));
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				String restoreAddressBook = HttpUtils.httpPost(url, params);
				ContactResult mResult = null;
				try {
					// The status reply is decoded as ISO-8859-1 here, while the full restore reply
					// uses UTF-8.
					mResult = ContactXmlPullParser.ContactBookAddressInfoParser(Tools
							.StringTOInputStream(restoreAddressBook, "ISO-8859-1"));

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mResult != null && !TextUtils.isEmpty(mResult.getCount())) {
					int count = ContactManager.getContactCount(MainActivity.this);
					boolean isFirst = mUtils.getParam("KEY_CONTACT_FISRT_LOGIN", true);
					// The restore prompt needs all four conditions: no local contacts, first login
					// still pending, a nonzero cloud count and an activity not finishing. Any
					// other parsed result clears the first-login flag instead.
					if (count == 0 && isFirst && Integer.parseInt(mResult.getCount()) != 0
							&& !MainActivity.this.isFinishing()) {
						mContactCloudCount = Integer.parseInt(mResult.getCount());
						mHandler.sendEmptyMessage(SHOW_RESTORE_DIALOG);
					} else {
						mUtils.saveParam("KEY_CONTACT_FISRT_LOGIN", false);
					}
				}
			}
		}.start();

	}

	/**
	 * Decides, when online and no backup is running, whether to ask the user to start
	 * AutoBackUpService. It needs at least one data type with auto-sync enabled and a saved token,
	 * and honours the Wi-Fi-only setting.
	 */
	private void autoBackUp() {
		if (!HttpUtils.isNetWorkConnected(this)) {
			return;
		}
		contactAutoSync = mUtils.getParam("auto_sync_contacts", 0);
		smsAutoSync = mUtils.getParam("auto_sync_smsmms", 0);
		callLogAutoSync = mUtils.getParam("auto_sync_calllogs", 0);
		int isWifiAutoSync = mUtils.getParam("auto_wifi_backups", 0);
		String token = Tools.getToken(CloudContactsApplication.getContext());
		long time = System.currentTimeMillis();

		boolean isTimeOut = Tools.autoBackUpSyncTime(MainActivity.this, time);
		boolean isRun = AutoBackUpService.isRunning;
		if (!isRun) {
			// When the overall backup interval has expired, every enabled type is included. The
			// backup time is saved before the user answers, so the next overall check starts from
			// this moment.
			if ((contactAutoSync == 1 || smsAutoSync == 1 || callLogAutoSync == 1)
					&& !TextUtils.isEmpty(token) && isTimeOut) {
				LogUtils.e(TAG, "11111111111111");
				if (isWifiAutoSync == 1) {
					if (!Tools.isWifi(MainActivity.this)) {
						return;
					}
				}
				String msg1 = "", msg2 = "", msg3 = "";
				mAutoIntent = new Intent(MainActivity.this, AutoBackUpService.class);
				Bundle bundle = new Bundle();
				if (contactAutoSync == 1) {
					msg1 = "联系人，";
					bundle.putBoolean("contact_sync", true);
				} else {
					bundle.putBoolean("contact_sync", false);
				}
				if (smsAutoSync == 1) {
					msg2 = "短信，";
					bundle.putBoolean("sms_sync", true);
				} else {
					bundle.putBoolean("sms_sync", false);
				}
				if (callLogAutoSync == 1) {
					msg3 = "通话记录，";
					bundle.putBoolean("is_call_log_sync", true);
				} else {
					bundle.putBoolean("is_call_log_sync", false);
				}
				mUtils.saveParam("save_backups_time", System
						.currentTimeMillis());
				mAutoIntent.putExtras(bundle);
				showConfirmDialog(msg1, msg2, msg3);
			} else if ((contactAutoSync == 1 || smsAutoSync == 1 || callLogAutoSync == 1)
					&& !TextUtils.isEmpty(token) && !isTimeOut) {
				LogUtils.e(TAG, "222222222222222");
				if (isWifiAutoSync == 1) {
					if (!Tools.isWifi(MainActivity.this)) {
						LogUtils.e(TAG, "wifi时备份");
						return;
					}
				}
				String msg1 = "", msg2 = "", msg3 = "";
				mAutoIntent = new Intent(MainActivity.this, AutoBackUpService.class);
				Bundle bundle = new Bundle();
				boolean isContactTimeOut = Tools.autoBackUpSyncTime(MainActivity.this, time,
						"contact_sync_time_key");
				boolean isSmsTimeOut = Tools.autoBackUpSyncTime(MainActivity.this, time,
						"sms_sync_time_key");
				boolean isDialTimeOut = Tools.autoBackUpSyncTime(MainActivity.this, time,
						"dial_sync_time_key");
				boolean isCallLogTimeOut = false;

				if (isContactTimeOut && contactAutoSync == 1) {
					msg1 = "联系人，";
					bundle.putBoolean("contact_sync", true);
				} else {
					bundle.putBoolean("contact_sync", false);
				}
				if (isSmsTimeOut && smsAutoSync == 1) {
					msg2 = "短信，";
					bundle.putBoolean("sms_sync", true);
				} else {
					bundle.putBoolean("sms_sync", false);
				}
				if (isDialTimeOut && callLogAutoSync == 1) {
					msg3 = "拔号记录，";
					bundle.putBoolean("is_call_log_sync", true);
				} else {
					bundle.putBoolean("is_call_log_sync", false);
				}
				mAutoIntent.putExtras(bundle);
				if ((contactAutoSync == 1 || smsAutoSync == 1 || callLogAutoSync == 1)
						&& (isContactTimeOut || isSmsTimeOut || isCallLogTimeOut)) {
					showConfirmDialog(msg1, msg2, msg3);
				}
			}
		}
	}

	/**
	 * The three fragments name the data types being backed up; a type that is not included passes
	 * an empty string. The dialog is skipped when the activity is finishing.
	 */
	private void showConfirmDialog(String msg1, String msg2, String msg3) {
		hideConfirmDialog();
		mConfirmDialog = new ConfirmDialog(this, new onClickDialog()).create(
				getString(R.string.dialog_confirm_tip),
				getString(R.string.personage_diallog_buackup10, msg1, msg2, msg3), "",
				getString(R.string.dialog_btn_title1), getString(R.string.dialog_btn_title2),
				2);
		if (!MainActivity.this.isFinishing())
			mConfirmDialog.show();
	}

	class onClickDialog implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			hideConfirmDialog();
			switch (arg0.getId()) {
			case R.id.ok_btn:
				// OK starts the backup with the flags prepared by autoBackUp.
				if (mAutoIntent != null)
					startService(mAutoIntent);
				break;

			case R.id.cancle_btn:
				// Cancel stamps the overall time and each per-type time as now, so the next prompt
				// waits for a full interval again.
				long time = System.currentTimeMillis();
				mUtils.saveParam("save_backups_time", time);
				mUtils.saveParam("contact_sync_time_key", time);
				mUtils.saveParam("sms_sync_time_key", time);
				mUtils.saveParam("dial_sync_time_key", time);
				break;

			default:
				break;
			}
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SET_RUN_CONTACT triggers the first-login cloud restore check; SYNC_ACTION_FINISH is
			// received but does nothing here.
			if (intent.getAction().equals("SET_RUN_CONTACT")) {
				restoreContact();
			} else if (intent.getAction().equals("SYNC_ACTION_FINISH")) {

			}
		}
	};

}
