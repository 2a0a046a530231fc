/*
 * Shows one backup screen that serves contacts, call logs or SMS depending on the "openType"
 * intent extra, with local and cloud item counts, rows for backup and restore, an automatic sync
 * or backup switch and, for contacts only, a reminder switch. onCreate inflates the layout and
 * binds the views, then initData loads settings and the token, creates the counter handlers, picks
 * the preference key for the chosen type and runs its setup method. That setup counts local items
 * synchronously on the UI thread and starts a task for the remote count. Every row click passes
 * through onClick, which first checks isBlocked against the shared taskState and the global
 * ThreadPools.taskRunning flag; confirmed operations are launched as tasks that receive this
 * activity. A receiver for the update-count action is registered in initData and unregistered in
 * onDestroy.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com._21cn.cloudcontact.sdk.contacts.ContactManager;
import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.response.BackupStatusResponse;
import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com._21cn.cloudcontact.sdk.util.PreferenceStore;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.util.BackupAlarm;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AddressBookBackupActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Replaced in initData by the "openType" extra when one is present; it picks the preference
	 * keys, the view setup and which task each row click launches.
	 */
	BackupType openType = BackupType.BACKUP_CONTACT; // 打开类型，默认备份通讯录
	String accessToken;

	private View mainLayout;
	private View loadingLayout;
	private TextView statusText;
	Handler countHandler;
	Handler syncHandler;
	/**
	 * Preference key for the auto sync or backup switch, set per type in initData, so it is valid
	 * only after that runs.
	 */
	String autoSyncKey;

	private TextView titleText;
	private TextView descriptionText;
	private TextView countText;
	/**
	 * Assigned only for contacts; the other types leave it null and hide the row that uses it.
	 */
	private String reminderKey;

	private TextView resultText;

	private View firstRow;
	private View secondRow;
	private View thirdRow;
	private View fourthRow;
	private TextView infoText;
	private ImageView iconImage;
	private ImageView arrowImage;
	ImageView switchImage;
	private TextView headerText;

	/**
	 * Mirrors the stored switch value read by the setup methods; onClick flips it and persists it
	 * through saveSwitchState.
	 */
	boolean autoSyncEnabled = false;

	Handler progressHandler;

	/**
	 * Read by isBlocked and onBackPressed: keepAlive true with cancelled false means an operation
	 * is in progress, and retryLimit 1 or 2 picks backup or restore wording.
	 */
	RequestOptions taskState;

	int backupMode;

	private View sectionLayout;

	private ImageView reminderSwitchImage;

	private TextView summaryText;

	private TextView tipText;

	private TextView hintText;

	View footerLayout;

	private View extraLayout;
	private String[] titles;

	PreferenceStore settings;

	/**
	 * localCounter drives statusText, remoteCounter drives countText and percentCounter drives
	 * resultText, as wired in initData.
	 */
	private CounterHandler localCounter;
	private CounterHandler remoteCounter;
	private BackupProgressHandler2 percentCounter;
	/**
	 * Defaults to true when no preference is stored, unlike the auto sync switch, which defaults
	 * to false.
	 */
	private boolean reminderEnabled = false;

	/**
	 * Created with the activity but registered only in initData, which is why onDestroy guards the
	 * unregister.
	 */
	private BroadcastReceiver updateReceiver = new UpdateCountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_layout);
		initViews();
		initData();
	}

	PersonalInfo personalInfo;

	/**
	 * The footer is shown only while the loading layout is; hideLoading reverses all three
	 * visibilities.
	 */
	final void showLoading() {
		mainLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		mainLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends message 10 only once neither counter reports running, so progressHandler gets the
	 * signal after both the local and the remote count have finished.
	 */
	final void notifyIfIdle() {
		if (!localCounter.isRunning() && !remoteCounter.isRunning()) {
			progressHandler.sendEmptyMessage(10);
		}
	}

	/**
	 * 是否有正在执行的异步任务
	 * 
	 */
	private boolean isBlocked() {
		// Busy when this screen's own operation is alive and not cancelled, or when the global
		// ThreadPools.taskRunning flag is set; a null taskState alone never blocks.
		return (taskState != null && taskState.keepAlive && !taskState.cancelled)
				|| ThreadPools.taskRunning;
	}

	/**
	 * 当有正在执行的异步任务时返回异常对话框
	 * 
	 */
	private void showBusyDialog() {
		// Nothing is shown when taskState is null, even if the global flag caused the block;
		// non-contact types get a toast worded by retryLimit, contacts get an InputDialog with the
		// auto sync tip.
		if (taskState != null) {
			String tipsMsg = "";
			if (openType != BackupType.BACKUP_CONTACT) {
				if (1 == taskState.retryLimit) {
					tipsMsg = getString(R.string.backup_wont_being_interrup_by_another_tip);
				} else if (2 == taskState.retryLimit) {
					tipsMsg = getString(R.string.restore_wont_being_interrup_by_another_tip);
				}
				Toast.makeText(this, tipsMsg, Toast.LENGTH_LONG).show();
			} else {
				InputDialog dialog = new InputDialog(this,
						getString(R.string.warm_prompt),
						getString(R.string.auto_sync_text_tips), false,
						true);
				dialog.setListener(new AddressBookBackupListener(this));
				dialog.show();
			}
		}
	}

	private void initViews() {
		mainLayout = findViewById(R.id.main);
		loadingLayout = findViewById(R.id.loading);
		footerLayout = findViewById(R.id.footer);
		statusText = (TextView) findViewById(R.id.progress_text);
		titleText = (TextView) findViewById(R.id.backup_title);
		countText = (TextView) findViewById(R.id.count_text);
		descriptionText = (TextView) findViewById(R.id.description_text);
		resultText = (TextView) findViewById(R.id.text_result);
		hintText = (TextView) findViewById(R.id.hint);
		firstRow = findViewById(R.id.row1);
		secondRow = findViewById(R.id.row2);
		thirdRow = findViewById(R.id.row3);
		fourthRow = findViewById(R.id.row4);
		infoText = (TextView) findViewById(R.id.info_text);
		tipText = (TextView) findViewById(R.id.tip_text);
		iconImage = (ImageView) findViewById(R.id.condition_image);
		arrowImage = (ImageView) findViewById(R.id.go_main);
		switchImage = (ImageView) findViewById(R.id.auto_sync_switch);
		headerText = (TextView) findViewById(R.id.header_title_text);
		sectionLayout = findViewById(R.id.section);
		reminderSwitchImage = (ImageView) findViewById(R.id.auto_remind_switch);
		summaryText = (TextView) findViewById(R.id.summary_text);
		extraLayout = findViewById(R.id.extra);
	}

	/**
	 * 更新通讯录备份进度
	 * 
	 */
	private void updateContactProgress(int counter) {
		// 在 总数小于10时，状态点亮一个，否则按比例显示
		int progress = counter < 10 ? 1 : counter / 10;

		// Shared by all three local counts: arg1 holds the dot count, one below ten items and one
		// per ten otherwise, so 0 or 7 gives 1 and 250 gives 25, while arg2 carries the raw count.
		Message progressMessage = new Message();
		progressMessage.arg1 = progress; // 设置状态点个数
		progressMessage.arg2 = counter;
		progressMessage.what = 0;
		localCounter.sendMessage(progressMessage);
	}

	/**
	 * 更新除了通讯录外的其他备份的状态，以及对应显示的信息
	 * 
	 */
	void updateCountStatus(int counter, int errorOrNot) {
		// Uses a pooled Message carrying only the count; the hint is set on the spot from
		// getStatusMessage, so an unknown code clears it.
		Message message = percentCounter.obtainMessage();
		message.arg1 = counter;
		percentCounter.sendMessage(message);
		hintText.setText(getStatusMessage(errorOrNot));
	}

	/**
	 * 更新switch的打开与关闭
	 * 
	 */
	private void setSwitchImage(ImageView imageView, boolean isOpen) {
		if (isOpen) {
			imageView.setImageResource(R.drawable.setting_on);
		} else {
			imageView.setImageResource(R.drawable.setting_off);
		}
	}

	/**
	 * 保存switch状态，并设置switch
	 * 
	 */
	void saveSwitchState(ImageView imageView, boolean isSwitched,
			String settingKey) {
		// The value is persisted before the icon changes, so the stored state and the shown state
		// stay in step.
		settings.putBoolean(settingKey, isSwitched);
		setSwitchImage(imageView, isSwitched);
	}

	/**
	 * 处理异常结果
	 * 
	 */
	void handleErrorResponse(Object responseObj) {
		// Acts only on a BackupStatusResponse whose code is 10801; other codes, other types and
		// null are ignored.
		if (responseObj != null && responseObj instanceof BackupStatusResponse) {
			int errorCode = ((BackupStatusResponse) responseObj).getCode();
			if (10801 == errorCode) {
				ContactsUtils.triggerContactSync(this);
			}
		}
	}

	/**
	 * 显示确认还原/备份对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 * @param isBackup
	 *            备份与否
	 */
	void showConfirmDialog(String title, String content,
			final boolean isBackup) {
		// isBackup is passed to the callback, so one dialog serves both the backup and the restore
		// confirmation.
		InputDialog dialog = new InputDialog(this, title, content, false);
		dialog.setListener(new BackupActionCallback(this, isBackup));
		dialog.show();
	}

	/**
	 * Marks only the chosen counter as running and then sends message 11; notifyIfIdle later
	 * checks both flags.
	 */
	void setTaskRunning(boolean local) {
		if (local) {
			localCounter.setRunning(true);
		} else {
			remoteCounter.setRunning(true);
		}
		progressHandler.sendEmptyMessage(11);
	}

	private void initData() {
		// Must exist before the setup methods below read the switch states from it.
		settings = new PreferenceStore(this);

		// When the extra is missing, the default BACKUP_CONTACT stays.
		BackupType type = (BackupType) getIntent().getSerializableExtra("openType");
		if (type != null) {
			openType = type;
		}
		accessToken = ContactsUtils.getToken(this);

		personalInfo = ThreadPools.personalInfo;

		// Indices 0, 1 and 2 become the titles for contacts, call log and SMS, so the array needs
		// at least three entries.
		titles = getResources().getStringArray(R.array.backup_popup_choice);

		// progressHandler and the counters must exist before the switch below, because the setup
		// methods call the local count, which sends through setTaskRunning and localCounter.
		initProgressHandler();
		loadingLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		localCounter = new CounterHandler(this, statusText);
		remoteCounter = new CounterHandler(this, countText);
		percentCounter = new BackupProgressHandler2(this, resultText);

		switch (openType) {
		case BACKUP_CONTACT:
			autoSyncKey = "KEY_IS_AUTO_SYNC";
			reminderKey = "KEY_IS_AUTO_REMIND";
			setupContactView();
			break;
		case BACKUP_CALLLOG:
			autoSyncKey = "KEY_IS_AUTO_BACKUP_CALLLOG";
			setupCallLogView();
			break;
		case BACKUP_SMS:
			autoSyncKey = "KEY_IS_AUTO_BACKUP_SMS";
			setupSmsView();
			break;
		default:
			break;
		}

		firstRow.setOnClickListener(this);
		secondRow.setOnClickListener(this);
		thirdRow.setOnClickListener(this);
		fourthRow.setOnClickListener(this);

		countHandler = new BackupStepHandler(this);
		// Listens only for this app-specific action string; the receiver is removed in onDestroy.
		registerReceiver(updateReceiver, new IntentFilter(
                "com.cyrovio.cloudcontacts.action.update.local.and.remote.count"));
	}

	/**
	 * 更新除了通讯录备份进度
	 * 
	 */
	void updateOtherProgress(int counter) {
		// 在 总数小于10时，状态点亮一个，否则按比例显示
		int progress = counter < 10 ? 1 : counter / 10;

		// Same formula as updateContactProgress but posted to remoteCounter; for example, 35
		// remote items give 3 dots.
		Message progressMessage = new Message();
		progressMessage.arg1 = progress; // 设置状态点个数
		progressMessage.arg2 = counter;
		progressMessage.what = 0;

		remoteCounter.sendMessage(progressMessage);
	}

	private String getStatusMessage(int statusCode) {
		// Codes with no case, and 69635, return the empty string, which blanks the hint text.
		String message = "";
		switch (statusCode) {
		case 69635:
			break;
		case 69639: // 没有查询到结果
			message = "暂无数据可供操作";
			break;
		case 69641: // 还原失败
			message = "恢复数据失败";
			break;
		case 69648: // 云端没有返回数据
			message = "云端无返回数据";
			break;
		case 73729: // 获取本地数据
			message = "正在获取本地数据...";
			break;
		case 73730: // 处理数据
			message = "正在处理数据...";
			break;
		case 73731:
			message = "正在备份数据...";
			break;
		case 73732:
			message = "正在获取处理结果...";
			break;
		case 73733:
			message = "正在更新本地数据...";
			break;
		case 73734:
			message = "正在拼装上传的XML...";
			break;
		case 77825:
			message = "从云端获取数据...";
			break;
		case 77826:
			message = "正在恢复数据...";
			break;
		case 131073:
			message = "未定义异常";
			break;
		default:
			break;
		}

		return message;
	}

	/*----初始化视图----*/

	private void setupContactView() {
		// When nothing is stored, auto sync starts off and the reminder starts on.
		autoSyncEnabled = settings.getBoolean(autoSyncKey, false);
		reminderEnabled = settings.getBoolean(reminderKey, true);

		// Contacts show all four rows plus the extra layout; the call log and SMS setups hide row4
		// and the extra layout.
		thirdRow.setVisibility(View.VISIBLE);
		sectionLayout.setVisibility(View.VISIBLE);
		fourthRow.setVisibility(View.VISIBLE);
		extraLayout.setVisibility(View.VISIBLE);
		iconImage.setImageResource(R.drawable.addressbook_backup_contact_ico);
		arrowImage.setImageResource(R.drawable.addressbook_restore_contact_ico);
		headerText.setText(getString(R.string.auto_sync_text));
		setSwitchImage(switchImage, autoSyncEnabled);
		setSwitchImage(reminderSwitchImage, reminderEnabled);
		titleText.setText(R.string.unit_local_contact);
		descriptionText.setText(R.string.unit_remote_contact);
		infoText.setText(R.string.backup_to_remote_contact);
		tipText.setText(R.string.restore_from_remote_contact);
		setTitle(titles[0]);
		// The local count finishes on the UI thread before the remote count task is started.
		countLocalContacts();
		loadRemoteContactCount();
	}

	private void setupCallLogView() {
		// Mirrors setupContactView but reads only the auto backup key, with no reminder switch.
		autoSyncEnabled = settings.getBoolean(autoSyncKey, false);
		thirdRow.setVisibility(View.VISIBLE);
		sectionLayout.setVisibility(View.VISIBLE);
		fourthRow.setVisibility(View.GONE);
		extraLayout.setVisibility(View.GONE);
		iconImage.setImageResource(R.drawable.addressbook_backup_calllog_ico);
		arrowImage.setImageResource(R.drawable.addressbook_restore_calllog_ico);
		headerText.setText(getString(R.string.auto_backup_text));
		setSwitchImage(switchImage, autoSyncEnabled);
		titleText.setText(R.string.unit_local_calllog);
		descriptionText.setText(R.string.unit_remote_calllog);
		infoText.setText(R.string.backup_to_remote_calllog);
		tipText.setText(R.string.restore_from_remote_calllog);
		setTitle(titles[1]);
		countLocalCallLogs();
		loadRemoteCallLogCount();
	}

	private void setupSmsView() {
		// Same layout as the call log view, with SMS icons and texts and titles[2].
		autoSyncEnabled = settings.getBoolean(autoSyncKey, false);
		thirdRow.setVisibility(View.VISIBLE);
		sectionLayout.setVisibility(View.VISIBLE);
		fourthRow.setVisibility(View.GONE);
		extraLayout.setVisibility(View.GONE);
		iconImage.setImageResource(R.drawable.addressbook_backup_sms_ico);
		arrowImage.setImageResource(R.drawable.addressbook_restore_sms_ico);
		headerText.setText(getString(R.string.auto_backup_text));
		setSwitchImage(switchImage, autoSyncEnabled);
		titleText.setText(R.string.unit_local_sms);
		descriptionText.setText(R.string.unit_remote_sms);
		infoText.setText(R.string.backup_to_remote_sms);
		tipText.setText(R.string.restore_from_remote_sms);
		setTitle(titles[2]);
		countLocalSms();
		loadRemoteSmsCount();
	}

	/*----状态更新----*/
	private void initProgressHandler() {
		progressHandler = new BackupProgressHandler(this);
	}

	private void initSyncHandler() {
		// A new handler is created each time row3 is tapped while auto sync is off, just before
		// the menu opens.
		syncHandler = new BackupResultHandler2(this);
	}

	/*----EVENT----*/
	/**
	 * 判断是否是小米设备
	 * 
	 */
	private boolean isXiaomiDevice() {
		// Lowercases the manufacturer with the default locale and checks for a substring match.
		return Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains(
				"xiaomi");
	}

	/**
	 * 显示重要提示窗口
	 * 
	 */
	private void showWarningDialog() {
		InputDialog dialog = new InputDialog(getActivity(),
				getString(R.string.title_of_xiaomi_restore_contact), getString(R.string.content_of_xiaomi_restore_contact),
				false, getString(R.string.restore),
				getString(R.string.cancel));
		// On matching devices this dialog replaces the usual restore confirmation, and
		// BackupCallbackListener handles the choice.
		dialog.setListener(new BackupCallbackListener(this));
		dialog.show();
	}

	/**
	 * 设置自动备份的对话框
	 */
	private void showSelectMenu() {
		String title = getString(R.string.setting_sync_title);
		String[] itemTexts = getResources().getStringArray(
				R.array.setting_item_auto_sync_warning_choice);
		BackupAutoSyncMenuListener itemListener = new BackupAutoSyncMenuListener(this);
		// The menu items come from setting_item_auto_sync_warning_choice, and the choice goes to
		// BackupAutoSyncMenuListener.
		PopMenu menu = new PopMenu(this, title, null, Arrays.asList(itemTexts),
				itemListener, true);
		menu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示备份与还原菜单
	 * 
	 */
	private void showBackupMenu() {
		List<Integer> iconList = new ArrayList<Integer>();
		iconList.add(R.drawable.backup_contact_all);
		iconList.add(R.drawable.backup_contact_change);
		String[] menuTitles = getResources().getStringArray(
				R.array.backup_contact_popup_choice);
		// The two icons pair in order with the entries of backup_contact_popup_choice, and the
		// menu is titled with titles[0].
		PopMenu menu = new PopMenu(this, titles[0], iconList,
				Arrays.asList(menuTitles), new BackupModeMenuListener(this));
		menu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 启动通讯录备份操作
	 * 
	 */
	final void startContactBackup() {
		// Contact backup and restore also start the BackupAlarm thread; the call log and SMS
		// operations do not.
		new BackupAlarm(this).startAlarmThread();
		new BackupTask3(this, this, false).execute();
	}

	/**
	 * 启动通讯录还原操作
	 * 
	 */
	final void startContactRestore() {
		new BackupAlarm(this).startAlarmThread();
		new AddressBookBackupTask(this, this, false).execute();
	}

	/**
	 * 启动通话记录备份操作
	 * 
	 */
	final void startCallLogBackup() {
		new BackupContactTask(this, this, false).execute();
	}

	/**
	 * 启动通话记录还原操作
	 * 
	 */
	final void startCallLogRestore() {
		new CallLogRestoreTask(this, this, false).execute();
	}

	/**
	 * 启动短信备份操作
	 * 
	 */
	final void startSmsBackup() {
		new BackupAddressBookTask(this, this, false).execute();
	}

	/**
	 * 启动短信还原操作
	 * 
	 */
	final void startSmsRestore() {
		new SendBackupTask(this, this, false).execute();
	}

	/**
	 * 启动上传备份操作
	 * 
	 */
	final void startContactSync() {
		new ContactRestoreTask(this, this, false).execute();
	}

	/**
	 * 查询本地通讯录条目数
	 * 
	 */
	final void countLocalContacts() {
		// The counter is marked running before the count; if counting throws, 0 is still posted,
		// so the display shows 0 with one dot.
		setTaskRunning(true);
		int count = 0;
		try {
			count = ContactManager.getInstance().countValidContacts(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateContactProgress(count);
	}

	/**
	 * 同步查询通讯录备份的条目数及备份状态等
	 * 
	 */
	final void loadRemoteContactCount() {
		new AddressBookRemoteCountTask(this, this, false).execute();
	}

	/**
	 * 启动通话记录查询操作
	 * 
	 */
	final void countLocalCallLogs() {
		int count = 0;
		try {
			// Only ContactException is caught here; on that failure the count stays 0 and is still
			// posted.
			setTaskRunning(true);
			count = CallLogHelper.getInstance().countCallLogs(this, null,
					new RequestOptions());
		} catch (ContactException e) {
			e.printStackTrace();
		}
		updateContactProgress(count);
	}

	/**
	 * 更新通话记录备份状态
	 * 
	 */
	final void loadRemoteCallLogCount() {
		new BackupTask(this, this, false).execute();
	}

	/**
	 * 启动短信查询操作
	 * 
	 */
	final void countLocalSms() {
		int count = 0;
		try {
			setTaskRunning(true);
			// Any Exception is caught, leaving the count at 0.
			count = SmsProvider.getInstance().getSmsCount(this, null,
					new RequestOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateContactProgress(count);
	}

	/**
	 * 更新短信备份
	 * 
	 */
	final void loadRemoteSmsCount() {
		new BackupTask2(this, this, false).execute();
	}

	@Override
	protected void setupLeftButton(Button button) {
		button.setOnClickListener(new BackButtonClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Uses the same test as isBlocked but without the global flag, so back is refused only
		// while this screen's own operation runs.
		if (taskState != null && taskState.keepAlive && !taskState.cancelled) {
			String tipsMsg = "";
			if (1 == taskState.retryLimit) {
				tipsMsg = getString(R.string.backup_wont_being_interrup_tip);
			} else if (2 == taskState.retryLimit) {
				tipsMsg = getString(R.string.restore_wont_being_interrup_tip);
			}
			Toast.makeText(this, tipsMsg, Toast.LENGTH_LONG).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// When busy, no row action runs; showBusyDialog explains why instead.
		if (!isBlocked()) {
			if (id == R.id.row1) { // 执行备份、还原操作前，弹出对话框供确认
				switch (openType) {
				case BACKUP_CONTACT:
					showBackupMenu();
					break;
				case BACKUP_CALLLOG:
					showConfirmDialog(getString(R.string.dialog_confirm_tip),
							getString(R.string.backupto_remote_calllog_tip),
							true);
					break;
				case BACKUP_SMS:
					showConfirmDialog(getString(R.string.dialog_confirm_tip),
							getString(R.string.backupto_remote_sms_tip), true);
					break;
				default:
					break;
				}
			} else if (id == R.id.row2) {
				switch (openType) {
				case BACKUP_CONTACT:
					if (isXiaomiDevice()) {
						showWarningDialog();
					} else {
						showConfirmDialog(
								getString(R.string.dialog_confirm_tip),
								getString(R.string.restore_from_remote_contact_tip),
								false);
					}
					break;
				case BACKUP_CALLLOG:
					showConfirmDialog(
							getString(R.string.dialog_confirm_tip),
							getString(R.string.restore_from_remote_calllog_tip),
							false);
					break;
				case BACKUP_SMS:
					showConfirmDialog(getString(R.string.dialog_confirm_tip),
							getString(R.string.restore_from_remote_sms_tip),
							false);
					break;
				default:
					break;
				}
			} else if (id == R.id.row3) {
				switch (openType) {
				case BACKUP_CONTACT:
					// Turning contact auto sync on goes through the menu and does not flip the
					// switch here; turning it off flips it at once and restarts the alarm thread
					// if the reminder is on.
					if (!autoSyncEnabled) {
						initSyncHandler();
						showSelectMenu();
					} else {
						autoSyncEnabled = !autoSyncEnabled;
						saveSwitchState(switchImage, autoSyncEnabled,autoSyncKey);
						if (reminderEnabled) {
							new BackupAlarm(this).startAlarmThread();
						}
					}
					break;
				case BACKUP_SMS:
				case BACKUP_CALLLOG:
					// Call log and SMS switches toggle directly in both directions without
					// confirmation.
					autoSyncEnabled = !autoSyncEnabled;
					saveSwitchState(switchImage, autoSyncEnabled,
							autoSyncKey);
					break;
				default:
					break;
				}
			} else if (id == R.id.row4) {
				switch (openType) {
				case BACKUP_CONTACT:
					// Toggling the reminder starts the alarm thread when it is enabled and cancels
					// the alarm when it is disabled.
					reminderEnabled = !reminderEnabled;
					saveSwitchState(reminderSwitchImage, reminderEnabled,
							reminderKey);
					if (reminderEnabled) {
						new BackupAlarm(this).startAlarmThread();
					} else {
						new BackupAlarm(this).cancelAlarm(true);
					}
					break;
				default:
					break;
				}
			}
		} else {
			showBusyDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, such as when initData did not complete.
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
