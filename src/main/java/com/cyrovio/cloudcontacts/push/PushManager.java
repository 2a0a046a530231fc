/*
 * Connects the app to a push service and turns pushed text into actions. init stores the context
 * and notification manager in static fields, registers a receiver that clears the push
 * notification, registers and binds with the push service, and subscribes the account unless an id
 * is already stored; stop undoes the registration and clears the context. Pushed text arrives
 * through PushResponseListener into handleMessage, which parses it into a PushMessage. By visit
 * type it then broadcasts a contacts refresh, posts a notification that opens a web page, or hands
 * the message to SavePushTask for storage. showNotification and ReadReceiver use the notification
 * manager that init stores.
 */
package com.cyrovio.cloudcontacts.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cn21.push.PushServiceManager;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.ui.WebViewActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
	private static final String TAG = PushManager.class.getSimpleName();
	/** The deployer's push app id and secret (settings; placeholders by default). */
	public static long PUB_ID = 0L;
	public static String PUB_SECRET = "YOUR_PUSH_SECRET";
	private static PushManager instance;
	/**
	 * Shared with PushResponseListener, which passes it to handleMessage; init sets it and stop
	 * resets it to null.
	 */
	static Context context;
	/**
	 * Set by init; showNotification and ReadReceiver both call it, so they need init to have run
	 * first.
	 */
	static NotificationManager notificationManager;

	/**
	 * All steps share one try block, so an exception from any step skips the remaining ones and is
	 * only printed. For example, unregisterReceiver throws when the receiver is not registered.
	 */
	public static void stop() {
		try {
			PushServiceManager.getInstance().unRegisterApp();
			context.unregisterReceiver(refreshReceiver);
			context = null;
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: notificationManager must be set before any message can reach
	 * showNotification. subscribeAccount comes last and skips the network call when a subscription
	 * id is already stored.
	 */
	public static void init(final Context ctx) {
		context = ctx;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		registerRefreshReceiver(ctx);
		PushServiceManager.getInstance().registerApp(ctx,
				PUB_ID,
				PUB_SECRET);
		PushServiceManager.getInstance().bindPushService(
				PUB_ID, new PushResponseListener());
		subscribeAccount(ctx);
	}

	/**
	 * Does nothing offline. With no stored subscription id it first starts a subscription, which
	 * answers asynchronously; the ReportRunnable started right after reads whatever id is stored
	 * when it runs, possibly empty.
	 */
	public static void reportClientInfo(final Context mContext,
			final int status, final String pushId) {
		if (HttpUtil.isNetworkAvailable(mContext)) {
			final SettingManager prefs = new SettingManager(mContext);
			final TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String deviceId = tm.getDeviceId();
			if (TextUtils.isEmpty(prefs.getStringParam(
					"key_push_client_id", ""))) {
				subscribeAccount(mContext);
			}
			new Thread(new ReportRunnable(prefs, mContext, pushId, deviceId,
					status)).start();
		}

	}

	private static void registerRefreshReceiver(final Context mContext) {
		final IntentFilter filter = new IntentFilter();
		// ReadReceiver.onReceive matches this same action string and cancels the push
		// notification.
		filter.addAction("MMS_REFRESH_READ_PUSH_MESSAGE_ACTION");
		mContext.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * The message goes to both the constructor, for the later notification, and to execute, for
	 * the database insert.
	 */
	private static void storeMessage(final Context mContext, final PushMessage m) {
		new SavePushTask(mContext, m).execute(m);

	}

	/**
	 * Any non-empty stored key_push_client_id ends the call after logging it. Otherwise
	 * SubscribeListener saves the id the service returns. Offline calls do nothing.
	 */
	private static void subscribeAccount(final Context mContext) {
		if (HttpUtil.isNetworkAvailable(mContext)) {
			final SettingManager prefs = new SettingManager(mContext);
			if (!TextUtils.isEmpty(prefs.getStringParam(
					"key_push_client_id", null))) {
				DebugLog.info("info", "关注公众号的response："
						+ prefs.getStringParam("key_push_client_id",
								null));
				return;
			}
			PushServiceManager.getInstance().subscribePub(mContext,
					PUB_ID, null,
					new SubscribeListener(prefs));

		}

	}

	/**
	 * Every notification uses the fixed id 10059, so a new push replaces the previous one and
	 * ReadReceiver can cancel it by that id. With request code 0 and FLAG_UPDATE_CURRENT, a
	 * matching existing pending intent gets its extras replaced by this intent's extras.
	 */
	static void showNotification(final Context mContext,
			final PushMessage pushMessage, final Intent intent) {
		final PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_stat_info_outline)
				.setTicker(pushMessage.getBody())
				.setWhen(System.currentTimeMillis())
				.setContentTitle(pushMessage.getTitle())
				.setContentText(pushMessage.getSummary())
				.setContentIntent(pendingIntent).build();
		// Assigning flags and defaults directly overwrites whatever values the builder set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notificationManager.notify(10059, notification);
	}

	/**
	 * If the text is not JSON or has no extra field, the PushMessage keeps its defaults: visitType
	 * is 0 and the raw text is broadcast as a contacts refresh.
	 */
	static void handleMessage(final Context mContext, final String messageStr) {
		final PushMessage pushMessage = new PushMessage();
		try {
			final JSONObject jsonObject = new JSONObject(messageStr);
			if (jsonObject.has("extra")) {
				final String pushExtraStr = jsonObject
						.optString("extra");
				// Every forward slash is removed from the extra string before it is parsed,
				// including those inside visitUrl and body.
				final JSONObject pushExtraObject = new JSONObject(pushExtraStr
						.replaceAll("/", ""));
				pushMessage.setIcon(pushExtraObject
						.optString("icon"));
				pushMessage.setTitle(pushExtraObject
						.optString("title"));
				pushMessage
						.setSummary(pushExtraObject
								.optString("summary"));
				pushMessage.setContentId(pushExtraObject
						.optString("contentId"));
				pushMessage.setVisitType(pushExtraObject
						.optInt("visitType"));
				pushMessage.setVisitUrl(pushExtraObject
						.optString("visitUrl"));
				pushMessage
						.setClientVersion(pushExtraObject
								.optString("clientVersion"));
				pushMessage.setBody(pushExtraObject
						.optString("body"));
				// slashes were stripped above, restore them after the scheme
				pushMessage.setBody(pushMessage.getBody()
						.replaceAll("http:", "http://"));
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			DebugLog.logError(TAG, e.getMessage());
		}
		// visitType 0 forwards the original unparsed text, not the PushMessage. setPackage limits
		// the broadcast to receivers in this app.
		if (pushMessage.getVisitType() == 0) {  //通讯录刷新
			final Intent intent = new Intent(
					"com.cyrovio.cloudcontacts.action.push.cloud_card");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("pushData", messageStr);
			mContext.sendBroadcast(intent);
		} else if (1 == pushMessage.getVisitType()) {  //内容推荐
			// A missing or empty URL ends handling with no notification.
			if (null == pushMessage.getVisitUrl()
					|| "".equals(pushMessage.getVisitUrl())) {
				return;
			}
			if (!pushMessage.getVisitUrl().startsWith("http://")
					&& !pushMessage.getVisitUrl().startsWith("https://")) {
				pushMessage.setVisitUrl("http://" + pushMessage.getVisitUrl());
			}
			final Intent intent = new Intent();
			intent.setClass(mContext, WebViewActivity.class);
			intent.putExtra("KEY_WEBVIEWER_TITLE",
					pushMessage.getTitle());
			intent.putExtra("KEY_WEBVIEWER_URL",
					pushMessage.getVisitUrl());
			intent.putExtra("KEY_WEBVIEWER_START_FROM", 1);
			showNotification(mContext, pushMessage, intent);
		} else if (2 == pushMessage.getVisitType()) {  //彩信推送
			// The message is stored only when findIdByMid returns -1; any other result drops the
			// push with no notification.
			final int rowId = SmsPushManager.getInstance(mContext)
					.findIdByMid(pushMessage.getContentId());
			if (pushMessage != null && rowId == -1) {
				storeMessage(mContext, pushMessage);
			}
		}
	}

	/**
	 * Created during class initialization, so stop passes unregisterReceiver the same instance
	 * that init registered.
	 */
	private static BroadcastReceiver refreshReceiver = new ReadReceiver();

}
