/*
 * Shows a login screen that prefills the account field, sends the account and password to a remote
 * login service on a background task, and on success stores the credentials and token, broadcasts
 * SET_RUN_CONTACT and closes. On first use, when no name or image URL is saved, GetNumberAsync
 * looks up the phone number from the SIM subscriber ID and hands it to mUILoginHandler through a
 * GET_NUMBER message. While personalLoginAsync runs, a Timer posts TEXT_SIS messages to the same
 * handler every 500 ms to animate dots on the login button. The background tasks pass their
 * results to the UI through the getNumber and login fields, which are read in onPostExecute or the
 * handler on the main thread. Register and forgot-password screens are started for result and may
 * refill the account field when they return.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.GetNumber;
import com.cyrovio.cloudcontacts.model.PersonalLogin;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

import net.solradex.lib.image.AsyncWebImageLoader;
import net.solradex.lib.image.ScalingUtil;

/**
 * 用户登陆界面
 * 
 */
public class PersonalSettingLogin extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = PersonalSettingLogin.class
			.getSimpleName();

	/** 获取手机号码 **/
	private GetNumber getNumber;
	/** 返回键 **/
	private ImageView butBack;
	/** 设置键 **/
	private ImageView butSet;
	/** 帐号输入框 **/
	private EditText editTextAccounts;
	/** 密码输入框 **/
	private EditText editTextPassword;
	/** 登录按钮 **/
	private Button butLogin;
	/** 帐号删除按钮 **/
	private ImageView accountsColen;
	/** 密码删除按钮 **/
	private ImageView passwordColen;

	/** 新浪登录按钮 **/
	private ImageView sinaBut;
	/** QQ登录按钮 **/
	private ImageView qqBut;
	/** 注册按钮 **/
	private TextView registerBut;
	/** 忘记密码按钮 **/
	private TextView forgetBut;
	/**
	 * Avatar view filled by asyncWebImageLoader from a saved URL, a URL passed by the caller, or
	 * an empty URL after returning from another screen.
	 */
	private ImageView userImag;
	/** 手机登录 **/
	private Button cutBut;

	/**
	 * Image loader for userImag; every display in this class is preceded by clearCache().
	 */
	private AsyncWebImageLoader asyncWebImageLoader;

	private CallLogManager dingManager;
	private SettingManagerUtils managerUtils;
	private LinearLayout userImagLayout;
	private LinearLayout accountLayout;
	private LinearLayout siaoLayout;
	/**
	 * Message code telling mUILoginHandler that GetNumberAsync finished with a non-null getNumber.
	 */
	private final static int GET_NUMBER = 52648316;

	private TelephonyManager telephonyManager;
	private GetNumberAsync getNumberAsync;
	/**
	 * Kept so initTask can refuse to start a second login while one is RUNNING, and so onDestroy
	 * can cancel it.
	 */
	private personalLoginAsync loginAsync;
	/**
	 * Result of the latest login request, written on the background thread in doInBackground and
	 * read in onPostExecute.
	 */
	private PersonalLogin login;
	/**
	 * Read from the "tag" extra; 669 means the caller supplied an avatar URL and account name to
	 * show.
	 */
	private int type;
	private Timer mTimer;
	/**
	 * Frame index 0 to 3 for the dots animation on the login button.
	 */
	private int i = 0;
	private final static int TEXT_SIS = 456789;
	/**
	 * Becomes true once setTextMove has created a timer, so later calls cancel the previous one.
	 */
	private boolean isTst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting_login_activity);
		asyncWebImageLoader = new AsyncWebImageLoader(this,
				R.drawable.user_colonc_imag, 150, 150, true);

		butBack = (ImageView) findViewById(R.id.personal_login_back);
		butSet = (ImageView) findViewById(R.id.longi_user_set);
		editTextAccounts = (EditText) findViewById(R.id.personal_login_accounts);
		editTextPassword = (EditText) findViewById(R.id.personal_login_password);
		butLogin = (Button) findViewById(R.id.personal_login_but_login);
		accountsColen = (ImageView) findViewById(R.id.personal_login_accounts_colen);
		passwordColen = (ImageView) findViewById(R.id.personal_login_password_colen);
		sinaBut = (ImageView) findViewById(R.id.personal_login_sina_but);
		qqBut = (ImageView) findViewById(R.id.personal_login_QQ_but);
		registerBut = (TextView) findViewById(R.id.personal_login_register);
		forgetBut = (TextView) findViewById(R.id.personal_login_forget);
		userImagLayout = (LinearLayout) findViewById(R.id.longi_user_Imag);
		userImag = (ImageView) findViewById(R.id.longi_Imag);
		accountLayout = (LinearLayout) findViewById(R.id.longi_out_accout_password);
		siaoLayout = (LinearLayout) findViewById(R.id.personal_login_zhu_but);
		cutBut = (Button) findViewById(R.id.personal_login_cut_but);
		dingManager = CallLogManager.getInstance();
		managerUtils = new SettingManagerUtils(this);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Must run after every view, managerUtils and telephonyManager is assigned, because it
		// uses them all and may start GetNumberAsync.
		initialize();

	}

	public void initialize() {
		butBack.setOnClickListener(this);
		butSet.setOnClickListener(this);
		butLogin.setOnClickListener(this);
		accountsColen.setOnClickListener(this);
		passwordColen.setOnClickListener(this);
		sinaBut.setOnClickListener(this);
		qqBut.setOnClickListener(this);
		registerBut.setOnClickListener(this);
		forgetBut.setOnClickListener(this);
		cutBut.setOnClickListener(this);

		String yuName = managerUtils.getParam("LOGIN_NAME", "");
		String yuImag = managerUtils.getParam("LOGIN_IMAG_URL", "");

		// The number is looked up over the network only when neither a saved name nor a saved
		// image URL exists; if either is present the avatar row shows the saved values instead.
		if (yuName.equals("") && yuImag.equals("")) {
			getNumberTask();

		} else {
			userImagLayout.setVisibility(View.VISIBLE);
			editTextAccounts.setText(yuName);
			asyncWebImageLoader.clearCache();
			asyncWebImageLoader.displayImage(yuImag, userImag,
					ScalingUtil.ScalingLogic.FIT);

		}

		// Runs after the saved values are shown, so extras from the caller overwrite both the
		// displayed avatar and the saved LOGIN_IMAG_URL and LOGIN_NAME.
		type = getIntent().getIntExtra("tag", 0);

		if (type == 669) {
			userImagLayout.setVisibility(View.VISIBLE);
			
			String url = getIntent().getStringExtra("ImagUrl");
			String name = getIntent().getStringExtra("accounts");
			
			// A missing URL becomes an empty string before it is displayed and saved.
			if (url == null) {
				url = "";
			}
			asyncWebImageLoader.clearCache();
			asyncWebImageLoader.displayImage(url, userImag,
					ScalingUtil.ScalingLogic.FIT);
			managerUtils.saveParam("LOGIN_IMAG_URL", url);

			if (name != null && !name.equals("")) {
				accountsColen.setVisibility(View.VISIBLE);
				editTextAccounts.setText(name);
				managerUtils.saveParam("LOGIN_NAME", name);
			}
		}

		// The clear button stays visible only while the trimmed text is non-empty; setText calls
		// elsewhere also pass through this watcher.
		editTextAccounts.addTextChangedListener(new TextWatcher() {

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
				String accounts = s.toString().trim();

				if (accounts != null && !accounts.equals("")) {
					accountsColen.setVisibility(View.VISIBLE);
				} else {
					accountsColen.setVisibility(View.INVISIBLE);
				}
			}
		});

		editTextPassword.addTextChangedListener(new TextWatcher() {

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
				String password = s.toString().trim();

				if (password != null && !password.equals("")) {
					passwordColen.setVisibility(View.VISIBLE);
				} else {
					passwordColen.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回键
		case R.id.personal_login_back:
			finish();
			break;
		// 设置键
		case R.id.longi_user_set:
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("PersonalSettingLogin", "0");
			startActivity(intent);

			break;
		// 帐号删除
		case R.id.personal_login_accounts_colen:
			editTextAccounts.setText("");
			accountsColen.setVisibility(View.INVISIBLE);
			break;
		// 密码删除
		case R.id.personal_login_password_colen:
			editTextPassword.setText("");
			passwordColen.setVisibility(View.INVISIBLE);
			break;
		// 手机登录
		case R.id.personal_login_cut_but:
			// Phone login resets type and reveals the avatar, social and account layouts while
			// hiding this button.
			type = 0;
			userImagLayout.setVisibility(View.VISIBLE);
			siaoLayout.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
			cutBut.setVisibility(View.GONE);

			break;
		// 登录
		case R.id.personal_login_but_login:

			LogUtils.d(TAG, "登陆");
			// The account is checked before the password; each empty field gets its own toast, and
			// only when both are non-empty does initTask run.
			if (!editTextAccounts.getText().toString().trim().equals("")) {

				if (!editTextPassword.getText().toString().trim().equals("")) {
					initTask();

				} else {
					Toast.makeText(PersonalSettingLogin.this,
							getString(R.string.Toast_boby2), Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(PersonalSettingLogin.this,
						getString(R.string.Toast_boby1), Toast.LENGTH_LONG)
						.show();
			}
			break;
		// 注册
		case R.id.personal_login_register:

			String num = editTextAccounts.getText().toString().trim();
			Intent intent2 = new Intent(this, AuthActivity.class);
			// The trimmed account is passed to registration only when something was typed.
			if (num != null && !num.equals("")) {
				intent2.putExtra("number234", num);
			}
			// Same request code that onActivityResult compares against to handle the registration
			// result.
			startActivityForResult(intent2, 36942 + 12);

			break;
		// 找回密码
		case R.id.personal_login_forget:

			String numts = editTextAccounts.getText().toString().trim();
			Intent intent3 = new Intent(this, FindPasswordActivity.class);
			if (numts != null && !numts.equals("")) {
				intent3.putExtra("number23456", numts);
			}
			// 122 * 10 + 0 equals 1220, the code onActivityResult matches for the forgot-password
			// result.
			startActivityForResult(intent3, 122 * 10 + 0);

			break;
		default:
			break;
		}
	}

	public void setTextMove() {
		// A cancelled Timer cannot be rescheduled, so the old one is cancelled and a fresh one is
		// always created, keeping one timer at a time.
		if (isTst && mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The TimerTask runs on the Timer's own thread, so it only posts a message; the button
		// text changes on the handler's thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = mUILoginHandler.obtainMessage();
				message.what = TEXT_SIS;
				message.sendToTarget();
			}
		}, 500, 500);
		isTst = true;
	}

	/**
	 * Created in a field initializer, so it binds to the Looper of the thread constructing the
	 * activity, the main thread.
	 */
	private Handler mUILoginHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case GET_NUMBER:
				// When the lookup gave no MDN, the SIM's own line number from TelephonyManager is
				// used; if that is also empty the field is left alone.
				if (getNumber == null || getNumber.getMDN() == null
						|| getNumber.getMDN().equals("")) {
					String NativePhoneNumber = telephonyManager
							.getLine1Number();
					
					if (NativePhoneNumber != null
							&& !NativePhoneNumber.equals("")) {
						String number = NativePhoneNumber;
						// A value containing '+' loses its first three characters, so "+xx12345"
						// becomes "12345"; other values are used unchanged.
						if(number.contains("+")) {
							String sub=number.substring(3, number.length());
							editTextAccounts.setText(sub);
							accountsColen.setVisibility(View.VISIBLE);
							
						} else {
							editTextAccounts.setText(number);
							accountsColen.setVisibility(View.VISIBLE);
						}

					}

				} else {
					String number = getNumber.getMDN();
					if(number.contains("+")) {
						String sub=number.substring(3, number.length());
						editTextAccounts.setText(sub);
						accountsColen.setVisibility(View.VISIBLE);
						
					} else {
						editTextAccounts.setText(number);
						accountsColen.setVisibility(View.VISIBLE);
					}
				
				}
				break;
			case TEXT_SIS:
				
				// Each tick appends dots padded to three characters so the label width stays
				// steady.
				if(i==0) {
					butLogin.setText(new StringBuilder(getString(R.string.personage_centre_login7)).append(".  ").toString());
				} else if(i==1) {
					butLogin.setText(new StringBuilder(getString(R.string.personage_centre_login7)).append(".. ").toString());
				}else if(i==2) {
					butLogin.setText(new StringBuilder(getString(R.string.personage_centre_login7)).append("...").toString());
				}else if(i==3) {
					// i is reset to 0 and then incremented below, so after the blank frame the
					// next tick shows two dots; the cycle runs ., .., ..., blank, then .., ...,
					// blank, and so on.
					i=0;
					butLogin.setText(new StringBuilder(getString(R.string.personage_centre_login7)).append("   ")
							.toString());
				}
				i++;
				break;
			}

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the timer so no more TEXT_SIS messages arrive after destruction; cancelling a
		// running AsyncTask also means its onPostExecute is not called.
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (loginAsync != null && loginAsync.getStatus() == AsyncTask.Status.RUNNING) {
			loginAsync.cancel(true);
		}

		if (getNumberAsync != null && getNumberAsync.getStatus() == AsyncTask.Status.RUNNING) {
			getNumberAsync.cancel(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful registration clears the avatar and fills the account from the saved
		// SEVE_ACCOUNTS value, not from the returned intent.
		if (requestCode == 36942 + 12 && resultCode == RESULT_OK && data != null) {
			type = 911;
			asyncWebImageLoader.clearCache();
			asyncWebImageLoader.displayImage("", userImag,
					ScalingUtil.ScalingLogic.FIT);

			String numbers = managerUtils.getParam("SEVE_ACCOUNTS", "");

			if (numbers != null && !numbers.equals("")) {
				editTextAccounts.setText(numbers);
				accountsColen.setVisibility(View.VISIBLE);
			}

		}

		// Forgot-password returns the account in the "numberst" extra, which is shown when
		// non-empty.
		if (requestCode == 122 * 10 + 0 && resultCode == RESULT_OK && data != null) {

			asyncWebImageLoader.clearCache();
			asyncWebImageLoader.displayImage("", userImag,
					ScalingUtil.ScalingLogic.FIT);
			String number = data.getStringExtra("numberst");
			if (number != null && !number.equals("")) {
				editTextAccounts.setText(number);
				accountsColen.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 登陆接口
	 **/
	private void initTask() {
		// Without a network only a toast is shown and no task starts.
		if (HttpUtils.isNetWorkConnected(PersonalSettingLogin.this)) {
			// Guards against double taps; a finished AsyncTask cannot be executed again, so a new
			// instance is created each time.
			if (null == loginAsync|| loginAsync.getStatus() != AsyncTask.Status.RUNNING) {
				setTextMove();
				loginAsync = new personalLoginAsync();
				loginAsync.execute();
			}

		} else {
			Toast.makeText(PersonalSettingLogin.this,
					getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 登陆请求
	 * 
	 * 
	 */
	class personalLoginAsync extends AsyncTask<Void, Void, Void> {
		private String accounts;
		private String password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read on the main thread before doInBackground so the background thread never touches
			// the views.
			accounts = editTextAccounts.getText().toString().trim();
			password = editTextPassword.getText().toString().trim();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception is only logged and leaves login unchanged.
				login = dingManager.getPersonalLogin(PersonalSettingLogin.this,
						"https://open.e.189.cn/api/account/login.do", accounts,
						password);

			} catch (Exception e) {
				LogUtils.d(TAG, ("InternetWnd异步加载数据错误"));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			butLogin.setText(getString(R.string.personage_centre_login22));

			if (login != null) {

				// Success requires result code 0 and a non-null access token; anything else is
				// treated as a rejected login.
				if (login.getResult() == 0 && login.getAccessToken() != null) {
					LogUtils.d(TAG, login.toString());
					// Stored as Base64.DEFAULT text, not as typed; for example "abc" is saved as
					// "YWJj" followed by a line break.
					String base64accounts = Base64.encodeToString(
							accounts.getBytes(), Base64.DEFAULT);
					String base64password = Base64.encodeToString(
							password.getBytes(), Base64.DEFAULT);
					managerUtils.saveParam("SEVE_ACCOUNTS", base64accounts);
					managerUtils.saveParam("SEVE_PASSWORD", base64password);

					// The access token and its expiry are handed to Tools before the
					// SET_RUN_CONTACT broadcast and finish().
					Tools.setToken(PersonalSettingLogin.this,
							login.getAccessToken(), login.getExpiresIn());
					Intent backintent = new Intent();
					backintent.setAction("SET_RUN_CONTACT");
					sendBroadcast(backintent);
					finish();

				} else {
					// On rejection the password is cleared and the server message, if any, is
					// shown in orange as the password hint; otherwise a generic toast appears.
					editTextPassword.setText("");
					if (login.getMsg() != null) {
						editTextPassword.setHintTextColor(getResources()
								.getColor(R.color.orange));
						editTextPassword.setHint(login.getMsg());
					} else {
						Toast.makeText(PersonalSettingLogin.this,
								getString(R.string.Toast_boby17),
								Toast.LENGTH_LONG).show();
					}

				}

			} else {
				Toast.makeText(PersonalSettingLogin.this,
						getString(R.string.Toast_boby5), Toast.LENGTH_LONG)
						.show();
			}
			// Stops the dots animation on every outcome, success, rejection or no result.
			if (mTimer != null) {
				mTimer.cancel();
			}
			butLogin.setText(getString(R.string.personage_centre_login22));

		}

	}

	/**
	 * 获取手机号码
	 **/
	private void getNumberTask() {
		if (HttpUtils.isNetWorkConnected(PersonalSettingLogin.this)) {
			// Starts a lookup only when none is RUNNING, mirroring the guard in initTask.
			if (null == getNumberAsync|| getNumberAsync.getStatus() != AsyncTask.Status.RUNNING) {
				getNumberAsync = new GetNumberAsync();
				getNumberAsync.execute();
			}

		} else {
			Toast.makeText(PersonalSettingLogin.this,
					getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}

	class GetNumberAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The SIM subscriber ID is sent to the lookup service, which answers with the
				// matching MDN.
				String imsi = telephonyManager.getSubscriberId();
				getNumber = dingManager
						.getNumber(PersonalSettingLogin.this,
								"http://zx.passport.189.cn/UDBAPPInterface/UDBAPPSYS/MDNIMSIRelation.asmx/QueryMDNByIMSI?",
								imsi);

			} catch (Exception e) {
				LogUtils.d(TAG, ("InternetWnd异步加载数据错误"));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Only a non-null result is posted; the handler still falls back to the SIM line
			// number when the MDN is empty.
			if (getNumber != null) {
				Message message = mUILoginHandler.obtainMessage();
				message.what = GET_NUMBER;
				message.sendToTarget();
			} else {
				LogUtils.d(TAG, "获取用户手机号错误");
			}

		}
	}
}
