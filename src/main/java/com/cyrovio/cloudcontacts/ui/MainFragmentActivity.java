/*
 * Runs the app's main screen: four tab pages in a swipeable pager kept in step with a TabHost,
 * plus a first-run guide. onCreate either shows the guide or calls showMainView, whose initViews
 * sets up login, tabs, pager, sync, backup, the connectivity receiver and push. Fragments, tab
 * indicators and pager pages are built in the order of the tabs string array, so one index means
 * the same page everywhere. Static CloudCardState flags and the needToTurn and launchedMode fields
 * carry state across onCreate, onNewIntent and onResume to decide whether to log in, open backup
 * or show reminders. onDestroy unregisters the receiver, cancels a pending update check and stops
 * push.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.apk.AuthResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cn21.app.lib.util.CN21Lib;
import com.cn21.ued.apm.activity.UEDFragmentActivity;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.adapter.MainMenuAdapter;
import com.cyrovio.cloudcontacts.callback.StatusListener;
import com.cyrovio.cloudcontacts.cloudcard.json.CardSaver;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.push.PushManager;
import com.cyrovio.cloudcontacts.service.AutoBackUpService;
import com.cyrovio.cloudcontacts.task.AccountTask;
import com.cyrovio.cloudcontacts.task.AccountTaskType;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.ui.account.ContactListFragment;
import com.cyrovio.cloudcontacts.ui.account.ConversationListFragment;
import com.cyrovio.cloudcontacts.ui.account.DialpadFragment;
import com.cyrovio.cloudcontacts.ui.account.HomeFragment;
import com.cyrovio.cloudcontacts.util.BackupAlarm;
import com.cyrovio.cloudcontacts.util.ContactKind;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.CustomViewPager;
import com.cyrovio.cloudcontacts.widget.DummyTabContent;
import com.cyrovio.cloudcontacts.widget.ViewFlow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solradex.lib.utils.LogUtil;

public class MainFragmentActivity extends UEDFragmentActivity implements View.OnClickListener, StatusListener {
	private static String logTag = MainFragmentActivity.class
			.getSimpleName(); // log标志位
	/**
	 * Int intent extra holding a page index; initViews uses it to index tabNames, and onNewIntent
	 * also accepts 9 to mean the first page.
	 */
	public static String EXTRA_CURRENT_PAGE = "key_current_page";
	public static String APP_SETTING_NAME = "app_setting";

	public TabHost tabHost;
	CustomViewPager viewPager;
	protected ArrayList<Fragment> fragments;
	protected ArrayList<String> tabTags;
	TabWidget tabWidget;
	String[] tabNames;

	private View splashView;
	private View contentView;
	private ViewFlow viewFlow;

	private DialpadFragment homeFragment;
	private ContactListFragment secondFragment;
	private ConversationListFragment thirdFragment;
	HomeFragment fourthFragment;
	/**
	 * One flag per tab position, written by onItemChecked; its four entries match the four tabs.
	 */
	boolean[] tabVisibility = new boolean[] { true, true, true, true };
	LoaderManager loaderManager;
	boolean hasNewFunction;
	// 退出时间
	private long lastBackPressTime = -1;
	/**
	 * Set when arriving from a backup notification or timeout alarm; makes initLogin do a full
	 * login instead of an anonymous one and keeps onResume from showing reminders, until
	 * openBackup clears it.
	 */
	boolean needToTurn = false;
	/**
	 * True only from onCreate to the first onResume, so the reminder restart in onResume runs once
	 * per creation.
	 */
	private boolean launchedMode;
	// 通知栏管理类对象
	private NotificationManager notificationManager;
	ConnectivityManager connectivityManager;
	NetworkInfo activeNetwork;
	ServiceConnection serviceConnection;
	private FrameLayout flowContainer = null;
	Authorizer authorizer;
	SettingManager settings;
	Map<String, View> tabViews;
	private ProgressDialogTask<Object, UpAppResult> updateTask;
	/**
	 * Registered only by initViews; receiverRegistered records this so onDestroy unregisters only
	 * when registration happened, as it does not on the guide path.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);
	private boolean receiverRegistered = false;

	@Override
	public void onItemChecked(int position, boolean isChecked) {
		if (isChecked) {
			tabWidget.setVisibility(View.VISIBLE);
		} else {
			tabWidget.setVisibility(View.GONE);
		}
		tabVisibility[position] = isChecked;
	}

	@Override
	public void onSelectionChanged(boolean hasSelection) {
		viewPager.setViewPagerEnable(hasSelection);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Hides the guide and content views, shows the splash view, then rebuilds everything through
	 * initViews on every call.
	 */
	public void showMainView() {
		if (viewFlow != null) {
			viewFlow.setVisibility(View.GONE);
		}
		contentView.setVisibility(View.GONE);
		splashView.setVisibility(View.VISIBLE);
		initViews();
	}

	private void initViews() {
		// Must run before initLogin, which calls Authorizer.getInstance, and uses the secret that
		// onCreate stored before any call to showMainView.
		Authorizer.init(this, "YOUR_APP_ID",
				ThreadPools.appSecret);

		initLogin();
		loaderManager = super.getSupportLoaderManager();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabHost.setup();// 初始化TabHost,不然tabhost.newTabSpec会出现空指针错误
		// The order of this array fixes each page's index for fragments, tab tags and pager
		// positions.
		tabNames = getResources().getStringArray(R.array.tabs);

		fragments = new ArrayList<Fragment>();
		tabTags = new ArrayList<String>();
		// settings must exist before initTabs, because updateNewFunctionBadge reads from it.
		settings = new SettingManager(this);

		initPlaceholder();
		// initTabs fills fragments before the adapter is created below, and bindTabClickListeners
		// needs the tab views it adds.
		initTabs();
		bindTabClickListeners();

		// set viewPager
		viewPager = (CustomViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new MainPagerAdapter(this,
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// A limit of 4 with four pages keeps every fragment alive, so the typed fragment fields
		// stay the pager's live instances.
		viewPager.setOffscreenPageLimit(4);
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Defaults to 0; the value must be 0 to 3 because it indexes tabNames directly.
		int current = getIntent().getIntExtra(EXTRA_CURRENT_PAGE, 0);
		String tag = tabNames[current];
		viewPager.setCurrentItem(current);
		tabHost.setCurrentTabByTag(tag);
		com._21cn.cloudcontact.sdk.util.DebugLog.setEnabled(true);
		ContactsUtils.triggerAutoSync(this);
		ContactsUtils.autoBackup(this);
		// 注册网络监听广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
		receiverRegistered = true;

		PushManager.init(this);
		ContactKind.load();
	}

	/**
	 * Does nothing offline; keeps only the newest task in updateTask so onDestroy can cancel it,
	 * and on Honeycomb or later runs it on ThreadPools.executor instead of plain execute.
	 */
	final void checkUpdate() {
		if (HttpUtil.isNetworkAvailable(this)) {
			updateTask = null;
			updateTask = new UpdateCheckTask(this, this, false);
			if (ContactsUtils.isHoneycombOrLater()) {
				updateTask.executeOnExecutor(ThreadPools.executor, new Object[] {});
			} else {
				updateTask.execute();
			}
		}
	}

	/**
	 * Builds a GET URL from the app id and the installed versionCode, sends an empty parameter map
	 * and parses the JSON reply into UpAppResult; blocks on network I/O and returns null on an
	 * empty reply or any exception.
	 */
	final UpAppResult fetchLatestVersion() {
		UpAppResult updateResult = null;
		try {
			int versionCode = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			StringBuffer params = new StringBuffer();
			params.append("https://update.example/cloundapp/api/appVersion/getAppLastVersion.do?").append("appId=")
					.append("YOUR_APP_ID").append("&appVersionCode=")
					.append(versionCode);

			Map<String, String> paramsMap = new HashMap<String, String>();

			String result = HttpUtil.getWithParams(params.toString(), paramsMap,
					"UTF-8", null, null);

			if (!TextUtils.isEmpty(result)) {
				Gson gson = new Gson();
				updateResult = gson.fromJson(result, UpAppResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CN21Lib lib = new CN21Lib(this);
		// The secret is fetched here, before any call to showMainView, because initViews passes it
		// to Authorizer.init.
		ThreadPools.appSecret = lib
				.getSecret("gAYKAQ3IwhYvGGijCjWQBETuKVRIiAgCSTruC2DYv93=");

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);       //设置窗口主题为无标题
		setContentView(R.layout.main_viewpager);
		getIntent();
		splashView = findViewById(R.id.splashView);
		contentView = findViewById(R.id.contentView);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// false means the guide has not been shown yet; the else branch stores true so later
		// launches skip the guide.
		boolean isFirst = sp.getBoolean("Guide_V300", false);

		// The notification flag is consumed once, so only the launch it caused skips the guide and
		// forces a full login.
		if (CloudCardState.backupNotificationClicked) {
			needToTurn = true;
			CloudCardState.backupNotificationClicked = false;
		}

		if (isFirst || needToTurn) {
			showMainView();
		} else {
			// 第一次进入app，初始化设置
			initSettings();
			sp.edit()
					.putBoolean("Guide_V300", true).commit();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			viewFlow.setContext(this);
			viewFlow.setAdapter(new MainMenuAdapter(this));
		}

		launchedMode = true;
	}

	/**
	 * First-run defaults: both message alert settings start switched on.
	 */
	private void initSettings() {
		SettingManager s = new SettingManager(this);
		s.saveBooleanParam("KEY_ALERT_MESSAGE_WINDOW", true);
		s.saveBooleanParam("KEY_MESSAGE_NOTIFY", true);
	}

	/**
	 * Fills the tip text with the account's user name; AuthConfirmCallback handles confirmation
	 * and MainDismissListener handles dismissal.
	 */
	final void showAuthDialog(AuthResult result) {
		String title = getString(R.string.login_tip_title);
		String content = String.format(getString(R.string.login_tip_content),
				result.accountInfo.userName);
		InputDialog dialog = new InputDialog(this, title, content, false);
		dialog.setListener(new AuthConfirmCallback(this, result, dialog));
		dialog.setOnDismissListener(new MainDismissListener(this));
		dialog.show();
	}

	/**
	 * Shows the server's update description; DownloadUpdateCallback acts on confirmation with the
	 * same UpAppResult.
	 */
	final void showUpdateDialog(final UpAppResult appResult) {
		String updateTitle = getString(R.string.update);
		String content = appResult.getUpdateDecription();
		String updateContent = getString(R.string.update_content);
		InputDialog dialog = new InputDialog(this, updateTitle, content, false,
				updateContent, null);
		dialog.setListener(new DownloadUpdateCallback(this, appResult));
		dialog.show();
	}

	/**
	 * showProgress goes both to the task and to its callback, so the progress display and result
	 * handling agree.
	 */
	final void doLogin(final boolean showProgress) {
		new AccountTask(this, new AuthResultCallback(this, showProgress),
				8006, showProgress,
				AccountTaskType.LOGIN).execute();
	}

	final void loadUserInfo() {
		new AccountTask(this, new LoginCallback(this),
				8009, false,
				AccountTaskType.LOADINGUSER).execute();
	}

	final void loginAnonymously() {
		new AuthTask(this).execute();
	}

	/**
	 * Skipped entirely offline. With no stored token: a full login if needToTurn is set, otherwise
	 * an anonymous AuthTask; with a token, the user info is queried using it.
	 */
	private void initLogin() {
		if (HttpUtil.isNetworkAvailable(this)) {
			authorizer = Authorizer.getInstance(this);
			String accessToken = ContactsUtils.getToken(this);
			DebugLog.info(">>",
					"MainFragmentActivity initELogin hasAccessToken="
							+ !TextUtils.isEmpty(accessToken) + ", isNeedToTurn=" + needToTurn);
			if (TextUtils.isEmpty(accessToken)) {
				if (needToTurn) {
					doLogin(false);
				} else {
					loginAnonymously();
				}
			} else {
				new QueryUserInfoTask(this, accessToken).execute();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the static reference while paused lets other code tell that this activity is
		// not in front; onResume and onNewIntent set it again.
		CloudCardState.currentActivity = null;
	};

	/**
	 * 接受intent数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		CloudCardState.currentActivity = this;
		// -1 means no page extra. For example, type 2 selects page 2, type 9 selects page 0, and
		// type 3 changes nothing here.
		int type = intent.getIntExtra(
				MainFragmentActivity.EXTRA_CURRENT_PAGE, -1);
		LogUtil.d(logTag, "进入拔号记录界面" + type);
		if (type == 9) {
			LogUtil.d(logTag, "进入拔号记录界面");
			viewPager.setCurrentItem(0);
		}
		if (type != -1 && type < 3 && viewPager != null) {
			DebugLog.logError(logTag, "onNewIntent() type=" + type + " ,time : "
					+ System.currentTimeMillis());
			viewPager.setCurrentItem(type);
		}

		String token = ContactsUtils.getToken(this);

		// For a backup timeout alarm: open backup at once if a token exists and user info is
		// loaded, otherwise log in with progress shown.
		if (BackupAlarm.isTimeoutAlarm(this)) {
			needToTurn = true;
			CloudCardState.isRemindNotifyShowing = false;
			DebugLog.info(">>",
					"MainFragmentActivity onNewIntent Constants.userInfo="
							+ ThreadPools.userInfo);
			if (!"".equals(token) && ThreadPools.userInfo != null) {
				openBackup();
			} else {
				doLogin(true);
			}
		}
	}

	/**
	 * Restarts the alarm thread, clears the timeout and notification flags and needToTurn so later
	 * resumes run the reminder logic again, then opens the backup screen in contact-backup mode.
	 */
	final void openBackup() {
		BackupAlarm alarm = new BackupAlarm(MainFragmentActivity.this);
		alarm.startAlarmThread();
		BackupAlarm.setTimeoutAlarm(MainFragmentActivity.this, false);
		CloudCardState.backupNotificationClicked = false;
		needToTurn = false;

		Intent intent = new Intent();
		intent.setClass(MainFragmentActivity.this,
				AddressBookBackupActivity.class);
		intent.putExtra("openType", BackupType.BACKUP_CONTACT);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设备当前界面
		CloudCardState.currentActivity = this;

		DebugLog.info(logTag, "MainFragmentActivity.onResume(),Config.currentActivity="
						+ CloudCardState.currentActivity);

		// A pending card message is offered for saving once, then the flag is cleared.
		if (CloudCardState.notificationShown) {
			CardSaver cardSaver = new CardSaver(MainFragmentActivity.this,
					CloudCardState.pendingMessage);
			cardSaver.showSaveDialog(CloudCardState.pendingMessage);
			CloudCardState.notificationShown = false;
		}

		Log.i(">>",
				"MainFragmentActivity onResume, isLaunchedMode="
						+ launchedMode + ", Config.isRemindNotifyShowing="
						+ CloudCardState.isRemindNotifyShowing + ", isNeedToTurn="
						+ needToTurn);

		// When needToTurn is set, the reminder flags are left alone; otherwise the timeout dialog
		// is shown, or on the first resume the reminder is cancelled and restarted. When initViews
		// has not run, notificationManager is null and the cancel falls into the catch after the
		// reminder steps.
		try {
			if (!needToTurn) {
				if (CloudCardState.isRemindNotifyShowing) {
					// 闹铃提醒窗口
					BackupAlarm.showTimeoutDialog(MainFragmentActivity.this);
				} else if (launchedMode) {
					BackupAlarm alarm = new BackupAlarm(
							MainFragmentActivity.this);
					alarm.cancelAlarm(false);
					alarm.startReminderThread();
				}
				CloudCardState.isRemindNotifyShowing = false;
			}
			// 请除在通知栏的通知
			notificationManager.cancel("alarm", BackupAlarm.notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Notifications 100 to 102 are cleared only while the auto backup service is not running,
		// so its notifications stay while it works.
		if (notificationManager != null && !AutoBackUpService.isRunning) {
			DebugLog.debug(logTag,
					"service : " + AutoBackUpService.isRunning);
			notificationManager.cancel(100);
			notificationManager.cancel(101);
			notificationManager.cancel(102);
		}

		launchedMode = false;
	}

	/**
	 * Matches the tag against tabNames to create that page's fragment, keep it in its typed field
	 * and append it to fragments; list order equals tab order only when tags arrive in tabNames
	 * order. A tag matching none still gets a tab with an empty label but no fragment.
	 */
	private void addTab(String tag) {
		String key = "";
		int seq = 0;

		if (tabNames[0].equals(tag)) {
			key = tabNames[0];
			homeFragment = new DialpadFragment();
			seq = 0;
		} else if (tabNames[1].equals(tag)) {
			key = tabNames[1];
			secondFragment = new ContactListFragment();
			seq = 1;
		} else if (tabNames[2].equals(tag)) {
			key = tabNames[2];
			thirdFragment = new ConversationListFragment();
			seq = 2;
		} else if (tabNames[3].equals(tag)) {
			key = tabNames[3];
			fourthFragment = new HomeFragment();
			seq = 3;
		}

		Bundle args = new Bundle();
		args.putString("tag", tag);
		args.putInt("tabSequence", seq);
		if (tabNames[0].equals(tag)) {
			fragments.add(homeFragment);
			homeFragment.setArguments(args);
		} else if (tabNames[1].equals(tag)) {
			fragments.add(secondFragment);
			secondFragment.setArguments(args);
		} else if (tabNames[2].equals(tag)) {
			fragments.add(thirdFragment);
			thirdFragment.setArguments(args);
		} else if (tabNames[3].equals(tag)) {
			fragments.add(fourthFragment);
			fourthFragment.setArguments(args);
		}

		// The tab name is the TabHost tag, which setCurrentTabByTag in initViews relies on.
		TabHost.TabSpec spec = tabHost.newTabSpec(tag/* 默认用tab标题做唯一标签 */)
				.setIndicator(createTabIndicator(key, null));
		// Real page content lives in the pager, so each tab gets a placeholder.
		spec.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(spec);
	}

	private void initTabs() {
		tabViews = new HashMap<String, View>();
		for (String tag : tabNames) {
			addTab(tag);
		}

		// Runs after the loop because createTabIndicator is what fills tabViews.
		updateNewFunctionBadge();
	}

	/**
	 * Defaults to true, so the fourth tab's badge shows until the setting is stored as false; it
	 * is looked up by that tab's label, and any exception during lookup is swallowed.
	 */
	private void updateNewFunctionBadge() {
		hasNewFunction = settings.getBooleanParam(
				"KEY_IS_HAS_NEW_FUNCTION", true);
		try {
			if (hasNewFunction) {
				tabViews.get(tabNames[3]).setVisibility(View.VISIBLE);
			} else {
				tabViews.get(tabNames[3]).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initPlaceholder() {
	}

	/**
	 * Child i of the widget is the indicator for tabNames[i], so each TabClickListener receives
	 * the matching page index.
	 */
	private void bindTabClickListeners() {
		int size = tabNames.length;
		for (int i = 0; i < size; i++) {
			tabWidget.getChildAt(i).setOnClickListener(new TabClickListener(this, i));
		}
	}

	/**
	 * Inflates the tab layout without attaching it and records its badge view in tabViews, keyed
	 * by label, for updateNewFunctionBadge.
	 */
	private View createTabIndicator(String label, Drawable icon) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tab, tabWidget, false);

		TextView tv = (TextView) view.findViewById(R.id.tab_label);
		tv.setText(label);
		
		View c = view.findViewById(R.id.tab_badge);
		tabViews.put(label, c);
		return view;
	}

	/**
	 * Example: a press at 10000 ms then at 11500 ms is 1500 ms apart, under 2000, so the activity
	 * exits; a second press at 12500 ms would instead show the toast and restart the window.
	 */
	private void exitOnDoubleBack() {
		long thisTime = System.currentTimeMillis();
		if ((thisTime - lastBackPressTime) < 2000) {
			super.onBackPressed();
		} else {
			lastBackPressTime = thisTime;
			Toast.makeText(this, R.string.tip_press_again_exit, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Checks run in order: the content view, then the current page's own modes, then
		// double-back exit; page 3 and pages whose fragment is null go straight to double-back
		// exit.
		if (contentView.isShown()) {
			showMainView();
		} else if (homeFragment != null && viewPager.getCurrentItem() == 0) {
			if (homeFragment.isMultiSelectMode()) {
				homeFragment.exitMultiSelectMode();
			} else if (homeFragment.isSearching()) {
				homeFragment.clearInput();
			} else {
				exitOnDoubleBack();
			}
		} else if (secondFragment != null && viewPager.getCurrentItem() == 1) {

			if (secondFragment.isEditMode()) {
				secondFragment.exitEditMode();
			} else if (secondFragment.isSearchMode()) {
				secondFragment.exitSearchMode();
			} else {
				exitOnDoubleBack();
			}
		} else if (thirdFragment != null && viewPager.getCurrentItem() == 2) {

			if (thirdFragment.isSelectMode()) {
				thirdFragment.exitSelectMode();
			}
			else if (thirdFragment.isSearching()) {
				thirdFragment.exitSearch();
			} else {
				exitOnDoubleBack();
			}
		} else {
			exitOnDoubleBack();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering only when registered avoids the exception Android throws for an
		// unregistered receiver; the flag is reset afterward.
		if (receiverRegistered) {
			unregisterReceiver(connectivityReceiver);
			receiverRegistered = false;
		}

		if (updateTask != null) {
			updateTask.cancel(true);
		}

		PushManager.stop();

		super.onDestroy();
	}
}
