/*
 * Runs as an unbound background service that listens on the app's local broadcast channel for
 * new-message intents carrying a MessageBean, and turns each one into alerts for the user. The
 * receiver reads integer preferences, where 1 means enabled and any other value (default 0) means
 * disabled. These decide between refreshing an already open message dialog, posting a status bar
 * notification, and launching the dialog activity.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.ui.MessageActivity;
import com.cyrovio.cloudcontacts.ui.MessageDialogActivity;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;

/**
 * 接收器监听新消息，根据偏好设置弹出消息通知框或发系统意义通知.
 */
public class NewMmsService extends Service {
    private static final String TAG = NewMmsService.class.getSimpleName();

    /**
     * Created in onCreate before the receiver is registered, since every received message reads
     * preferences through it.
     */
    private SettingManagerUtils mUtils;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MessageBean mmsos = (MessageBean) intent
                    .getSerializableExtra("KEY_NEW_MESSAGE");
            Log.d(TAG, "收到消息，发通知..." + mmsos.getBody());

            int dialog = mUtils.getParam("notify_dialog", 0);
            int statusbar = mUtils.getParam("notify_ statusbar", 0);

            // While a dialog is showing, no status bar notification is posted. If dialog alerts
            // are enabled, the same intent is re-sent locally under a new action so the open
            // dialog can update.
            if (MessageDialogActivity.isShow) {//已经有对话框在了
                if (dialog == 1) {
                    intent.setAction("refresh_dialog");
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(NewMmsService.this).sendBroadcast(intent);
                }
            } else {
                // 根据设置发通知
                if (statusbar == 1) {
                    createNotification(mmsos);
                }

                if (dialog == 1) {
                    intent.setClass(NewMmsService.this,
                            MessageDialogActivity.class);
                    // Needed because the activity is started from a service context, which has no
                    // task of its own.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        mUtils = new SettingManagerUtils(this);
        registerReceiver();
    }

    /**
     * 动态绑定新通信广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("MMS_NEW_MESSAGE_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * 状态栏和弹窗提示.
     */
    public void createNotification(MessageBean mmsos) {
        String content = null;
        // The notification title falls back to the sender address when no contact name is set.
        if (!TextUtils.isEmpty(mmsos.getName())) {
            content = mmsos.getName();
        } else {
            content = mmsos.getAddress();
        }        

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent nintent = new Intent(this, MessageActivity.class);
        nintent.putExtra("MMS_NEW_DIALOG_TO_MESSAGE", mmsos);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extra is
        // replaced by the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                nintent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notif = new Notification(R.drawable.logo, content,
                System.currentTimeMillis());
        int sound = mUtils.getParam("notify_sound", 0);
        int vibrate = mUtils.getParam("notify_vibrate", 0);
        // A setting of 1 adds the system default; any other value clears the field.
        if (sound == 1) {
            notif.defaults |= Notification.DEFAULT_SOUND;
        } else {
            notif.sound = null;
        }

        if (vibrate == 1) {
            notif.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            notif.vibrate = null;
        }
     
        notif.setLatestEventInfo(this, content, mmsos.getBody(), contentIntent);
        // A fixed ID makes each new message replace the previous notification rather than
        // stacking.
        nm.notify(Constants.NOTIFICATION_ID, notif);
    }

}
