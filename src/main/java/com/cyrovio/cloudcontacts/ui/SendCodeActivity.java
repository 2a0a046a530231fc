/*
 * Collects an 11-character number and, only while the check toggle is on, runs a background
 * request for a verification code. The request runs as an AsyncTask that reads the number on the
 * UI thread, calls CallLogManager off the UI thread, and stores the reply in the shared
 * recordEntity field. On a result of 0 it opens AuthActivity with the number and closes this
 * screen; stopping the activity cancels a running request.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.business.CallLogManager;
import com.cyrovio.cloudcontacts.model.RecordEntity;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * 发送验证码
 *
 *
 */
public class SendCodeActivity extends Activity {
	private static final String TAG=SendCodeActivity.class.getSimpleName();
	private ImageView imagcheck;
	private EditText editPassword;
	/**
	 * Starts true and is flipped by the linear_check row; while false the next button only shows a
	 * toast and sends nothing.
	 */
	private boolean isYes=true;
	private CallLogManager dingManager;
	private RecordEntity recordEntity;
	private CallHair callHair;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_antivity);
		imagcheck=(ImageView) findViewById(R.id.imageView_check);
		editPassword=(EditText) findViewById(R.id.editText_password);
		dingManager=CallLogManager.getInstance();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling means onPostExecute is not called, so a stopped screen never launches
		// AuthActivity.
		if(callHair!=null&&callHair.getStatus()==AsyncTask.Status.RUNNING) {
			callHair.cancel(true);
		}
	}



	public void onclicks(View v) {
		switch (v.getId()) {
		//选择地区
		case R.id.textView_state:
			
			LogUtils.d("选择","+86");
			
			break;
		//编辑框删除
		case R.id.delect_editText:
			editPassword.setText("");
			break;
		//下一步
		case R.id.landing_but:
			if(isYes) {	
			String number=editPassword.getText().toString().trim();
			// trim removes only outer whitespace, so "138 0000 0000" stays 13 characters long and
			// is rejected.
			if(number.length()==11) {
				initTask();
				// Shown right after the task starts, before any reply arrives.
				Toast.makeText(this, getString(R.string.dialing_tx26), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getString(R.string.dialing_txt15), Toast.LENGTH_LONG).show();
			}
			} else {
				Toast.makeText(this, getString(R.string.dialing_txt14), Toast.LENGTH_LONG).show();
			}
			break;
		//选择按钮
		case R.id.linear_check:
			
			if(isYes) {
				isYes=false;
				imagcheck.setImageResource(R.drawable.landing_check_no);
			} else {
				isYes=true;
				imagcheck.setImageResource(R.drawable.landing_check_yes);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 **/
	private void initTask() {
		if (HttpUtils.isNetWorkConnected(this)) {
			// A second tap while a request is running is ignored; a finished or cancelled task is
			// replaced, since an AsyncTask can execute only once.
			if (callHair==null || callHair.getStatus() != AsyncTask.Status.RUNNING) {
				callHair = new CallHair();
				callHair.execute();
			}

		} else {
			Toast.makeText(this,getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	
	class CallHair extends AsyncTask<Void, Void, Void> {
		private String numberString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The text is read here on the UI thread because doInBackground must not touch views.
			numberString=editPassword.getText().toString().trim();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If this throws, the exception is only logged and recordEntity keeps whatever
				// value it held before.
				recordEntity = dingManager.SetLanDingNet(SendCodeActivity.this, "http://open.e.189.cn/api/account/captcha.do", numberString);

			} catch (Exception e) {
				LogUtils.d(TAG, ("InternetWnd异步加载数据错误"));
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
			// Only a non-null reply whose result is 0 counts as success; anything else shows the
			// failure toast.
			if(recordEntity!=null && recordEntity.getResult()==0) {
				Toast.makeText(SendCodeActivity.this,getString(R.string.dialing_tx25) , Toast.LENGTH_LONG).show();
				Intent intents=new Intent(SendCodeActivity.this,AuthActivity.class);
				// Passes the trimmed number under the key "number234".
				intents.putExtra("number234", numberString);
				
				startActivity(intents);
				// Removes this screen, so going back from AuthActivity does not return here.
				finish();
				
			} else {
				Toast.makeText(SendCodeActivity.this, getString(R.string.dialing_tx24), Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	
}
