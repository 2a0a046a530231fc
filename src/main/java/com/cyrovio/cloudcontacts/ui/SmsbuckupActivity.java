/*
 * Runs the SMS backup and restore screen, showing how many messages are on the phone and in the
 * cloud and sending or fetching all of them on request. A button click opens a confirm dialog and
 * records which action was picked in MODEL. The dialog's ok button then opens a progress dialog
 * and starts a background task. Each task posts integer-coded Messages to mHandler, which updates
 * the progress dialog, refreshes the counts and shows a toast on the UI thread. The static flag
 * MessageManager.mIsCancleBackupAndRestore is shared by all of these: dismissing the progress
 * dialog sets it, and the tasks check it between steps to stop early.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.model.SMSCloudBean;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.business.MessageManager;
import com.cyrovio.cloudcontacts.model.BackupDialLogResult;
import com.cyrovio.cloudcontacts.model.DialLogResult;
import com.cyrovio.cloudcontacts.model.MessageBackupBean;
import com.cyrovio.cloudcontacts.model.MessageRestoreBean;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.JsonUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.cyrovio.cloudcontacts.widget.DialogPercentData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the four screen buttons and also the ok_btn and cancle_btn ids of the
 * confirm dialog.
 */
public class SmsbuckupActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = SmsbuckupActivity.class.getSimpleName();
	/************************************************** 短信备份与恢复 **************************************************/
	private ImageView smsBackupBack;//  返回
	private ImageView smsBackupSet; // 设置
	private LinearLayout backupSmsBut; // 短信备份按钮
	private LinearLayout recoverSmsBut;// 短信恢复按钮
	private TextView localitySms;  // 本地短信个数
	private TextView cloudStorageSms; // 云存储短信个数
	private List<String> smsItemBoby;
	private Context mContext;
	/**
	 * Replaced on every showDialogPercentDataDialog call, and read by mHandler to find the
	 * progress bar and text views to update.
	 */
	private DialogPercentData mDialogPercentData;
	private ProgressBar mLocalProgressBar;
	private ProgressBar mCloudProgressBar;
	/**
	 * The task references are kept so that execBackupMessageTask and execRestoreMessageTask can
	 * refuse to start a second run while one is RUNNING.
	 */
	private BackupMessageTask mBackupTask;
	private RestoreMessageTask mRestoreTask;
	/**
	 * Holds BACKUP or RESTORE, set when a button opens the confirm dialog; while it is still
	 * empty, ok_btn starts nothing.
	 */
	private String MODEL = "";
	private String BACKUP = "backup";
	private String RESTORE = "restore";
	private SettingManagerUtils mUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_buckup_layout);
		mContext = this;
		smsBackupBack = (ImageView) findViewById(R.id.imageView_sms_backup_back);
		smsBackupSet = (ImageView) findViewById(R.id.imageView_sms_backup_set);
		backupSmsBut = (LinearLayout) findViewById(R.id.imageView_backup_sms);
		recoverSmsBut = (LinearLayout) findViewById(R.id.imageView_recover_sms);
		localitySms = (TextView) findViewById(R.id.textView_locality_sms); 
		cloudStorageSms = (TextView) findViewById(R.id.textView_cloudstorage_sms);
		mLocalProgressBar = (ProgressBar) findViewById(R.id.local_num_get_status);
		mCloudProgressBar = (ProgressBar) findViewById(R.id.cloud_num_get_status);
		initialize();
		mUtils = new SettingManagerUtils(SmsbuckupActivity.this);
		// Flag 0 loads both counts off the UI thread, and the two progress bars stay visible until
		// that task's onPostExecute hides them.
		updateCount(0);
	}

	public void initialize(){
		smsBackupBack.setOnClickListener(this);
		smsBackupSet.setOnClickListener(this);
		backupSmsBut.setOnClickListener(this);
		recoverSmsBut.setOnClickListener(this);
		smsItemBoby = new ArrayList<String>();
		smsItemBoby.add(getString(R.string.personage_sms_buackup1));
		smsItemBoby.add(getString(R.string.personage_sms_buackup2));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imageView_sms_backup_back:
			finish();
			break;
		// 设置
		case R.id.imageView_sms_backup_set:
			Intent intent = new Intent(SmsbuckupActivity.this,SettingActivity.class);
			startActivity(intent);
			break;
		// 短信备份
		case R.id.imageView_backup_sms:
			// The network is checked here, before the dialog, and each task checks it again before
			// doing any work.
			if (!HttpUtils.isNetWorkConnected(SmsbuckupActivity.this)) {
				Toast.makeText(SmsbuckupActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			} else {
				MODEL = BACKUP;
				showConfirmDialog(this, this, getString(R.string.dialog_confirm_tip),getString(R.string.messsage_backup_tip),getString(R.string.messsage_backup_tip_2),
						getString(R.string.dialog_btn_title1),getString(R.string.dialog_btn_title2),2);
			}
			break;
		// 短信恢复
		case R.id.imageView_recover_sms:
			if (!HttpUtils.isNetWorkConnected(SmsbuckupActivity.this)) {
				Toast.makeText(SmsbuckupActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			} else {
				MODEL = RESTORE;
				showConfirmDialog(this, this, getString(R.string.dialog_confirm_tip),getString(R.string.messsage_restore_tip),"",
						getString(R.string.dialog_btn_title1),getString(R.string.dialog_btn_title2),2);
			}
			break;
		case R.id.ok_btn:
			hideConfirmDialog();
			// The flag must be cleared before a task starts, because every earlier dismissal of
			// the progress dialog, including the normal one on success, left it true, and the task
			// would otherwise stop at its first check.
			MessageManager.mIsCancleBackupAndRestore = false;
			if (MODEL.equals(BACKUP)) {
				showDialogPercentDataDialog(R.string.personage_contact_buackup12, R.string.dial_dialog4, R.string.personage_contact_buackup13);
				execBackupMessageTask();
			} else if(MODEL.equals(RESTORE)){
				showDialogPercentDataDialog(R.string.personage_contact_recover3, R.string.dial_dialog4, R.string.personage_contact_recover4);
				// Restore starts with a "downloading" label; mHandler replaces it when the first
				// per-message progress arrives.
				if(mDialogPercentData!=null){
					TextView mTextpercent = (TextView) mDialogPercentData.findViewById(R.id.percent_type_txt);
					if(mTextpercent!=null){
						mTextpercent.setText(getResources().getString(R.string.messsage_restore_downloading));
					}
				}
				execRestoreMessageTask();
			}
			break;
		case R.id.cancle_btn:
			hideConfirmDialog();
			break;			
		default:
			break;
		}
	}

	private void hideDialogPercentDataDialog() {
		// The isFinishing check keeps dismiss from being called on an activity that is already
		// closing.
		if (mDialogPercentData != null && mDialogPercentData.isShowing() && !isFinishing())
			mDialogPercentData.dismiss();
	}
	
	private void showDialogPercentDataDialog(int TitleId, int btnTilte, int msgId) {
		// Any dialog still open is dismissed first, which also sets the cancel flag through its
		// listener, so only one progress dialog exists at a time.
		hideDialogPercentDataDialog();
		mDialogPercentData = new DialogPercentData(this, null).create(getString(TitleId), getString(btnTilte), getString(msgId));
		mDialogPercentData.setCancelable(false);
		if (!isFinishing())
			mDialogPercentData.show();
		// The listener fires on every dismissal, not only on a user cancel, so hiding the dialog
		// after success or failure also leaves the cancel flag true.
		mDialogPercentData.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MessageManager.mIsCancleBackupAndRestore = true;
			}
		});
	}
	
	/**
	 * Flag 0 refreshes both counts, 1 refreshes the local count only, and 2 refreshes the cloud
	 * count only; MessageCountTask reads it.
	 */
	private void updateCount(int flag) {
		new MessageCountTask().execute(flag);
	}
	
	private long getCloudCount() {
		long result = 0;
		String token = Tools.getToken(SmsbuckupActivity.this);
		// The account name is stored Base64-encoded in settings and decoded here before it is sent
		// to the server.
		String accessName=new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
		try {
			// Any exception, or a null result, leaves the count at 0, so a failed lookup shows as
			// 0 instead of an error.
			BackupDialLogResult backup = CallLogManager.getInstance().setPersonalUserBackupDialLogCount(SmsbuckupActivity.this,
					"https://pim.cloud.example/api/v25/getSmsLogCount.do?", token, accessName);
			if (backup != null) {
				result= backup.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private long getLocalCount() {
		long count = 0;
		MessageManager messageManager = new MessageManager();
		// The local count is the size of the full message query; a null list counts as 0.
		List<SMSCloudBean> localMessage = messageManager.queryMessage(SmsbuckupActivity.this);
		if (localMessage != null)
			count = localMessage.size();
		return count;
	}
	
	/**
	 * The counts are written on the background thread and read in onPostExecute on the UI thread.
	 * For example, with flag 2 only cloud is fetched and only cloudStorageSms is set.
	 */
	class MessageCountTask extends AsyncTask<Integer, Integer, Void> {
		int flag = 0;
		long local = 0;
		long cloud = 0;
		@Override
		protected Void doInBackground(Integer... params) {
			flag = params[0];
			if (flag == 0) {
				local = getLocalCount();
				cloud = getCloudCount();
			} else if (flag == 1) {
				local = getLocalCount();
			} else if (flag == 2) {
				cloud = getCloudCount();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (flag == 0) {
				localitySms.setText(String.valueOf(local));
				cloudStorageSms.setText(String.valueOf(cloud));
			} else if (flag == 1) {
				localitySms.setText(String.valueOf(local));
			} else if (flag == 2) {
				cloudStorageSms.setText(String.valueOf(cloud));
			}
			// Both bars are hidden whatever the flag, including a refresh that touched only one
			// count.
			mLocalProgressBar.setVisibility(View.GONE);
			mCloudProgressBar.setVisibility(View.GONE);
		}
	}
	
	private void execBackupMessageTask() {
		// A new task is created whenever there is no earlier one or the earlier one is PENDING or
		// FINISHED; only a RUNNING task blocks the start.
		if (mBackupTask == null || mBackupTask.getStatus() != AsyncTask.Status.RUNNING) {
			mBackupTask = new BackupMessageTask();
			mBackupTask.execute();
		}
	}
	
	private void execRestoreMessageTask() {
		if (mRestoreTask == null || mRestoreTask.getStatus() != AsyncTask.Status.RUNNING) {
			mRestoreTask = new RestoreMessageTask();
			mRestoreTask.execute();
		}
	}
	
	/**
	 * Created on the main thread, so every message from the background tasks runs here on the UI
	 * thread. 100000 carries a plain percent in arg1. For example, arg1 30 sets the bar to 30 and
	 * the text to "30%".
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			LogUtils.e(TAG, "handleMessage.what:"+what);
			// progress percentage in arg1
			if(what== 100000){
				int progress = msg.arg1;
				if (mDialogPercentData != null) {
					ProgressBar bar = (ProgressBar) mDialogPercentData
							.findViewById(R.id.mProgressBar);
					TextView mTextpercent = (TextView) mDialogPercentData
							.findViewById(R.id.percent_txt);
					if (bar != null) {
						bar.setProgress(progress);
					}
					if (mTextpercent != null) {
						String _progress = String.valueOf(progress);
						mTextpercent.setText(new StringBuilder(_progress).append("%")
								.toString());
					}
				}
			}else if(what== 100001){
				// Backup changes only the server copy, so only the cloud count (flag 2) is
				// reloaded.
				updateCount(2);
				hideDialogPercentDataDialog();
				Toast.makeText(SmsbuckupActivity.this,getResources().getString(R.string.messsage_backup_finish), Toast.LENGTH_SHORT).show();
			}else if(what== 100005){
				// restore progress: arg1 inserted so far, arg2 total
				int max = msg.arg2;
				int progress = msg.arg1;
				if (mDialogPercentData != null) {
					ProgressBar bar = (ProgressBar) mDialogPercentData.findViewById(R.id.mProgressBar);
					TextView mTextpercent = (TextView) mDialogPercentData.findViewById(R.id.percent_txt);
					if (bar != null) {
						bar.setProgress(progress);
					}
					if (mTextpercent != null) {
						float percent=(float)progress/max;
						String _progress = String.valueOf(Tools.getRound(percent * 100));
						mTextpercent.setText(new StringBuilder(_progress).append("%").toString());
					}
					// The first message, with progress 0, switches the bar's scale from 100 to the
					// message total and relabels the type text from downloading to restoring.
					if (progress == 0) {
						bar.setMax(max);

						TextView mTextType = (TextView) mDialogPercentData.findViewById(R.id.percent_type_txt);
						if (mTextType != null) {
							String _type = getResources().getString(R.string.personage_contact_recover4);
							mTextType.setText(_type);
						}
					}
				}
			}else if(what== 100002){
				// Restore rewrites the phone's messages, so only the local count (flag 1) is
				// reloaded.
				updateCount(1);
				hideDialogPercentDataDialog();
				Toast.makeText(SmsbuckupActivity.this, getResources().getString(R.string.messsage_restore_finish), Toast.LENGTH_SHORT).show();
			}else if(what== 100004){
				updateCount(1);
				hideDialogPercentDataDialog();
				// arg1 1 is sent when the download came back empty, and 2 when nothing was
				// inserted or the insert returned -1.
				int arg = msg.arg1;
				if(arg == 1){
					Toast.makeText(SmsbuckupActivity.this, getResources().getString(R.string.messsage_download_backup_message_failed), Toast.LENGTH_SHORT).show();
				}else if (arg == 2) {
					Toast.makeText(SmsbuckupActivity.this, getResources().getString(R.string.messsage_restore_failed), Toast.LENGTH_SHORT).show();
				}
			}else if(what== 100006){
				// 100006 is reached for a cancelled-looking end of backup: no local messages to
				// send, or a server reply that was empty or had a result other than 0.
				hideDialogPercentDataDialog();
				Toast.makeText(SmsbuckupActivity.this,getResources().getString(R.string.messsage_backup_break), Toast.LENGTH_SHORT).show();
			}else if(what== 100007){
				hideDialogPercentDataDialog();
				Toast.makeText(SmsbuckupActivity.this,getResources().getString(R.string.messsage_restore_break), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// 恢复取消或写入失败时，清掉已写入的短信并放回删除前的本地短信
	private void putBackSms(List<SMSCloudBean> localMsgs) {
		// With no saved list there is nothing to put back, and the phone is left as it is.
		if (localMsgs == null) {
			return;
		}
		// the cancel that asked for this must not stop the put-back itself
		MessageManager.mIsCancleBackupAndRestore = false;
		// Deleting first removes any restored messages that were already written, and then the
		// saved originals go back in. Passing mHandler means the put-back also posts 100005
		// progress.
		MessageManager.deleteAllSms(mContext);
		MessageManager.insertAllSms(mContext, localMsgs, mHandler);
	}
	
	/**
	 * Reads all local messages, serializes them with Gson into one MessageBackupBean, and posts
	 * that to the server. The cancel flag is checked before the query, before serializing and
	 * before the upload.
	 */
	class BackupMessageTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			if (HttpUtils.isNetWorkConnected(mContext)) {
				SettingManagerUtils mUtils = new SettingManagerUtils(mContext);
				String accessToKen = Tools.getToken(mContext);
				String accessName=new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
				if(!MessageManager.mIsCancleBackupAndRestore){
					MessageBackupBean backup = new MessageBackupBean();
					backup.setAccountName(accessName);
					backup.setTag(1);
					MessageManager messageManager = new MessageManager();
					List<SMSCloudBean> beans = messageManager.queryMessage(mContext);
					Message msg = mHandler.obtainMessage();
					// Only a non-null empty list ends as 100006. A null list falls through and is
					// sent as a bean with null msgs.
					if ((beans != null) && (beans.size() == 0)) {
						msg = mHandler.obtainMessage();
						msg.arg1 = 10;
						msg.what = 100006;
						msg.sendToTarget();
					} else {
						backup.setMsgs(beans);
						if(!MessageManager.mIsCancleBackupAndRestore){
							msg = mHandler.obtainMessage();
							msg.arg1 = 10;
							msg.what = 100000;
							msg.sendToTarget();
							Gson gson = new Gson();
							String json = gson.toJson(backup);
							Log.e(TAG,"message backup local json length: " + json.length());
							msg = mHandler.obtainMessage();
							msg.arg1 = 30;
							msg.what = 100000;
							msg.sendToTarget();
							if(!MessageManager.mIsCancleBackupAndRestore){
								json = HttpUtils.sendPost("https://pim.cloud.example/api/v25/backupSmsLog.do?",accessToKen,json);
								Log.e(TAG,"message backup return json: " + json);
								// An empty reply becomes a null status. Only a parsed result of 0
								// counts as success (100001); anything else ends as 100006.
								DialLogResult status = TextUtils.isEmpty(json) ? null : JsonUtils.SetResultLogJson(json);
								msg = mHandler.obtainMessage();
								// Progress 100 is posted before the outcome message, so the bar
								// fills even when the backup was not accepted.
								msg.arg1 = 100;
								msg.what = 100000;
								msg.sendToTarget();
								msg = mHandler.obtainMessage();
								msg.arg1 = 100;
								// a backup the server did not take ends as interrupted, not as done
								msg.what = (status != null && status.getResult() == 0) ? 100001 : 100006;
								msg.sendToTarget();
							}
						}
					}
				}
			}
			return null;
		}		
	}
	
	/**
	 * Downloads the stored messages, replaces all local SMS with them, and puts the originals back
	 * if the insert fails or is cancelled.
	 */
	class RestoreMessageTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			if (HttpUtils.isNetWorkConnected(mContext)) {
				SettingManagerUtils mUtils = new SettingManagerUtils(mContext);
				String accessToKen = Tools.getToken(mContext);
				String accessName=new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", "").getBytes(), Base64.DEFAULT));
				if(!MessageManager.mIsCancleBackupAndRestore){
					long SystemTimeStart = System.currentTimeMillis();
					Message msg = mHandler.obtainMessage();
					MessageRestoreBean restoreBean=null;
					// Only insertAllSms changes this from -1, so every path that never inserts
					// reaches the failure report at the end.
					int result = -1;
					// The download and parse run while holding Constants.MESSAGE_LOCK. The lock is
					// released before local messages are deleted or inserted, and the early
					// returns inside it release it as well.
					synchronized (Constants.MESSAGE_LOCK) {
						// The account name is passed through Uri.encode because it goes into the
						// query string; all parameters are in the URL, so an empty list is posted
						// as the body.
						String url_str = String.format("https://pim.cloud.example/api/v25/restoreSmsLog.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s", accessToKen, "YOUR_APP_KEY", Uri.encode(accessName), "1");
						// A cancel return posts nothing, because the dialog dismissal that set the
						// flag has already closed the progress dialog.
						if(MessageManager.mIsCancleBackupAndRestore){
							return null;
						}
						String json = HttpUtils.httpPost(url_str,new ArrayList<>());
						LogUtils.e(TAG, "restoreMessage() json length:"+(json==null?0:json.length()));
						msg.arg1 = 10;
						msg.what = 100000;
						msg.sendToTarget();
						if(MessageManager.mIsCancleBackupAndRestore){
							return null;
						}
						if (!TextUtils.isEmpty(json)) {
							restoreBean = JsonUtils.parseMessageJson(json);
							LogUtils.e(TAG, "restoreMessage() count:"+(restoreBean!=null?restoreBean.getCount():0)+",size:"+(restoreBean!=null&&restoreBean.getMsgs()!=null?restoreBean.getMsgs().size():0));
							if(MessageManager.mIsCancleBackupAndRestore){
								return null;
							}
							msg = mHandler.obtainMessage();
							msg.arg1 = 30;
							msg.what = 100000;
							msg.sendToTarget();
						}else{
							// An empty download posts 100004 with arg1 1 here, and since
							// restoreBean stays null and result stays -1, it posts 100004 again
							// with arg1 2 at the end.
							msg = mHandler.obtainMessage();
							msg.arg1 = 1;
							msg.what = 100004;
							msg.sendToTarget();
						}
					}
					if (restoreBean != null) {
						// A blank or non-positive count, or no messages, ends as 100007 before any
						// local message is deleted.
						if (TextUtils.isEmpty(restoreBean.getCount()) || Integer.parseInt(restoreBean.getCount()) <= 0
								|| restoreBean.getMsgs() == null || restoreBean.getMsgs().size() <= 0) {
							msg = mHandler.obtainMessage();
							msg.arg1 = 100;
							msg.what = 100007;
							msg.sendToTarget();
							return null;
						}
						msg = mHandler.obtainMessage();
						msg.arg1 = 50;
						msg.what = 100000;
						msg.sendToTarget();
						if(MessageManager.mIsCancleBackupAndRestore){
							return null;
						}
						// The current messages are saved before deletion so that putBackSms can
						// restore them.
						List<SMSCloudBean> localMsgs = new MessageManager().queryMessage(mContext);
						// All local SMS are deleted, so the restored set replaces the phone's
						// messages instead of being merged with them.
						MessageManager.deleteAllSms(mContext);
						msg = mHandler.obtainMessage();
						msg.arg1 = 80;
						msg.what = 100000;
						msg.sendToTarget();
						if(MessageManager.mIsCancleBackupAndRestore){
							putBackSms(localMsgs);
							return null;
						}
						// insertAllSms posts 100005 progress through mHandler and returns -1 on
						// failure.
						result = MessageManager.insertAllSms(mContext,restoreBean.getMsgs(),mHandler);
						// A cancel during the insert also puts back the originals. If result is
						// not -1 in that case, no failure message is sent.
						if(result!=-1&&!MessageManager.mIsCancleBackupAndRestore){
							msg = mHandler.obtainMessage();
							msg.arg1 = 100;
							msg.what = 100002;
							msg.sendToTarget();
						}else{
							putBackSms(localMsgs);
						}
					}
					// Covers an empty download, a null parse result and a failed insert, all
					// reported as arg1 2.
					if (result == -1) {
						msg = mHandler.obtainMessage();
						msg.arg1 = 2;
						msg.what = 100004;
						msg.sendToTarget();
					}
					long SystemTimeEnd = System.currentTimeMillis();
					LogUtils.e(TAG, "message restore time : " + (SystemTimeEnd - SystemTimeStart));
				}
			}
			return null;
		}
		
	}

}
