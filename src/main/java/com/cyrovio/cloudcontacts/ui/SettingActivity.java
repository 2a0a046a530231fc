/*
 * Hosts the cloud settings screen. It finds the rows and switch images in the layout, restores
 * each stored flag and frequency index from SettingManager, and shows them as on/off images and
 * visible or hidden rows. Clicks on the sync, frequency, feedback, update and logout rows go
 * through onClick. The other toggle rows share a SettingClickListener. Menu listeners, handlers
 * and AsyncTasks take the work off the UI thread and write their results back into the
 * package-visible fields, such as the flags and upgradeState. At start it fetches the latest app
 * version, which is requested over HTTP and parsed with Gson.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.sync.ContactSyncManager;
import com._21cn.cloudcontact.sdk.db.GroupSyncManager;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.model.UpAppResult;
import com.cyrovio.cloudcontacts.service.DownloadBinder;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 设置主 Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	// XML 布局
	private View cloudAccountRow, autoSyncToggleRow;
	ImageView autoSyncSwitch;
	/**
	 * The detail and frequency rows for auto sync are shown and hidden as a pair, and only while
	 * autoSyncEnabled is true.
	 */
	View autoSyncDetailRow;
	View autoSyncFrequencyRow;
	TextView autoSyncFrequencyText;
	
	private View smsBackupRow;
	ImageView smsBackupSwitch;
	
	private View callLogBackupRow;
	ImageView callLogBackupSwitch;
	/**
	 * This backup detail and frequency pair is hidden when neither SMS nor call log backup is
	 * enabled.
	 */
	View backupDetailRow;
	View backupFrequencyRow;
	TextView backupFrequencyText;
	
	/**
	 * This pair is managed by updateBackupRows. It is visible while auto sync, SMS backup or call
	 * log backup is on.
	 */
	private View autoBackupDetailRow, autoBackupRow;
	ImageView autoBackupSwitch; 
	
	private View dialButtonRow;
	ImageView dialButtonSwitch;
	
	private View contactButtonRow;
	ImageView contactButtonSwitch;
	
	private View messageButtonRow;
	ImageView messageButtonSwitch;
	
	private View alertWindowRow;
	ImageView alertWindowSwitch;
	
	//更新
	private View upgradeBadgeRow;
	/**
	 * Upgrade clicks are taken on this container through rowClickListener, not on upgradeBadgeRow
	 * itself.
	 */
	private View upgradeBadgeContainer;
	ImageView upgradeBadgeIcon;
	// 升级状态 是否需要升级：
	int upgradeState = -2;
	
	private View messageNotifyRow;
	ImageView messageNotifySwitch;
	
	private View feedbackRow, checkUpdateRow;
	private TextView versionText;
	private View logoutRow;

	// 弹出菜单
	private PopMenu popMenu;
	
	
	/**
	 * One listener serves every row bound in bindRowListeners, so those rows never reach onClick.
	 */
	private View.OnClickListener rowClickListener;

	// 本地状态
	SettingManager preferences;
	/**
	 * These mirror persisted preferences. initData loads them with false as the default, and
	 * saveSwitchState writes a changed value back together with its image.
	 */
	boolean autoSyncEnabled, autoBackupSmsEnabled, autoBackupCallLogEnabled,
				autoBackupOnWifi, dialButtonBound, contactButtonBound, 
				messageButtonBound, alertMessageWindow, messageNotify,
				needTodoFirstBackup;
	/** 自动同步的类型 */ 
	int autoSyncBackUpType;
	/** 自动同步与自动备份的频率 */  
	int autoSyncFrequency, autoBackupFrequency;
	// Handler 消息对象
	Handler handler, uiHandler = new SettingMessageHandler(this);
	// 避免重复提交任务
	LoginAuthTask logoutTask;
	/**
	 * onDestroy unbinds serviceConnection only when this is non-null.
	 */
	private DownloadBinder syncService;
	// 设置项的键
	String autoSyncKey, backupOnWifiKey;
	/** 已保存的账号 */ 
	String savedAccounts;
	/** 当前账号 */ 
	String currentAccount;
	/**
	 * autoSyncFrequency and autoBackupFrequency are used as indexes into these resource arrays to
	 * pick the label shown.
	 */
	String[] autoSyncFrequencyNames, autoBackupFrequencyNames;
	private String[] accountOptionNames;
	/**
	 * These are built in createMenuListeners, which initData calls before any menu can be opened.
	 */
	private PopMenu.OnPopMenuItemClickListener accountMenuListener,
		syncFrequencyListener, backupFrequencyListener;
	
	ServiceConnection serviceConnection;

	// 查找布局中的视图
	private void onComplete() {
		// Needs the view from setContentView first, because every lookup here searches the layout
		// set by onCreate.
		cloudAccountRow = findViewById(R.id.cloud_account_row);
		autoSyncToggleRow = findViewById(R.id.auto_sync_toggle_row);
		autoSyncSwitch = (ImageView) findViewById(R.id.switch_auto_sync);
		autoSyncDetailRow = findViewById(R.id.auto_sync_detail_row);
		autoSyncFrequencyRow = findViewById(R.id.auto_sync_frequency_row);
		autoSyncFrequencyText = (TextView) findViewById(R.id.text_auto_sync_frequency);
		smsBackupRow = findViewById(R.id.sms_backup_row);
		smsBackupSwitch = (ImageView) findViewById(R.id.switch_sms_backup);
		callLogBackupRow = findViewById(R.id.call_log_backup_row);
		callLogBackupSwitch = (ImageView) findViewById(R.id.switch_call_log_backup);
		backupDetailRow = findViewById(R.id.backup_detail_row);
		backupFrequencyRow = findViewById(R.id.backup_frequency_row);
		backupFrequencyText = (TextView) findViewById(R.id.text_backup_frequency);
		autoBackupDetailRow = findViewById(R.id.auto_backup_detail_row);
		autoBackupRow = findViewById(R.id.auto_backup_row);
		autoBackupSwitch = (ImageView) findViewById(R.id.switch_auto_backup);
		dialButtonRow = findViewById(R.id.dial_button_row);
		dialButtonSwitch = (ImageView) findViewById(R.id.switch_dial_button);
		contactButtonRow = findViewById(R.id.contact_button_row);
		contactButtonSwitch = (ImageView) findViewById(R.id.switch_contact_button);
		messageButtonRow = findViewById(R.id.message_button_row);
		messageButtonSwitch = (ImageView) findViewById(R.id.switch_message_button);
		alertWindowRow = findViewById(R.id.alert_window_row);
		alertWindowSwitch = (ImageView) findViewById(R.id.switch_alert_message_window);
		//更新
		upgradeBadgeRow = findViewById(R.id.upgrade_badge_row);
		upgradeBadgeContainer = findViewById(R.id.upgrade_text_container);
		upgradeBadgeIcon = (ImageView) findViewById(R.id.icon_upgrade_badge);
		
		messageNotifyRow = findViewById(R.id.message_notify_row);
		messageNotifySwitch = (ImageView) findViewById(R.id.switch_message_notify);
		feedbackRow = findViewById(R.id.feedback_row);
		checkUpdateRow = findViewById(R.id.check_update_row);
		versionText = (TextView) findViewById(R.id.text_version);
		logoutRow = findViewById(R.id.logout_row);
	}
	
	/**
	 * 更新升级徽章
	 * @param state 升级状态
	 */
	void updateUpgradeBadge(int state) {
		// Any state above -2 stores the state and shows the badge row. A state below 1 shows the
		// off image, and 1 or more shows the on image. For example, 0 gives a visible row with the
		// off image. A state of -2 or lower hides the row and leaves upgradeState unchanged.
		if(-2 < state) {
			upgradeState = state;
			if(1 > state) {
				setSwitchImage(upgradeBadgeIcon, false);
			} else {
				setSwitchImage(upgradeBadgeIcon, true);
			}
			upgradeBadgeRow.setVisibility(View.VISIBLE);
		} else {
			upgradeBadgeRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Used for the row pairs that always appear or disappear together.
	 */
	void setRowsVisibility(View prev, View next, int visibility) {
		prev.setVisibility(visibility);
		next.setVisibility(visibility);
	}
	
	void setSwitchImage(ImageView switchView, boolean on) {
		switchView.setImageResource(on ? R.drawable.setting_on : R.drawable.setting_off);
	}
	
	/**
	 * Persists the flag under the given preference key before updating the image, so the image
	 * matches what was saved.
	 */
	void saveSwitchState(ImageView switchView, boolean on, String type) {
		preferences.saveBooleanParam(type, on);
		setSwitchImage(switchView, on);
	}
	
	/**
	 * 显示升级提示对话框
	 */
	void showUpdateDialog(final UpAppResult wrapper) {
		String title = getString(R.string.checked_new_version);
		String message = wrapper.getUpdateDecription();
		String okText = getString(R.string.immediately_update);
		// The message is the update description from the server result. The same result object
		// goes to UpdateDownloadListener for when the update button is used.
		InputDialog d = new InputDialog(this, title, message, false, okText, null);
		d.setListener(new UpdateDownloadListener(this, wrapper));
		d.show();
	}
	
	/**
	 * 执行备份开关任务
	 * @param now 传给任务的参数
	 */
	void runSyncTask(boolean now) {
		// An AsyncTask runs only once, so each call builds a new BackupSwitchTask.
		new BackupSwitchTask(this, this, true).execute(now);
	}

	// 初始化数据
	private void initData() {
		setTitle(R.string.cloud_setting);
		preferences = ContactsUtils.getPrefs(this);
		// Saved accounts are stored Base64-encoded under SAVE_ACCOUNTS and decoded here with
		// default flags.
		savedAccounts = new String(Base64.decode(preferences.getStringParam("SAVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
		currentAccount = ContactsUtils.getUserId(this);
		
		autoSyncKey = "KEY_IS_AUTO_SYNC";
		backupOnWifiKey = "KEY_BACKUP_ON_WIFI";
		
		// 绑定行事件监听器
		bindRowListeners();
		
		// The cloud account row is shown only when a user id is available.
		if(TextUtils.isEmpty(ContactsUtils.getUserId(this))) {
			cloudAccountRow.setVisibility(View.GONE);
		} else {
			cloudAccountRow.setVisibility(View.VISIBLE);
		}
		autoSyncToggleRow.setOnClickListener(this);
		autoSyncFrequencyRow.setOnClickListener(this);
		backupFrequencyRow.setOnClickListener(this);
		
		feedbackRow.setOnClickListener(this);
		checkUpdateRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		// Logout is offered only when there is both a current account and a saved account list.
		if (TextUtils.isEmpty(currentAccount) || TextUtils.isEmpty(savedAccounts)) {
			logoutRow.setVisibility(View.GONE);
		} else {
			logoutRow.setVisibility(View.VISIBLE);
		}

		// Resource Definition
		accountOptionNames = getResources().getStringArray(R.array.setting_item_auto_sync_warning_choice);
		autoSyncFrequencyNames = getResources().getStringArray(R.array.setting_item_auto_sync_value);
		autoBackupFrequencyNames = getResources().getStringArray(R.array.setting_item_auto_backup_value);

		// 恢复设置状态
		autoSyncEnabled = preferences.getBooleanParam(autoSyncKey, false);
		autoSyncBackUpType = preferences.getIntParam("KEY_AUTO_SYNC_BACK_UP_TYPE", 0);
		autoSyncFrequency = preferences.getIntParam("KEY_AUTO_SYNC_FREQUENCE", 0);
		autoBackupSmsEnabled = preferences.getBooleanParam("KEY_IS_AUTO_BACKUP_SMS", false);
		autoBackupCallLogEnabled = preferences.getBooleanParam("KEY_IS_AUTO_BACKUP_CALLLOG", false);
		autoBackupFrequency = preferences.getIntParam("KEY_AUTO_BACKUP_FREQUENCE", 0);
		needTodoFirstBackup = preferences.getBooleanParam("KEY_IS_NEED_TODO_FIRST_BACKUP", false);
		autoBackupOnWifi = preferences.getBooleanParam(backupOnWifiKey, false);
		dialButtonBound = preferences.getBooleanParam("KEY_BIND_DIAL_BUTTON", false);
		contactButtonBound = preferences.getBooleanParam("KEY_BIND_CONTACT_BUTTON", false);
		messageButtonBound = preferences.getBooleanParam("KEY_BIND_MESSAGE_BUTTON", false);
		alertMessageWindow = preferences.getBooleanParam("KEY_ALERT_MESSAGE_WINDOW", false);
		messageNotify = preferences.getBooleanParam("KEY_MESSAGE_NOTIFY", false);
		// 设置 ImageView
		setSwitchImage(autoSyncSwitch, autoSyncEnabled);
		setSwitchImage(smsBackupSwitch, autoBackupSmsEnabled);
		setSwitchImage(callLogBackupSwitch, autoBackupCallLogEnabled);
		if (autoSyncEnabled) {
			// The stored index picks the label. For example, autoSyncFrequency 1 shows the second
			// entry of autoSyncFrequencyNames.
			autoSyncFrequencyText.setText(autoSyncFrequencyNames[autoSyncFrequency]);
			setRowsVisibility(autoSyncFrequencyRow, autoSyncDetailRow, View.VISIBLE);
		} else {
			setRowsVisibility(autoSyncFrequencyRow, autoSyncDetailRow, View.GONE);
		}
		// The backup frequency label is used if either SMS or call log backup is on. Otherwise the
		// text reads nothing and the backup rows are hidden.
		if (autoBackupSmsEnabled || autoBackupCallLogEnabled) {
			backupFrequencyText.setText(autoBackupFrequencyNames[autoBackupFrequency]);
		} else {
			backupFrequencyText.setText(getString(R.string.nothing));
			setRowsVisibility(backupFrequencyRow, backupDetailRow, View.GONE);
		}
		// Runs after all flags are loaded, because it reads them and may persist autoBackupOnWifi
		// as false.
		updateBackupRows();
		setSwitchImage(dialButtonSwitch, dialButtonBound);
		setSwitchImage(contactButtonSwitch, contactButtonBound);
		setSwitchImage(messageButtonSwitch, messageButtonBound);
		setSwitchImage(alertWindowSwitch, alertMessageWindow);
		setSwitchImage(messageNotifySwitch, messageNotify);

		try {
			// Shows the installed versionName. If the package lookup fails, a failure string is
			// shown instead.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionText.setText(getString(R.string.setting_item_version_format, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionText.setText(R.string.setting_item_access_version_failed);
		}
		
		// Handler生成器
		createHandler();
		// The handler and menu listeners both exist before fetchUpgradeInfo starts its background
		// task.
		createMenuListeners();
		// 拉取最新的版本信息
		fetchUpgradeInfo();
	}
	
	/**
	 * 根据自动备份和自动同步的状态 更新备份Switch和同步的标志
	 */
	final void updateBackupRows() {
		// When auto sync, SMS backup and call log backup are all off, the Wi-Fi backup row is
		// hidden and its flag is forced to false and saved. For example, turning off the last
		// remaining option also clears KEY_BACKUP_ON_WIFI. Otherwise the row is shown and the
		// image follows the stored flag.
		if ((!autoSyncEnabled) && (!autoBackupSmsEnabled && !autoBackupCallLogEnabled)) {
			setRowsVisibility(autoBackupRow, autoBackupDetailRow, View.GONE);
			autoBackupOnWifi = false;
			saveSwitchState(autoBackupSwitch, autoBackupOnWifi, backupOnWifiKey);
		} else {
			setRowsVisibility(autoBackupRow, autoBackupDetailRow, View.VISIBLE);
			setSwitchImage(autoBackupSwitch, autoBackupOnWifi);
		}
	}
	
	// 创建用于后台线程返回结果的 Handler
	private void createHandler() {
		handler = new BackupResultHandler(this);
	}
	
	// 绑定行点击事件
	private void bindRowListeners() {
		// This single instance is shared by every row below, including the upgrade container.
		rowClickListener = new SettingClickListener(this);
		smsBackupRow.setOnClickListener(rowClickListener);
		callLogBackupRow.setOnClickListener(rowClickListener);
		autoBackupRow.setOnClickListener(rowClickListener);
		dialButtonRow.setOnClickListener(rowClickListener);
		contactButtonRow.setOnClickListener(rowClickListener);
		messageButtonRow.setOnClickListener(rowClickListener);
		alertWindowRow.setOnClickListener(rowClickListener);
		messageNotifyRow.setOnClickListener(rowClickListener);
		upgradeBadgeContainer.setOnClickListener(rowClickListener);
	}

	/**
	 * 启动登出任务
	 */
	private void logout() {
		EventTracker.trackEvent(this, "PersonalInfo_Logout", "key", "value");
		// A new task starts only when none exists or the last one is not running. This prevents
		// duplicate logouts, and a finished task is replaced because AsyncTask cannot run twice.
		if (null == logoutTask || AsyncTask.Status.RUNNING != logoutTask.getStatus()) {
			logoutTask = new LoginAuthTask(this);
			// On Honeycomb and later the task runs on the shared ThreadPools.EXECUTOR. Otherwise
			// the default execute is used.
			if (ContactsUtils.isHoneycombOrLater())
				logoutTask.executeOnExecutor(ThreadPools.EXECUTOR);
			else
				logoutTask.execute();
		}
	}
	
	/**
	 * Registers this activity with ContactSyncManager, resets the groups held by GroupSyncManager
	 * and clears all relation sync data, in that order.
	 */
	final void registerSdkListeners() {
		ContactSyncManager.getInstance().register(this);
		GroupSyncManager.getInstance().resetGroups(this);
		RelationSyncDao.clearAll(this);
	}
	

	/**
	 * 显示登出确认对话框
	 */
	private void showLogoutConfirm() {
		// Shows the auto sync tips text under a prompt title. The button handling is left to
		// EmptyDialogListener.
		InputDialog d = new InputDialog(this, getString(R.string.warm_prompt), 
				getString(R.string.auto_sync_text_tips), false);
		d.setListener(new EmptyDialogListener(this));
		d.show();
	}

	/**
	 * 实例化备份/同步 选项的菜单监听器
	 */
	private void createMenuListeners() {
		accountMenuListener = new SyncTypeMenuListener(this);
		syncFrequencyListener = new SyncFrequencyMenuListener(this);
		backupFrequencyListener = new BackupFrequencyMenuListener(this);
	}
	
	// 显示同步账户类型选项的菜单
	private void showAccountMenu() {
		String title = getString(R.string.setting_sync_title);
		// Passes null for icons and shows the options at the bottom of the window.
		popMenu = new PopMenu(this, title, null, Arrays.asList(accountOptionNames), accountMenuListener, true);
		popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 拉取最新的App版本信息
	 */
	private void fetchUpgradeInfo() {
		// This is the quiet check at startup, with the flag false. checkForUpdate instead uses
		// UpdateCheckTask2 with true and a loading tip.
		new ContactLoadTask2(this, this, false).execute();
	}
	
	/**
	 * 手动检查更新
	 */
	private void checkForUpdate() {
		new UpdateCheckTask2(this, this, true, getString(R.string.check_cloud_version_loading_tip)).execute();
	}
	
	// 获取最新的App版本信息
	final UpAppResult fetchLatestVersion() {
		// Builds a GET request with the app id and the installed versionCode, sent with an empty
		// header map and UTF-8. A non-empty response is parsed as UpAppResult. An empty response
		// or any exception returns null, so callers must handle null. It does network I/O, so it
		// must run off the UI thread.
		UpAppResult result = null;
		try {
			String params, url;
			HashMap headers = new HashMap();
			int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			StringBuffer buffer = new StringBuffer();
			buffer.append("https://apps.example/cloundapp/api/appVersion/getAppLastVersion.do?");
			// 获取指定ID的应用的升级信息
			buffer.append("appId=");
			buffer.append("YOUR_APP_ID");
			buffer.append("&appVersionCode=");
			buffer.append(version);
			url = buffer.toString();
			params = HttpUtil.getWithParams(url, headers, "UTF-8", null, null);
			if (!TextUtils.isEmpty(params)) {
				result = new Gson().fromJson(params, UpAppResult.class);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 处理事件
	@Override
	public void onClick(View row) {
		int id = row.getId();
		// Turning auto sync off saves the flag, hides its rows and resets both type and frequency
		// to 0. updateBackupRows then runs, which can also clear Wi-Fi backup. Turning it on only
		// opens the account menu, and the flag is not changed here.
		if (R.id.auto_sync_toggle_row == id) {
			if (autoSyncEnabled) {
				// disable auto sync
				autoSyncEnabled = false;
				saveSwitchState(autoSyncSwitch, autoSyncEnabled, autoSyncKey);
				setRowsVisibility(autoSyncFrequencyRow, autoSyncDetailRow, View.GONE);
				autoSyncBackUpType = 0;
				preferences.saveIntParam("KEY_AUTO_SYNC_BACK_UP_TYPE", autoSyncBackUpType);
				autoSyncFrequency = 0;
				preferences.saveIntParam("KEY_AUTO_SYNC_FREQUENCE", autoSyncFrequency);
				updateBackupRows();
			} else {
				// enable auto sync
				showAccountMenu();
			}
		} else if (R.id.auto_sync_frequency_row == id) {
			if (autoSyncEnabled) {
				String title = getString(R.string.setting_check_frequency);
				// Opens only while auto sync is on and passes the current frequency index to the
				// menu.
				popMenu = new PopMenu(this, title, null, Arrays.asList(autoSyncFrequencyNames), syncFrequencyListener, autoSyncFrequency);
				popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else if (R.id.backup_frequency_row == id) {
			// The two icons go in the same order as the two backup frequency entries: weekly, then
			// monthly.
			if (autoBackupSmsEnabled || autoBackupCallLogEnabled) {
				String title = getString(R.string.setting_backup_frequency);
				List<Integer> iconList = new ArrayList<Integer>();
				iconList.add(R.drawable.sync_per_week);
				iconList.add(R.drawable.sync_per_month);
				popMenu = new PopMenu(this, title, iconList, Arrays.asList(autoBackupFrequencyNames), backupFrequencyListener, autoBackupFrequency);
				popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else if (R.id.feedback_row == id) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		} else if (R.id.check_update_row == id) {
			// 检查应用更新
			if (!HttpUtil.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_LONG).show();
			} else {
				checkForUpdate();
			}
		} else if (R.id.logout_row == id) {
			// When no confirmation is required, a logout broadcast is sent before the logout task
			// starts. Otherwise the confirm dialog is shown instead.
			if (!ThreadPools.requireLogoutConfirm) {
				// 登出前发送登出广播
				sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.eAccount.logout"));
				logout();
			} else {
				showLogoutConfirm();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: the layout is set first, then views are found in onComplete, then
		// initData fills them in.
		setContentView(R.layout.setting_layout);
		
		onComplete();
		
		initData();
		EventTracker.trackEvent(this, "Setting_Open", "key", "value");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding only when syncService is set avoids unbinding a connection that was never
		// bound.
		if (syncService != null) {
			unbindService(serviceConnection);
		}
	}
}
