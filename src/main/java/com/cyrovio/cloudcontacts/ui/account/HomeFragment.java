/*
 * Shows the signed-in account's avatar, display name and three counters, and routes taps to
 * settings, other apps, backup screens and the QR scanner. refresh either reports a result code
 * straight to resultHandler or starts an AccountTask whose answer arrives in onModelResult, which
 * stores personalInfo, records first login, posts an event and broadcasts, then forwards the code
 * to resultHandler. showAccountInfo starts the counter tasks and saves the name and icon URL as
 * Base64 prefs, which showLastAccount reads back when offline. Counter values reach the screen as
 * Messages sent to handlers built in initData. onCreateView must set rootView before
 * onActivityCreated finds views, builds handlers and registers the receiver that onDestroy
 * unregisters.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.apk.AuthResult;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.ui.MyCardDetailActivity;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.api2.EventManager;
import com.cyrovio.cloudcontacts.api2.GrantConstants;
import com.cyrovio.cloudcontacts.model.ContactGroup;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.push.PushManager;
import com.cyrovio.cloudcontacts.task.AccountTask;
import com.cyrovio.cloudcontacts.task.AccountTaskType;
import com.cyrovio.cloudcontacts.ui.AddressBookBackupActivity;
import com.cyrovio.cloudcontacts.ui.BackupType;
import com.cyrovio.cloudcontacts.ui.BizCardEditActivity;
import com.cyrovio.cloudcontacts.ui.ContactMergerActivity;
import com.cyrovio.cloudcontacts.ui.SettingActivity;
import com.cyrovio.cloudcontacts.util.AuthCallback;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.utils.zxing.activity.CaptureActivity;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.cyrovio.cloudcontacts.widget.PopMenu.OnPopMenuItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;
import net.solradex.lib.utils.LogUtil;

/**
 * One object serves as click listener for every wired view, as the auth callback and as the item
 * listener for the backup pop menu; whether personalInfo is null is how the rest of the class
 * tells signed in from signed out.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AuthCallback, OnPopMenuItemClickListener {
	static final String TAG = HomeFragment.class.getSimpleName();
	/**
	 * Stays null until onModelResult gets a response with result 0 and a non-null info; logout
	 * sets it back to null.
	 */
	PersonalInfo personalInfo;

	/**
	 * Each badge handler wraps one counter TextView and is created in initData, so it exists only
	 * after initViews has found that view.
	 */
	CountBadgeHandler contactCountUpdater;

	CountBadgeHandler ecloudCountUpdater;

	CountBadgeHandler flowCoinCountUpdater;

	SettingManager prefs;

	private FileImageLoader imageLoader;

	/**
	 * Decoded once in initData; it is the overlay given to imageLoader and is also drawn over the
	 * default head to build avatarBitmap.
	 */
	Bitmap placeholderBitmap;

	/**
	 * Built lazily by refresh or logout the first time it is needed and then reused, so the
	 * overlay is decoded and composed only once.
	 */
	Bitmap avatarBitmap;

	private View rootView;

	ImageView avatarView;

	TextView nameText;

	ImageView levelIcon;

	TextView contactCountText;

	TextView ecloudCountText;

	/**
	 * Wraps the same TextView as ecloudCountUpdater, so whichever handler runs last decides what
	 * that view shows.
	 */
	TenthsCounterHandler ecloudSizeAnimator;

	TextView flowCoinText;
	/**
	 * Each task is kept in a field so its start method can skip creating a second instance while
	 * the first one's status is RUNNING.
	 */
	private AccountTask loginTask = null;
	private AccountTask userInfoTask = null;
	private MailCountTask mail189Task = null;
	private QuotaTask eCloudTask = null;
	private FlowQueryTask flowCoinTask = null;
	private QrLoginTask bindTask = null;
	private String cachedValue = "";
	private View mailEntry;
	private View ecloudEntry;
	private View flowCowEntry;
	private View popMenuEntry;
	private View scanEntry;
	private View settingEntry;
	private View settingLinkView;
	private View mergeEntry;
	private PopMenu popMenu;
	private String[] popMenuItems;
	private View cardGuideView;

	public static HomeFragment getInstance() {
		return null;
	}

	/**
	 * Called with indexes 0 to 4 from the five flow coin buttons in onClick; a new task is made on
	 * every call because an AsyncTask instance can be executed only once.
	 */
	private void startCoinAction(int type) {
		ContactOperationTask contactOperationTask = new ContactOperationTask(this, activity, true);
		contactOperationTask.execute(type);
	}

	Handler infoHandler;
	Handler resultHandler;

	/**
	 * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver accountReceiver = new LoginBroadcastReceiver2(this);

	/**
	 * Needs rootView from onCreateView, and must run before initData, which wraps these TextViews
	 * in handlers.
	 */
	private void initViews() {

		avatarView = (ImageView) rootView.findViewById(R.id.img_contact);
		nameText = (TextView) rootView.findViewById(R.id.text_name);

		cardGuideView = rootView.findViewById(R.id.card_guide);

		mailEntry = rootView.findViewById(R.id.entry_mail);
		contactCountText = (TextView) rootView.findViewById(R.id.text_contact_count);
		ecloudEntry = rootView.findViewById(R.id.entry_ecloud);
		ecloudCountText = (TextView) rootView.findViewById(R.id.text_ecloud_count);
		levelIcon = (ImageView) rootView.findViewById(R.id.img_level);
		flowCowEntry = rootView.findViewById(R.id.entry_flowcow);
		flowCoinText = (TextView) rootView.findViewById(R.id.text_flow_coin);

		popMenuEntry = rootView.findViewById(R.id.entry_jobs);
		scanEntry = rootView.findViewById(R.id.entry_scan);
		settingEntry = rootView.findViewById(R.id.entry_setting);
		settingLinkView = rootView.findViewById(R.id.txt_description);
		mergeEntry =  rootView.findViewById(R.id.entry_merge);

		avatarView.setOnClickListener(this);
		mailEntry.setOnClickListener(this);
		ecloudEntry.setOnClickListener(this);
		flowCowEntry.setOnClickListener(this);
		popMenuEntry.setOnClickListener(this);
		scanEntry.setOnClickListener(this);
		settingEntry.setOnClickListener(this);
		settingLinkView.setOnClickListener(this);
		// On the checked manufacturer the merge entry and the settings link are hidden and the
		// separate settings entry is shown; on any other device it is the reverse, and only there
		// does the merge entry get a click listener.
		if (isXiaomi()) {
			mergeEntry.setVisibility(View.GONE);
			settingLinkView.setVisibility(View.GONE);
			settingEntry.setVisibility(View.VISIBLE);
		} else {
			mergeEntry.setVisibility(View.VISIBLE);
			mergeEntry.setOnClickListener(this);
			settingLinkView.setVisibility(View.VISIBLE);
			settingEntry.setVisibility(View.GONE);
		}

		// onClick maps these five buttons, in order, to startCoinAction indexes 0 to 4.
		rootView.findViewById(R.id.flowcoin0).setOnClickListener(this);
		rootView.findViewById(R.id.flowcoin1).setOnClickListener(this);
		rootView.findViewById(R.id.flowcoin2).setOnClickListener(this);
		rootView.findViewById(R.id.flowcoin3).setOnClickListener(this);
		rootView.findViewById(R.id.flowcoin4).setOnClickListener(this);

		rootView.findViewById(R.id.card_create).setOnClickListener(this);
		rootView.findViewById(R.id.ll_backup_contacts).setOnClickListener(this);
		rootView.findViewById(R.id.ll_backup_callLog).setOnClickListener(this);
		rootView.findViewById(R.id.ll_backup_sms).setOnClickListener(this);
		rootView.findViewById(R.id.ll_backup_groups).setOnClickListener(this);
		rootView.findViewById(R.id.ll_backup_delete).setOnClickListener(this);
	}
	
	/**
	 * Lower-cases the manufacturer with the default locale and looks for the word anywhere in it,
	 * so a longer manufacturer string that contains it also matches.
	 */
	private boolean isXiaomi()
	{
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
		return manufacturer.contains("xiaomi");
	}

	/**
	 * Order matters: prefs, the handlers and the placeholder bitmap must all exist before refresh,
	 * which may send to resultHandler and compose the default avatar.
	 */
	private void initData() {
		prefs = ContactsUtils.getPrefs(activity);
		popMenuItems = getResources().getStringArray(R.array.home_jobs_pop_menu);
		contactCountUpdater = new CountBadgeHandler(this, contactCountText);
		ecloudCountUpdater = new CountBadgeHandler(this, ecloudCountText);
		flowCoinCountUpdater = new CountBadgeHandler(this, flowCoinText);

		ecloudSizeAnimator = new TenthsCounterHandler(this, ecloudCountText);

		infoHandler = new ProgressHandler(this);
		resultHandler = new StateHandler(this);

		// The placeholder is decoded before the loader is built because it becomes the loader's
		// overlay right after.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_msg_portrait_defoult_s);
		imageLoader = new FileImageLoader(activity, R.drawable.default_head, 100, 100, true);
		imageLoader.setOverlay(placeholderBitmap);

		// Called last, since refresh uses avatarView, placeholderBitmap and resultHandler, all set
		// above.
		refresh();
	}

	final void onPlaceholder() {

	}

	/**
	 * The dialog's listener receives this fragment, so its choice can call back into it.
	 */
	private void showLoginDialog() {
		String title = getString(R.string.login_dialog_title);
		String message = getString(R.string.login_message);
		ConfirmDialog dialog = new ConfirmDialog(activity, title, message, false);
		dialog.setListener(new SessionListener(this));
		dialog.show();
	}

	/**
	 * With no user loaded it first shows the default avatar; then, with no token or no network, it
	 * sends 8010 straight to resultHandler, and otherwise it loads the user with code 8009, which
	 * onModelResult turns into 8010 on failure. For example, offline with a saved token still ends
	 * in 8010 without any request.
	 */
	public void refresh() {
		if (personalInfo == null) {
			if (avatarBitmap == null) {
				avatarBitmap = ImageUtils.overlayBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_head), placeholderBitmap);
			}
			avatarView.setImageBitmap(avatarBitmap);
			String accessToken = ContactsUtils.getToken(activity);
			// A null token and an empty one are treated the same.
			if (accessToken == null || "".equals(accessToken) || !HttpUtil.isNetworkAvailable(activity)) {
				resultHandler.sendEmptyMessage(8010);
			} else {
				loadUserInfo(8009);
			}
		} else {
			showAccountInfo();
		}
	}

	/**
	 * Acts only when no network is available, showing what showAccountInfo and the counter tasks
	 * saved last time; a missing name or picture leaves the view as it is.
	 */
	final void showLastAccount() {
		if (!HttpUtil.isNetworkAvailable(activity)) {
			// 最后登陆的账号的名字和头像
			String sNameStr = new String(Base64.decode(prefs.getStringParam("LAST_ACCOUNTS_NAME", ""), Base64.DEFAULT));
			if (!TextUtils.isEmpty(sNameStr)) {
				nameText.setText(sNameStr);
			}
			String sPicUrl = new String(Base64.decode(prefs.getStringParam("LAST_ACCOUNTS_PIC", ""), Base64.DEFAULT));
			if (!TextUtils.isEmpty(sPicUrl)) {
				imageLoader.display(sPicUrl, avatarView, ScalingLogic.FIT);
			}

			// A default of -1 marks a counter that was never saved; each saved one is posted to
			// infoHandler with what 6 (mail), 7 or 9 (cloud size) or 8 (flow coins).
			int mail189Count = prefs.getIntParam("LAST_ACCOUNTS_MAIL", -1);
			long eCloudTotally = prefs.getLongParam("LAST_ACCOUNTS_ECLOUD", -1L);
			int flowPlayCount = prefs.getIntParam("LAST_ACCOUNTS_FLOWPLAY", -1);

			if (mail189Count != -1) {
				Message msg = infoHandler.obtainMessage();
				msg.what = 6;
				msg.arg1 = mail189Count;
				infoHandler.sendMessage(msg);
			}

			if (eCloudTotally != -1) {
				// The threshold is 1024^4 = 1099511627776 bytes; the cast to long on the first
				// factor keeps that product from overflowing int.
				if (eCloudTotally >= (long) 1024 * 1024 * 1024 * 1024) {
					// size in tenths of a TB
					int count = Math.round(eCloudTotally / ((long) 1024 * 1024 * 1024 * 1024 * 1.0f) * 10.0f);
					Message msg = infoHandler.obtainMessage();
					msg.what = 9;
					msg.arg1 = count;
					infoHandler.sendMessage(msg);
				} else {
					// Below 1 TB the whole GB count is sent with what 7; 536870912000 bytes
					// divided by 1073741824 gives 500, and any fraction is dropped.
					long ecloudUsed = eCloudTotally / (1024 * 1024 * 1024);
					Message msg = infoHandler.obtainMessage();
					msg.what = 7;
					msg.arg1 = (int) ecloudUsed;
					infoHandler.sendMessage(msg);
				}
			}

			if (flowPlayCount != -1) {
				Message msg = infoHandler.obtainMessage();
				msg.what = 8;
				msg.arg1 = flowPlayCount;
				infoHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Needs personalInfo to be non-null. It starts the counter tasks, reports client info with
	 * type 1 (logout reports 2), shows the icon and publishes its URL in CloudCardState for other
	 * screens.
	 */
	final void showAccountInfo() {
		startAccountTasks();
		PushManager.reportClientInfo(getActivity(), 1, ContactsUtils.getToken(activity));
		imageLoader.display(personalInfo.getUserIconUrl(), avatarView, ScalingLogic.FIT);
		CloudCardState.userIconUrl = personalInfo.getUserIconUrl();
		String nickName = personalInfo.getNickName();
		String userName = personalInfo.getUserName();
		// The nickname wins when it is non-empty; otherwise a user name is cut at its first "@",
		// so "user@host" is shown as "user".
		if (TextUtils.isEmpty(nickName)) {
			if (TextUtils.isEmpty(personalInfo.getUserName())) {
				userName = personalInfo.getUserName();
				if (userName.contains("@")) {
					String[] mm = userName.split("@");
					userName = mm[0];
					DebugLog.debug(TAG, mm[0] + ":" + mm[1]);
				}
			} else if (userName != null && !userName.equals("")) {
				if (userName.contains("@")) {
					if (userName.contains("@")) {
						userName = userName.split("@")[0];
						DebugLog.debug(TAG, "NickName:" + userName);
					} else {
						userName = null;
					}
				}
			} else {
				userName = nickName;
			}
		} else {
			userName = nickName;
		}
		// 最后登陆的账号的名字和头像
		prefs.saveStringParam("LAST_ACCOUNTS_NAME", Base64.encodeToString(userName.getBytes(), Base64.DEFAULT));
		prefs.saveStringParam("LAST_ACCOUNTS_PIC", Base64.encodeToString(personalInfo.getUserIconUrl().getBytes(), Base64.DEFAULT));

		nameText.setText(userName);
	}

	/**
	 * Cancels only counter tasks still RUNNING, then clears the shared session state and resets
	 * every view to its signed-out default.
	 */
	final void logout() {
		if (mail189Task != null && mail189Task.getStatus() == Status.RUNNING) {
			mail189Task.cancel(true);
		}
		if (eCloudTask != null && eCloudTask.getStatus() == Status.RUNNING) {
			eCloudTask.cancel(true);
		}
		if (flowCoinTask != null && flowCoinTask.getStatus() == Status.RUNNING) {
			flowCoinTask.cancel(true);
		}
		// Clearing this flag lets the next successful login in onModelResult check the auto-sync
		// preference again.
		ThreadPools.autoSyncRunning = false;
		personalInfo = null;
		// Clears the cached card state so it is reloaded for the next account.
		CloudCardState.currentCard = null;
		PushManager.reportClientInfo(getActivity(), 2, ContactsUtils.getToken(getActivity()));
		clearSession();
		if (avatarBitmap == null) {
			avatarBitmap = ImageUtils.overlayBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_head), placeholderBitmap);
		}
		avatarView.setImageBitmap(avatarBitmap);
		nameText.setText(R.string.account_login);
		contactCountText.setText("0");
		ecloudCountText.setText("0");
		flowCoinText.setText("0");
		levelIcon.setImageResource(R.drawable.icon_level);
		ContactGroup.setDefaults("", "", "");
	}

	/**
	 * Nothing starts when the stored token equals ""; otherwise the flow coin, cloud and mail
	 * tasks are started in that order.
	 */
	private void startAccountTasks() {
		if (!"".equals(ContactsUtils.getToken(activity))) {
			startFlowCoinTask();
			startECloudTask();
			startMail189Task();
		}
	}

	/**
	 * The menu is rebuilt each time it is shown and anchored to the bottom of the activity's decor
	 * view; item clicks go to an AutoSyncMenuListener that holds this fragment.
	 */
	private void showSyncMenu() {
		String tips = getString(R.string.cloud_contacts_backup);
		String[] items = getResources().getStringArray(R.array.cloud_usb_backup_menu);
		OnPopMenuItemClickListener clickListener = new AutoSyncMenuListener(this);
		popMenu = new PopMenu(activity, tips, null, Arrays.asList(items), clickListener, true);
		popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	Handler syncHandler;

	/**
	 * Called just before showSyncMenu in onModelResult, so syncHandler is set by the time the menu
	 * is on screen.
	 */
	private void initSyncHandler() {
		syncHandler = new BackupResultHandler(this);
	}

	private void clearSession() {
		ContactsUtils.clearUserPrefs();
	}

	/**
	 * Runs once for each user id, guarded by the first_login preference checked in onModelResult.
	 */
	private void onFirstLogin() {
		new CardFetchThread(this).start();
	}

	/**
	 * On Honeycomb and later the task runs on the shared ThreadPools executor instead of the
	 * default serial one, so the three counter tasks can run at the same time.
	 */
	private void startMail189Task() {
		if (mail189Task != null) {
			LogUtil.i("TAG", "KEN mail189Task status:" + mail189Task.getStatus());
		}
		if (mail189Task == null || Status.RUNNING != mail189Task.getStatus()) {
			mail189Task = new MailCountTask(this);
			LogUtil.i("TAG", "KEN mail189Task status:" + mail189Task.getStatus());
			if (ContactsUtils.isHoneycombOrLater()) {
				mail189Task.executeOnExecutor(ThreadPools.executor);
			} else {
				mail189Task.execute();
			}
		}
	}

	private void startECloudTask() {
		if (eCloudTask != null) {
			LogUtil.i("TAG", "KEN eCloudTask status:" + eCloudTask.getStatus());
		}
		if (eCloudTask == null || Status.RUNNING != eCloudTask.getStatus()) {
			eCloudTask = new QuotaTask(this);
			LogUtil.i("TAG", "KEN eCloudTask status:" + eCloudTask.getStatus());
			if (ContactsUtils.isHoneycombOrLater()) {
				eCloudTask.executeOnExecutor(ThreadPools.executor);
			} else {
				eCloudTask.execute();
			}
		}
	}

	/**
	 * Same guard and executor choice as the mail and cloud tasks, with the status logged only
	 * after the new task is made.
	 */
	private void startFlowCoinTask() {
		if (flowCoinTask == null || Status.RUNNING != flowCoinTask.getStatus()) {

			flowCoinTask = new FlowQueryTask(this);
			Log.i("TAG", "KEN flowCoinTask status:" + flowCoinTask.getStatus());
			if (ContactsUtils.isHoneycombOrLater()) {
				flowCoinTask.executeOnExecutor(ThreadPools.executor);
			} else {
				flowCoinTask.execute();
			}
		}
	}

	/**
	 * Each backup entry in onClick builds a new task with the activity and true, because an
	 * AsyncTask instance cannot be executed twice.
	 */
	private void syncContacts() {
		ContactQueryTask task = new ContactQueryTask(this, activity, true);
		task.execute();
	}

	private void syncCallLogs() {
		AccountSubmitTask task = new AccountSubmitTask(this, activity, true);
		task.execute();
	}

	private void syncSms() {
		ProfileSubmitTask task = new ProfileSubmitTask(this, activity, true);
		task.execute();
	}

	private void syncGroups() {
		TokenTask task = new TokenTask(this, activity, true);
		task.execute();
	}

	private void syncRecycleBin() {
		LoginCheckTask task = new LoginCheckTask(this, activity, true);
		task.execute();
	}

	/**
	 * Does nothing while signed out, so the default avatar stays in place.
	 */
	public void refreshAvatar() {
		if (personalInfo != null) {
			imageLoader.display(personalInfo.getUserIconUrl(), avatarView, ScalingLogic.FIT);
		}
	}

	@Override
	public void onAuthSuccess(AuthResult authResult, int requestCode) {

	}

	/**
	 * A null result is sent on as -1; result 0 stores the returned token with an empty expiry and
	 * keeps the caller's code; 16387 is sent on as 8017, and any other value as 8011.
	 */
	@Override
	public void onAuthFailure(AuthResult authResult, int requestCode) {
		if (authResult != null) {
			if (authResult.result == 0) {
				ContactsUtils.setTokenAndExpiry(activity, authResult.accessToken, "");
			} else if (16387 == authResult.result) {
				requestCode = 8017;
			} else {
				requestCode = 8011;
			}
		} else {
			requestCode = -1;
		}
		resultHandler.sendEmptyMessage(requestCode);
	}


	/**
	 * Returns null while no account is loaded.
	 */
	public PersonalInfo getUserInfo() {
		return personalInfo;
	}

	/**
	 * Views must be found before initData, because the badge handlers wrap these TextViews and
	 * refresh uses them. The receiver registered here is unregistered in onDestroy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyrovio.cloudcontacts.action.eAccount.login");
		filter.addAction("com.cyrovio.cloudcontacts.action.eAccount.logout");
		filter.addAction("com.updata.person.icon");
		activity.registerReceiver(accountReceiver, filter);
	}

	/**
	 * Only a scanner result (code 8855) with RESULT_OK is handled, and only when both the scanned
	 * text and the token are non-empty; the portrait detail code 8856 and the settings code 8857
	 * are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (8856 != requestCode && 8855 == requestCode && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("result");

			DebugLog.debug("result:", result);

			DebugLog.debug("accountName:", new String(Base64.decode(new SettingManager(activity).getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT)));
			String token = ContactsUtils.getToken(activity);
			if (result != null && !"".equals(result) && !"".equals(token)) {
				// A scan containing the card info address is decoded as a card; any other text is
				// taken as a login uuid and bound to the current token.
				if (result.indexOf("http://cards.example/ccard/info.do?") != -1) {
					EventTracker.trackEvent(activity, "CloudCard_Scanner", "key", "value");
					handleScanResult(result);
				} else if (!"".equals(token)) {
					fetchCardByToken(result, token);
				}
			}
		}
	}

	/**
	 * The decode runs on its own thread, so the scan result does not block the UI thread.
	 */
	private void handleScanResult(String result) {
		final QrCardDecodeThread decodeThread = new QrCardDecodeThread(this, result);
		decodeThread.start();
	}

	/**
	 * Skipped while an earlier bind is RUNNING; the map with uuid and accessToken goes in the
	 * first slot of a two-element array, and the second slot stays null.
	 */
	private void fetchCardByToken(String result, String token) {
		if (bindTask == null || Status.RUNNING != bindTask.getStatus()) {

			bindTask = new QrLoginTask(this);
			Map param = new HashMap();
			param.put("uuid", result);
			param.put("accessToken", token);
			Map[] params = new Map[2];
			params[0] = param;
			bindTask.execute(params);
		}
	}

	// ////////////////////////////登录////////////////////////
	final void startLogin(int requestCode) {
		if (NetUtils.isConnected(activity)) {
			if (loginTask == null || Status.RUNNING != loginTask.getStatus()) {
				loginTask = new AccountTask(activity, this, requestCode, true, AccountTaskType.LOGIN);
				loginTask.execute();
			}
		} else {
			Toast.makeText(activity, getString(R.string.common_site_network_exception), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The loading text is set only when a new task actually starts, so a repeated call during a
	 * running load changes nothing.
	 */
	final void loadUserInfo(int requestCode) {
		if (userInfoTask == null || Status.RUNNING != userInfoTask.getStatus()) {
			userInfoTask = new AccountTask(activity, this, requestCode, false, AccountTaskType.LOADINGUSER);
			nameText.setText(R.string.account_loading);
			if (ContactsUtils.isHoneycombOrLater()) {
				userInfoTask.executeOnExecutor(ThreadPools.executor);
			} else {
				userInfoTask.execute();
			}

		}
	}

	/**
	 * Success needs result 0 and a non-null info. On failure codes are mapped the same way whether
	 * the response is null or not: 8014 becomes 8015, 8009 becomes 8010, anything else -1. Only a
	 * non-null but failed response clears the session.
	 */
	@Override
	public void onModelResult(PersonalInfoResponse personalInfoResponse, int requestCode) {
		if (null != personalInfoResponse) {
			if (personalInfoResponse.getResult() == 0 && personalInfoResponse.getPersonalInfo() != null) {
				personalInfo = personalInfoResponse.getPersonalInfo();
				ThreadPools.personalInfo = personalInfoResponse.getPersonalInfo();
				// The key is the user id followed by "first_login"; it defaults to true, so a
				// user's first success saves false and starts the card fetch exactly once.
				if (prefs.getBooleanParam(personalInfo.getUserId() + "first_login", true)) {
					DebugLog.info("info", personalInfo.getUserId() + "first_login\u767b\u5f55\u6210\u529f");
					prefs.saveBooleanParam(personalInfo.getUserId() + "first_login", false);
					onFirstLogin();
				}
				prefs.saveBooleanParam("KEY_FIRST_TIME_LAUNCH_CLOUD", false);
				// 登陆之后，把登陆和帐号的信息保存下来
				prefs.saveStringParam("SAVE_ACCOUNTS", Base64.encodeToString(personalInfo.getUserName().getBytes(), Base64.DEFAULT));

				// The process-wide flag keeps the sync menu from being offered more than once
				// before logout resets it; the auto-sync preference is set back to false so the
				// menu shows only once.
				if (!ThreadPools.autoSyncRunning) {
					boolean isAutoSync = prefs.getBooleanParam("KEY_IS_AUTO_SYNC", false);
					ThreadPools.autoSyncRunning = true;
					if (isAutoSync) {
						prefs.saveBooleanParam("KEY_IS_AUTO_SYNC", false);
						initSyncHandler();
						showSyncMenu();
					}
				}
				EventManager.getInstance().post(GrantConstants.grantId138, personalInfo);

				prefs.saveStringParam("SAVE_ACCOUNTS_ID", Base64.encodeToString(personalInfo.getUserId().getBytes(), Base64.DEFAULT));
				// Other screens are told the login finished and asked to refresh the group message
				// count; the success code is then sent to resultHandler below.
				Intent intent = new Intent();
				intent.setAction("LOGIN_SUCCESS_FINISHED");
				intent.putExtra("is_show_shared", true);
				activity.sendBroadcast(intent);
				
				activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.new.message.count")); //登陆之后重新获取新群消息数量

			} else {
				ThreadPools.personalInfo = null;
				clearSession();
				if (8014 == requestCode) {
					requestCode = 8015;
				} else if (8009 == requestCode) {
					requestCode = 8010;
				} else {
					requestCode = -1;
				}
			}
		} else {
			ThreadPools.personalInfo = null;
			if (8014 == requestCode) {
				requestCode = 8015;
			} else if (8009 == requestCode) {
				requestCode = 8010;
			} else {
				requestCode = -1;
			}
		}
		resultHandler.sendEmptyMessage(requestCode);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// These four entries work without an account, so they are handled before the login check
		// below and return early.
		if (R.id.entry_setting == id || R.id.txt_description == id || R.id.entry_merge == id || R.id.card_create == id) {
			if (R.id.entry_setting == id) {
				startActivityForResult(new Intent(activity, SettingActivity.class), 8857);
			} else if (R.id.txt_description == id) {
				startActivityForResult(new Intent(activity, SettingActivity.class), 8857);
			} else if (R.id.entry_merge == id) {
				Intent intent = new Intent(activity, ContactMergerActivity.class);
				intent.putExtra("openType", 1);
				startActivity(intent);
			} else if (R.id.card_create == id) {
				Intent intent = new Intent(activity, BizCardEditActivity.class);
				BizCard card = new BizCard();
				List<String> mobiles = new ArrayList<String>();
				card.setMobiles(mobiles);
				String name = "";
				card.setName(name);
				intent.putExtra("bizcard_info", card);
				startActivity(intent);
			}
			return;
		}

		// Every other entry needs both a loaded account and a non-empty token; without them only
		// the login dialog is shown.
		if (personalInfo == null || TextUtils.isEmpty(ContactsUtils.getToken(activity))) {
			showLoginDialog();
		} else if (R.id.img_contact == id) {
			if (!HttpUtil.isNetworkAvailable(activity)) {
				Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
			} else {
				EventTracker.trackEvent(activity, "CloudCard_Detail_Portrait", "key", "value");
				Intent intent = new Intent(activity, MyCardDetailActivity.class);
				intent.putExtra("userInfo", personalInfo);
				// Code 8856 has no branch in onActivityResult, so returning from the detail screen
				// changes nothing here.
				startActivityForResult(intent, 8856);
			}
		} else if (R.id.entry_mail == id) {
			// Launches the installed app's named activity, or opens the web page if the app is
			// absent and a network is available; if startActivity throws, it falls back to the web
			// page when online.
			try {
				EventTracker.trackEvent(activity, "ThirdParty_189mail", "key", "value");
				Intent intent = null;
				if (ContactsUtils.isPackageInstalled(activity, "com.cyrovio.mail189")) {
					intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName("com.cyrovio.mail189", "com.cyrovio.mailapp.activity.ClientIntroducePage");
					intent.setComponent(cn);

				} else {// 打开wap
					if (HttpUtil.isNetworkAvailable(activity)) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://wap.189.cn/wapmail/"));
					} else {
						Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
						return;
					}
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				if (!HttpUtil.isNetworkAvailable(activity)) {
					Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://wap.189.cn/wapmail/"));
					startActivity(intent);
				}
			}
		} else if (R.id.entry_ecloud == id) {
			// Same app-or-web pattern as the mail entry.
			try {
				EventTracker.trackEvent(activity, "ThirdParty_Ecloud", "key", "value");

				Intent intent = null;
				if (ContactsUtils.isPackageInstalled(activity, "com.cn21.ecloud")) {
					intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName("com.cn21.ecloud", "com.cn21.ecloud.activity.StartActivity");
					intent.setComponent(cn);

				} else {// 打开wap
					if (HttpUtil.isNetworkAvailable(activity)) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://cloud.189.cn"));
					} else {
						Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
						return;
					}
				}
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
				if (!HttpUtil.isNetworkAvailable(activity)) {
					Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://cloud.189.cn"));
					startActivity(intent);
				}
			}

		} else if (R.id.entry_flowcow == id) {
			// Same app-or-web pattern as the mail entry.
			try {
				EventTracker.trackEvent(activity, "ThirdParty_FlowCow", "key", "value");

				Intent intent = null;
				if (ContactsUtils.isPackageInstalled(activity, "com.cyrovio.flowpay")) {
					intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName("com.cyrovio.flowpay", "com.cyrovio.flowpay.activity.MainActivity");
					intent.setComponent(cn);

				} else {// 打开wap
					if (HttpUtil.isNetworkAvailable(activity)) {
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://promo.example/webapp/portable/intro/index.shtml?ly=cloudcontacts_baiwan"));
					} else {
						Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
						return;
					}
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				if (!HttpUtil.isNetworkAvailable(activity)) {
					Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://promo.example/webapp/portable/intro/index.shtml?ly=cloudcontacts_baiwan"));
					startActivity(intent);
				}
			}

		} else if (R.id.entry_jobs == id) {
			if (!HttpUtil.isNetworkAvailable(activity)) {
				Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
			} else {

				String actionTitle = getString(R.string.cloud_operations);
				// The three icons line up by index with the first three popMenuItems; a tap on an
				// item arrives in onPopMenuItemClick.
				List<Integer> resIds = new ArrayList<Integer>();
				resIds.add(R.drawable.home_jobs_contact_icon);
				resIds.add(R.drawable.home_jobs_calllog_icon);
				resIds.add(R.drawable.home_jobs_sms_icon);
				popMenu = new PopMenu(activity, actionTitle, resIds, Arrays.asList(popMenuItems), this);
				popMenu.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}

		} else if (R.id.entry_scan == id) {
			if (!HttpUtil.isNetworkAvailable(activity)) {
				Toast.makeText(getActivity(), R.string.common_site_network_exception, Toast.LENGTH_LONG).show();
			} else {
				EventTracker.trackEvent(activity, "Scanner_Open", "key", "value");
				Intent intent = new Intent(activity, CaptureActivity.class);
				// The scan result comes back to onActivityResult under code 8855.
				startActivityForResult(intent, 8855);
			}
		} else if (R.id.flowcoin0 == id) {
			startCoinAction(0);
		} else if (R.id.flowcoin1 == id) {
			startCoinAction(1);
		} else if (R.id.flowcoin2 == id) {
			startCoinAction(2);
		} else if (R.id.flowcoin3 == id) {
			startCoinAction(3);
		} else if (R.id.flowcoin4 == id) {
			startCoinAction(4);
		} else if (R.id.ll_backup_contacts == id) { // 云备份联系人
			syncContacts();
		} else if (R.id.ll_backup_callLog == id) { // 云备份通话记录
			syncCallLogs();
		} else if (R.id.ll_backup_sms == id) { // 云备份消息
			syncSms();
		} else if (R.id.ll_backup_groups == id) { // 组
			syncGroups();
		} else if (R.id.ll_backup_delete == id) { // 回收站
			syncRecycleBin();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// resolved against container.
		rootView = inflater.inflate(R.layout.home_fragment, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onActivityCreated.
		activity.unregisterReceiver(accountReceiver);
		super.onDestroy();
	}

	/**
	 * Positions 0 to 2 pick the backup type; any other position opens the backup screen with no
	 * openType extra. The current personalInfo is always passed along, even when it is null.
	 */
	@Override
	public void onPopMenuItemClick(int position) {
		Intent intent = new Intent(activity, AddressBookBackupActivity.class);

		switch (position) {
		case 0: // 云备份通讯录
			intent.putExtra("openType", BackupType.BACKUP_CONTACT);
			break;
		case 1: // 云备份通话记录
			intent.putExtra("openType", BackupType.BACKUP_CALLLOG);
			break;
		case 2: // 云备份消息
			intent.putExtra("openType", BackupType.BACKUP_SMS);
			break;
		}

		intent.putExtra("userInfo", personalInfo);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guide shows on every resume until something stores false under this key, and a fresh
		// install shows it because the default is true; this relies on prefs having been set in
		// initData.
		if (prefs.getBooleanParam("IS_FIRST_IN_CLOUD_CARD_DETAIL", true)) {
			cardGuideView.setVisibility(View.VISIBLE);
		} else {
			cardGuideView.setVisibility(View.GONE);
		}
	}
}
