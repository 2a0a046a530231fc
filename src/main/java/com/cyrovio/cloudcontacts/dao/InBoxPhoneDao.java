package com.cyrovio.cloudcontacts.dao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

/**
 * The missed-call store that PhoneObserver feeds: on a call log change it shows the call log's
 * new missed calls in a notification (or clears it when there are none left). The main screen
 * clears the notification by its id when it shows.
 */
public class InBoxPhoneDao {

	/** Id of the missed-call notification. */
	public static int ids;

	private final Context mContext;

	public InBoxPhoneDao(Context context) {
		mContext = context;
	}

	public void blockphone() {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only missed calls still flagged new are counted, newest first. The first row's number
		// becomes the text, and the row count becomes the badge number.
		Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.NUMBER }, Calls.TYPE + "=? AND " + Calls.NEW + "=?",
				new String[] { String.valueOf(Calls.MISSED_TYPE), "1" }, Calls.DATE + " DESC");
		// With no cursor the notification is left as it is.
		if (cursor == null) {
			return;
		}
		try {
			// Once no new missed calls remain, the notification is removed.
			if (!cursor.moveToFirst()) {
				nm.cancel(ids);
				return;
			}
			String title = mContext.getString(R.string.missed_calllog);
			// FLAG_UPDATE_CURRENT reuses the same request code 0 each time. FLAG_IMMUTABLE is
			// required for PendingIntents on recent Android versions.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
					new Intent(mContext, MainFragmentActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(mContext)
					.setSmallIcon(R.drawable.logo).setContentTitle(title)
					.setContentText(cursor.getString(0)).setNumber(cursor.getCount())
					.setContentIntent(contentIntent).setAutoCancel(true).build();
			nm.notify(ids, notification);
		} finally {
			cursor.close();
		}
	}
}
