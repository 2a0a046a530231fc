/*
 * Shows how many call-log entries are on the phone and on the server, and runs a backup or a
 * restore after the user confirms. Each count, the backup and the restore run in an AsyncTask that
 * stores its result in a field and then posts a message to mUIHandler, which updates the views on
 * the main thread. Progress is drawn in a DialogPercentData: message 10057 sets a target percent,
 * and a Timer posts LOG_PINTS every 60 ms so the shown value Number climbs one point per tick
 * toward it. When the shown value reaches 100, the handler closes the dialog with a toast. A
 * restore is bracketed by a STOP_DIALLOG_ACTION broadcast and a START_DIALLOG_ACTION broadcast,
 * and by the static isRes flag.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.BackupDialLogResult;
import com.cyrovio.cloudcontacts.model.CallLogBackupBean;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialogPercentData;

import java.util.Timer;
import java.util.TimerTask;

public class CallLogBackupActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CallLogBackupActivity.class.getSimpleName();
	/**
	 * These constants are Message.what codes switched on in mUIHandler, so they only need to
	 * differ from each other and from the literal 10057, which sets the progress target.
	 */
	public static final int  CALLLOG_COUNT = 1036;//云端拨号记录总数
	public static final int  CALLLOG_COUNT_EREE = 1086;// 云端拨号记录总数报错
	public static final int  LOCAT_COUNT = 127548905;// 手机拨号记录总数
	public static final int DELE_LOG = 124937458; // 清空云端记录提示
	public static final int LOG_PINTS = 20089 ;// 更新进度
	public static final int RECOVER_NUMBER = 40235689;// 拨打号码
	public static final int SET_DIALOG_TEXT = 45781693;// 修改DIALOG
	private ImageView diallogBackupBack;// 返回
	private ImageView diallogBackupSet;// 设置
	private LinearLayout backupDialLogBut;// 备份拨号记录
	private LinearLayout recoverDialLogBut;// 恢复拨号记录
	private TextView localityDialLog;// 本地拨号记录
	private TextView cloudStorageDialLog;// 云端拨号记录
	private ProgressBar bar_locality;
	private ProgressBar bar_cloudStorage;
	private LogBackupTask backupTask;// 备份任务
	private LogCountTask countTask;// 查询云端拨号记录任务
	private LogRestoreTask logRestoreTask;// 恢复任务
	private locatCountTask locatCountTask;// 查询本地拨号记录任务
	private DialLogResult dialLogResult;
	/**
	 * Set by the backup or restore button just before the confirm dialog opens and read by the OK
	 * button. While it is still empty, OK only closes the dialog.
	 */
	private String TEPY = ""; // 记录点击恢复日志or备份日志类型
	private CallLogManager callLogManager;
	private BackupDialLogResult dialLogResultCount;
	private BackupDialLogResult backupDialLogResult;

	/**
	 * Cloud entry count, assigned only when LogCountTask gets result 0. The restore button refuses
	 * to start while it is 0.
	 */
	private long count = 0;
	/**
	 * Written on the background thread of locatCountTask. The backup button refuses to start while
	 * it is 0, so it toasts until the first local count arrives.
	 */
	private long locatCount = 0;
	private SettingManagerUtils managerUtils;
	/**
	 * Static, so it is shared by all instances. It is set true when a restore starts and false
	 * when a restore finishes, fails or is cancelled, by the user or as the screen is destroyed.
	 */
	public static boolean isRes = false;
	private DialogPercentData mDialogPercentData ;
	/**
	 * Percent currently shown. Timer ticks read it and carry it in arg1, and only the handler
	 * changes it.
	 */
	private int Number;
	/**
	 * Target percent that Number climbs toward.
	 */
	private int isNumber;
	/** arg2 of the last target set (1 backup, 2 restore): the ticks carry it to the closing toast. */
	private int doneType;
	private Timer mTimer;
	/**
	 * Starts a timer that posts LOG_PINTS every 60 ms, carrying the current Number and doneType. The previous
	 * timer is cancelled first, so only one ticks at a time.
	 */
	public void setTextMove(int isNumber) {
		if(mTimer != null){
			mTimer.cancel();
		}
		// A cancelled java.util.Timer cannot schedule again, so each call needs a new one.
		mTimer = new Timer();
		this.isNumber = isNumber;
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message= mUIHandler.obtainMessage();
				message.what = LOG_PINTS;
				message.arg1 = Number;
				message.arg2 = doneType;
				message.sendToTarget();
			}
		}, 60, 60);
	}
	/**
	 * Created as a field initialiser, so it binds to the looper of the thread that builds the
	 * activity, and its messages run there. The switch runs after super.dispatchMessage.
	 */
	private Handler mUIHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CALLLOG_COUNT://拨号记录数
				cloudStorageDialLog.setText("" + count);
				cloudStorageDialLog.setVisibility(View.VISIBLE);
				bar_cloudStorage.setVisibility(View.GONE);
				break;
			case DELE_LOG://清空云端记录提示
				Toast.makeText(CallLogBackupActivity.this, getString(R.string.personage_centre_upapp_dialog12), Toast.LENGTH_LONG).show();
				break;
			case CALLLOG_COUNT_EREE:
				// Only the label is set to 0. The count field keeps any value from an earlier
				// success, so the restore button stays enabled in that case.
				cloudStorageDialLog.setText("0");
				cloudStorageDialLog.setVisibility(View.VISIBLE);
				bar_cloudStorage.setVisibility(View.GONE);
				break;
			case LOCAT_COUNT:
				localityDialLog.setText("" + locatCount);
				bar_locality.setVisibility(View.GONE);
				localityDialLog.setVisibility(View.VISIBLE);
				break;
			// arg1 is the new target and arg2 the operation type. initRestore sends target 20 with
			// arg2 left at 0, and a finished backup or restore sends target 100 with arg2 1 or 2.
			case 10057: //设置滚动的数字
				int number_move = msg.arg1;
				doneType = msg.arg2;
				setTextMove(number_move);
				break;
			case LOG_PINTS: //滚动数字
				int nums = msg.arg1;
				if(mDialogPercentData != null){
					ProgressBar mProgressBar = (ProgressBar) mDialogPercentData.findViewById(R.id.mProgressBar);
					TextView percent_txt = (TextView) mDialogPercentData.findViewById(R.id.percent_txt);
					if(mProgressBar != null){
						mProgressBar.setProgress(nums);
					}
					if(percent_txt != null){
						percent_txt.setText(nums + "%");
					}
					// Runs before the increment, so 100 is first shown and closing happens on the
					// next tick. Trace: a tick carrying 99 shows 99 and raises Number to 100. The
					// next tick shows 100, resets both values to 0, stops the timer and toasts.
					if(Number == 100){
						isNumber = 0;
						Number=0;
						if(mTimer != null){
							mTimer.cancel();
						}
						hideDialogPercentDataDialog();
						// arg2 is the doneType the timer copied, so 2 gives the restore toast and
						// any other value gives the backup one.
						if(msg.arg2 == 2){
							Toast.makeText(CallLogBackupActivity.this, getString(R.string.personage_centre_upapp_dialog14), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(CallLogBackupActivity.this, getString(R.string.personage_centre_upapp_dialog15), Toast.LENGTH_LONG).show();
						}
					}
					// In effect Number rises by one while it differs from the target. Going from 0
					// to 20 takes 20 ticks, about 1.2 s. After the reset above, both values are 0,
					// so nothing changes.
					if(Number != isNumber || Number < isNumber  ){
						Number = Number +1;
					}
				}
				break;
			case SET_DIALOG_TEXT:
				LogUtils.d(TAG, "修改DILOG");
				if(msg.arg2 == 2){
					// Not sent from this class. mUIHandler is handed to CallLogManager for backup
					// and restore. This branch reads mDialogPercentData without a null check.
					TextView percent_type_txt = (TextView) mDialogPercentData.findViewById(R.id.percent_type_txt);
					percent_type_txt.setText(getString(R.string.personage_contact_recover4));
				}else{
					TextView percent_type_txt = (TextView) mDialogPercentData.findViewById(R.id.percent_type_txt);
					percent_type_txt.setText(getString(R.string.personage_contact_buackup14));
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callog_backup_layout);

		diallogBackupBack = (ImageView) findViewById(R.id.imageView_diallog_backup_back);
		diallogBackupSet = (ImageView) findViewById(R.id.imageView_diallog_backup_set);
		backupDialLogBut = (LinearLayout) findViewById(R.id.imageView_backup_diallog);
		recoverDialLogBut = (LinearLayout) findViewById(R.id.imageView_recover_diallog);
		localityDialLog = (TextView) findViewById(R.id.textView_locality_diallog);
		cloudStorageDialLog = (TextView) findViewById(R.id.textView_cloudstorage_diallog);
		bar_locality = (ProgressBar) findViewById(R.id.progressBar_locality);
		bar_cloudStorage = (ProgressBar) findViewById(R.id.progressBar_cloudstorage);
		managerUtils = new SettingManagerUtils(this);
		callLogManager = CallLogManager.getInstance();
		mTimer = new Timer();
		initialize();
	}

	public void initialize() {
		diallogBackupBack.setOnClickListener(this);
		diallogBackupSet.setOnClickListener(this);
		backupDialLogBut.setOnClickListener(this);
		recoverDialLogBut.setOnClickListener(this);
		// Both counts start here independently, and each view switches from its spinner to its
		// number whenever its own task finishes.
		locatCount();// 获取本地拨号记录
		initLogCount();// 获取云端拨号记录
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_diallog_backup_back:
			finish();
			break;
		case R.id.imageView_diallog_backup_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.imageView_backup_diallog:
			// The local count is checked only after network, so with no connection the toast
			// appears even when there are entries.
			if (!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)) {
				Toast.makeText(CallLogBackupActivity.this,
						getString(R.string.no_network), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (locatCount > 0) {
					TEPY = "BACKUP";
					showConfirmDialog(CallLogBackupActivity.this,
							CallLogBackupActivity.this, getString(R.string.dialog_confirm_tip),
							getString(R.string.personage_diallog_buackup8), "",
							getString(R.string.dialog_btn_title1),
							getString(R.string.dialog_btn_title2), 2);
				} else {
					Toast.makeText(
							CallLogBackupActivity.this,
							getString(R.string.personage_centre_upapp_dialog25),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.imageView_recover_diallog:
			if (!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)) {
				Toast.makeText(CallLogBackupActivity.this,
						getString(R.string.no_network), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (count > 0) {
					TEPY = "RECOVER";
					showConfirmDialog(CallLogBackupActivity.this,
							CallLogBackupActivity.this, getString(R.string.dialog_confirm_tip),
							getString(R.string.personage_diallog_buackup9), "",
							getString(R.string.dialog_btn_title1),
							getString(R.string.dialog_btn_title2), 2);
				} else {
					Toast.makeText(
							CallLogBackupActivity.this,
							getString(R.string.personage_centre_upapp_dialog24),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// The OK and cancel ids come from the confirm dialog, which reports clicks here because
		// showConfirmDialog was given this activity as listener. The progress dialog is opened
		// before the task starts, so the task's messages find it present.
		case R.id.ok_btn:
			hideConfirmDialog();
			if (TEPY.equals("BACKUP")) {
				showDialogPercentDataDialog(R.string.personage_contact_buackup12, R.string.dial_dialog4, R.string.personage_contact_buackup13);
				initBackup();
			} else if (TEPY.equals("RECOVER")) {
				showDialogPercentDataDialog(R.string.personage_contact_recover3, R.string.dial_dialog4, R.string.personage_contact_recover5);
				initRestore();
			}
			break;
		case R.id.cancle_btn:
			hideConfirmDialog();
			break;
		default:
			break;
		}
	}

	
	private void hideDialogPercentDataDialog(){
		// Closes the dialog only while it is showing and the activity is not finishing. This makes
		// repeated calls harmless, for example the two calls on a failed restore.
		if(mDialogPercentData != null && mDialogPercentData.isShowing() && !isFinishing()){
			mDialogPercentData.dismiss();
		}
	}

	private void showDialogPercentDataDialog(int titleResId , int okBtnTextResId , int msgResId){
		// Closes any earlier progress dialog before its reference is replaced, so no earlier
		// instance is left showing.
		hideDialogPercentDataDialog();
		// stopDate receives the dialog's stop action. The dialog cannot be dismissed with back or
		// an outside touch.
		mDialogPercentData =  new DialogPercentData(CallLogBackupActivity.this, new stopDate()).create(getString(titleResId), getString(okBtnTextResId), getString(msgResId));
		mDialogPercentData.setCancelable(false);
		if(!isFinishing()){
			mDialogPercentData.show();
		}
	}
	/**
	 * Cancels the running backup, restore and local-count tasks and stops the timer. After that,
	 * the call log manager is handed this activity through stopRestore.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(backupTask!=null&&backupTask.getStatus()==AsyncTask.Status.RUNNING){
			backupTask.cancel(true);
		}
		if(logRestoreTask!=null&&logRestoreTask.getStatus()==AsyncTask.Status.RUNNING){
			logRestoreTask.cancel(true);
			// The flag is cleared and START_DIALLOG_ACTION is sent only if a restore was still
			// running, to pair with the STOP_DIALLOG_ACTION sent in initRestore.
			isRes = false;
			Intent i = new Intent();
			i.setAction("START_DIALLOG_ACTION");
			sendBroadcast(i);
		}
		if(locatCountTask!=null&&locatCountTask.getStatus()==AsyncTask.Status.RUNNING){
			locatCountTask.cancel(true);
		}
		// Stops ticks that would otherwise keep posting to mUIHandler after the screen is gone.
		if(mTimer != null){
			mTimer.cancel();
		}
		callLogManager.stopRestore(this);
	}

	/**
	 * 获取手机里具体拨号记录，需要异步
	 */
	private void locatCount(){
		if(!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)){
			Toast.makeText(CallLogBackupActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}else{
			// An AsyncTask instance runs only once, so each start builds a new one. A start while
			// one is running is skipped.
			if(locatCountTask==null||locatCountTask.getStatus()!=AsyncTask.Status.RUNNING){
				locatCountTask=new locatCountTask();
				locatCountTask.execute();
			}
		}
	}
	
	/**
	 * 获取远端拨号记录总数，需要异步
	 */
	private void initLogCount() {
		if (!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)) {
			Toast.makeText(CallLogBackupActivity.this,
					getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		} else {
			if (countTask == null
					|| countTask.getStatus() != AsyncTask.Status.RUNNING) {
				countTask = new LogCountTask();
				countTask.execute();
			}
		}
	}

	/**
	 * 初始化日志备份，需要异步
	 */
	private void initBackup() {
		if (!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)) {
			Toast.makeText(CallLogBackupActivity.this,
					getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		} else {
			if (backupTask == null
					|| backupTask.getStatus() != AsyncTask.Status.RUNNING) {
				backupTask = new LogBackupTask();
				backupTask.execute();
			}
		}
	}

	/**
	 * 初始化日志恢复，需要异步
	 */
	private void initRestore() {
		if(!HttpUtils.isNetWorkConnected(CallLogBackupActivity.this)){
			Toast.makeText(CallLogBackupActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}else{
			// Before the restore, the progress climbs to 20% and STOP_DIALLOG_ACTION is broadcast.
			// START_DIALLOG_ACTION is sent again on success, on failure or on cancel.
			if(logRestoreTask==null||logRestoreTask.getStatus()!=AsyncTask.Status.RUNNING){
				// obtainMessage leaves arg2 at 0, so doneType is 0 while the bar climbs to 20.
				Message msg= mUIHandler.obtainMessage();
				msg.arg1 = 20;
				msg.what = 10057;
				msg.sendToTarget();
				Intent i = new Intent();
	            i.setAction("STOP_DIALLOG_ACTION");
	            sendBroadcast(i);
	            // Set before the task starts, so isRes is already true while the restore runs.
	            isRes = true;
				logRestoreTask=new LogRestoreTask();
				logRestoreTask.execute();
			}
		}
	}
	/**
	 * 点击取消后 同步通话记录
	 */
	class stopDate implements DialogPercentData.OnStopCallBack{

		@Override
		public void OnStopCallBack() {
			LogUtils.d(TAG, "取消");
			// The timer is not cancelled here. With both values 0, each later tick shows 0% and
			// changes nothing. A cancelled task does not reach onPostExecute, so its closing steps
			// do not run.
			isNumber = 0;
			Number = 0;
			if(backupTask != null && backupTask.getStatus() == AsyncTask.Status.RUNNING){
				backupTask.cancel(true);
			}
			if(logRestoreTask != null && logRestoreTask.getStatus() == AsyncTask.Status.RUNNING){
				logRestoreTask.cancel(true);
				isRes = false;
			}
			callLogManager.stopRestore(CallLogBackupActivity.this);
			 // Sent on every stop, including a stop during a backup, and even though no STOP
			 // broadcast preceded it then.
			 Intent i = new Intent();
	            i.setAction("START_DIALLOG_ACTION");
	            sendBroadcast(i);
            // Both counts are queried again, because a stopped run may have changed either side
            // part way.
            locatCount();
			initLogCount();// 取消后重新计算
		}
		
	}

	class locatCountTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ContentResolver cr = getContentResolver();
			try {
				// Every row is fetched, but only the number of rows is used. A null cursor or a
				// refused query throws and is caught here, which leaves locatCount at its old
				// value.
				Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc");
				LogUtils.d(TAG, "获取拔号记录cursor:"+cursor.getCount());
				locatCount = cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "获取拔号记录失败");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Posted even after a failure, so the spinner always gives way to the last known
			// count.
			Message messagef = mUIHandler.obtainMessage();
			messagef.what = LOCAT_COUNT;
			messagef.sendToTarget();
		}

	}
	
	/**
	 * 查询云端总记录条数
	 */
	
	class LogCountTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The account is the SEVE_ACCOUNTS setting, Base64-decoded with flags 0
			// (Base64.DEFAULT).
			String token = Tools.getToken(CallLogBackupActivity.this);
			String account = new String(Base64.decode(
					managerUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), 0));
			try {
				// If this throws, the field is not assigned, so onPostExecute sees the previous
				// run's result, or null on the first run.
				dialLogResultCount = callLogManager
						.setPersonalUserBackupDialLogCount(CallLogBackupActivity.this,
								"https://api.contacts.example/api/v25/getCallLogCount.do?", token,
								account);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "获取拔号记录云端数");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialLogResultCount != null){
			// Result 0 means success. Any other value shows 0 and, when present, the server's
			// message.
			if (dialLogResultCount.getResult() == 0) {
				count = dialLogResultCount.getCount();
				Message message = mUIHandler.obtainMessage();
				message.what = CALLLOG_COUNT;
				message.sendToTarget();
			} else {
				Message message = mUIHandler.obtainMessage();
				message.what = CALLLOG_COUNT_EREE;
				message.sendToTarget();
				if(dialLogResultCount.getErrorMsg() != null){
					Toast.makeText(CallLogBackupActivity.this,
							dialLogResultCount.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
				
			}
			
			} else {
				Message message = mUIHandler.obtainMessage();
				message.what = CALLLOG_COUNT_EREE;
				message.sendToTarget();
				Toast.makeText(CallLogBackupActivity.this,
						getString(R.string.personage_contact_buackup16), Toast.LENGTH_LONG).show();
			}

		}
	}

	

	
	/**
	 * 日志备份
	 */
	class LogBackupTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String token = Tools.getToken(CallLogBackupActivity.this);
			String account = new String(Base64.decode(
					managerUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), 0));
			CallLogBackupBean backupBean = new CallLogBackupBean();
			backupBean.setAccountName(account);
			// Tag 1 is set on the request bean for a backup.
			backupBean.setTag(1);
			try {
				// mUIHandler is handed to CallLogManager along with the request.
				backupDialLogResult = callLogManager.setPersonalUserBackupDialLog(
						CallLogBackupActivity.this,
						"https://api.contacts.example/api/v25/backupCallLog.do?", mUIHandler,
						backupBean, token);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "上传失败");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(backupDialLogResult != null){
				// Setting the target to 100 with arg2 1 lets the ticks finish the bar, close the
				// dialog and show the backup toast. The cloud count is then queried again.
				if (backupDialLogResult.getResult() == 0) {
					Message msgs = mUIHandler.obtainMessage();
					msgs.arg1 = 100;
					msgs.arg2 = 1;
					msgs.what = 10057;
					msgs.sendToTarget();
					initLogCount();// 备份完成重新计算云端总数
				} else {
					if(backupDialLogResult.getErrorMsg() != null){
						// The whole message must be letters only. "Error" gives the generic
						// string, while "Server error" contains a space and is shown as received.
						Boolean isWord = backupDialLogResult.getErrorMsg().matches("[a-zA-Z]+");// 判断错误提示信息是否为英文
						if(isWord){
							Toast.makeText(CallLogBackupActivity.this,
									getString(R.string.personage_contact_buackup17), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(CallLogBackupActivity.this,
									backupDialLogResult.getErrorMsg(), Toast.LENGTH_LONG).show();
						}
					}
					hideDialogPercentDataDialog();
				}
			} else {
				Toast.makeText(CallLogBackupActivity.this,
						getString(R.string.personage_contact_buackup17), Toast.LENGTH_LONG).show();
				hideDialogPercentDataDialog();
			}
			// This runs before the queued 10057 message is handled. On success it stops only the
			// old timer, and setTextMove then starts a new one to reach 100.
			if(mTimer != null){
				mTimer.cancel();
			}
		}

	}

	/**
	 * 日志恢复
	 */
	class LogRestoreTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String token = Tools.getToken(CallLogBackupActivity.this);
			String account = new String(Base64.decode(
					managerUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), 0));
			try {
				// mUIHandler is passed so progress messages can be posted during the restore. On
				// an exception the previous dialLogResult is kept.
				dialLogResult = callLogManager
						.setPersonalUserResultDialLogCount(CallLogBackupActivity.this,
								"https://api.contacts.example/api/v25/restoreCallLog.do?",
								token, account, mUIHandler);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(TAG, "获取恢复拔号记录失败");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialLogResult != null){
				// Returns early, skipping the tail below, because the timer must keep running to
				// reach 100. isRes is cleared and the broadcast sent here instead, and the local
				// count is refreshed.
				if (dialLogResult.getResult() == 0) {
					Message msgs = mUIHandler.obtainMessage();
					msgs.arg1 = 100;
					msgs.arg2 = 2;
					msgs.what = 10057;
					msgs.sendToTarget();
					isRes = false;
					 Intent i = new Intent();
			            i.setAction("START_DIALLOG_ACTION");
			            sendBroadcast(i);
					locatCount();// 恢复完成重新计算本地总数
					return;
				} else {
					Toast.makeText(CallLogBackupActivity.this,
							getString(R.string.personage_contact_buackup18), Toast.LENGTH_LONG).show();
					hideDialogPercentDataDialog();
				}
			} else {
				Toast.makeText(CallLogBackupActivity.this,
						getString(R.string.personage_contact_buackup18), Toast.LENGTH_LONG).show();
				hideDialogPercentDataDialog();
			}
			// Reached only after a failed restore. The timer stops, so the bar stays where it was,
			// and the broadcast and flag are restored.
			isRes = false;
			Intent i = new Intent();
			i.setAction("START_DIALLOG_ACTION");
			sendBroadcast(i);
			if(mTimer != null){
				mTimer.cancel();
			}
			hideDialogPercentDataDialog();
		}
	}

}
