/*
 * Reacts to content changes by reading the newest MMS and, unless a shared ThreadPools flag pauses
 * observing, passing it on to the user. The reader is built once in the constructor. Each change
 * then goes through the notification, the new-message window, a draft cache reload and two refresh
 * broadcasts, in that order. A new SettingManager is made on every change to read the two display
 * settings.
 */
package com.cyrovio.cloudcontacts.observer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cyrovio.cloudcontacts.cache.DraftCache;
import com.cyrovio.cloudcontacts.message.NewMessageReader;
import com.cyrovio.cloudcontacts.model.RecordInfo;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.NotificationHelper;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.NewMessageWindow;

public class MmsObserver extends ContentObserver
{
    private static final String TAG = MmsObserver.class.getSimpleName();

    private NewMessageReader messageReader;

    private Context context;

    public MmsObserver(Context c, Handler handler)
    {
        super(handler);
        context = c;
        messageReader = new NewMessageReader(context);
    }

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

        Log.i(">>", "mms message change, change");

        // While the paused flag is set the change is dropped entirely, with no reload and no
        // broadcasts.
        if (ThreadPools.messageObserverPaused == false)
        {
            final RecordInfo newMms = messageReader.getNewMms();
            DebugLog.debug(TAG, "拦截彩信");

            // When no new MMS is found, drafts and both message lists are still refreshed, and
            // then it stops before any notification or window.
            if (newMms == null)
            {
                DraftCache.getInstance().reload();
                context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
                context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
                return;
            }
            // An MMS without a phone number is ignored and, unlike the null case, triggers no
            // refresh.
            if (TextUtils.isEmpty(newMms.getPhoneNumber()))
            {
                return;
            }

            SettingManager sm = new SettingManager(context);

            // Both settings default to false, so with nothing stored neither the notification nor
            // the window appears.
            boolean showWindow = sm.getBooleanParam("KEY_ALERT_MESSAGE_WINDOW",
                false);
            boolean showNotify = sm.getBooleanParam("KEY_MESSAGE_NOTIFY", false);

            if (showNotify)
            {
                NotificationHelper.showMessageNotification(context, newMms);
            }

            // An open window is refreshed with the new MMS and a closed one is attached, in both
            // cases only when the window setting is on.
            if (NewMessageWindow.isShowed())
            {
                if (showWindow)
                {
                    NewMessageWindow.getInstance(context).refreshMessageView(newMms);
                }
            }
            else
            {
                if (showWindow)
                {
                    NewMessageWindow.getInstance(context).attachWindow(newMms);
                }
            }

            // Drafts are reloaded before the broadcasts, the same ending as the null case.
            DraftCache.getInstance().reload();
            context.sendBroadcast(new Intent("MMS_REFRESH_MESSAGE_ACTION"));
            context.sendBroadcast(new Intent("MMS_REFRESH_CONVERSATION_ACTION"));
        }
    }

}
