/*
 * Reacts to content change notifications by calling InBoxPhoneDao.blockphone, except while
 * CallLogBackupActivity.isRes is true. The handler passed in decides which thread onChange runs
 * on.
 */
package com.cyrovio.cloudcontacts.dao;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.cyrovio.cloudcontacts.ui.CallLogBackupActivity;
import com.cyrovio.cloudcontacts.utils.LogUtils;

/**
 * 电话切换监听
 */
public class PhoneObserver extends ContentObserver {

	private static final String TAG = PhoneObserver.class.getSimpleName();

	private InBoxPhoneDao boxPhoneDao;

	public PhoneObserver(Context context, Handler handler) {
		super(handler);
		boxPhoneDao = new InBoxPhoneDao(context);
	}

	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The static isRes flag is read on every notification, so its value when a change arrives
		// decides whether blockphone runs. Changes arriving while it is set are skipped, not kept
		// for later.
		if (!CallLogBackupActivity.isRes) {
			boxPhoneDao.blockphone();
			LogUtils.d(TAG, "未接电话");
		}
	}

}
