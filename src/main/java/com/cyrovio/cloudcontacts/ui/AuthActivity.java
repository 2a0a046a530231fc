/*
 * Registers an account in three steps: the user enters an 11-digit number, requests a 6-digit
 * code, then submits the number, a 6–16 character password and the code. The resend label runs
 * CallHair in the background, and a zero result posts mRunnable to a HandlerThread that counts
 * down once a second through WHAT_COUNTDOWN messages to mUIHandler. A GET_AUTHCODE_ACTION
 * broadcast fills the code box and halts that countdown through the shared mStop flag. The confirm
 * button runs CallTestTing while a Timer animates dots on the button, and success stores the token
 * and credentials and finishes with RESULT_OK.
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
import com.cyrovio.cloudcontacts.model.RecordLogin;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证号码页面
 */
public class AuthActivity extends BaseActivity implements
		View.OnClickListener {
	private String numberString;// 号码
	private String passwordString;// 密码
	private EditText editText_account, editText_pass, editText_password;// 编辑框
	private ImageView accountsColen, passColen, set ,back;// 清空
	private TextView textView,textView_test_date;// 重发

	private RecordEntity recordEntity;
	private CallHair callHair;
	private CallTestTing callTestTing;
	private final static String TAG = AuthActivity.class.getSimpleName();

	private Timer mTimer;
	private Button buttonOk;
	private String code;
	/**
	 * Message id for the dot animation; it only has to differ from WHAT_COUNTDOWN (1) because both
	 * kinds go through mUIHandler.
	 */
	private static final int TEXT_SIS = 456789;
	/**
	 * The Timer ticks every 500 ms after a 500 ms delay and only posts TEXT_SIS, because views may
	 * only be touched on the main thread; an earlier timer is cancelled only once isTst has been
	 * set by a previous call.
	 */
	public void setTextMove(){
		if(isTst && mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message message = mUIHandler.obtainMessage();
				message.what = TEXT_SIS;
				message.sendToTarget();
			}
		}, 500, 500);
		isTst = true;
	}
	/**
	 * Frame counter for the dots: 0, 1 and 2 show one to three dots, and 3 shows none and resets
	 * to 0 before the increment, so later cycles run 1, 2, 3 (two dots, three dots, blank).
	 */
	private int dotIndex = 0;
	private boolean isTst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_testing_antivity);
		editText_account = (EditText) findViewById(R.id.personal_login_register_accounts);
		editText_pass = (EditText) findViewById(R.id.personal_login_register_password);
		accountsColen = (ImageView) findViewById(R.id.personal_login_accounts_register_colen);
		passColen = (ImageView) findViewById(R.id.personal_login_register_password_colen);
		textView = (TextView) findViewById(R.id.textView_ret);
		textView_test_date = (TextView) findViewById(R.id.textView_test_date);
		editText_password = (EditText) findViewById(R.id.editText_code);
		buttonOk = (Button) findViewById(R.id.testing_ok_but);
		set = (ImageView) findViewById(R.id.longi_user_register_set);
		back = (ImageView) findViewById(R.id.longi_user_register_back);
		dingManager = CallLogManager.getInstance();
		
		textView.setOnClickListener(this);
		accountsColen.setOnClickListener(this);
		passColen.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		set.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// The clear icon is shown by hand here because the TextWatcher below is not attached yet
		// when this prefilled number is set.
		String nums = getIntent().getStringExtra("number234");
		if (nums != null && !nums.equals("")) {
			editText_account.setText(nums);
			accountsColen.setVisibility(View.VISIBLE);
		}
		
		editText_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a field holding only spaces still hides the clear icon.
				String accout = s.toString().trim();
				if (accout != null && !accout.equals("")) {
					accountsColen.setVisibility(View.VISIBLE);
				} else {
					accountsColen.setVisibility(View.INVISIBLE);

				}

			}
		});

		editText_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String pass = s.toString().trim();
				if (pass != null && !pass.equals("")) {
					passColen.setVisibility(View.VISIBLE);
				} else {
					passColen.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Registered here and unregistered in onDestroy; both registrations must stay paired with
		// those calls.
		registerReceiver(mReceiver, new IntentFilter("GET_AUTHCODE_ACTION"));
		mSmsObserver = new SmsObserver(this, new Handler());
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mSmsObserver);
		
		// Background looper that runs the blocking countdown loop; onDestroy quits it.
		mThread = new HandlerThread("mThread");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());

	}
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, the main
	 * thread, so both the Timer thread and the countdown thread can post view updates here.
	 */
	private Handler mUIHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case WHAT_COUNTDOWN:
				int countDown = msg.arg1;
				// -1 is the end value sent by mRunnable: the count resets to 60, the countdown
				// label hides and the resend label comes back enabled.
				if (countDown == -1) {
					mCountdown = 60;
					textView_test_date.setText(getString(R.string.dialing_tx23, mCountdown));
					textView.setVisibility(View.VISIBLE);
					textView_test_date.setVisibility(View.GONE);
					textView.setEnabled(true);
				} else {
					textView.setEnabled(false);
					textView_test_date.setText(getString(R.string.dialing_tx23, countDown));
				}
				break;
			case TEXT_SIS:
				if(dotIndex == 0){
					buttonOk.setText(getString(R.string.personage_centre_login24)+".  ");
				}else if(dotIndex == 1){
					buttonOk.setText(getString(R.string.personage_centre_login24)+".. ");
				}else if(dotIndex == 2){
					buttonOk.setText(getString(R.string.personage_centre_login24)+"...");
				}else if(dotIndex == 3){
					dotIndex = 0;
					buttonOk.setText(getString(R.string.personage_centre_login24)+"   ");
				}
				dotIndex ++;
				break;
			default:
				break;
			}
		}
	};

	private static final int WHAT_COUNTDOWN = 1;
	
	private int mCountdown = 60;
	/**
	 * Written from the main thread and read by the countdown thread before each decrement, so a
	 * stop takes effect after the current one-second sleep.
	 */
	private boolean mStop = false;
	
	private Handler mHandler;
	private HandlerThread mThread;

	private SmsObserver mSmsObserver;
	
	/**
	 * 接收验证码广播，并填写到输入框中
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Ignores any intent whose action is not the one the filter was registered for.
			if (intent == null || !intent.getAction().equals("GET_AUTHCODE_ACTION")) {
				return;
			}
			String authcode = intent.getStringExtra("KEY_AUTHCODE");
			editText_password.setText(authcode);
			//停止计时
			mStop = true;
			// Performs the same reset the -1 message would, so the resend label is usable at once.
			mCountdown = 60;
			textView_test_date.setText(getString(R.string.dialing_tx23, mCountdown));
			textView.setEnabled(true);
			textView.setVisibility(View.VISIBLE);
			textView_test_date.setVisibility(View.GONE);
			Toast.makeText(context, getString(R.string.auth_text), Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 60s倒数计时线程
	 */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Starting at 60, messages carry 59 down to 0 with a one-second sleep after each, then
			// -1 is sent without sleeping and the loop breaks; a resend reaches the user about 60
			// seconds after success.
			while (mCountdown >= -1 && !mStop) {
				--mCountdown;
				LogUtils.d(TAG, "countDown: " + mCountdown);
				Message message = mUIHandler.obtainMessage();
				message.what = WHAT_COUNTDOWN;
				message.arg1 = mCountdown;
				message.sendToTarget();
				if (mCountdown != -1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else {
					LogUtils.d(TAG, "Runnable");
					// This only drops pending posts of mRunnable, not this running pass; the count
					// is reset to 60 for the next request.
					mHandler.removeCallbacks(mRunnable);
					mCountdown = 60;
					break;
				}
			}
		}
	};
	
	@Override
	public void onStop() {
		super.onStop();
		// The countdown is stopped here only when mTimer exists, which is only after confirm has
		// been pressed once; running tasks are cancelled in either case.
		if(mTimer != null){
			mStop = true;
			mCountdown = 60;
			mTimer.cancel();
		}
		if(callHair != null && callHair.getStatus() == AsyncTask.Status.RUNNING){
			callHair.cancel(true);
		}
		if(callTestTing != null && callTestTing.getStatus() == AsyncTask.Status.RUNNING){
			callTestTing.cancel(true);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer != null){
			mStop = true;
			mTimer.cancel();
		}
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mSmsObserver);
		try {
			// Drops any pending countdown before the looper thread is quit.
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mThread.quit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.longi_user_register_back:
			finish();
			break;
		case R.id.longi_user_register_set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.textView_ret:
			// 重新发送
			LogUtils.d(TAG, "重新发送");
			// Requests a new verification code for the number in the account field.
			initTask();
			break;
		case R.id.personal_login_accounts_register_colen:
			// 账号
			editText_account.setText("");
			accountsColen.setVisibility(View.INVISIBLE);
			break;
		case R.id.personal_login_register_password_colen:
			// 密码
			editText_pass.setText("");
			passColen.setVisibility(View.INVISIBLE);
			break;
		case R.id.testing_ok_but:
			initTaskTest();
			break;

		default:
			break;
		}
	}

	/**
	 * Needs a network and an idle CallHair; while one is running a tap does nothing. Any number
	 * whose trimmed length is not 11 only gets a toast.
	 */
	private void initTask() {

		if (HttpUtils.isNetWorkConnected(this)) {
			if (callHair == null || callHair.getStatus() != AsyncTask.Status.RUNNING) {
				numberString = editText_account.getText().toString().trim();
				if (numberString != null && !numberString.equals("") && numberString.length() == 11) {
					callHair = new CallHair();
					callHair.execute();
				} else {
					Toast.makeText(AuthActivity.this, getString(R.string.personage_centre_login9), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks run in order: number of exactly 11 characters, code of exactly 6 characters, then
	 * password of 6 to 16 characters; the first failure shows its own toast and nothing is sent.
	 */
	private void initTaskTest() {

		if (HttpUtils.isNetWorkConnected(this)) {
			if (callTestTing == null || callTestTing.getStatus() != AsyncTask.Status.RUNNING) {
				numberString = editText_account.getText().toString().trim();
				if (numberString != null && !numberString.equals("") && numberString.length() == 11) {
					passwordString = editText_pass.getText().toString().trim();
					code = editText_password.getText().toString().trim();
					if(code == null || code.length() != 6){
						Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx18), Toast.LENGTH_LONG).show();
					}else if (numberString.equals("") || passwordString == null || passwordString.equals("") || passwordString.length() < 6 || passwordString.length() > 16) {
						Toast.makeText(AuthActivity.this, getString(R.string.personage_centre_login11), Toast.LENGTH_LONG).show();
					} else {
						// The animation starts before the request and is stopped in onPostExecute
						// whatever the outcome.
						setTextMove();
						callTestTing = new CallTestTing();
						callTestTing.execute();
					}
				} else {
					Toast.makeText(AuthActivity.this, getString(R.string.personage_centre_login9), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fetches the verification code into the shared recordEntity; an exception is only logged and
	 * leaves recordEntity with its earlier value, null on the first run.
	 */
	class CallHair extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				recordEntity = dingManager.SetLanDingNet(AuthActivity.this, "https://open.e.189.cn/api/account/captcha.do", numberString);
			} catch (Exception e) {
				LogUtils.d(TAG, "CallHair异步加载数据错误");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (recordEntity != null) {
				// 0 means the code was sent, so the resend label gives way to the countdown.
				if (recordEntity.getResult() == 0) { // 成功层
					Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx16), Toast.LENGTH_LONG).show();
					textView.setVisibility(View.GONE);
					textView_test_date.setVisibility(View.VISIBLE);
					mStop = false;
					mCountdown = 60;
					// Runs the countdown on mThread, not the main thread, since the loop sleeps.
					mHandler.post(mRunnable);
				}else{
					// Any other result clears the code box and shows the server message.
					editText_password.setText("");
					Toast.makeText(AuthActivity.this, recordEntity.getMsg(), Toast.LENGTH_LONG).show();
				} 
			} else {
				Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx13), Toast.LENGTH_LONG).show();
			}
		}

	}

	class CallTestTing extends AsyncTask<Void, Void, Void> {
		/**
		 * Per-task result; it stays null when the call throws, which takes the generic failure
		 * toast path.
		 */
		private RecordLogin state;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				state = dingManager.SetTestTingNet(AuthActivity.this, "https://open.e.189.cn/api/account/register.do", numberString, passwordString, code);
			} catch (Exception e) {
				LogUtils.d(TAG,
						"CallTestTing异步加载数据错误");
			}
			return null;
		}

		/**
		 * 根据验证验证码是否正确，来给出提示
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Restores the button label that the dot animation was overwriting.
			buttonOk.setText(getString(R.string.personage_centre_login23));
			if (state != null) {
				// -1 and -2 get fixed messages; any other non-zero result puts the server message
				// into the password field as an orange hint after clearing it.
				if (state.getResult() == -1) {
					Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx20), Toast.LENGTH_LONG).show();
				} else if (state.getResult() == -2) {
					Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx21), Toast.LENGTH_LONG).show();
				} else if (state.getResult() == 0) {
					mStop = true;
					// The expiry is stored as its string form together with the access token.
					Tools.setToken(AuthActivity.this, state.getAccessToken(), String.valueOf(state.getExpiresIn()));
					SettingManagerUtils smu = new SettingManagerUtils(AuthActivity.this);
					LogUtils.d(TAG, "注册成功："+ numberString);
					smu.saveParam("SEVE_ACCOUNTS", numberString);
					smu.saveParam("SEVE_PASSWORD", passwordString);
					Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx22), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(AuthActivity.this, PersonalSettingLogin.class);
					// The intent only carries RESULT_OK back to the caller; it does not start
					// PersonalSettingLogin.
					setResult(RESULT_OK, intent);
					AuthActivity.this.finish();
				}else {
					editText_pass.setText("");
					editText_pass.setHintTextColor(getResources().getColor(R.color.orange));
					editText_pass.setHint(state.getMsg());
				}
			} else {
				Toast.makeText(AuthActivity.this, getString(R.string.dialing_tx13), Toast.LENGTH_LONG).show();
			}
			// Stops the dot animation in every outcome, including a null result.
			if(mTimer != null){
				mTimer.cancel();
			}
		}
	}

	/**
	 * Assigned in onCreate and used by both background tasks, so neither task may run before
	 * onCreate.
	 */
	private CallLogManager dingManager;

}
