package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.chinatelecom.account.lib.apk.QrCodeloginResult;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.AccountAuthUtil;

import java.util.Map;

class QrLoginTask extends AsyncTask<Map<String,String>, Object, QrCodeloginResult> {
	final HomeFragment owner;
	
	QrLoginTask(HomeFragment owner) {
		this.owner = owner;
	}
	/**
	 * 主线程外扫描登陆
	 * 
	 * @param params - 参数
	 */
	protected QrCodeloginResult loginWithQr(Map<String, String>... params) {
		// Only the first map is read; it must hold the "uuid" and "accessToken" keys.
		Map<String, String> theParams = params[0];
		String qrStatus = theParams.get("uuid");
		String token = theParams.get("accessToken");
		
		QrCodeloginResult qrResult = 
			AccountAuthUtil.qrCodeLogin(owner.activity, qrStatus, token);
		return qrResult;
	}
	
	/**
	 * 主线程里展现扫描登录结果
	 * 
	 * @param loginResult - 扫描登陆结果
	 */
	protected void showLoginResult(QrCodeloginResult loginResult) {
		// A null result shows no toast; any non-null result other than 0 shows the failure toast.
		if (loginResult != null) {
			if ((loginResult != null) && (loginResult.result == 0)) {
		        
				// 提示登陆成功
				Toast.makeText(owner.activity, 
						owner.getString(R.string.qr_code_login_success), Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(owner.activity, 
						owner.getString(R.string.qr_code_login_failed), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 主线程外扫描登陆
	 * 
	 * @param params - 参数
	 */
	@Override
	protected QrCodeloginResult doInBackground(Map<String, String>... params) {
		return loginWithQr(params);
	}
	
	/**
	 * 主线程里展现扫描登录结果
	 * 
	 * @param result - 扫描登陆结果
	 */
	@Override
	protected void onPostExecute(QrCodeloginResult result) {
		showLoginResult(result);
	}
}
