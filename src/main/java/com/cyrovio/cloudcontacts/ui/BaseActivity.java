package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ued.apm.activity.UEDBaseActivity;
import com.cn21.ued.apm.util.UEDAgent;
import com.cyrovio.cloudcontacts.cloudcard.json.CardSaver;
import com.cyrovio.cloudcontacts.dialog.ConfirmDialog;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.ui.topbar.TopBarHelper;
import com.cyrovio.cloudcontacts.util.BackupAlarm;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog;
import com.cyrovio.cloudcontacts.widget.ListViewDialog.OnItemClickCallBack;
import com.cyrovio.cloudcontacts.widget.PersonalAlterDialog;
import com.cyrovio.cloudcontacts.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends UEDBaseActivity {

	TopBarHelper	topBarHelper	= new TopBarHelper();
	
	/**
	 * 提示消息
	 */
	private Toast	toast;

	/**
	 * 完成TopBar,内容区域赋值
	 */
	private void setupTopBar() {
		TopBarView topBar = topBarHelper.getTopBar();
		onTopBarReady(topBar);
		onTitleViewReady(topBar.getTopTextView());
		setupLeftButton(topBar.getLeftButton());
		onRightButtonReady(topBar.getRightButton());
	}
	
	protected void onRightButtonReady(Button rightButton) {
		
	}
	
	protected void onTitleViewReady(TextView textView) {
		
	}
	
	/**
	 * 已创建TopBar
	 * 
	 * @param topBar - TopBar容器
	 */
	protected void onTopBarReady(TopBarView topBar) {
    	
    }

	/**
	 * 展示提示消息
	 * 
	 * @param msg - 提示消息
	 * @param duration - 提示停留时间
	 */
	public void showToast(String msg, int duration) {

		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}

		toast.show();
	}

	/**
	 * 配置左边按钮
	 * @param btn - 左边按钮
	 */
	protected void setupLeftButton(Button btn) {
		btn.setOnClickListener(new BackClickListener2(this));
	}
	
	/**
	 * 展示长时间停留提示消息
	 * 
	 * @param msg - 提示消息
	 */
	public void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 获取TopBar
	 * @return 
	 */
	public TopBarView getTopBar() {
		return topBarHelper.getTopBar();
	}

	/**
	 * The screens' dialogs, as in BaseFragment: the list and confirm dialogs and the tip dialog.
	 */
	protected ListViewDialog mListViewDialog;
	protected ConfirmDialog mConfirmDialog;
	protected PersonalAlterDialog alterDialog;
	/**
	 * 弹出框的提示数据
	 */
	protected List<String> M_POPUP_WIN_DATA = new ArrayList<String>();

	protected void hideListViewDialog() {
		if (mListViewDialog != null && mListViewDialog.isShowing()) {
			mListViewDialog.dismiss();
		}
	}

	protected void showListViewDialog(Context mContext, OnItemClickCallBack mOnItemClickCallBack, OnClickListener mClick,
									  String mTitle, boolean needSetListener, int indexPosition) {
		hideListViewDialog();
		mListViewDialog = new ListViewDialog(mContext, mOnItemClickCallBack, mClick).create(mTitle, M_POPUP_WIN_DATA, needSetListener, indexPosition);
		if (isFinishing())
			return;
		mListViewDialog.show();
	}

	protected void hideConfirmDialog() {
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
	}

	protected void showConfirmDialog(Context mContext, OnClickListener mOnClick,
									 String mTitle, String mContent, String edit_text_description, String mLeftButton,
									 String mRightButton, int indexPosition) {
		hideConfirmDialog();
		mConfirmDialog = new ConfirmDialog(mContext, mOnClick).create(mTitle, mContent, edit_text_description, mLeftButton, mRightButton, indexPosition);
		if (isFinishing())
			return;
		mConfirmDialog.show();
	}

	protected void hideAlterDialog() {
		if (alterDialog != null && alterDialog.isShowing()) {
			alterDialog.dismiss();
		}
	}

	protected void showAlterDialog(Context mContext, String edit_text_description, String mContent, boolean isCancleable) {
		hideAlterDialog();
		alterDialog = new PersonalAlterDialog(mContext).create(edit_text_description, mContent);
		alterDialog.setCancelable(isCancleable);
		if (isFinishing())
			return;
		alterDialog.show();
	}

	protected PersonalAlterDialog showAlterDialog(Context mContext, String edit_text_description, String mContent, DialogInterface.OnDismissListener onDismissListener) {
		hideAlterDialog();
		alterDialog = new PersonalAlterDialog(mContext, onDismissListener).create(edit_text_description, mContent);
		if (!isFinishing())
			alterDialog.show();
		return alterDialog;
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		UEDAgent.init(this);
		topBarHelper.attach(BaseActivity.this, savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		topBarHelper.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and set again in onResume, so the field only points at a resumed
		// activity.
		CloudCardState.currentActivity = null; 
		
		UEDAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		UEDAgent.onResume(this);
		
		/**
		 * 只有当前Activity设为自己
		 */		
		CloudCardState.currentActivity = this;
		
		// A card message that arrived while no screen was in front is shown now, then the flag is
		// cleared so it appears only once.
		if (CloudCardState.notificationShown) {
			CardSaver cardSaver = new CardSaver(this, CloudCardState.pendingMessage);
			cardSaver.showSaveDialog(CloudCardState.pendingMessage);
			
			CloudCardState.notificationShown = false; 
		}
		
		DebugLog.info(">>", "BaseActivity onResume Config.isRemindNotifyShowing="+CloudCardState.isRemindNotifyShowing);		
		/**
		 * 提醒通知显示时处理
		 */
		if (CloudCardState.isRemindNotifyShowing){
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		    // The tag and id must match the ones used when the reminder notification was posted,
		    // or it stays visible.
		    notificationManager.cancel("alarm", BackupAlarm.notifyId);
		    
			ActivityManager aManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			String strClassName = null;

			// Any failure reading the top task leaves an empty name, which takes the
			// timeout-dialog branch.
			try {
				ComponentName topActivity = aManager.getRunningTasks(1).get(0).topActivity;
				strClassName = topActivity.getClassName();
			} catch (Exception e) {
				e.printStackTrace();
				strClassName = "";
			}

			// On the backup screen the reminder is restarted rather than shown as a dialog.
			if("com.cyrovio.cloudcontacts.ui.AddressBookBackupActivity".equals(strClassName)) {
				BackupAlarm alarm = new BackupAlarm(this);			
				alarm.cancelAlarm(false);
				alarm.startAlarmThread();
			}else{
				BackupAlarm.showTimeoutDialog(this);
				
			}
			
			CloudCardState.isRemindNotifyShowing = false;	
			
		}
	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		UEDAgent.onStop(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every setContentView overload funnels into the three-argument one, so each layout gets
		// wrapped with the top bar.
		this.setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		this.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		// The view must be wrapped before the wrapper is set as content, and setupTopBar needs the
		// top bar that wrapContent finds.
		topBarHelper.wrapContent(view);
		super.setContentView(topBarHelper.getContentView(), params);
		
		setupTopBar();
	}

	@Override
	public void setTitle(int titleId) {
		// Falls back to the window title when no top bar has been built yet.
		boolean isOk = topBarHelper.setTitle(titleId);
		if(!isOk)
			super.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		boolean isOk = topBarHelper.setTitle(title);
		if(!isOk)
			super.setTitle(title);
	}
	
}
