/*
 * Acts as the app's single entry point to a push service. It keeps the registered appId and
 * appSecret in memory and saves them through DeviceUtils, binds to the push service, and passes
 * pushed data to one default listener. Every query first calls checkParametersIsOk, which reloads
 * missing credentials from storage. The plain forms call NetAccessor on the caller's thread, while
 * the listener forms run the same work as a task, on a shared three-thread pool on newer SDKs.
 * registerApp must come before bindPushService, because binding uses the Context that registration
 * stores, and unRegisterApp undoes both.
 */
package com.cn21.push;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.service.IPushService;
import com.cn21.push.service.IPushServiceCallback;
import com.cn21.push.task.BatchUploadTask;
import com.cn21.push.task.DeviceIdTask;
import com.cn21.push.task.DeviceRequestTask;
import com.cn21.push.task.ListUploadTask;
import com.cn21.push.task.SecretTask;
import com.cn21.push.task.TokenTask;
import com.cn21.push.util.DeviceUtils;
import com.cn21.push.util.Logger2;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.Uninstantiable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushServiceManager extends Uninstantiable {
	
	static final String TAG = PushServiceManager.class.getSimpleName();
	/**
	 * 注册的应用对应的appId
	 */
	long appId;
	/**
	 * 注册的应用对应的appSecret
	 */
	String appSecret;
	/**
	 * 消息推送服务对象
	 */
	IPushService mService = null;
	/**
	 * 消息推送默认监听
	 */
	private PushListener mDefaultListener;
	private String deviceId;
	/**
	 * 消息发送数据推送地址
	 */
	long pubId;
    /**
     * Set only by register, so bindPushService, reBindReceive and unRegisterApp have no Context to
     * work with until registerApp or reBindReceiveForRemovePkg has run.
     */
    private Context mContext;
    /**
     * 该变量用于支持多个线程同时执行数据上传任务时，只允许存在有限的线程数量
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR =
            Executors.newFixedThreadPool(3);
	
    /** 普通app注册接入云推送 */
    public static final int TYPE_APP = 0;
    /** 平台用户注册接入云推送  */
    public static final int TYPE_MSGCt = 1;
    
	/** 服务绑定连接管理对象 */
	private ServiceConnection conn = new PushServiceConnection(this);

	/** 消息推送服务回调函数 */
	IPushServiceCallback mCallBack = new PushServiceCallback(this);
	
	private UserOnlineListener userOnlineListener;
	
	/**
	 * Protected, so callers reach the shared instance through getInstance.
	 */
	protected PushServiceManager() {
		super(true);
	}

	/**
	 * A null context returns false without touching the fields. Otherwise both fields are
	 * overwritten with the getters' results, which read storage only when the field is 0 or null.
	 * For example, in a fresh process appId is 0, so DeviceUtils.getAppId is asked; if that still
	 * yields 0, the error is logged and false is returned.
	 */
	private boolean checkParametersIsOk(Context context) {
		boolean isOk = false;
		if (context != null) {
			appId = getAppId(context);
			appSecret = getAppSecret(context);
			if (appId == 0 || appSecret == null) {
				Logger2.error(TAG, "the appId or appSecret is null , please call register method");
			} else {
				isOk = true;
			}
		}
		return isOk;
	}
	/**
	 * Caches the stored value in the field, so storage is read at most once until the field is
	 * reset to 0.
	 */
	private long getAppId(Context context) {
		if (appId == 0) {//第一次获取appId
			appId = DeviceUtils.getAppId(context);
		}
		return appId;
	}
	private String getAppSecret(Context context) {
		if (appSecret == null) {
			appSecret = DeviceUtils.getAppSecret(context);
		}
		return appSecret;
	}

	public static PushServiceManager getInstance() {
		return PushServiceManagerHolder.instance;
	}
    /**
     * Does nothing when no UserOnlineListener has been set.
     */
    final void notifyUserOnline() {
    	if (null!=userOnlineListener) {
    		userOnlineListener.onUserOnline();
    	}
    }
	/**
	 * Saves the values to storage and marks the app as registered before updating the fields.
	 * reBindReceiveForRemovePkg also uses it to write the values again.
	 */
	private void register(Context context, long appId, String appSecret) {
		Logger2.debug(TAG, "register ----> appId :"+appId
				+" , mAppSecret : "+appSecret+" , registerType : "
				+TYPE_APP);
		
		//保存注册的参数
		DeviceUtils.saveAppId(context, appId);
		DeviceUtils.saveAppSecret(context, appSecret);
		//保存注册状态
		DeviceUtils.saveRegisteredState(context, true);
		this.mContext = context;
		this.appId = appId;
		this.appSecret = appSecret;
	}
	
    /**
     * 获取消息推送数据
     * @param data
     */
    final void setDataResponse(long pushId, String data) {
    	// Data is dropped unless a listener and Context exist and the stored registered state is
    	// true. After unRegisterApp saves false and clears the listener, incoming pushes are
    	// ignored.
    	if (mDefaultListener != null && mContext != null && DeviceUtils.isRegistered(mContext)) {
			Logger2.debug(TAG, "pushListener.onPushResponse  -----> data : " + data);
			mDefaultListener.onPushResponse(pushId, data);
    	}
    }
	/**
	 * <pre>
	 * 绑定系统服务，该方法必须是在 </code>registerApp(Context context, long appId, String appSecret)</code>
	 * 成功调用后才能走调用，否则返回false
	 * @param pubId 推送到客户端的推送地址
	 * @param pushListener 消息推送监听
	 * @return
	 * </pre>
	 */
	public boolean bindPushService(long pubId, PushListener pushListener) {
		boolean isOk = false;
		// The check runs against mContext, so this returns false before registration. A pubId of 0
		// is also rejected, which keeps pubId at 0 until a bind passes these checks.
		if (!checkParametersIsOk(mContext) || pubId == 0 || pushListener == null) {
			return false;
		}
		this.pubId = pubId;
		this.mDefaultListener = pushListener;
		Logger2.debug(TAG, "bindPushService  ----->  Action name : "+IPushService.class.getName());
		// The action is the interface's fully qualified name, and setPackage limits the match to a
		// service in this app's own package.
		Intent i = new Intent(IPushService.class.getName());
		i.setPackage(mContext.getPackageName());
		// A true result only means the system accepted the bind request; the connection has not
		// been made yet.
		isOk = mContext.bindService(i, conn, Context.BIND_AUTO_CREATE);
		return isOk;
	}
	
	/**
	 * 获取推送公共信息
	 * @param pubId 推送公共信息的ID
	 * @return data JSON格式
	 */
	public String getPubAccountInfo(Context context, long pubId) {
		if (!checkParametersIsOk(context)) {
			return null;
		}
		return NetAccessor.getPubAccount(context, appId, pubId, appSecret);
	}

	/**
	 * 异步获取公共帐号的信息
	 * @param context
	 * @param pubId 公共帐号ID
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void getPubAccountInfo(Context context, long pubId,
			ResponeListener listener) {
		Logger2.debug(TAG, "getPubAccountInfo  -----> ");
		// On a failed check, the listener receives null at once on the calling thread and no task
		// is created.
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		DeviceRequestTask drt = new DeviceRequestTask(context, appId, pubId, appSecret,
				new PubAccountInfoCallback(this,listener));
		// Below Honeycomb, execute() is used; from Honeycomb on, the task runs on the shared
		// three-thread pool.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			drt.execute();
		} else {
			drt.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}
	
	/**
	 * 获取订阅的消息列表
	 * @return
	 */
	public String getSubscribeList(Context context) {
		if (!checkParametersIsOk(context)) {
			return null;
		}
		String subcribeInfo = null;
		// 获取deviceId
		String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		if (!TextUtils.isEmpty(deviceId)) {
			subcribeInfo = NetAccessor.getSubscribeList(context, appId, deviceId, appSecret);
		}
		return subcribeInfo;
	}

	/**
	 * 异步获取订阅的消息列表
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void getSubscribeList(Context context,
			ResponeListener listener) {
		Logger2.debug(TAG, "getSubscribeList  -----> ");
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		DeviceIdTask dit = new DeviceIdTask(context, appId, appSecret,
				new SubscribeListCallback(this, listener));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			dit.execute();
		} else {
			dit.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}
	
	/**
	 * 判断用户是否处于在线状态
	 * @return
	 */
	public boolean isUserOnline() {
		boolean isOnline = false;
		try {
			// No remote call is made while mService is null, and a RemoteException also gives
			// false.
			isOnline = mService != null && mService.isMqttOnline();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return isOnline;
	}
	
	/**
	 * 标记单条消息为已读
	 * @param messageId 消息的ID
	 * @return
	 */
	public String markReadMsg(Context context, String messageId) {
		String resultMsg = null;
		Logger2.debug(TAG, "markReadMsg  -----> ");
		if (checkParametersIsOk(context)) {
			// 获取deviceId
			String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId,
					appSecret);
			if (!TextUtils.isEmpty(deviceId)) {
				resultMsg = NetAccessor.markReadMsg(context, appId, messageId,
						deviceId, appSecret);
			}
		}
		return resultMsg;
	}

	/**
	 * 
	 * @param context
	 * @param messageId 消息的ID
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void markReadMsg(Context context, String messageId,
			ResponeListener listener) {
		Logger2.debug(TAG, "markReadMsg  -----> ");
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		TokenTask tt = new TokenTask(context, appId, messageId, appSecret,
				new MarkReadMsgCallback(this, listener));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			tt.execute();
		} else {
			tt.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}

	/**
	 * <pre>
	 * 重新connet MQTT，如:A.注销应用再注册信息，再bindPushService
	 * 在这过程中，大致需要重新connet mqtt
	 * </pre>
	 */
	public void reBindReceive() {
		// Reuses the pubId and listener from the last bind that passed its checks; a pubId of 0
		// means no such bind happened, so nothing is done.
		if ((mContext != null) && (pubId != 0)) {
			bindPushService(pubId, mDefaultListener);
		}
	}

	/*
	 * 
	 * 当删除应用包后，可调用此函数重新绑定接收服务
	 */
	public void reBindReceiveForRemovePkg() {
		// Writes the in-memory credentials back to storage, which sets the registered state again,
		// and then binds. After unRegisterApp, appId is 0, so this does nothing.
		if (mContext != null && appId != 0 && appSecret != null) {
			Logger2.debug(TAG, "reBindReceiveForRemovePkg ()--");
			register(mContext, appId, appSecret);
			bindPushService(pubId, mDefaultListener);
		}
	}

	/**
	 * Only logs; no other work is done here.
	 */
	public void reBootReceive(Context context) {
		Logger2.debug(TAG, "reBootReceive ()");
	}

	/**
	 * <pre>
	 * 注册appId 和 appSecret
	 * @param context 上下文
	 * @param appId 注册应用，生成的appId
	 * @param appSecret 注册应用，生成的appSecret
	 * </pre>
	 */
	public void registerApp(Context context, long appId, String appSecret) {
		// The checks reject a zero appId and a null secret, but an empty secret string passes.
		if (context == null) {
			throw new IllegalArgumentException("The context cannot be null");
		}
		if (appId == 0 || appSecret == null) {
			throw new IllegalArgumentException("The appId and appSecret cannot be null");
		}
		register(context, appId, appSecret);
	}

	/**
	 * 注册消息推送监听，在 </code>bindPushService(long pubId, PushListener pushListener)</code>
	 * 中已经访问一次
	 * @param pushListener
	 */
	public void registerPushListener(PushListener pushListener) {
		// Replaces the listener that setDataResponse uses; passing null stops pushed data from
		// being delivered.
		this.mDefaultListener = pushListener;
	}
	
	/**
	 * 查询公共帐号
	 * @param context
	 * @param keyword 搜索公共帐号的关键字
	 * @return 搜索的结果，用JSON的形式表现
	 */
	public String searchPubAccount(Context context, String keyword) {
		if (!checkParametersIsOk(context)) {
			return null;
		}
		return NetAccessor.searchPubAccount(context, appId, keyword, appSecret);
	}

	/**
	 * 异步查询公共帐号
	 * @param context
	 * @param keyword 搜索公共帐号的关键字
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void searchPubAccount(Context context, String keyword,
			ResponeListener listener) {
		Logger2.debug(TAG, "searchPubAccount  -----> ");
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		SecretTask st = new SecretTask(context, appId, keyword, appSecret,
				new SearchPubCallback(this,listener));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			st.execute();
		} else {
			st.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}

	/*
	 * 设置是否允许接收消息推送
	 */
	public void setAllowPushMsg(boolean save, Context context) {
		Logger2.debug(TAG, "setAllowPushMsg--" + save);
		// Stored under the key "ALLOW_PUSH_MSG"; nothing in this class reads that value back.
		PreferenceHelper pHelper = new PreferenceHelper(context);
		pHelper.putBoolean("ALLOW_PUSH_MSG", save);
	}
	
	public void setUserOnlineListener(UserOnlineListener l) {
		userOnlineListener = l;
	}
	
	/**
	 * 订阅公共推送信息
	 * @param pubId 推送公共信息的ID
	 * @return
	 */
	public String subscribePub(Context context, long pubId, List subcribeList) {
		if (!checkParametersIsOk(context)) {
			return null;
		}
		String subcribeInfo = null;
		// 获取deviceId
		String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		if (!TextUtils.isEmpty(deviceId)) {
			subcribeInfo = NetAccessor.subscribePub(context, appId, deviceId, pubId, subcribeList, appSecret);
		}
		return subcribeInfo;
	}

	/**
	 * 异步（多线程）订阅多个公共帐号
	 * @param context
	 * @param pubId 公共帐号ID
	 * @param pubIds 公共帐号ID列表
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void subscribePub(Context context, long pubId, List pubIds,
			ResponeListener listener) {
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		Logger2.debug(TAG, "subscribePub  -----> ");
		// The single pubId and the pubIds list are passed together to one task, whose result
		// reaches the listener through SubscribePubCallback.
		ListUploadTask luk = new ListUploadTask(context, appId, appSecret, pubId,
				pubIds, new SubscribePubCallback(this, listener));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			luk.execute();
		} else {
			luk.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}

	/**
	 * 注销注册的应用
	 */
	public void unRegisterApp() {
		Logger2.debug(TAG, "unRegisterApp--");
		try {
			// The in-memory credentials and listener are cleared first, so they are gone even if
			// the remote steps below throw.
			appId = 0;
			appSecret = null;
			mDefaultListener = null;
			if (mService != null && mContext != null) {
				Bundle data = new Bundle();
				// The register type saved in storage is sent to the service under "pub_type" along
				// with the callback being removed.
				data.putInt("pub_type", DeviceUtils.getRegisterType(mContext));
				mService.unregisterCallback(data, mCallBack);
				mContext.unbindService(conn);
				// Cleared so that isUserOnline returns false afterwards.
				mService = null;
			}

			// Runs even when the service was never bound, but is skipped if unregisterCallback or
			// unbindService throws, because the catch below exits the block.
			if (mContext != null) {
				DeviceUtils.saveAppId(mContext, 0);
				DeviceUtils.saveAppSecret(mContext, null);
				DeviceUtils.saveRegisteredState(mContext, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消订阅公共推送信息
	 * @param pubId 推送公共信息的ID
	 * @param subcribeList
	 * @return
	 */
	public String unSubscribePub(Context context, long pubId, int pushType, List subcribeList) {
		if (!checkParametersIsOk(context)) {
			return null;
		}
		String resultMsg = null;
		// 获取deviceId
		String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
		if (!TextUtils.isEmpty(deviceId)) {
			resultMsg = NetAccessor.unsubscribePub(context, appId, deviceId, pubId, pushType, subcribeList, appSecret);
		}
		return resultMsg;
	}

	/**
	 * 异步（多线程）取消订阅多个公共帐号
	 * @param context
	 * @param pubId 公共帐号ID
	 * @param type
	 * @param pubIds 公共帐号ID列表
	 * @param listener 返回处理 {@link ResponeListener}
	 */
	public void unSubscribePub(Context context, long pubId, int type,
			List pubIds, ResponeListener listener) {
		if (!checkParametersIsOk(context) && listener != null) {
			listener.onCallBack(null);
			return;
		}
		Logger2.debug(TAG, "unSubscribePub  -----> ");
		// Handed both the pubId and the pubIds list along with type; its result reaches the
		// listener through UnsubscribePubCallback.
		BatchUploadTask but = new BatchUploadTask(context, appId, appSecret,
				pubId, type, pubIds, new UnsubscribePubCallback(this, listener));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			but.execute();
		} else {
			but.executeOnExecutor(LIMITED_TASK_EXECUTOR);
		}
	}
}
