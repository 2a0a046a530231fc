package com.cyrovio.cloudcontacts.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NetUtils;

/**
 * 未读邮件任务
 */
class MailCountTask extends AsyncTask<Object,Object,Object> {
	final HomeFragment owner;
	
	MailCountTask(HomeFragment owner) {
		this.owner = owner;
	}

	/**
	 * 主线程外查询未读邮件
	 * 
	 * @param params - 参数
	 */
	@Override
	protected Object doInBackground(Object... params) {
        long startTime=System.currentTimeMillis(); 
        
		Integer mailCount = null;
		// With no network the result stays null, and onPostExecute then does nothing at all.
		if (NetUtils.isNetworkAvailable(owner.activity)) {
			/**
			 * 未读邮件
			 */
			String username = owner.personalInfo.getUserName();
			mailCount = CloudApi.getMailCount(owner.activity,
					username, null, new RequestOptions());	
			DebugLog.debug("info", "189:"+(System.currentTimeMillis()-startTime));
		}
		
		return mailCount;
	}

	/**
	 * 主线程中更新UI
	 * 
	 * @param result - 未读邮件数量
	 */
	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			int mailCount = 0;
			try {
				// An Integer cast can only fail with ClassCastException, which this catch does not
				// handle.
				mailCount = (Integer) result;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// 保存未读邮件数量
			owner.prefs.saveIntParam("LAST_ACCOUNTS_MAIL", mailCount);
			
			Message msgMail = owner.infoHandler.obtainMessage();
			// Message type 6 carries the unread count in arg1.
			msgMail.what = 6;
			msgMail.arg1 = mailCount;
			owner.infoHandler.sendMessage(msgMail);
			
			// 通知云单项目未读邮件个数
			Intent intentMail = new Intent();
			intentMail.setAction("UN_READED_MAIL_ACTION");
			// The broadcast flag is true only for a nonzero unread count.
			if (mailCount == 0) {
				intentMail.putExtra("KEY_IS_SHOW_MARK_ON_CLOUD", false);
			}
			else {
				intentMail.putExtra("KEY_IS_SHOW_MARK_ON_CLOUD", true);
			}
			owner.activity.sendBroadcast(intentMail);
		}

		super.onPostExecute(result);
	}
}
