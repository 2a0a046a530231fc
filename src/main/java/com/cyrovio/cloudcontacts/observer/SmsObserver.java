/*
 * Reacts to content changes by reading the newest SMS and, unless a shared ThreadPools flag pauses
 * observing, passing it on to the user. Each change runs the same steps as the MMS observer:
 * notification, then the new-message window, then a draft cache reload and two refresh broadcasts.
 * It differs in building a fresh reader on every change and in using the SDK notification for
 * SmsMessage2. A new SettingManager is made on every change to read the two display settings.
 */
package com.cyrovio.cloudcontacts.observer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.SmsMessage2;
import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.message.NewMessageReader;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NotificationHelper;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.NewMessageWindow;

public class SmsObserver extends ContentObserver
{
    private NewMessageReader messageReader;

    private Context context;

    public SmsObserver(Context c, Handler handler)
    {
        super(handler);
        context = c;
        messageReader = new NewMessageReader(context);
    }

    private static final String TAG = SmsObserver.class.getSimpleName();

    /**
     * Returning false means this observer does not ask for notifications caused by its own
     * changes.
     */
    @Override
    public boolean deliverSelfNotifications()
    {
        return false;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        
        // While the paused flag is set the change is dropped entirely, with no reload and no
        // broadcasts.
        if (ThreadPools.messageObserverPaused == false)
        {
            DebugLog.debug(TAG,"拦截短信");
            // Replaces the reader made in the constructor, so each change reads through a new
            // instance.
            messageReader = new NewMessageReader(context);
            final SmsMessage2 newSms = messageReader.getNewSms();
            // When no new SMS is found, drafts and both message lists are still refreshed, and
            // then it stops before any notification or window.
            if (newSms == null)
            {
                DraftCache.getInstance().reload();
                context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                return;
            }
            // An SMS without an address is ignored and, unlike the null case, triggers no refresh.
            if (TextUtils.isEmpty(newSms.getAddress()))
            {
                return;
            }

            // The debug line includes the full message body.
            DebugLog.debug(TAG, "收到消息，发通知..." + newSms.getBody());
            SettingManager sm = new SettingManager(context);
            // Both settings default to false, so with nothing stored neither the notification nor
            // the window appears.
            boolean showWindow = sm.getBooleanParam("KEY_ALERT_MESSAGE_WINDOW",
                false);
            boolean showNotify = sm.getBooleanParam("KEY_MESSAGE_NOTIFY", false);

            if (showNotify)
            {
                NotificationHelper.showSdkNotification(context, newSms);
            }

            // An open window is refreshed with the new SMS and a closed one is attached, in both
            // cases only when the window setting is on.
            if (NewMessageWindow.isShowed())
            {
                if (showWindow)
                {
                    NewMessageWindow.getInstance(context).refreshMessageView(newSms);
                }
            }
            else
            {
                if (showWindow)
                {
                    NewMessageWindow.getInstance(context).attachWindow(newSms);
                }
            }

            // Drafts are reloaded before the broadcasts, the same ending as the null case.
            DraftCache.getInstance().reload();
            context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
            context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
        }
    }

}
