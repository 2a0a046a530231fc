/*
 * Each broadcast this receiver gets is turned into a fresh CONTACT_DB_UPDATE broadcast.
 */
package com.cyrovio.cloudcontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通讯录观察者
 * 
 * 把接收到通讯录数据库变更广播再转发一遍。
 */
public class ContactContentObserverReceiver extends BroadcastReceiver {
    private static final String TAG = ContactContentObserverReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        // The new intent has no package or extras, so the incoming action and data are not passed
        // on.
        context.sendBroadcast(new Intent("CONTACT_DB_UPDATE"));
    }

}
