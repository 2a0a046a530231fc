/*
 * Queues outgoing MMS messages from start intents and sends them one at a time over the carrier
 * MMS connection. onStartCommand adds each request to pendingQueue and posts handler message 1.
 * processPendingMMS takes the oldest entry, builds a send PDU from it, sends it with the shared
 * transactionSettings and simId, records the outcome through notifySendResult, and posts message 1
 * again five seconds later. When the queue is empty and nothing is in flight, endMmsConnectivity
 * releases the MMS network feature and the wake lock, then stops the service.
 * configureOperatorSettings is the only place transactionSettings is assigned, from the SIM
 * operator code.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.message.MessageStatusUpdater;
import com.cyrovio.cloudcontacts.mms.MmsContract;
import com.cyrovio.cloudcontacts.mms.transaction.http.MmsApnSettings;
import com.cyrovio.cloudcontacts.mms.transaction.http.MmsRequest;
import com.cyrovio.cloudcontacts.mms.transaction.http.MmsSendRequest;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.model.MmsBean;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.SendReq;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 彩信发送服务组件
 */
public class MmsTransactionService extends Service {

	/**
	 * Tag
	 */
	static final String TAG = MmsTransactionService.class.getSimpleName();

	/**
	 * 移动mmsc地址
	 */
	public static String mobileMmscUrl = "http://mmsc.monternet.com";

	/**
	 * 移动代理
	 */
	public static String mobileProxyHost = "10.0.0.172";

	/**
	 * 代理端口
	 */
	public static int mobileProxyPort = 80;

	/**
	 * 联通mmsc地址
	 */
	public static String unicomMmscUrl = "http://mmsc.myuni.com.cn";

	/**
	 * 联通代理
	 */
	public static String unicomProxyHost = "10.0.0.172";

	/**
	 * 代理端口
	 */
	public static int unicomProxyPort = 80;

	/**
	 * 电信mmsc地址
	 */
	public static String telecomMmscUrl = "http://mmsc.vnet.mobi";

	/**
	 * Proxy host for the telecom group. configureOperatorSettings pairs it with telecomMmscUrl and
	 * telecomProxyPort when the operator code is 46003 or 46005.
	 */
	public static String telecomProxyHost = "10.0.0.200";

	/**
	 * 代理端口
	 */
	public static int telecomProxyPort = 80;

	/**
	 * 当前事务状态，默认IDLE（空闲）=1
	 */
	static int transactionState = 1;

	/**
	 * 开始MMS connectivity时获取，释放MMS连接时释放
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * 当前上下文
	 */
	private Context context;

	/**
	 * 将要发送的彩信 MMS
	 */
	final ArrayList<MmsBean> pendingQueue = new ArrayList<MmsBean>();

	/**
	 * 是否正在发送彩信
	 */
	boolean sending = false;

	/**
	 * 正在发送的彩信数量，与pendingQueue同步访问
	 */
	private int sendingCount = 0;

	/**
	 * 是否批量发送彩信
	 */
	private boolean sendMany = false;

	/**
	 * 处理MMS事务的handler
	 */
	Handler handler = new MmsTransactionHandler(this);

	/**
	 * 连接维护
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * Registered for CONNECTIVITY_CHANGE in onCreate and unregistered in onDestroy.
	 */
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * When non-null, connectivity, network info and operator lookups go through it with simId
	 * instead of ConnectivityManager and TelephonyManager.
	 */
	DualSimInterface dualSim;
	
	/**
	 * Assigned only in configureOperatorSettings and handed to every MmsSendRequest; it stays null
	 * until that method matches an operator.
	 */
	MmsApnSettings transactionSettings;

	/**
	 * Stays -1 until the first start intent. Each later intent overwrites it, so messages already
	 * queued are sent on the slot of the newest request.
	 */
	int simId = -1;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.debug(TAG, "onCreate()");
		
		context = this;

		dualSim = SimManager.getMultiSimInterface(this);

		// 获取连接维护对象
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 注册连接监听广播接收器
		connectivityReceiver = new ConnectivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	public void onDestroy() {
		DebugLog.debug(TAG, "onDestroy()");

		// 释放唤醒锁
		releaseWakeLock();

		// 注销广播接收器
		unregisterReceiver(connectivityReceiver);

		// 释放sim卡管理对象
		SimManager.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.debug(TAG, "onStartCommand()");
		// 获取需要发送的彩信,插入等待队列,处理彩信发送
		if (intent != null) {
			DebugLog.debug(TAG, "1.收到彩信请求，加入到等待队列。");

			MmsBean curMms = (MmsBean) intent.getParcelableExtra("mms");
			simId = curMms.getSimSlot();
			DebugLog.debug(TAG, "mSimId=" + simId);
			sendMany = intent.getBooleanExtra("IS_MMS_SEND_MANY", false);
			DebugLog.debug(TAG, "彩信内容 ：" + curMms);
			// contains uses equals, so a request equal to one already waiting is dropped; one
			// already taken off the queue can be added again.
			synchronized (pendingQueue) {
				// 插入到等待队列中
				if (!pendingQueue.contains(curMms)) {
					pendingQueue.add(curMms);
				}
			}

			DebugLog.debug(TAG, "2.发送消息，处理彩信请求。");
			// Message 1 is the same message processPendingMMS reposts after each send.
			handler.sendMessage(handler.obtainMessage(1));

		}

		// If the process is killed, the system does not restart the service, and requests still in
		// the in-memory queue are lost.
		return START_NOT_STICKY;
	}

	/**
	 * 通知彩信发送结果
	 * Synchronized: the send threads run side by side, and each result reads and rewrites the
	 * message's record of recipients sent to, so two at once would lose one.
	 * 
	 * @param result 1：成功，2：失败
	 * @param curMms
	 */
	synchronized void notifySendResult(final int result, final MmsBean curMms) {

		MmsBean mmsBean = curMms;

		// 创建短信状态更新组件对象
		MessageStatusUpdater msgStatusUpdateer = new MessageStatusUpdater(context);

		// These defaults, and an empty MessageBean, are kept only when result is neither 1 nor 2.
		int messageType = Constants.MMS_SEND_SMS_TYPE_SENT;
		int sendStatus = Constants.MMS_SEND_SMS_STATUS_DEFAULT;
		MessageBean messageBean = new MessageBean();

		if (result == 1) {

			// 发送成功
			DebugLog.warn(TAG, "发送彩信成功，mms信息:" + curMms);

			messageBean.setId(mmsBean.getSmsId());
			messageBean.setThreadId(mmsBean.getThreadId());
			messageBean.setAddress(mmsBean.getRecipient());
			messageBean.setProtocol(1);
			messageBean.setType(Constants.MMS_SEND_SMS_TYPE_SENT);

			messageType = Constants.MMS_SEND_SMS_TYPE_SENT;
			sendStatus = Constants.MMS_SEND_SMS_STATUS_COMPLETE;
		}
		else if (result == 2) {
			messageType = Constants.MMS_SEND_SMS_TYPE_FAIL;

			DebugLog.logError(TAG, "发送彩信失败，mms信息:" + curMms);			
			
			messageBean.setId(mmsBean.getSmsId());
			messageBean.setThreadId(mmsBean.getThreadId());
			messageBean.setAddress(mmsBean.getRecipient());
			messageBean.setProtocol(1);
			messageBean.setType(Constants.MMS_SEND_SMS_TYPE_FAIL);

			sendStatus = Constants.MMS_SEND_SMS_STATUS_FAILED;
		}

		// sendMany is taken from the latest start intent, not from the message being reported.
		if (sendMany) {
			// 更新会话内每条彩信状态
			msgStatusUpdateer.updateMessageSendTypeMany(context, messageBean);
			
			// In batch mode the MMS row itself is updated only when the bean's status equals its
			// MMS type; the per-message update above always runs.
			if (mmsBean.getStatus() == mmsBean.getMmsType()) {
				// 更新彩信内容状态
				SmsMmsUtils.updateMmsType(context, mmsBean.getSmsId(), sendStatus, messageType, 0L);
			}
		}
		else {

			// 更新彩信内容状态
			SmsMmsUtils.updateMmsType(context, mmsBean.getSmsId(), sendStatus, messageType, 0L);

			// 更新会话内每条彩信状态
			msgStatusUpdateer.updateMessageSendTypeOne(context, messageBean);
			
		}

		// 发送刷新全部彩信界面的通知
		Intent intent2 = new Intent("MMS_REFRESH_MESSAGE_ACTION");
		// Both broadcasts go out for every result, including results other than 1 and 2.
		this.sendBroadcast(intent2);
		// 通知刷新彩信会话列表界面
		sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));

	}

	/**
	 * 创建一个唤醒锁，在处理mms事务期间防止设备休眠，释放MMS连接或服务销毁时释放
	 */
	private synchronized void createWakeLock() {
		DebugLog.debug(TAG, "createWakeLock()");

		// Created once and reused. Because it is not reference-counted, one release frees it
		// however many times it was acquired.
		if (wakeLock == null) {
			// 创建一个非计数器锁，以至于这个锁与所有其他的锁独立工作
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MMS Connectivity");
			wakeLock.setReferenceCounted(false);
		}
	}

	/**
	 * 获取唤醒锁
	 */
	private void acquireWakeLock() {
		DebugLog.debug(TAG, "acquireWakeLock()");
		// wakeLock must already exist; beginMmsConnectivity calls createWakeLock first.
		wakeLock.acquire();
	}

	/**
	 * 释放唤醒锁
	 */
	private void releaseWakeLock() {
		DebugLog.debug(TAG, "releaseWakeLock()");
		// The guard makes this a no-op when no lock was ever created, for example when onDestroy
		// runs before any connection began.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * 获取需要的MMS数据连接。主要是设置APN
	 * 
	 * @return
	 */
	final int beginMmsConnectivity() throws IOException {

		DebugLog.debug(TAG, "beginMmsConnectivity()");

		// 创建唤醒锁
		createWakeLock();

		// 开启使用MMS的APN类型
		int status = -1;
		// Both branches return a status code; only 0 and 1 count as success below.
		if (dualSim != null)
			status = dualSim.beginMmsConnectivity(simId);
		else
			status = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");

		DebugLog.debug(TAG, "beginMmsConnectivity的result=" + status);

		// 记录当前网络状态
		isNetworkConnected();

		// Status 0 or 1 acquires the wake lock and is returned. Any other value throws without
		// acquiring it.
		switch (status) {
			// 0：APN已可用，1：APN正在开启
			case 0 :
			case 1 :

				acquireWakeLock();

				return status;
		}

		throw new IOException("未能建立MMS数据连接");
	}

	/**
	 * 释放Mms网络连接
	 */
	void endMmsConnectivity() {
		DebugLog.debug(TAG, "endMmsConnectivity()");
		// The finally block stops the service, releases the wake lock and resets the state even if
		// ending the network feature throws.
		try {
			// 删除所有即将发生的超时事件
			handler.removeMessages(2);

			// 结束使用MMS APN类型
			if (dualSim != null)
				dualSim.endMmsConnectivity(simId);
			else if (connectivityManager != null)
				connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableMMS");
		}
		finally {

			// 停止服务本身
			stopSelf();

			// 释放唤醒锁
			releaseWakeLock();

			// 转为空闲状态
			transactionState = 1;
		}
	}

	/**
	 * 网络是否连接
	 * 
	 * @return
	 */
	final boolean isNetworkConnected() {

		DebugLog.debug(TAG, "isNetworkConnected()");

		NetworkInfo networkInfo;
		if (dualSim != null)
			networkInfo = dualSim.getNetworkInfo(simId);
		else
			networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);

		DebugLog.debug(TAG, "当前网络信息:" + networkInfo);
		DebugLog.debug(TAG, "NetworkInfo is null:" + (networkInfo == null));
		if (networkInfo != null) {
			DebugLog.debug(TAG, "NetworkInfo is available:" + networkInfo.isAvailable());
			DebugLog.debug(TAG, "NetworkInfo is connected:" + networkInfo.isConnected());
		}

		// A missing NetworkInfo counts as not connected.
		return networkInfo != null ? networkInfo.isConnected() : false;
	}

	/**
	 * 处理即将发送的彩信
	 */
	final void processPendingMMS() {
		DebugLog.debug(TAG, "processPendingMMS()");

		MmsBean processBean;

		// 如果没有请求进来
		synchronized (pendingQueue) {
			// The connection is closed only when nothing is waiting and no send is in flight.
			if (pendingQueue.isEmpty() && !sending) {
				DebugLog.warn(TAG, "等待队列为空，且当前无彩信处理，关闭彩信连接");
				// 关闭彩信连接
				endMmsConnectivity();
				return;
			}
			// The oldest request is taken first and counted as in flight before the lock is
			// released.
			if (pendingQueue != null && pendingQueue.size() > 0) {
				processBean = pendingQueue.remove(0);
				sendingCount++;
				sending = true;
			}
			else {
				// Queue empty but another send still in flight: return without closing the
				// connection, which that send still uses.
				return;
			}
		}

		// 开启处理超时
		handler.sendMessageDelayed(handler.obtainMessage(2), 5000L);

		// An exception from either building or sending reports result 2; a normal return from send
		// reports result 1.
		try {
			// 发送彩信
			DebugLog.debug(TAG, "4.发送彩信：" + processBean);

			sending = true;

			// The two branches differ only in whether simId is passed to the request. The URI is
			// the MMS content URI with the message id appended, for example id 15 gives
			// CONTENT_URI/15.
			if (dualSim != null) {
				MmsRequest req = new MmsSendRequest(this, 1,transactionSettings,
						ContentUris.withAppendedId(MmsContract.CONTENT_URI, processBean.getSmsId()).toString(),simId);
				byte[] data = buildPdu(this, processBean);

				DebugLog.info("info", "pdu length -----------------> " + data.length);

				req.send(data);
			}
			else {
				MmsRequest req = new MmsSendRequest(this, 1,transactionSettings,
						ContentUris.withAppendedId(MmsContract.CONTENT_URI, processBean.getSmsId()).toString());
				byte[] data = buildPdu(this, processBean);

				DebugLog.info("info", "pdu length -----------------> " + data.length);

				req.send(data);
			}

			notifySendResult(1, processBean);

			transactionState = 1;

		}
		catch (Exception e) {
			DebugLog.logError(TAG, "发送异常：" + e.getMessage());
			notifySendResult(2, processBean);
			transactionState = 1;
			e.printStackTrace();
		}

		// sending stays true while other sends are still counted, so processPendingMMS will not
		// close the connection under them.
		synchronized (pendingQueue) {
			sendingCount--;
			sending = sendingCount > 0;
		}

		transactionState = 1;

		DebugLog.debug(TAG, "发送消息通知处理下一个彩信发送请求");
		// 发送下一个消息处理通知
		handler.sendMessageDelayed(handler.obtainMessage(1), 5000L);
	}

	private byte[] buildPdu(final Context context,final MmsBean mmsBean) throws InvalidHeaderValueException {

		SendReq sendReq = new SendReq();
		String messageId = "";
		// Expiry is given in seconds: 86400000 ms × 7 / 1000 = 604800, that is seven days.
		sendReq.setExpiry(DateUtils.DAY_IN_MILLIS * 7 / 1000);

		sendReq.setPriority(PduHeaders.PRIORITY_NORMAL);
		sendReq.setDeliveryReport(PduHeaders.VALUE_YES);
		sendReq.setReadReport(PduHeaders.VALUE_YES);
		sendReq.setMessageClass("personal".getBytes());

		final long dateSeconds = System.currentTimeMillis() / 1000;

		sendReq.setDate(dateSeconds);

		sendReq.setMessageSize(mmsBean.getTimestamp());

		// With no attachment path, the send date in seconds becomes the path. It is written back
		// to the bean and used as the image's SMIL src and content location.
		if (TextUtils.isEmpty(mmsBean.getAttachmentPath())) {
			messageId = String.valueOf(sendReq.getDate());
			mmsBean.setAttachmentPath(messageId);
		}

		// Only the first address parsed from the recipient string goes into To.
		EncodedStringValue[] encodedStringValues = EncodedStringValue.extract(mmsBean.getRecipient());
		if (encodedStringValues != null && encodedStringValues.length > 0) {
			sendReq.addTo(encodedStringValues[0]);
		}

		PduBody body = new PduBody();

		PduPart plainTextPart = new PduPart();
		plainTextPart.setCharset(CharacterSets.UTF_8);
		plainTextPart.setContentId("<smil>".getBytes());
		plainTextPart.setName("smil.xml".getBytes());
		plainTextPart.setContentType("application/smil".getBytes());
		plainTextPart.setContentLocation("smil.xml".getBytes());

		// Root layout 320×480: the image fills the top 320×320 and the text region the 160px below
		// it. img src is the attachment path, and text src matches the text part's location,
		// text_1.txt.
		String smilTexturl = String.format("<smil><head><layout><root-layout width=\"320px\" height=\"480px\"/><region id=\"Text\" left=\"0\" top=\"320\" width=\"320px\" height=\"160px\" fit=\"meet\"/><region id=\"Image\" left=\"0\" top=\"0\" width=\"320px\" height=\"320px\" fit=\"meet\"/></layout></head><body><par dur=\"2000ms\"><text src=\"text_1.txt\" region=\"Text\"/><img src=\"%s\" region=\"Image\"/></par></body></smil>",mmsBean.getAttachmentPath());

		plainTextPart.setData(smilTexturl.getBytes());

		body.addPart(plainTextPart);

		PduPart imagepart = new PduPart();
		// 使用的字符集：
		imagepart.setCharset(CharacterSets.UTF_8);
		imagepart.setName("sample".getBytes());

		// 取mms的ContentType：
		DebugLog.info(">>", "2 content type :" + mmsBean.getAttachmentType());
		imagepart.setContentType(mmsBean.getAttachmentType().getBytes());
		// The image part refers to its data by URI rather than embedding bytes; its content
		// location equals the SMIL img src.
		imagepart.setDataUri(Uri.parse(mmsBean.getAttachment()));

		// 使用附件路径做为图片的ContentLocation值
		imagepart.setContentLocation(mmsBean.getAttachmentPath().getBytes());
		body.addPart(imagepart);

		// The text part is added only when content is non-empty, although the SMIL always
		// references text_1.txt.
		if (!TextUtils.isEmpty(mmsBean.getContent())) {
			PduPart plarintext = new PduPart();
			plarintext.setCharset(CharacterSets.UTF_8);
			plarintext.setName("sample2".getBytes());
			plarintext.setContentType("text/plain".getBytes());
			plarintext.setContentLocation("text_1.txt".getBytes());
			plarintext.setData(mmsBean.getContent().getBytes());
			body.addPart(plarintext);
		}

		sendReq.setBody(body);

		// 直接返回组装好的PDU数据

		return new PduComposer(context, sendReq).make();

	}

	/**
	 * 配置提供者设置
	 * 
	 * @return int 识别到运营商时返回46007，否则返回0
	 */
	public int configureOperatorSettings() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String operator = null;

		if (dualSim != null)
			operator = dualSim.getSimOperator(simId);
		else
			operator = tm.getSimOperator();
		
		DebugLog.info(TAG, "operator---> " + operator);

		// A null operator code returns 0 and leaves transactionSettings as it was.
		if (operator != null) {

			// 移动用户
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {

				transactionSettings = new MmsApnSettings(mobileMmscUrl,mobileProxyHost,mobileProxyPort);

				DebugLog.debug(TAG, "setTransactionSettings(), OPERATOR_CHINA_MOBILE,46007," + mobileProxyHost + "," + mobileProxyPort);
				return 46007;
			}

			// 联通用户
			if (operator.equals("46001") || operator.equals("46006")) {

				transactionSettings = new MmsApnSettings(unicomMmscUrl,unicomProxyHost,unicomProxyPort);

				DebugLog.debug(TAG, "setTransactionSettings(), OPERATOR_CHINA_UNICOM," + unicomMmscUrl + "," + unicomProxyHost + "," + unicomProxyPort);
				
				return 46007;
			}

			// 电信用户
			if (operator.equals("46003") || operator.equals("46005")) {

				transactionSettings = new MmsApnSettings(telecomMmscUrl,telecomProxyHost,telecomProxyPort);

				DebugLog.debug(TAG, "setTransactionSettings(), OPERATOR_CHINA_TELECOM," + telecomMmscUrl + "," + telecomProxyHost + "," + telecomProxyPort);
				return 46007;
			}
		}

		return 0;
	}
}
