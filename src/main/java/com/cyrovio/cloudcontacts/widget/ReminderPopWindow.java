package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;
import com.cyrovio.cloudcontacts.util.DebugLog;

/**
 * Creates and removes the floating reminder window shown during a call with a number that is no
 * contact: the stranger card kept for that number (StrangerCardDao) in a ReminderView2. A number
 * without a kept card shows nothing.
 * Singleton mode
 */
public class ReminderPopWindow {

	private static ReminderPopWindow instance;
	private Context mContext;
	private WindowManager wm;
	private ReminderView2 mReminderView;
	private static boolean isShowed;

	private ReminderPopWindow(Context context) {
		this.mContext = context;
	}

	public static ReminderPopWindow getInstance(Context context) {
		if (instance == null) {
			instance = new ReminderPopWindow(context);
		}
		return instance;
	}

	public static boolean isShowed() {
		return isShowed;
	}

	/**
	 * @param number the other party's number
	 * @param type 0 outgoing call, 1 incoming call
	 */
	public void attachWindow(String number, int type) {
		DebugLog.writeTestLog("ReminderPopWindow attachWindow type=" + type);
		if (TextUtils.isEmpty(number)) {
			return;
		}
		StrangerCard card = StrangerCardDao.queryCard(mContext, number);
		if (card == null || card.getOrigin() == -5) { // a phone-only row (origin -5) is no card
			return;
		}
		if (mReminderView != null) {
			detachWindow();
		}
		mReminderView = new ReminderView2(mContext, card);
		mReminderView.setOnClickCallback(new ReminderView2.OnClickCallback() {

			@Override
			public void onCloseClicked(View view) {
				detachWindow();
			}

			@Override
			public void updateLogoView() {
			}
		});
		LayoutParams wmParams = new LayoutParams();
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		try {
			wm.addView(mReminderView.getView(), wmParams);
			isShowed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void detachWindow() {
		if (mReminderView == null) {
			return;
		}
		mReminderView.clearAnimation();
		try {
			if (mReminderView.getView().getParent() != null) {
				wm.removeView(mReminderView.getView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mReminderView = null;
			isShowed = false;
		}
	}
}
