/*
 * Applies the same pattern as the call observer to messages: each change notification calls
 * InBoxSmsDao.blockSms unless MessageManager.mIsRestore is true.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.cyrovio.cloudcontacts.business.MessageManager;
import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * 短信信息监听内容改变
 */
public class SmsObserver extends ContentObserver {

	private InBoxSmsDao mDao;

	private static final String TAG = SmsObserver.class.getSimpleName();

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mDao = new InBoxSmsDao(context);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// mIsRestore is read on each notification, so changes that arrive while this static flag
		// is set are skipped rather than queued.
		if (!MessageManager.mIsRestore) {
			mDao.blockSms();
			LogUtils.d(TAG, "拦截短信验证");
		}
	}

}
