package com.cyrovio.cloudcontacts;

import android.content.Context;
import android.content.Intent;

import com.cn21.dualsim.DualSimApp;
import com.cyrovio.cloudcontacts.service.ContactsDBObserverService;
import com.cyrovio.cloudcontacts.service.ContactsObserverService;

/**
 * The application: keeps the process-wide context that the caches, managers and services read
 * statically, and sets up the unread and draft caches off the main thread.
 */
public class CloudContactsApplication extends DualSimApp {

    static Context context;
    private static CloudContactsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        new Thread(new CloudContactsInitTask(this)).start();
        startService(new Intent(this, ContactsDBObserverService.class));
        startService(new Intent(this, ContactsObserverService.class));
    }

    public static CloudContactsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /** Tells the screens that the local contacts changed, so that they reload. */
    public static void sendUpdate() {
        context.sendBroadcast(new Intent(Constants.ACTION_CONTACTS_SYNC));
    }
}
