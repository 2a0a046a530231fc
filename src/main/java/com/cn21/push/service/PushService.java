/*
 * Keeps an MQTT push connection alive inside an Android service and fans messages out to bound
 * clients. start() decides whether cached connection parameters are usable, then connects through
 * connect() or fetches new ones with RegisterInfoTask. A repeating two-minute alarm re-enters the
 * service as KEEP_ALIVE and calls start() again while disconnected. Shared state such as deviceId,
 * reconnectCount and connecting is touched by the synchronized start, stop, connect and keepAlive
 * methods.
 */
package com.cn21.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.push.receiver.ConnectionChangeReceiver;
import com.cn21.push.util.DeviceUtils;
import com.cn21.push.util.Logger2;
import com.cn21.push.util.NetworkUtils;
import com.cn21.push.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PushService extends Service {
  
  public static String deviceId;
  
  static long pubId;
  
  static String appKey;
  
  /**
   * Not final, yet the action strings below are built from it once at class initialisation, so
   * changing it later leaves them unchanged.
   */
  public static String actionPrefix = "cn21Push";
  
  public static final String actionStart = actionPrefix + ".START";
  
  public static final String actionBind = actionPrefix + ".BIND";
  
  public static final String actionStop = actionPrefix + ".STOP";
  
  public static final String actionTopic = actionPrefix + ".TOPIC";
  
  public static final String actionDissubTopic = actionPrefix + ".DISSUB_TOPIC";
  
  public static final String actionKeepAlive = actionPrefix + ".KEEP_ALIVE";

  public String serverUri = "";
  String userName = null;
  String password = "";
  
  MqttAsyncClient mqttClient = null;

  /**
   * start() increments reconnectCount before each attempt and gives up once it exceeds this limit;
   * with 3, counts 0 through 3 proceed (four tries) and the fifth call stops instead.
   */
  private int maxReconnectTimes = 3;
  int reconnectCount = 0;
  
  /**
   * Set while an attempt is in flight so overlapping start() calls return early; start() and
   * connect() clear it when an attempt fails before the client takes over.
   */
  boolean connecting = false;
  
  Set subscribedTopics = new HashSet();
  
  private ConnectionChangeReceiver networkReceiver = new NetworkChangeReceiver(this, this);;
  
  private final IBinder binder = new PushBinder(this);

  final CallbackRemoteList appCallbacks = new CallbackRemoteList(this);
  final CallbackRemoteList msgCenterCallbacks = new CallbackRemoteList(this);
  
  private PushServiceStub serviceStub = new PushServiceBinder(this);
  
  
  /**
   * Seconds for the MQTT keep-alive option; zero is replaced with 60 by getKeepAliveInterval().
   */
  int keepAliveInterval = 60;
  
  
  /**
   * Parses the JSON payload and delivers it according to dispatch, then publishes a single ack
   * when at least one target accepted it; unknown dispatch values deliver and ack nothing.
   */
  void handlePushMessage(long topic, String messageString) {
    try {
      JSONObject jsonObject = new JSONObject(messageString);
      // optLong yields 0 when msgId is absent, so the string is "0" rather than empty.
      String msgId = jsonObject.optLong("msgId") + "";
      int dispatch = jsonObject.optInt("dispatch");
      Bundle data = new Bundle();
      data.putLong("TOPIC", topic);
      data.putString("EXTRA_DATA", messageString);
      
      // Mode 1 goes only to the app whose pubId equals the topic; modes 2, 3 and 7 go only to the
      // message centre.
      if(dispatch == 1) {
        if(sendToApp(topic, data)) {
          publishAck(msgId);
        }
      } else if(dispatch == 2) {
        if(sendToMsgCenter(data)) {
          publishAck(msgId);
        }
      } else if(dispatch == 3) {
        if(sendToMsgCenter(data)) {
          publishAck(msgId);
        }
      } else if(dispatch == 4) {
        // Mode 4 offers the message to both targets and acks once if either took it.
        boolean sendappResult = sendToApp(topic, data);
        boolean sendCmResult = sendToMsgCenter(data);
        if(sendappResult) {
          publishAck(msgId);
        } else if (sendCmResult) {
          publishAck(msgId);
        }
      } else if(dispatch == 5) {
        // Mode 5 tries the app first and falls back to the message centre only if no app matched.
        boolean sendToApp = false;
        boolean sendToMsgCenter = false;
        sendToApp = sendToApp(topic, data);
        if(!sendToApp) {
          sendToMsgCenter = sendToMsgCenter(data);
        }
        if(sendToApp) {
          publishAck(msgId);
        } else if (sendToMsgCenter) {
          publishAck(msgId);
        }
      } else if(dispatch == 6) {
        // Mode 6 is the reverse: message centre first, app only as fallback.
        boolean sendToMsgCenter = false;
        boolean sendToApp = false;
        sendToMsgCenter = sendToMsgCenter(data);
        if(!sendToMsgCenter) {
          sendToApp = sendToApp(topic, data);
        }
        if(sendToMsgCenter) {
          publishAck(msgId);
        } else if (sendToApp) {
          publishAck(msgId);
        }
      } else if(dispatch == 7) {
        if(sendToMsgCenter(data)) {
          publishAck(msgId);
        }
      }
    } catch (Exception e) {
      // Malformed JSON lands here, so the message is neither delivered nor acknowledged.
      e.printStackTrace();
      log("handler push msg exception--" + messageString + " , printStackTrace > " + Logger2.getStackTrace(e));
      log("handler push msg exception--  e.getMessage() > " + e.getMessage());
    }
 }
  
  private void handleAction(Intent intent) {
    Logger2.debug("PushService_v2.0", " handleAction : " + intent.getAction());
    // BIND and START need no work here, since reaching onStartCommand already keeps the service
    // started; STOP cancels the alarm first so no later KEEP_ALIVE re-enters the service.
    if (actionStop.equals(intent.getAction())) {
      stopKeepAlives();
      stop();
      stopSelf();
    } else if (actionBind.equals(intent.getAction())) {
    } else if (actionStart.equals(intent.getAction())) {
    } else if (actionKeepAlive.equals(intent.getAction())) {
      keepAlive();
    }
  }
  
  
  /**
   * Delivers to the first app callback whose getPubId() equals topic and reports whether one
   * matched; a callback that throws is skipped and the loop still ends in finishBroadcast().
   */
  private boolean sendToApp(long topic, Bundle data) {
    boolean sendSuccess = false;
    int callbacksNum = appCallbacks.beginBroadcast();
    Logger2.debug("PushService_v2.0", "sendApp ---> callbacksNum : " + callbacksNum + "");
    for (int i = 0; i < callbacksNum; i++) {
      try {
        IPushServiceCallback cb = appCallbacks.getBroadcastItem(i);
        long clientID = cb.getPubId();
        
        if (topic == clientID) {
          sendSuccess = true;
          cb.response(data);
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    appCallbacks.finishBroadcast();
    
    return sendSuccess;
  }
  
  /**
   * Sends once per distinct pubId, so two callbacks registered with the same pubId yield one
   * response; the result turns true as soon as a callback is fetched, before response() is
   * attempted.
   */
  private boolean sendToMsgCenter(Bundle data) {
    boolean sendSuccess = false;
    int callbacksNum = msgCenterCallbacks.beginBroadcast();
    Logger2.debug("PushService_v2.0", "sendMsgCenter ---> callbacksNum : " + callbacksNum + "");
    List<Long> clientIdList = new ArrayList<Long>();
    for (int i = 0; i < callbacksNum; i++) {
      try {
        IPushServiceCallback cb = msgCenterCallbacks.getBroadcastItem(i);
        sendSuccess = true;
        if (!clientIdList.contains(cb.getPubId())) {
          cb.response(data);
        }
        clientIdList.add(cb.getPubId());
        sendSuccess = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    msgCenterCallbacks.finishBroadcast();
    
    return sendSuccess;
  }
  
  
  /**
   * Compares the stored millisecond timestamp with now; a missing key reads as 0 and so counts as
   * expired. On expiry it also blanks KEY_MQTT_INFO_JSON.
   */
  private boolean isExpired(String key, long timeLimit) {
    PreferenceHelper pref = new PreferenceHelper(this, "cn21_push_prefernce_multi_process");
    
    long lastTime = pref.getLong(key, 0L);

    boolean expired = (System.currentTimeMillis() - lastTime) > timeLimit;
    //如果过期，就清空注册信息
    if(expired) {
      pref.putString("KEY_MQTT_INFO_JSON", "");
    }
    
    return expired;
  }
  
  //消息接收成功后，返回给push_server
  private void publishAck(String msgId) {
    if(!TextUtils.isEmpty(msgId)) {
      try {
        // The ack body is the msgId text; QoS 0 means no retry, and a publish failure is only
        // logged.
        MqttMessage ackMess = new MqttMessage(msgId.getBytes());
        ackMess.setQos(0);
        mqttClient.publish("/PubAck", ackMess);
        Logger2.debug("PushService_v2.0", "publish-------------> DEVICE_ID : " + deviceId + " , msgId : " + msgId);
      } catch (Exception e) {
        Logger2.debug("PushService_v2.0", "mqttAsyncClient.publish exception > " + Logger2.getStackTrace(e));
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Guards run in order: already connected, no network, attempt in progress, retry limit exceeded;
   * only then is the attempt counted. The alarm is re-armed on every path past the guards.
   */
  final synchronized void start() {
    log("start() > 开始尝试连接Mqtt服务器");
    if (mqttClient != null && mqttClient.isConnected()) {
      log("Attempt to start connection that is already active，与Mqtt服务器连接中");
      return;
    }

    if (!NetworkUtils.isNetworkAvailable(this)) {
      log("network disconnection can't start mqtt server，网络不可用");
      return;
    }
    if (connecting) {
      log("connecting please try later， 已在尝试连接");
      return;
    }

    if (reconnectCount > maxReconnectTimes) {
      log("More than the largest number of reconnection ，尝试连接次数大于3");
      stop();
      return;
    }

    reconnectCount++;
    connecting = true;
    
    // Cached parameters still valid: connect now. Otherwise a fetch needs pubId and appKey;
    // without them connecting is cleared so a later start() may retry.
    if(!checkConnectParams()) {
      connect();
    } else {
      log("start checkConnectParams() ");
      if(pubId == 0 || appKey == null) {
        connecting = false;
      } else {
        try {
          log("-----开始获取Mqtt服务器信息 ----");
          fetchMqttInfo();
        } catch (Exception e) {
          e.printStackTrace();
          connecting = false;
        }
      }
    }
    startKeepAlives();
  }
  
  final void log(String message) {
    Logger2.debug("PushService_v2.0", message);
  }
  
  /**
   * Resets reconnectCount so the next start() has a full allowance; a client that exists but is
   * not connected keeps its reference.
   */
  private synchronized void stop() {
    log("stop() --> stop mqtt server");
    reconnectCount = 0;

    if (mqttClient != null && !mqttClient.isConnected()) {
      log("Attempt to stop connection not active.");
    } else if (mqttClient != null) {
      try {
        mqttClient.disconnect();
      } catch (MqttException e) {
        e.printStackTrace();
      }
      mqttClient = null;
    }
  }

  /**
   * Builds a fresh client with in-memory persistence and deviceId as the MQTT client id; the
   * outcome arrives asynchronously through ConnectActionListener.
   */
  final synchronized void connect() {
    log("connect() --> Connecting... ");
    try {
      MqttConnectOptions connetOptions = new MqttConnectOptions();
      MemoryPersistence dataStore = new MemoryPersistence();
      
      mqttClient = new MqttAsyncClient(serverUri, deviceId, dataStore);
      
      connetOptions.setUserName(userName);
      connetOptions.setPassword(password.toCharArray());
      connetOptions.setKeepAliveInterval(getKeepAliveInterval());
      
      log("connect() -->  getKeepAliveInterval--" + connetOptions.getKeepAliveInterval() + "s");
      mqttClient.connect(connetOptions, null, new ConnectActionListener(this));
      mqttClient.setCallback(new MqttMessageHandler(this));
    } catch (Exception e) {
      connecting = false;
      e.printStackTrace();
      log(Log.getStackTraceString(e));
    }
  }
  
  final void notifyConnected() {
    log("notifyConneced()");
    int callbacksNum = appCallbacks.beginBroadcast();
    for (int i = 0; i < callbacksNum; i++) {
      try { 
        IPushServiceCallback cb = appCallbacks.getBroadcastItem(i);
        
        cb.mqttConnected();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    appCallbacks.finishBroadcast();
    
    callbacksNum = msgCenterCallbacks.beginBroadcast();
    for (int i = 0; i < callbacksNum; i++) {
      try {
        IPushServiceCallback cb = msgCenterCallbacks.getBroadcastItem(i);
        cb.mqttConnected();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    msgCenterCallbacks.finishBroadcast();
  }
  
  /**
   * Cancels any earlier schedule, then sets an RTC alarm firing KEEP_ALIVE two minutes from now
   * and every 120,000 ms after; RTC alarms do not wake a sleeping device.
   */
  private void startKeepAlives() {
    log("startKeepAlives()");
    stopKeepAlives();
    Intent i = new Intent();
    i.setClass(this, PushService.class);
    i.setAction(actionKeepAlive);
    PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
    AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 1000 * 60 * 2, 1000 * 60 * 2, pi);
  }

  
  private void stopKeepAlives() {
    log("stopKeepAlives()");
    
    Intent i = new Intent();
    i.setClass(this, PushService.class);
    i.setAction(actionKeepAlive);
    // Same class, action and request code 0 as in startKeepAlives, so cancel() finds that
    // PendingIntent.
    PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
    AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
    alarmMgr.cancel(pi);
  }

  /**
   * An IMSI change clears the client, deviceId, server, credentials and cached KEY_MQTT_INFO_JSON,
   * so the following start() sees empty parameters and fetches new ones.
   */
  private synchronized void keepAlive() {
    log("keepAlive...");
    if(DeviceUtils.updateImsi(this)) {
      log("keepAlive...  > IMSI code has changed ");
      try {
        if (mqttClient != null) {
          mqttClient.disconnect();
          mqttClient = null;
        }
        deviceId = null;
        serverUri = "";
        userName = null;
        password = null;
        (new PreferenceHelper(this, "cn21_push_prefernce_multi_process")).putString("KEY_MQTT_INFO_JSON", "");
      } catch (MqttException e1) {
        e1.printStackTrace();
      }
    }
    
    if (mqttClient == null || !mqttClient.isConnected()) {
      log("keepAlive...  > start()");
      start();
    }
  }
  
  
  // True when the connection parameters have to be fetched again.
  private boolean checkConnectParams() {
    boolean paramsEmpty = isParamsEmpty();
    boolean isNeedToUpdate = isExpired("KEY_REGISTER_INFO_TIME", 1000 * 60 * 60 * 2);
    log("checkConnectParams() >>  paramsIsEmpty : " + paramsEmpty + " , isNeedToUpdate : " + isNeedToUpdate);
    return paramsEmpty || isNeedToUpdate;
  }
  
  /**
   * Fills deviceId from the device on first use, then reports whether deviceId, serverUri,
   * userName or password is null or empty.
   */
  final boolean isParamsEmpty() {
    if(TextUtils.isEmpty(deviceId)) {
      deviceId = DeviceUtils.getDeviceId(this);
    }
    return TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serverUri) 
        || TextUtils.isEmpty(userName) || TextUtils.isEmpty(password);
  }
  
  
  
  private int getKeepAliveInterval() {
    return keepAliveInterval == 0 ? 60 : keepAliveInterval;
  }
  
  private void fetchMqttInfo() {
          new RegisterInfoTask(this).execute();
  }
  
  
  
  
  
  /**
   * Starts the service explicitly so it outlives its bindings, then returns the stub only when the
   * action is the IPushService class name; other actions get null and the bind is refused.
   */
  @Override
  public IBinder onBind(Intent intent) {
    log("onBind()--" + intent);
    
    final Intent intentService = new Intent(this, PushService.class);
    intentService.setAction(actionStart);
    this.startService(intentService);
    
    String action = intent.getAction();
    
    if (IPushService.class.getName().equals(action)) {
      return serviceStub;
    }
    
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    log("onCreate()");
    // Connectivity broadcasts reach NetworkChangeReceiver until onDestroy unregisters it.
    this.registerReceiver(this.networkReceiver, new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void onDestroy() {
    log("onDestroy()");
    if (mqttClient != null && mqttClient.isConnected()) {
      stop();
    }
    appCallbacks.kill();
    msgCenterCallbacks.kill();
    super.onDestroy();
    this.unregisterReceiver(networkReceiver);
  }
  
  
  @Override
  public void onRebind(Intent intent) {
    log("onRebind");
    super.onRebind(intent);
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
  }

  @Override
  public boolean onUnbind(Intent intent) {
    log("onUnbind()--" + intent);
    return super.onUnbind(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    log("onStartCommand() -- >  intent=" + intent);
    // A null intent, as on a sticky restart, stops the service instead of reconnecting.
    if (intent != null) {
      handleAction(intent);
    } else {
      stopSelf();
    }
    return START_STICKY;
  }
  
}
