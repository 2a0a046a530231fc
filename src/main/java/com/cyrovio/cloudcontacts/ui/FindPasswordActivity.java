/*
 * Runs a password-reset screen: it checks a phone number, requests a verification code from a
 * server, then submits the number, code and new password. Both network calls run in AsyncTask
 * subclasses that store their result in a field, which onPostExecute reads back on the UI thread.
 * After a code request succeeds, a Runnable on a background HandlerThread counts down once per
 * second and posts each value to mUIHandler, which redraws the countdown. A broadcast receiver
 * fills in an arriving code and stops that countdown through the shared mStop and mCountdown
 * fields. A Timer animates dots on the submit button until the reset call returns.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.dao.SmsObserver;
import com.cyrovio.cloudcontacts.model.RecordEntity;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**找回密码页面
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backBut;	
	private EditText number;
	private ImageView numberConcelBut;
	private EditText code;
	private ImageView codeConcelBut;
	private EditText newPassword;
	private ImageView newPasswordConcelBut;
	private EditText repeatNewPassword;
	private ImageView repeatNewPasswordConcelBut;
	private TextView getCodeBut;
	private TextView getDate;
	private Button okBut;
	
	private final static String TAG = FindPasswordActivity.class.getSimpleName();
	
	private String numberStrng;
	private String codeStrng;
	private String newPasswordStrng;
	
	/**
	 * Kept in fields so initTask and initRepeat can skip starting a second task while one is still
	 * RUNNING, and onStop can cancel them.
	 */
	private CallHair callHair;
	private CallRepeatPassword callRepeat;
	private CallLogManager dingManager;
	/**
	 * Written by the background thread in doInBackground and read in onPostExecute; a getResult of
	 * 0 is treated as success.
	 */
	private RecordEntity recordEntity;
	private RecordEntity okRepeatPassword;
	
	/**
	 * Seconds left before another code may be requested; read and written by both the countdown
	 * thread and the UI thread.
	 */
	private int mCountdown = 60;
	private static final int WHAT_COUNTDOWN = 1;//倒计时标志
	
	/**
	 * Checked only at the top of each countdown loop pass, so setting it ends the countdown within
	 * about one second.
	 */
	private boolean mStop = false;
	private HandlerThread mThread;
	private Handler mHandler;
	private SmsObserver mSmsObserver;
	
	/**
	 * Which dot pattern the submit-button animation shows next.
	 */
	private int dotCount=0;
	private boolean isTimerStarted = false;
	private final static int TEXT_SIS = 456789;//按钮文字动画标志
	private Timer mTimer;
	
	/**按钮文字动画
	 */
	public void setTextMove(){
		// Cancelling the previous Timer first keeps two timers from both posting TEXT_SIS
		// messages, which would make the dots advance twice as fast.
		if(isTimerStarted){
			if(mTimer!=null){
				mTimer.cancel();
			}
			
		}
		mTimer = new Timer();
		// Fires first after 500 ms and then every 500 ms on the Timer's own thread, so it only
		// sends a message and leaves the view update to mUIHandler.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message message = mUIHandler.obtainMessage();
				message.what = TEXT_SIS;
				message.sendToTarget();
			}
		}, 500, 500);
		isTimerStarted = true;
	}
	/**
	 * Created on the UI thread with no Looper argument, so it is bound to the main Looper; every
	 * view change from the countdown thread and the Timer goes through it.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_COUNTDOWN: {
				int countDown = msg.arg1;
	
				// A value of -1 marks the end of the countdown: the timer text is hidden and the
				// get-code button is shown and enabled again.
				if(countDown == -1) {
					mCountdown = 60;
					getDate.setText(getString(R.string.dialing_tx23, mCountdown));
					getCodeBut.setVisibility(View.VISIBLE);
					getDate.setVisibility(View.GONE);
					getCodeBut.setEnabled(true);
					return;
				}
				// Stays disabled on every tick, so the button can't restart the countdown while a
				// code request is pending.
				getCodeBut.setEnabled(false);
				
				getDate.setText(getString(R.string.dialing_tx23, countDown));
			}
			break;
			case TEXT_SIS:
				// Traced from zero the ticks show one, two and three dots and then blank. On the
				// blank tick dotCount is reset to 0 and then incremented, so the next tick starts
				// from 1.
				if(dotCount==0){
					okBut.setText(getString(R.string.personage_centre_login19) + ".  ");
				}else if(dotCount==1){
					okBut.setText(getString(R.string.personage_centre_login19) + ".. ");
				} else if(dotCount==2){
					okBut.setText(getString(R.string.personage_centre_login19) + "...");
				} else if(dotCount==3){
					dotCount=0;
					okBut.setText(getString(R.string.personage_centre_login19)+"   ");
				}
				dotCount++;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Posted to mHandler so that Thread.sleep blocks the HandlerThread and not the UI thread.
	 */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run(){
			for(;;) {
				// Starting from 60, the loop sends 59, 58 … 0 and then -1, for 61 messages about
				// one second apart.
				if(mCountdown < -1 || mStop) break;
				mCountdown--;
				LogUtils.d(TAG, "countDown: " + mCountdown);
				Message message = mUIHandler.obtainMessage();
				message.what = WHAT_COUNTDOWN;
				message.arg1 = mCountdown;
				message.sendToTarget();
				// Resets mCountdown to 60 here as well as in mUIHandler, so a later post of this
				// Runnable starts from a full count.
				if(mCountdown == -1) {
					LogUtils.d(TAG, "Runnable");
					mHandler.removeCallbacks(this);
					mCountdown = 60;
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		// Each view lookup must finish before initialize runs, because initialize attaches
		// listeners to these fields.
		backBut= (ImageView) findViewById(R.id.longi_user_find_back);
		number=(EditText) findViewById(R.id.personal_login_find_number);
		numberConcelBut=(ImageView) findViewById(R.id.personal_login_find_number_colen);
		// A number passed in by the caller fills the field ahead of time, and its clear button is
		// shown right away because no TextWatcher is attached yet.
		String text = getIntent().getStringExtra("number23456");
		if(text != null && !text.equals("")){
			number.setText(text);
			numberConcelBut.setVisibility(View.VISIBLE);
		}
		code=(EditText) findViewById(R.id.editText_find_code);
		codeConcelBut=(ImageView) findViewById(R.id.personal_login_find_code_colen);
		newPassword=(EditText) findViewById(R.id.find_new_password);
		newPasswordConcelBut=(ImageView) findViewById(R.id.find_new_password_colen);
		repeatNewPassword=(EditText) findViewById(R.id.find_repeat_new_password);
		repeatNewPasswordConcelBut=(ImageView) findViewById(R.id.find_repeat_new_password_colen);
		getCodeBut=(TextView) findViewById(R.id.textView_find_ret);
		getDate=(TextView) findViewById(R.id.textView_find_test_date);
		okBut=(Button) findViewById(R.id.find_password_ok_but);
		
		dingManager=CallLogManager.getInstance();
		// Receives codes sent under this action; it must be unregistered in onDestroy with the
		// same receiver object.
		registerReceiver(mReceiver, new IntentFilter("GET_AUTHCODE_ACTION"));
		
		// Watches the SMS provider and its child URIs (the second argument is true).
		mSmsObserver = new SmsObserver(this, new Handler());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, mSmsObserver);
		
		// The thread must be started before getLooper is called, or the Handler could not be built
		// on it.
		mThread = new HandlerThread("mThread");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
		
		initialize();
	}
	/**
	 * Each TextWatcher does the same job: it shows the matching clear button when the trimmed text
	 * is non-empty and hides it (INVISIBLE, so the layout keeps its space) otherwise.
	 */
	public void initialize(){
		backBut.setOnClickListener(this);
		numberConcelBut.setOnClickListener(this);
		codeConcelBut.setOnClickListener(this);
		getCodeBut.setOnClickListener(this);
		newPasswordConcelBut.setOnClickListener(this);
		repeatNewPasswordConcelBut.setOnClickListener(this);
		okBut.setOnClickListener(this);
		number.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
							
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
										
			}
			public void afterTextChanged(Editable s) {
				String numberString=s.toString().trim();
				if(numberString != null && !numberString.equals("")){
					numberConcelBut.setVisibility(View.VISIBLE);
				} else {
					numberConcelBut.setVisibility(View.INVISIBLE);
				}
			}
		});
		code.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
											
			}
			public void afterTextChanged(Editable s) {
				String codeString=s.toString().trim();
				if(codeString != null && !codeString.equals("")){
					codeConcelBut.setVisibility(View.VISIBLE);
				} else {
					codeConcelBut.setVisibility(View.INVISIBLE);
				}
			}
		});
		newPassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
											
			}
			public void afterTextChanged(Editable s) {
				String newPasswordString=s.toString().trim();
				if(newPasswordString != null && !newPasswordString.equals("")){
					newPasswordConcelBut.setVisibility(View.VISIBLE);
				} else {
					newPasswordConcelBut.setVisibility(View.INVISIBLE);
				}
			}
		});
		repeatNewPassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
											
			}
			public void afterTextChanged(Editable s) {
				String repeatNewPasswordString=s.toString().trim();
				if(repeatNewPasswordString != null && !repeatNewPasswordString.equals("")){
					repeatNewPasswordConcelBut.setVisibility(View.VISIBLE);
				} else {
					repeatNewPasswordConcelBut.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * The countdown and UI reset sit inside the mTimer check, so they run only after setTextMove
	 * has created a timer, that is after the submit button has been pressed with valid input.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(mTimer!=null){
			mTimer.cancel();
			mStop = true;
			mCountdown = 60;
			getDate.setText(getString(R.string.dialing_tx23, mCountdown));
			getCodeBut.setEnabled(true);
			getCodeBut.setVisibility(View.VISIBLE);
			getDate.setVisibility(View.GONE);
		}
		// cancel(true) may interrupt the running background call; onPostExecute is then skipped
		// and onCancelled runs.
		if(callHair != null && callHair.getStatus() == AsyncTask.Status.RUNNING){
			callHair.cancel(true);
		}
		if(callRepeat != null && callRepeat.getStatus() == AsyncTask.Status.RUNNING){
			callRepeat.cancel(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer!=null){
			mStop = true;
			mTimer.cancel();
		}
		// Undoes both registrations made in onCreate.
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mSmsObserver);
		try{
			mHandler.removeCallbacks(mRunnable);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Each clear button empties its field and hides itself, because the TextWatcher would hide
		// it anyway on the empty text.
		switch(v.getId()){
		case R.id.longi_user_find_back:
			finish();
			break;
		case R.id.personal_login_find_number_colen:
			number.setText("");
			numberConcelBut.setVisibility(View.INVISIBLE);
			break;
		case R.id.personal_login_find_code_colen:
			code.setText("");
			codeConcelBut.setVisibility(View.INVISIBLE);
			break;
		case R.id.textView_find_ret:
			initTask();
			break;
		case R.id.find_new_password_colen:
			newPassword.setText("");
			newPasswordConcelBut.setVisibility(View.INVISIBLE);
			break;
		case R.id.find_repeat_new_password_colen:
			repeatNewPassword.setText("");
			repeatNewPasswordConcelBut.setVisibility(View.INVISIBLE);
			break;
		case R.id.find_password_ok_but:
			initRepeat();
			break;
		}
	}
	/**
	 * Does nothing while a code request is running. Otherwise it needs a network and exactly 11
	 * trimmed characters, so "1380013800" (10 characters) gets a toast instead of a request.
	 */
	private void initTask(){
		if(HttpUtils.isNetWorkConnected(this)){
			if(callHair == null || callHair.getStatus() != AsyncTask.Status.RUNNING){
				numberStrng=number.getText().toString().trim();
				if(numberStrng != null&&!numberStrng.equals("")&&numberStrng.length()==11){
					callHair=new CallHair();
					callHair.execute();
				} else {
					Toast.makeText(this, getString(R.string.personage_centre_login9), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Checks run in this order, and the first that fails shows its own toast: network, number
	 * length 11, both passwords non-empty, passwords equal, length 6 to 16 inclusive, code exactly
	 * 6 characters.
	 */
	private void initRepeat(){
		if(HttpUtils.isNetWorkConnected(this)){
			if(callRepeat == null || callRepeat.getStatus() != AsyncTask.Status.RUNNING){
				numberStrng=number.getText().toString().trim();
				if(numberStrng != null&&!numberStrng.equals("")&&numberStrng.length()==11){
					String password1 = newPassword.getText().toString().trim();
					String Password2 = repeatNewPassword.getText().toString().trim();
					if(password1!=null&&Password2!=null&&!password1.equals("")&&!Password2.equals("")){
						if(password1.equals(Password2)){
							// Only password1 is measured, because the equality check above ensures
							// Password2 has the same length; "abc12" (5) fails and "abc123" (6)
							// passes.
							if(password1.length()>=6&&password1.length()<=16){
								newPasswordStrng=password1;
								String codes = code.getText().toString().trim();
								if(codes!=null && codes.length() == 6){
									codeStrng = codes;
									// The dot animation starts before the task runs and is stopped
									// at the end of CallRepeatPassword.onPostExecute.
									setTextMove();
									callRepeat=new CallRepeatPassword();
									callRepeat.execute();
								} else {
									Toast.makeText(this, getString(R.string.dialing_tx18), Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(this, getString(R.string.personage_centre_upapp_dialog16), Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(this, getString(R.string.personage_centre_login18), Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, getString(R.string.personage_centre_login17), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.personage_centre_login9), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	//获取验证码
	class CallHair extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Any exception is only logged, and a null recordEntity then leads to a generic error
		 * toast in onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try{
				recordEntity=dingManager.SetLanDingNet(FindPasswordActivity.this, "https://open.e.189.cn/api/account/captcha.do", numberStrng);
			}catch(Exception e){
				LogUtils.d(TAG,"CallHair异步加载数据错误");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(recordEntity != null){
				if(recordEntity.getResult()==0){//返回正确
					Toast.makeText(FindPasswordActivity.this, getString(R.string.dialing_tx16), Toast.LENGTH_LONG).show();
					getCodeBut.setVisibility(View.GONE);
					getDate.setVisibility(View.VISIBLE);
					// mStop and mCountdown are reset before the post because an earlier broadcast
					// or onStop may have left mStop true, which would make the loop exit at once.
					mStop = false;
					mCountdown = 60;
					mHandler.post(mRunnable);
				} else {//返回错误
					// A failed request clears any code already typed, so a stale code is not
					// submitted.
					code.setText("");
					Toast.makeText(FindPasswordActivity.this, recordEntity.getMsg(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(FindPasswordActivity.this, getString(R.string.dialing_tx13), Toast.LENGTH_LONG).show();
			}
		}
	}
	//重置密码
	class CallRepeatPassword extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				okRepeatPassword=dingManager.SetRepeatPassword(FindPasswordActivity.this, "https://open.e.189.cn/api/account/findPwd.do",numberStrng,codeStrng,newPasswordStrng);
			}catch(Exception e){
				LogUtils.d(TAG,"CallHair异步加载数据错误");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Restores the button label that the dot animation replaced.
			okBut.setText(getString(R.string.personage_centre_login21));
			if(okRepeatPassword !=null ){
				if(okRepeatPassword.getResult()==0){
					Toast.makeText(FindPasswordActivity.this, getString(R.string.personage_centre_login16), Toast.LENGTH_LONG).show();
					// Hands the number back to the caller under the extra "numberst" through
					// setResult, then closes this screen.
					Intent intent = new Intent(FindPasswordActivity.this,PersonalSettingLogin.class);
					intent.putExtra("numberst", numberStrng);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// On a server error both password fields are cleared and the server's message
					// is shown as an orange hint in the first field, not as a toast.
					newPassword.setText("");
					repeatNewPassword.setText("");
					newPassword.setHintTextColor(getResources().getColor(R.color.orange));
					newPassword.setHint(okRepeatPassword.getMsg());
				}
			} else {
				Toast.makeText(FindPasswordActivity.this, getString(R.string.personage_centre_login15), Toast.LENGTH_LONG).show();
			}
			// Stops the dot animation in every case: success, server error and null result.
			if(mTimer!=null){
				mTimer.cancel();
			}
		}
		
	}
	/**
	 * When a code arrives it is written into the code field, the countdown thread is stopped
	 * through mStop, and the get-code button is made available again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter accepts only this action, so the action check here repeats that test.
			if(intent != null && intent.getAction().equals("GET_AUTHCODE_ACTION")){
				String authcode = intent.getStringExtra("KEY_AUTHCODE");
				code.setText(authcode);
				mStop = true;
				mCountdown = 60;
				getDate.setText(getString(R.string.dialing_tx23, mCountdown));
				getCodeBut.setEnabled(true);
				getCodeBut.setVisibility(View.VISIBLE);
				getDate.setVisibility(View.GONE);
				Toast.makeText(context, getString(R.string.auth_text), Toast.LENGTH_LONG).show();
			}
		}
	};
	
}
